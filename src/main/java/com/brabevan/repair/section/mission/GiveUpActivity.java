/*
 * Lets the user give up a task by choosing one of three reasons and submitting it through
 * MissionApi.giveUpTask with the task id read by getItemId. The first two radio buttons set a
 * preset remark. The third shows a text box whose trimmed text becomes the remark at submit time,
 * and an empty box blocks submission. On success it stores the server's "content" value in
 * Constant.repairNo, returns RESULT_OK with an intent to the caller, finishes, and opens
 * ResultActivity in give-up mode.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.ResultActivity;

import org.json.JSONObject;

public class GiveUpActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton rbtn_giveup_reason1, rbtn_giveup_reason2, rbtn_giveup_reason3;
    private EditText et_giveup_remark;
    private TextView title_right_tv;
    /**
     * Task id read once in initUI and sent unchanged as the task to give up.
     */
    private String itemId;

    /**
     * Starts equal to the first radio button's preset, so submitting without tapping any reason
     * sends that reason.
     */
    private String remark = "不想修了";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_up);
        initUI();
    }

    private void initUI() {
        itemId = getItemId();
        initToolbar();
        rbtn_giveup_reason1 = (RadioButton) findViewById(R.id.rbtn_giveup_reason1);
        rbtn_giveup_reason2 = (RadioButton) findViewById(R.id.rbtn_giveup_reason2);
        rbtn_giveup_reason3 = (RadioButton) findViewById(R.id.rbtn_giveup_reason3);
        et_giveup_remark = (EditText) findViewById(R.id.et_giveup_remark);
        rbtn_giveup_reason1.setOnClickListener(this);
        rbtn_giveup_reason2.setOnClickListener(this);
        rbtn_giveup_reason3.setOnClickListener(this);
    }

    private void initToolbar() {
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setTextColor(getResources().getColor(R.color.txt));
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_name)).setText("放弃任务");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // Only the custom reason needs validation, because the two preset reasons set
                // remark when they are tapped.
                if (rbtn_giveup_reason3.isChecked()) {
                    // The custom text overwrites remark here rather than on each keystroke, so the
                    // box is read only at submit time.
                    remark = et_giveup_remark.getText().toString().trim();
                    if (TextUtils.isEmpty(remark)) {
                        ToastUtil.showLong(this, "请选择原因");
                        return;
                    }
                }
                submit();
                break;

            case R.id.rbtn_giveup_reason1:
                remark = "不想修了";
                // Hides the custom box again when the user switches from the third reason back to
                // a preset one.
                et_giveup_remark.setVisibility(View.GONE);
                if (!rbtn_giveup_reason1.isChecked()) {
                    rbtn_giveup_reason1.setChecked(true);
                }
                break;

            case R.id.rbtn_giveup_reason2:
                remark = "暂时不想接活";
                et_giveup_remark.setVisibility(View.GONE);
                if (!rbtn_giveup_reason2.isChecked()) {
                    rbtn_giveup_reason2.setChecked(true);
                }
                break;

            case R.id.rbtn_giveup_reason3:
                // Tapping the third reason leaves remark at its last preset value until submit
                // replaces it with the box text.
                et_giveup_remark.setVisibility(View.VISIBLE);
                if (!rbtn_giveup_reason3.isChecked()) {
                    rbtn_giveup_reason3.setChecked(true);
                }
                break;
        }
    }

    private void submit() {

        MissionApi.getInstance().giveUpTask(this, itemId, remark, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object o) {
                // A response that is not a JSON string is caught and only logged, so the result
                // screen still opens.
                try {
                    JSONObject jsonObject1 = new JSONObject((String) o);
                    String repairsCode = HttpUtils.getJSONString(jsonObject1, "content");
                    // Shared static that other screens read, so the code from this response
                    // replaces any earlier value.
                    Constant.repairNo = repairsCode;
                    Log.e(repairsCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.setClass(GiveUpActivity.this, ResultActivity.class);
                intent.putExtra("result_type", Constant.RESULT_TYPE.GIVEUPORDER);
                // The non-null intent with RESULT_OK matters because MissionActivity reloads its
                // list only when both hold.
                setResult(Activity.RESULT_OK, intent);
                GiveUpActivity.this.finish();
                startActivity(intent);
            }

            @Override
            public void onNetworkError() {
                // On a network error or failure the screen stays open, so the user can submit
                // again.
                ToastUtil.toastShow(GiveUpActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                ToastUtil.toastShow(GiveUpActivity.this, msg);
            }
        });
    }
}
