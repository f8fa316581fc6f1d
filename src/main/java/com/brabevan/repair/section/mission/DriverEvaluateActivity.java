/*
 * Shows the vehicle owner's evaluation of one repair item. After the views are laid out, getInfo
 * fetches the evaluation for itemId through MissionApi.seeEvaluate. The success callback casts the
 * result to EvaluateEntity and fills a tag cloud from the comma-separated Impressions string,
 * three star bars, a formatted time and the text comment. The tag adapter and the callback share
 * mData, so tags appear only after that list is filled and the adapter is told to redraw. Failures
 * only show a toast.
 */
package com.brabevan.repair.section.mission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.flowlayout.FlowLayout;
import com.brabevan.repair.general.widget.flowlayout.TagAdapter;
import com.brabevan.repair.general.widget.flowlayout.TagFlowLayout;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.mission.entity.EvaluateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 车主评价
 */
public class DriverEvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The adapter is given this list by reference, so it must be filled in place; a newly assigned
     * list would not reach the adapter.
     */
    private List<String> mData = new ArrayList<>();
    private TagAdapter<String> adapter;
    private RatingBarView repair_ratingbar, service_ratingbar, attitude_ratingbar;
    private TextView tv_time, tv_content;
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_evaluate);
        initUI();
        initData();
    }

    /**
     * This runs after initUI, so the adapter and every view the callback writes to already exist
     * when the response arrives.
     */
    private void initData() {
        getInfo();
    }

    private void initUI() {
        getExtra();
        initToolbar();
        initFlowLayout();
        tv_time = (TextView) findViewById(R.id.tv_time);
        repair_ratingbar = (RatingBarView) findViewById(R.id.repair_ratingbar);
        service_ratingbar = (RatingBarView) findViewById(R.id.service_ratingbar);
        attitude_ratingbar = (RatingBarView) findViewById(R.id.attitude_ratingbar);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void getExtra() {
        itemId = getItemId();
    }

    private void initToolbar() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("车主评价");
    }

    private void initFlowLayout() {
        final TagFlowLayout flowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        adapter = new TagAdapter<String>(mData) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                // The tag is inflated with the flow layout as parent for its layout params but is
                // not attached (false), so the returned view can be added by the layout.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flowlayout_textview_sel, flowLayout, false);
                tv.setText(t);
                return tv;
            }
        };
        flowLayout.setAdapter(adapter);
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                finish();
                break;
            default:
                break;
        }
    }


    private void getInfo(){
        MissionApi.getInstance().seeEvaluate(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                EvaluateEntity entity = (EvaluateEntity) object;
                EvaluateEntity.Content content = entity.content;
                String impressions = content.Impressions;
                // An empty or null Impressions hides the whole tag row. Otherwise, for example,
                // "fast,clean" splits into two tags, fast and clean, which are appended to mData.
                if (TextUtils.isEmpty(impressions)) {
                    findViewById(R.id.linear_tag).setVisibility(View.GONE);
                } else {
                    String[] mString = impressions.split(",");
                    for (int i = 0; i < mString.length; i++) {
                        mData.add(mString[i]);
                    }
                    // Redraws the tag layout from mData now that the split tags are in it.
                    adapter.notifyDataChanged();
                }
                tv_time.setText(DateFormatUtils.formatWithYMDHms(content.time));
                // efficiency fills the repair bar, quality the service bar and manner the attitude
                // bar.
                repair_ratingbar.setStar(content.efficiency, false);
                service_ratingbar.setStar(content.quality, false);
                attitude_ratingbar.setStar(content.manner, false);
                // An empty comment shows "无" (none) instead of a blank field.
                tv_content.setText(TextUtils.isEmpty(content.content) ? "无" : content.content);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(DriverEvaluateActivity.this, R.string.net_error);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(DriverEvaluateActivity.this, msg);

            }
        });
    }
}
