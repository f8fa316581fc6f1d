/*
 * Provides the login screen, offering phone-and-password login plus WeChat or QQ login through
 * UmengSocialLogin. Phone login validates the inputs in onClick and calls AccountApi.login. On
 * success it stores the returned account data with AccountConfig.saveLoginData, sets a push alias
 * and finishes. Third-party login chains three asynchronous steps: authorization yields an openId,
 * getUserInfo fetches the avatar and nickname, then checkIsBind asks the server whether that
 * openId belongs to an account, either logging in or opening BindAccountActivity. The fields
 * thirdAvatar, thirdNickName and openId carry values between these callbacks.
 */
package com.brabevan.repair.section.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.account.entity.LoginEntity;
import com.brabevan.repair.vendors.umeng.UmengSocialLogin;

import java.util.Map;

/**
 * 功能：登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to every AppLog.blackLog call in this screen.
     */
    private static final String TAG = "LoginActivity.class";

    private EditText et_login_phone;
    private EditText et_login_psw;
    private Button btn_login;
    private TextView weixin_login;
    private TextView sina_login;
    private TextView tv_login_register;
    private TextView tv_login_forget;
    private CheckBox checkbox_psw;

    private UmengSocialLogin mUmengSocialLogin;

    /**
     * Set in initView and cleared in onDestroy only when it still points to the activity being
     * destroyed, so an older instance dying after a newer one was created does not wipe the newer
     * reference.
     */
    public static LoginActivity instance = null;

    /**
     * third login type. 0: qq; 1: wechat.
     */
    private int mThirdLoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs after setContentView because findViewById returns null until the layout is
        // inflated.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        // The helper must exist before onActivityResult forwards results to it, which is why it is
        // created during onCreate.
        mUmengSocialLogin = new UmengSocialLogin(this);
        instance = this;
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("登录");
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_psw = (EditText) findViewById(R.id.et_login_psw);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // weixin_login and sina_login are only looked up; no click listener is attached to them
        // here, unlike the button and the two text links below.
        weixin_login = (TextView) findViewById(R.id.weixin_login);
        sina_login = (TextView) findViewById(R.id.sina_login);
        tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
        tv_login_register.setOnClickListener(this);
        tv_login_forget.setOnClickListener(this);

        checkbox_psw = (CheckBox) findViewById(R.id.checkbox_psw);
        // Checked shows the password as plain text; unchecked masks it again, taking effect on the
        // current text immediately.
        checkbox_psw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //无密码
                    et_login_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //有密码
                    et_login_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


    }

    private void login(String mobile, String pwd) {
        // The request is asynchronous; every outcome is handled in the callback, and nothing after
        // this call waits for it.
        AccountApi.getInstance().login(this, mobile, pwd, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String message, Object entity) {
                // The cast assumes a successful response always delivers a LoginEntity.
                LoginEntity.Content loginResult = ((LoginEntity) entity).getContent();
                // The leading true marks the user as logged in. checkIsBind repeats the same
                // 18-argument call, so any change to the saved fields must be made in both places.
                AccountConfig.saveLoginData(true,
                        loginResult.accountId,
                        loginResult.random,
                        loginResult.logo,
                        loginResult.realName,
                        loginResult.mobile,
                        loginResult.isUser,
                        loginResult.isPayPsw,
                        loginResult.isRecommend,
                        loginResult.isMake,
                        loginResult.isOwner,
                        loginResult.level,
                        loginResult.twoDCode,
                        loginResult.merchantInfo,
                        loginResult.introIds,
                        loginResult.isFactroyMerchant,
                        loginResult.msgNum,
                        loginResult.taskNum);
                // The alias is set with this activity as context before finish, while the activity
                // is still alive.
                SetAliasActivity activity = new SetAliasActivity(LoginActivity.this);
                //设置别名
                activity.setAlias();
                ToastUtil.toastShow(LoginActivity.this, message);
                // Finishes without calling setResult, so a caller waiting for a result gets
                // Activity's default RESULT_CANCELED, whereas the third-party path sets RESULT_OK.
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(LoginActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String message, Object entity) {
                // Shows the server's message only; the form keeps its input so the user can retry.
                ToastUtil.toastShow(LoginActivity.this, message);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only these three ids are handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.btn_login:
                // Both values are trimmed, so input made only of spaces becomes empty and is
                // caught by the isEmpty checks.
                String phone = et_login_phone.getText().toString().trim();
                String password = et_login_psw.getText().toString().trim();
                // The checks run in order: empty phone, phone format, empty password, then the
                // password rule. The first failure shows its toast and returns. For example, a
                // phone of "   " stops here with please_input_phone, and the password is never
                // read.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_phone));
                    return;
                }
                if (!StringUtils.isPhone(phone)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_pwd));
                    return;
                }
                // Login is blocked whenever StringUtils.isPassWord returns true for the entered
                // password.
                if (StringUtils.isPassWord(password)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_pwd));
                    return;
                }
                login(phone, password);
                break;
            case R.id.tv_login_register://注册
                Intent registerIntent = new Intent(this, PasswordActivity.class);
                registerIntent.putExtra("charge_number", 0);
                startActivity(registerIntent);
                break;
            case R.id.tv_login_forget://忘记密码
                Intent forgetIntent = new Intent(this, PasswordActivity.class);
                forgetIntent.putExtra("charge_number", 1);
                startActivity(forgetIntent);
                break;
        }
    }

    /**
     * 微信登录回调
     *
     * @param view
     */
    public void onClickWeixin(View view) {
        requestThirdLogin(SHARE_MEDIA.WEIXIN);
    }

    /**
     * qq登录回调
     *
     * @param view
     */
    public void onClickQq(View view) {
        requestThirdLogin(SHARE_MEDIA.QQ);
    }

    private void requestThirdLogin(SHARE_MEDIA share_media) {
        // The label is chosen once for the logs; any media other than WEIXIN gets the QQ label.
        final String logStr = share_media == SHARE_MEDIA.WEIXIN ? "微信登陆返回数据：" : "QQ登陆返回数据：";
        mUmengSocialLogin.Auth(share_media, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.toastShow(LoginActivity.this, "授权失败");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The loading dialog opened here is dismissed in checkIsBind's onSuccess, two
                // asynchronous steps later.
                ProgressDialog.getInstance().createLoadingDialog(LoginActivity.this);
                ToastUtil.toastShow(LoginActivity.this, "授权成功");
                // only the keys are logged, the values hold access tokens
                AppLog.blackLog(TAG, logStr + map.keySet());
                // QQ takes openId from "uid" and prefers the "figureurl_qq_2" avatar, falling back
                // to "figureurl_qq_1" when the first is null or empty. WeChat uses "unionid" and
                // leaves the avatar to getUserInfo.
                if (share_media == SHARE_MEDIA.QQ) {
                    // mThirdLoginType uses 0 for QQ and 1 for WeChat, but checkIsBind is sent 1
                    // for QQ and 2 for WeChat, so the two numberings must not be mixed.
                    mThirdLoginType = 0;
                    openId = map.get("uid");
                    if (!TextUtils.isEmpty(map.get("figureurl_qq_2"))) {
                        thirdAvatar = map.get("figureurl_qq_2");
                    } else {
                        thirdAvatar = map.get("figureurl_qq_1");
                    }
                    // openId is both stored in the field and passed on, so the later callbacks use
                    // the value captured here.
                    getUserInfo(share_media, mThirdLoginType, openId); //授权完成获取个人信息
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    mThirdLoginType = 1;
                    openId = map.get("unionid");
                    getUserInfo(share_media, mThirdLoginType, openId);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.toastShow(LoginActivity.this, "取消授权");
            }
        });
    }

    /**
     * Second step of third-party login. The callback reads the openId parameter, which shadows the
     * field of the same name.
     */
    public void getUserInfo(SHARE_MEDIA share_media, final int thirdType, final String openId) {
        mUmengSocialLogin.getUserInfo(share_media, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.toastShow(LoginActivity.this, "获取信息失败");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The QQ avatar is resolved again from the user-info map, overwriting the value
                // chosen during authorization with the same fallback rule.
                if (share_media == SHARE_MEDIA.QQ) {
                    if (!TextUtils.isEmpty(map.get("figureurl_qq_2"))) {
                        thirdAvatar = map.get("figureurl_qq_2");
                    } else {
                        thirdAvatar = map.get("figureurl_qq_1");
                    }
                    thirdNickName = map.get("nickname");
                    Log.e("openId", openId + "====dsada====" + thirdAvatar);
                    //是否被绑定,进而判断是否是首次登陆
                    checkIsBind(share_media, 1, openId, thirdAvatar);
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    // WeChat provides a single "headimgurl" avatar; the checkIsBind call below
                    // sends type 2, while QQ above sends type 1.
                    thirdAvatar = map.get("headimgurl");
                    thirdNickName = map.get("nickname");
                    Log.e("openId", openId + "====dsada====" + thirdAvatar);
                    //是否被绑定,进而判断是否是首次登陆
                    checkIsBind(share_media, 2, openId, thirdAvatar);
                }
                // Logged after either branch. For any other media the fields keep whatever values
                // they held before.
                AppLog.blackLog(TAG, "thirdAvatar>> " + thirdAvatar + " thirdNickName>> " + thirdNickName);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.toastShow(LoginActivity.this, "取消获取信息");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Umeng helper first so the SDK can complete its authorization flow,
        // whatever the request code.
        mUmengSocialLogin.onActivityResult(requestCode, resultCode, data);

        //绑定第三方平台成功返回之后关闭当前登录界面并返回登录成功
        if (requestCode == REQUEST_CODE_BIND_THIRD_ACCOUNT && resultCode == RESULT_CODE_BIND_THIRD_ACCOUNT) {
            // When the bind screen returns RESULT_CODE_BIND_THIRD_ACCOUNT (200) for request 100,
            // the caller receives RESULT_CODE_LOGIN (201) and this screen closes.
            setResult(RESULT_CODE_LOGIN);
            AppLog.blackLog(TAG, "onActivityResult");
            finish();
        }
    }

    /**
     * Shared between the authorization, user-info and bind-check callbacks; each new third-party
     * attempt overwrites them.
     */
    private String thirdNickName;
    private String thirdAvatar;
    private String openId;

    /**
     * 1 账号匹配
     * 2 无此账户账号
     */
    public void checkIsBind(SHARE_MEDIA share_media, final int thirdType, final String openId, final String thirdAvatar) {
        // Sends the openId together with the type code (1 for QQ, 2 for WeChat). The response code
        // picks the branch below.
        AccountApi.getInstance().requestThridPartyIsBind(this, openId, thirdType, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String message, Object entity) {
                // Dismisses the dialog opened in requestThirdLogin, whatever the response code.
                ProgressDialog.getInstance().dismissDialog();
                AppLog.blackLog(TAG, "code--->" + code + "msg--->" + message);
                ToastUtil.toastShow(LoginActivity.this, message);
                // 1 登录信息匹配
                if (code == 1) {
                    LoginEntity.Content loginResult = ((LoginEntity) entity).getContent();
                    // Same save as in login; code 1 means the openId already maps to an account.
                    AccountConfig.saveLoginData(true,
                            loginResult.accountId,
                            loginResult.random,
                            loginResult.logo,
                            loginResult.realName,
                            loginResult.mobile,
                            loginResult.isUser,
                            loginResult.isPayPsw,
                            loginResult.isRecommend,
                            loginResult.isMake,
                            loginResult.isOwner,
                            loginResult.level,
                            loginResult.twoDCode,
                            loginResult.merchantInfo,
                            loginResult.introIds,
                            loginResult.isFactroyMerchant,
                            loginResult.msgNum,
                            loginResult.taskNum);
                    SetAliasActivity activity = new SetAliasActivity(LoginActivity.this);
                    //设置别名
                    activity.setAlias();
                    ToastUtil.toastShow(LoginActivity.this, message);
                    // Unlike phone login, this path reports RESULT_OK to a caller that started the
                    // screen for a result.
                    setResult(RESULT_OK);
                    finish();
                } else if (code == 2) {// 2 无此账户账号，进入绑定界面
                    // Passes what the bind screen needs to link the third-party identity. finish
                    // follows, so the bind screen does not return to this one.
                    Intent bindIntent = new Intent(LoginActivity.this, BindAccountActivity.class);
                    bindIntent.putExtra("openId", openId);
                    bindIntent.putExtra("thirdType", thirdType);
                    bindIntent.putExtra("headImageUrl", thirdAvatar);
                    startActivity(bindIntent);
                    finish();
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(LoginActivity.this, "网络异常");
            }

            @Override
            public void onFailure(int code, String message, Object entity) {
                // Code 2 is handled identically whether it arrives through onSuccess or onFailure;
                // other failure codes produce no visible action here.
                if (code == 2) {// 2 无此账户账号，进入绑定界面
                    Intent bindIntent = new Intent(LoginActivity.this, BindAccountActivity.class);
                    bindIntent.putExtra("openId", openId);
                    bindIntent.putExtra("thirdType", thirdType);
                    bindIntent.putExtra("headImageUrl", thirdAvatar);
                    startActivity(bindIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Request codes 100–101 and result codes 200–202 are all distinct, so onActivityResult
     * handlers can tell them apart.
     */
    public static final int RESULT_CODE_BUY_AUCTION = 202;

    /**
     * third login request code.
     */
    public static final int REQUEST_CODE_BIND_THIRD_ACCOUNT = 100;

    /**
     * login request code.
     */
    public static final int REQUEST_CODE_LOGIN = 101;
    /**
     * login success code.
     */
    public static final int RESULT_CODE_LOGIN = 201;

    /**
     * bind third account result code.
     */
    public static final int RESULT_CODE_BIND_THIRD_ACCOUNT = 200;
}
