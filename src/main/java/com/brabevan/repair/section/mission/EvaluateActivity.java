/*
 * Lets the user give a star rating and optional text for the person shown in the header, then
 * sends them through MissionApi.evaluateCarer. getExtra reads the item id, avatar path, name and
 * mobile from the intent before initUI uses them for the header. After a successful submit the
 * callback refreshes or reopens RepairDetailActivity, refreshes any RepairRecordActivity through
 * its static _instant, and closes this screen.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.rating.RatingBarView;

//评价
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_evaluate;
    private String imgUrl;
    private String name;
    private TextView tv_name;
    private ImageView iv_head;
    private RatingBarView ratingbar;
    private String itemId;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        initUI();
        initData();
    }

    private void initData() {

    }

    private void initUI() {
        getExtra();
        initToolbar();
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ratingbar = (RatingBarView) findViewById(R.id.ratingbar);
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        // The avatar URL is ApiConfig.IMAGE_URL followed by the "item_text" extra, so that extra
        // holds a relative image path.
        AsyncImageLoader.setAsynAvatarImagesInfo(iv_head, ApiConfig.IMAGE_URL + imgUrl);
        // The name is shown when it is non-empty; otherwise the mobile number is passed through
        // StringUtils.savePhone for display.
        tv_name.setText(!TextUtils.isEmpty(name) ? name : StringUtils.savePhone(mobile));

    }

    private void getExtra() {
        itemId = getItemId();
        imgUrl = getIntent().getStringExtra("item_text");
        name = getIntent().getStringExtra("NAME");
        mobile = getIntent().getStringExtra("MOBILE");
    }

    private void initToolbar() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("评价");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setTextColor(getResources().getColor(R.color.txt));
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // A star count of 0 means no rating was chosen and blocks the submit. The text is
                // trimmed but may be empty, and it is sent as it is.
                int star = ratingbar.getStar();
                if (ratingbar.getStar() == 0) {
                    ToastUtil.showLong(EvaluateActivity.this, "请选择评星");
                    return;
                }
                String content = et_evaluate.getText().toString().trim();
                evaluateOwners(star, content);
                break;
            default:
                break;
        }
    }

    private void evaluateOwners(int StarNumber, String content) {
        MissionApi.getInstance().evaluateCarer(this, itemId, StarNumber, content, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.showLong(EvaluateActivity.this, "评价成功");
                // When a detail screen is already registered in _instant, it reloads its data in
                // place with getInfo. A new one is started for itemId only when none is
                // registered.
                if (RepairDetailActivity._instant != null) {
                    RepairDetailActivity._instant.getInfo();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EvaluateActivity.this, RepairDetailActivity.class);
                    intent.putExtra("item_id", itemId);
                    startActivity(intent);

                }
                // A registered record list is reloaded so it reflects the new evaluation; when
                // none is registered nothing happens.
                if (RepairRecordActivity._instant != null) {
                    RepairRecordActivity._instant.initData();
                }
                // This screen closes last, after both other screens were refreshed or started from
                // its context.
                EvaluateActivity.this.finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(EvaluateActivity.this, R.string.net_error);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(EvaluateActivity.this, msg);
            }
        });
    }
}
