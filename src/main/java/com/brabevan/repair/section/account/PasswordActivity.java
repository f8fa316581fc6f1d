/*
 * Runs one form with phone, verification code and password fields in several modes, chosen by the
 * "charge_number" intent extra. The modes are registration (0), password recovery (1), phone
 * change (2), login password change (3), pay password set or change (4, 5, 6) and registration
 * that binds a third-party account (7). initUI reads the mode once, then relabels, prefills, shows
 * or hides fields and sets input limits. onClick checks the input in a fixed order and, by the
 * same mode, sends one AccountApi request. Each callback shows the server message or a network
 * error toast; on success it finishes this screen and may clear login data, open LoginActivity, or
 * finish InfoActivity or LoginActivity through their static instance fields. A successful code
 * request starts a countdown on the code button, held in countDown and stopped in onDestroy.
 */
package com.brabevan.repair.section.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.util.timer.CountDownUtil;
import com.brabevan.repair.general.widget.GeneralWebActivity;
import com.brabevan.repair.section.account.entity.LoginEntity;
import com.brabevan.repair.section.mine.InfoActivity;

/**
 * <p>Description:修改密码、找回密码、修改手机、注册界面<p>
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references are all bound in initUI. Each must be looked up after setContentView, or
     * findViewById returns null.
     */
    private TextView tv_psw_phone_title;
    private EditText et_psw_phone;
    private TextView tv_psw_verify_title;
    private EditText et_psw_verify;
    private LinearLayout linear_psw_password;
    private TextView tv_psw_newpsw_title;
    private EditText et_psw_newpsw;
    private TextView tv_psw_verify;
    private LinearLayout linear_psw_verification;
    private Button btn_psw_confirm;
    private CheckBox checkbox_bankcard;
    private TextView tv_agreement;
    private LinearLayout linear_psw_agreement;
    private TextView title_right_tv;
    private CheckBox checkbox_phone;
    private CheckBox checkbox_psw;

    /**
     * 0，注册密码，1,找回密码 , 2,手机号
     */
    private int chargeType;
    /**
     * openId, thirdType and headImageUrl are read from the intent only in mode 7, and are only
     * used by registerAndBind. In other modes they stay null or 0.
     */
    private String openId;
    private int thirdType;
    private String headImageUrl;
    /**
     * Stays null until a code request succeeds, or fails with code 0. Both onDestroy and the
     * code-0 failure path must allow for that.
     */
    private CountDownUtil countDown;

    /**
     * The layout must be set before initUI runs, because initUI looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_change);
        initUI();
    }

    private void initUI() {
        // A missing extra gives 0, so the screen opens in registration mode. A value outside 0 to
        // 7 matches no case below and keeps the layout's default labels.
        chargeType = getIntent().getIntExtra("charge_number", 0);
        tv_psw_phone_title = (TextView) findViewById(R.id.tv_psw_phone_title);
        et_psw_phone = (EditText) findViewById(R.id.et_psw_phone);
        tv_psw_verify_title = (TextView) findViewById(R.id.tv_psw_verify_title);
        et_psw_verify = (EditText) findViewById(R.id.et_psw_verify);
        linear_psw_password = (LinearLayout) findViewById(R.id.linear_psw_password);
        tv_psw_newpsw_title = (TextView) findViewById(R.id.tv_psw_newpsw_title);
        et_psw_newpsw = (EditText) findViewById(R.id.et_psw_newpsw);
        linear_psw_verification = (LinearLayout) findViewById(R.id.linear_psw_verification);
        tv_psw_verify = (TextView) findViewById(R.id.tv_psw_verify);
        tv_psw_verify.setOnClickListener(this);
        linear_psw_agreement = (LinearLayout) findViewById(R.id.linear_psw_agreement);
        checkbox_bankcard = (CheckBox) findViewById(R.id.checkbox_bankcard);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        btn_psw_confirm = (Button) findViewById(R.id.btn_psw_confirm);
        btn_psw_confirm.setOnClickListener(this);
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);
        checkbox_phone = (CheckBox) findViewById(R.id.checkbox_phone);
        // Toggles masking of the phone field. Every mode from 0 to 7 hides this box, so it only
        // shows with a mode outside that range.
        checkbox_phone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_psw_phone.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    et_psw_phone.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the trimmed text. For example, "1380 " has length 5 but trims to 4, so
                // the cursor lands at index 4, which is still a valid position.
                et_psw_phone.setSelection(et_psw_phone.getText().toString()
                        .trim().length());
            }
        });
        checkbox_psw = (CheckBox) findViewById(R.id.checkbox_psw);
        // Shows the new password as plain text while checked and masks it while unchecked, then
        // restores the cursor the same way as the phone toggle.
        checkbox_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /**  判断是否勾选密码checkbox **/
                if (isChecked) {
                    et_psw_newpsw.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                } else {
                    et_psw_newpsw.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                et_psw_newpsw.setSelection(et_psw_newpsw.getText().toString()
                        .trim().length());
            }
        });

        //0，注册密码，1,找回密码  2,修改手机号   3,修改登录密码  4,设置支付密码  5,修改支付密码 6,设置支付密码 7,第三方账号绑定手机号密码
        switch (chargeType) {
            // Registration shows the top-right login link and the agreement row. onClick refuses
            // to submit in this mode until checkbox_bankcard is checked.
            case 0://注册密码
                ((TextView) findViewById(R.id.title_name)).setText("注册");
                title_right_tv.setText("登录");
                title_right_tv.setVisibility(View.VISIBLE);
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);
                linear_psw_agreement.setVisibility(View.VISIBLE);
                tv_psw_newpsw_title.setText("密码");
                et_psw_newpsw.setHint("请输入密码");
                btn_psw_confirm.setText("立即注册");
                break;
            case 1://找回密码
                ((TextView) findViewById(R.id.title_name)).setText("找回密码");
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);
                tv_psw_newpsw_title.setText("新密码");
                et_psw_newpsw.setHint("请输入新密码");
                break;
            // Phone change reuses the phone field for the new number and the password field for
            // the current login password. It sets text-password input with a 20-character cap, and
            // shows neither the agreement row nor the password eye box.
            case 2://修改手机号
                ((TextView) findViewById(R.id.title_name)).setText("修改手机号");
                checkbox_phone.setVisibility(View.GONE);
                tv_psw_phone_title.setText("手机号");
                et_psw_phone.setHint("请输入新手机号");
                tv_psw_newpsw_title.setText("登录密码");
                et_psw_newpsw.setHint("请输入登录密码");
                et_psw_newpsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                et_psw_newpsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case 3://修改登录密码
                ((TextView) findViewById(R.id.title_name)).setText("修改登录密码");
                // The logged-in phone is prefilled, and focus by touch is turned off so the number
                // cannot be edited by tapping. onClick still checks the prefilled value like typed
                // input.
                et_psw_phone.setText(AccountConfig.getAccountPhone());
                et_psw_phone.setFocusableInTouchMode(false);
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);
                tv_psw_newpsw_title.setText("新密码");
                et_psw_newpsw.setHint("请输入新密码");
                break;
            case 4://设置支付密码
                ((TextView) findViewById(R.id.title_name)).setText("设置交易密码");
                et_psw_phone.setText(AccountConfig.getAccountPhone());
                et_psw_phone.setFocusableInTouchMode(false);
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);//去掉显示手机号密码的眼睛
                linear_psw_agreement.setVisibility(View.VISIBLE);
                tv_psw_newpsw_title.setText("交易密码");
                // The GONE set here comes after the VISIBLE above, so the agreement row ends up
                // hidden. The same holds in modes 5 and 6.
                linear_psw_agreement.setVisibility(View.GONE);
                et_psw_newpsw.setHint("请输入交易密码");
                // The pay password is numeric and capped at 6 characters. Together with the length
                // check in onClick, modes 4, 5 and 6 accept exactly 6 digits.
                et_psw_newpsw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                et_psw_newpsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            case 5://修改支付密码
                ((TextView) findViewById(R.id.title_name)).setText("修改交易密码");
                et_psw_phone.setText(AccountConfig.getAccountPhone());
                et_psw_phone.setFocusableInTouchMode(false);
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);
                linear_psw_agreement.setVisibility(View.VISIBLE);
                tv_psw_newpsw_title.setText("交易密码");
                linear_psw_agreement.setVisibility(View.GONE);
                et_psw_newpsw.setHint("请输入交易密码");
                et_psw_newpsw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                et_psw_newpsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            // Same labels and numeric six-digit limit as mode 4, but the phone is not prefilled or
            // locked, so the user types it.
            case 6://设置支付密码
                ((TextView) findViewById(R.id.title_name)).setText("设置交易密码");
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);//去掉显示手机号密码的眼睛
                linear_psw_agreement.setVisibility(View.VISIBLE);
                tv_psw_newpsw_title.setText("交易密码");
                linear_psw_agreement.setVisibility(View.GONE);
                et_psw_newpsw.setHint("请输入交易密码");
                et_psw_newpsw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                et_psw_newpsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;
            // Third-party registration reads the binding extras only here. The top-right link is
            // made visible without changing its text, so it keeps the layout's text but still
            // leads to LoginActivity.
            case 7://注册密码
                ((TextView) findViewById(R.id.title_name)).setText("注册");
                title_right_tv.setVisibility(View.VISIBLE);
                thirdType = getIntent().getIntExtra("thirdType", 0);
                openId = getIntent().getStringExtra("openId");
                headImageUrl = getIntent().getStringExtra("headImageUrl");
                checkbox_psw.setVisibility(View.VISIBLE);
                checkbox_phone.setVisibility(View.GONE);
                linear_psw_agreement.setVisibility(View.VISIBLE);
                tv_psw_newpsw_title.setText("密码");
                et_psw_newpsw.setHint("请输入密码");
                btn_psw_confirm.setText("立即注册");
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id. The code button, the agreement link, the top-right
        // link and the confirm button are the views registered with this listener in initUI.
        switch (v.getId()) {
            case R.id.tv_agreement:
                // Opens the agreement page in GeneralWebActivity, passing the page address and
                // title as the "url" and "name" extras.
                Intent intent = new Intent(this, GeneralWebActivity.class);
                intent.putExtra("url", "http://www.service-portal.example/mobile/common/register");
                intent.putExtra("name", "匠心维修平台协议");
                startActivity(intent);
                break;
            case R.id.title_right_tv://直接跳转登录
                // finish only marks this activity to close, so the LoginActivity start on the next
                // lines still runs.
                finish();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_psw_verify:
                // The phone is trimmed, so a blank or spaces-only field counts as empty. A code is
                // requested only when the number is non-empty and StringUtils.isPhone accepts it.
                String phone = et_psw_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toastShow(this, getString(R.string.please_input_phone));
                } else {
                    if (!StringUtils.isPhone(phone)) {
                        ToastUtil.toastShow(this, getString(R.string.please_input_right_phone));
                    } else {
                        requestVerificationCode();
                    }
                }

                break;
            case R.id.btn_psw_confirm://立即注册;  找回密码 ; 修改手机号; 设置支付密码
                // Checks run in this order: phone present, phone format, code present, password
                // present, then rules by mode. The first failure shows its toast and nothing is
                // sent. All three values are trimmed before the checks.
                phone = et_psw_phone.getText().toString().trim();
                String verifCode = et_psw_verify.getText().toString().trim();
                String pwd = et_psw_newpsw.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toastShow(this, getString(R.string.please_input_phone));
                } else if (!StringUtils.isPhone(phone)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
                } else if (TextUtils.isEmpty(verifCode)) {
                    ToastUtil.toastShow(this, getString(R.string.please_input_verification));
                } else if (TextUtils.isEmpty(pwd)) {
                    // Modes 3 and 5 change an existing password, so they use the new-password
                    // prompt. All other modes use the plain password prompt.
                    if (chargeType == 3 || chargeType == 5) {
                        ToastUtil.toastShow(this, getString(R.string.please_input_newpwd));
                    } else {
                        ToastUtil.toastShow(this, getString(R.string.please_input_pwd));
                    }
                } else {
                    // Pay password modes skip the StringUtils.isPassWord check and the agreement
                    // box, and go straight to setPayPsw once the length check passes.
                    if (chargeType == 4 || chargeType == 5 || chargeType == 6) {
                        if (pwd.length() < 6) {
                            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_paypwd));
                        } else {
                            setPayPsw(phone, verifCode, pwd);
                        }
                    } else {
                        // For modes other than the pay password modes, a true result from
                        // StringUtils.isPassWord rejects the input with the please_input_right_pwd
                        // toast; only false lets the request go ahead.
                        if (StringUtils.isPassWord(pwd)) {
                            ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_pwd));
                        } else {
                            // Dispatch by mode: 0 registers and 7 registers and binds, and both
                            // need the agreement box checked. Modes 1 and 3 share forget, and mode
                            // 2 calls changePhone. No request is sent for a mode outside these.
                            if (chargeType == 0) {
                                if (!checkbox_bankcard.isChecked()) {
                                    ToastUtil.showLong(this, "请阅读并同意《匠心维修平台协议》");
                                } else {
                                    register(phone, verifCode, pwd, "");
                                }
                            } else if (chargeType == 1 || chargeType == 3) {
                                forget(phone, verifCode, pwd);
                            } else if (chargeType == 2) {
                                changePhone(phone, verifCode, pwd);
                            } else if (chargeType == 7) {
                                if (!checkbox_bankcard.isChecked()) {
                                    ToastUtil.showLong(this, "请阅读并同意《匠心维修平台协议》");
                                } else {
                                    registerAndBind(phone, verifCode, pwd, "");
                                }

                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * 请求修改支付密码
     *
     * @param phone       手机号
     * @param verification 验证码
     * @param psw         支付密码
     */
    private void setPayPsw(String phone, String verification, String psw) {
        // On success, stores 1 under "is_pay_psw" in shared preferences, returns RESULT_OK with an
        // empty intent to the caller, and closes. On failure the screen stays open and shows the
        // server message.
        AccountApi.getInstance().setPayPsw(this, phone, verification, psw, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, "恭喜您,密码修改成功,请妥善保存");
                SharedPreferencesUtil.saveInt("is_pay_psw", 1);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }

    /**
     * 请求修改密码
     *  @param oldPsw 旧密码
     * @param psw    新密码
     */
    private void changetPsw(String oldPsw, final String psw) {
        // On success, shows the server message, clears stored login data through
        // AccountConfig.cleanLoginDate, opens LoginActivity and closes this screen.
        AccountApi.getInstance().changePsw(this, oldPsw, psw, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
                AccountConfig.cleanLoginDate(PasswordActivity.this);
                Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }

    /**
     * 请求修改手机号
     *
     * @param phone       手机号
     * @param verfication 验证码
     * @param password    登录密码
     */
    private void changePhone(String phone, String verfication, String password) {
        // A changed phone number ends the session: on success, stored login data is cleared and
        // LoginActivity is opened. This screen and, if it is open, InfoActivity are finished.
        AccountApi.getInstance().changePhone(this, phone, verfication, password, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
                AccountConfig.cleanLoginDate(PasswordActivity.this);
                Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                // The static InfoActivity._instance is checked first, because InfoActivity may not
                // be open.
                if (InfoActivity._instance != null) {
                    InfoActivity._instance.finish();
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }

    /**
     * 请求忘记密码
     *
     * @param phone
     * @param verification
     * @param pwd          新密码
     */
    private void forget(final String phone, String verification, final String pwd) {
        // Serves both mode 1 and mode 3. On success, mode 1 only closes this screen. Mode 3 also
        // closes InfoActivity, clears login data and opens LoginActivity so the user signs in
        // again. chargeType is read when the callback runs; it is only ever set in initUI.
        AccountApi.getInstance().sureFindPwd(this, phone, verification, pwd, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
                finish();
                if (chargeType == 3) {
                    if (InfoActivity._instance != null) {
                        InfoActivity._instance.finish();
                    }
                    AccountConfig.cleanLoginDate(PasswordActivity.this);
                    Intent intent = new Intent(PasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }


    /**
     * 请求验证码
     */
    private void requestVerificationCode() {

        // Maps the screen mode to the code type sent with the request: 0 and 7 give 0, 1 and 3
        // give 1, 2 gives 4, 4, 5 and 6 give 2. Any other mode keeps -1, which is still sent.
        int type = -1;
        if (chargeType == 0 || chargeType == 7) {
            type = 0;
        } else if (chargeType == 1 || chargeType == 3) {
            type = 1;
        } else if (chargeType == 2) {
            type = 4;
        } else if (chargeType == 4 || chargeType == 5 || chargeType == 6) {
            type = 2;
        }

        // The phone is read and trimmed again from the field. This method is only called from
        // onClick right after that same text passed the checks, so the value matches.
        AccountApi.getInstance().getVerfication(this, et_psw_phone.getText().toString().trim(), type, new BaseApi.RequestCallBack() {
            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Starts a countdown of 60 on the code button, with an empty prefix and the resend
                // suffix. When it ends, the button shows the get_verification string. The start
                // and finish hooks do nothing.
                countDown = CountDownUtil.getInstance();
                countDown.setCountDownText("", "后可重新发送");
                countDown.setCountDownOverText(getString(R.string.get_verification));
                countDown.startCountingDown(tv_psw_verify, 60, new CountDownUtil.OnCountDownListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                ToastUtil.toastShow(PasswordActivity.this, "手机验证码已发送,请查看手机");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Only failure code 0 resets the countdown text, stops its callbacks and puts the
                // button label back. Every failure, including code 0, then shows the server
                // message.
                if (code == 0) {
                    countDown = CountDownUtil.getInstance();
                    countDown.setCountDownText("", "获取验证码");
                    if (countDown != null) {
                        countDown.removeCallBack();
                    }
                    tv_psw_verify.setText("获取验证码");
                }
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }


    /**
     * @Description:注册
     **/
    private void register(String phone, String verificationCode, String password, String recommend) {
        // On success, shows the server message and closes this screen. No login data is saved
        // here. The recommend argument is always an empty string from onClick.
        AccountApi.getInstance().register(this, phone, verificationCode, password, recommend, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, getString(R.string.net_error));
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }

    //第三方账号注册并绑定手机号密码
    private void registerAndBind(String phone, String verificationCode, String password, String recommend) {
        // The password goes through MD5.getMD5ofStr before this call, while the other requests in
        // this class pass it as typed. The openId, thirdType and headImageUrl read in initUI for
        // mode 7 are sent along with it.
        AccountApi.getInstance().registerAndBindAccount(this, openId, thirdType, headImageUrl, phone, verificationCode, MD5.getMD5ofStr(password), recommend, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The success result is cast to LoginEntity, so this path depends on the API
                // returning that type for this request.
                LoginEntity.Content entity = ((LoginEntity) object).getContent();
                // Marks the user as logged in and stores every field of the returned content
                // through AccountConfig.saveLoginData. The alias is set right after, using this
                // saved login.
                AccountConfig.saveLoginData(true, entity.accountId, entity.random, entity.logo,
                        entity.realName, entity.mobile, entity.isUser, entity.isPayPsw, entity.isRecommend, entity.isMake, entity.isOwner,
                        entity.level, entity.twoDCode, entity.merchantInfo, entity.introIds, entity.isFactroyMerchant, entity.msgNum, entity.taskNum);//保存登录信息
                new SetAliasActivity(PasswordActivity.this).setAlias();
                ToastUtil.toastShow(PasswordActivity.this, msg);
                // Closes LoginActivity if its static instance is set, then this screen, so neither
                // screen stays open after registration.
                if (LoginActivity.instance != null) {
                    LoginActivity.instance.finish();
                }
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PasswordActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PasswordActivity.this, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the countdown callbacks so they stop updating tv_psw_verify once this activity
        // is destroyed. countDown is still null if no code was ever requested.
        if (countDown != null) {
            countDown.removeCallBack();
        }
        super.onDestroy();
    }
}
