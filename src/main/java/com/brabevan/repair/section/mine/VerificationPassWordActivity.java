/*
 * Sets the trade password at the end of the bank-card flow when the user has none yet. It takes
 * the CardEntity ("item") and the SMS code ("code") from the launching intent and reuses the
 * password-change layout with the phone and code rows hidden. On confirm it sends the card data,
 * the code and the MD5 of the six-digit password through MineApi.addBankCard. On success it
 * records that a password now exists, opens ResultActivity, and finishes itself and the earlier
 * BankCardAddActivity and VerificationPhoneActivity through their static references.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.entity.CardEntity;

/**
 * 根据手机验证码完成后跳转到这里
 * 设置交易密码后添加银行卡
 */
public class VerificationPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_psw_newpsw;
    private Button btn_psw_confirm;
    private CheckBox checkbox_psw;
    private CardEntity entity;
    private String code;
    private TextView tv_psw_newpsw_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_change);
        initUI();
    }
    private void initUI() {
        // The entity must be present: addBankCard reads its fields, so a launch without "item"
        // fails when the user confirms.
        entity = (CardEntity) getIntent().getSerializableExtra("item");
        code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.title_name)).setText("设置交易密码");
        findViewById(R.id.linear_psw_verification).setVisibility(View.GONE);
        findViewById(R.id.linear_psw_phone).setVisibility(View.GONE);
        TextView tv_psw_newpsw_title = findViewById(R.id.tv_psw_newpsw_title);
        et_psw_newpsw = findViewById(R.id.et_psw_newpsw);
        tv_psw_newpsw_title.setText("交易密码");
        et_psw_newpsw.setHint("请输入交易密码");
        // The input is numeric with masked digits, and LengthFilter(6) caps it at six, so together
        // with the check in onClick exactly six digits are accepted.
        et_psw_newpsw.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et_psw_newpsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        checkbox_psw = (CheckBox) findViewById(R.id.checkbox_psw);
        // 设置状态改变监听器
        checkbox_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Checked shows the digits as plain text, and unchecked masks them again.
                if (isChecked) {
                    et_psw_newpsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_psw_newpsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the display mode changes.
                et_psw_newpsw.setSelection(et_psw_newpsw.getText().toString().trim().length());
            }
        });

        btn_psw_confirm = findViewById(R.id.btn_psw_confirm);
        btn_psw_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = et_psw_newpsw.getText().toString().trim();
        // Because the filter stops input at six characters, only shorter input is rejected; for
        // example, "12345" shows a toast and sends nothing.
        if (password.length() < 6) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_paypwd));
            return;
        } else {
            addBankCard(password);
        }
    }

    private void addBankCard(String paypsw) {
        // Only the MD5 hash of the password is sent. Inside the callbacks, the code parameter is
        // the response code and hides the verification-code field.
        MineApi.getInstance().addBankCard(this, entity.owner, entity.cardNum, entity.bankId, entity.mobile, code, MD5.getMD5ofStr(paypsw), entity.bankId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Storing 1 makes VerificationPhoneActivity.submit skip this screen next time and
                // call addBankCard directly.
                SharedPreferencesUtil.saveInt("is_pay_psw", 1);
                Intent intent = new Intent(VerificationPassWordActivity.this, ResultActivity.class);
                intent.putExtra("result_type", Constant.RESULT_TYPE.BANKCARD);
                startActivity(intent);
                // The null checks cover earlier screens that are already destroyed;
                // VerificationPhoneActivity clears its own reference in onDestroy.
                if (BankCardAddActivity._instant != null) {
                    BankCardAddActivity._instant.finish();
                }
                if (VerificationPhoneActivity.instance != null) {
                    VerificationPhoneActivity.instance.finish();
                }
                VerificationPassWordActivity.this.finish();
            }
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(VerificationPassWordActivity.this, R.string.net_error);
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(VerificationPassWordActivity.this, msg);
            }
        });
    }
}
