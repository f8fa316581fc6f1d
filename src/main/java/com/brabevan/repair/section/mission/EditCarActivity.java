/*
 * Lets the user correct a vehicle's frame number and engine number for the repair item from
 * getItemId(), together with a required reason. initUI prefills both fields from the "carframeNo"
 * and "engine" intent extras, and the submit button runs onClick, which checks the fields and
 * calls update. update sends the values to MissionApi.updateMyCar. On success it shows the
 * server's message, sets RESULT_OK and closes; failures only show a toast and keep the screen open
 * for another try.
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

public class EditCarActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_cat_num, et_engine_num, et_reason;

    private String itemId;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);
        initUI();
    }

    private void initUI() {
        getExtra();
        initToolbar();
        et_cat_num = (EditText) findViewById(R.id.et_cat_num);
        et_engine_num = (EditText) findViewById(R.id.et_engine_num);
        et_reason = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        String engine = getIntent().getStringExtra("engine");
        String carframeNo = getIntent().getStringExtra("carframeNo");
        et_cat_num.setText(carframeNo);
        et_engine_num.setText(engine);
        // Places the cursor after the prefilled text. The trimmed length is never more than the
        // text length, so the position stays in range, and a null extra gives an empty field and
        // position 0.
        et_cat_num.setSelection(et_cat_num.getText().toString().trim().length());
        et_engine_num.setSelection(et_engine_num.getText().toString().trim().length());

    }

    private void getExtra() {
        itemId = getItemId();
    }

    private void initToolbar() {
        // The title is set only when type is 0; any other value leaves the layout's own title.
        if (type == 0) {
            TextView titleName = (TextView) findViewById(R.id.title_name);
            titleName.setText("编辑车辆信息");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String carcode = et_cat_num.getText().toString().trim();
                String carengine = et_engine_num.getText().toString().trim();
                String reason = et_reason.getText().toString().trim();
                // The checks run on the frame number, then the engine number, then the reason.
                // They stop at the first empty one, so one prompt shows per tap and nothing is
                // sent.
                if (TextUtils.isEmpty(carcode)) {
                    ToastUtil.toastShow(this, "请输入车架号");
                    return;
                }
                if (TextUtils.isEmpty(carengine)) {
                    ToastUtil.toastShow(this, "请输入发动机编号");
                    return;
                }
                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.toastShow(this, "请输入修改理由");
                    return;
                }
                update(carcode, carengine, reason);
                break;
            default:
                break;
        }
    }

    private void update(String code, String engine, String reason) {
        MissionApi.getInstance().updateMyCar(this, itemId, code, engine, reason, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(EditCarActivity.this, msg);
                Intent intent = new Intent();
                // The result intent carries no extras; RESULT_OK alone tells a caller that started
                // this screen for a result that the update was accepted.
                EditCarActivity.this.setResult(RESULT_OK, intent);
                EditCarActivity.this.finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(EditCarActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(EditCarActivity.this, msg);
            }
        });
    }
}
