/*
 * Collects a delay reason and a new time for the repair item from getItemId(), and sends them
 * through MissionApi.delayRepair when the toolbar's right-hand submit text is tapped. onCreate
 * wires the views, and onClick checks both fields before it calls delayRepair. On success the
 * callback closes any open RepairDetailActivity held in its static _instant field, closes this
 * screen, and opens a fresh RepairDetailActivity for the same item id. Network errors and server
 * failures only show a toast.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DelayActivity extends BaseActivity implements View.OnClickListener {
    private List<String> mData = new ArrayList<>();
    private EditText et_delay_reason, et_delay_time;

    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delay);
        initUI();
        initData();
    }

    private void initData() {

    }

    private void initUI() {
        // getExtra runs first so that itemId is set before anything can be submitted.
        getExtra();
        initToolbar();
        et_delay_time = (EditText) findViewById(R.id.et_delay_time);
        et_delay_reason = (EditText) findViewById(R.id.et_delay_reason);
    }

    private void getExtra() {
        itemId = getItemId();
    }

    private void initToolbar() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("延迟维修时间");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setTextColor(getResources().getColor(R.color.txt));
        title_right_tv.setText("提交");
        // The submit text is the only view that this class registers with its onClick.
        title_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                String reason = et_delay_reason.getText().toString().trim();
                String time = et_delay_time.getText().toString().trim();
                // The reason is checked before the time, so with both empty only the reason prompt
                // shows; either check returns without sending anything.
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.toastShow(DelayActivity.this, "请输入延迟原因");
                    return;
                }
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.toastShow(DelayActivity.this, "请输入时间");
                    return;
                }
                delayRepair(reason, time);
                break;
            default:
                break;
        }
    }

    private void delayRepair(String reason, String time) {
        MissionApi.getInstance().delayRepair(this, itemId, reason, time, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(DelayActivity.this, "延迟申请已提交，等待车主处理。");
                // The old detail screen is closed and a new one is started below so that the
                // detail view is rebuilt for itemId. _instant is null when no detail screen is
                // registered, hence the check.
                if (RepairDetailActivity._instant != null) {
                    RepairDetailActivity._instant.finish();
                }
                // finish() only schedules this screen to close, so the startActivity call after it
                // still runs from this context.
                DelayActivity.this.finish();
                Intent intent = new Intent(DelayActivity.this, RepairDetailActivity.class);
                intent.putExtra("item_id", itemId);
                startActivity(intent);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(DelayActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(DelayActivity.this, msg);
            }
        });
    }
}
