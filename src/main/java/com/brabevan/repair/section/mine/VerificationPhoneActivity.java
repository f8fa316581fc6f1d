/*
 * Checks a card holder's phone number by SMS code before a bank card is added. It reads a
 * CardEntity and a verification type (1 only changes the title to trade-password recovery), sends
 * a code through AccountApi right away, and publishes itself in a static field so
 * VerificationPassWordActivity can finish it. The resend link starts a CountDownUtil countdown
 * from 60, and its onStart requests a new code. Confirm checks for a six-character code, then
 * either goes to VerificationPassWordActivity when the is_pay_psw preference is 0, or calls
 * addBankCard directly.
 */
package com.brabevan.repair.section.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.util.timer.CountDownUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountApi;
import com.brabevan.repair.section.mine.entity.CardEntity;

/**
 * 根据类型 type 1找回交易密码 0绑定手机号验证
 */
public class VerificationPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle that lets later screens in the bank-card flow finish this activity; it is set
     * in onCreate and cleared in onDestroy.
     */
    public static VerificationPhoneActivity instance;//销毁前几个activity
    private    TextView tv_bankcard_phone;
    private EditText et_bankcard_verify;
    private TextView tv_bankcard_verify;
    private CountDownUtil countDown;
    private CardEntity entity;
    private int type;
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_phone);
        initUI();
        instance=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();;
        // The reference is cleared only if it still points to this activity, so a newer instance
        // is not unset when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // countDown exists only after the resend link has been tapped, hence the null check.
        if(countDown!=null){
            countDown.removeCallBack();
        }
    }

    private void initUI(){
        // The entity must be present: entity.mobile is read right away for the code request and
        // the phone label, so a missing "item" fails at start.
        entity = (CardEntity)getIntent().getSerializableExtra("item");
        type = getIntent().getIntExtra("verifi_type",0);
        if (type == 1) {
            ((TextView) findViewById(R.id.title_name)).setText("找回交易密码");
        } else {
            ((TextView) findViewById(R.id.title_name)).setText("验证手机号");
        }
        // The code is requested before the views are bound; its callbacks only show toasts, so
        // they do not use those views.
        requestVerificationCode();
        et_bankcard_verify = findViewById(R.id.et_bankcard_verify);
        tv_bankcard_phone = findViewById(R.id.tv_bankcard_phone);
        tv_bankcard_verify = findViewById(R.id.tv_bankcard_verify);
        tv_bankcard_phone.setText(StringUtils.savePhone(entity.mobile));
        tv_bankcard_verify.setOnClickListener(this);
        Button btn_bankcard_confirm = findViewById(R.id.btn_bankcard_confirm);
        btn_bankcard_confirm.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with data under request code 4 is handled. If a trade password is now
        // recorded, the code is submitted at once.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4: // 判断是否有交易密码
                    if (SharedPreferencesUtil.getInt("is_pay_psw", 0) == 1) {
                        // 已经设置了交易密码，不需要设置
                        submit();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bankcard_confirm:
                //点击下一步判断是否有交易密码，有交易密码【直接添加银行卡】，没有密码设置密码跳转
                submit();
                break;
            case R.id.tv_bankcard_verify:
                // The countdown text pairs the remaining count with the resend suffix, and shows
                // the get-verification label again when it finishes.
                countDown = CountDownUtil.getInstance();
                countDown.setCountDownText("", "后可重新发送");
                countDown.setCountDownOverText(getString(R.string.get_verification));
                countDown.startCountingDown(tv_bankcard_verify, 60L, new CountDownUtil.OnCountDownListener() {
                    @Override
                    public void onStart() {
                        // The code is requested from onStart, so each new countdown sends a fresh
                        // SMS.
                        requestVerificationCode();
                    }
                    @Override
                    public void onFinish() {

                    }
                });
                break;
        }
    }

    private void submit() {
        code = et_bankcard_verify.getText().toString().trim();
        // For example, empty input asks for a code, "12345" is rejected as a wrong code, and
        // "123456" goes on.
        if (StringUtils.isEmpty(code)) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_verification));
            return;
        } else if (code.length() != 6) {
            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_verification));
            return;
        }
        // With a default of 0, a device with no stored flag is treated as having no trade
        // password, and the code is passed on to the password screen.
        int isPaypsw = SharedPreferencesUtil.getInt("is_pay_psw", 0);
        if (isPaypsw == 0) {
            //没有设置交易密码
            Intent intent = new Intent(this, VerificationPassWordActivity.class);
            intent.putExtra("item", entity);
            intent.putExtra("code", code);
            startActivity(intent);
        } else {
            addBankCard(code);
        }
    }

    private void requestVerificationCode() {
        int ver_type = 5;// 验证码类型
        AccountApi.getInstance().getVerfication(this, entity.mobile, ver_type, new BaseApi.RequestCallBack() {
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(VerificationPhoneActivity.this, getString(R.string.net_error));
            }
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(VerificationPhoneActivity.this, msg);
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(VerificationPhoneActivity.this, msg);
            }
        });
    }

    private void addBankCard(String code) {
        MineApi.getInstance().addBankCard(this, entity.owner, entity.cardNum, entity.bankId, entity.mobile, code, code, entity.bankId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                Intent intent = new Intent(VerificationPhoneActivity.this, ResultActivity.class);
                intent.putExtra("result_type", Constant.RESULT_TYPE.BANKCARD);
                startActivity(intent);
                // The null check covers a BankCardAddActivity that has already been destroyed.
                // Unlike the password screen, this success path does not change is_pay_psw.
                if (BankCardAddActivity._instant != null) {
                    BankCardAddActivity._instant.finish();
                }
                VerificationPhoneActivity.this.finish();
            }
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(VerificationPhoneActivity.this, R.string.net_error);
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(VerificationPhoneActivity.this, msg);
            }
        });
    }
}
