package com.brabevan.repair.section.account;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.timer.TimerTextView;

/**
 * Requests an SMS code for the phone typed in a field, checked the way PasswordActivity checks its
 * own, and starts the countdown of the "get code" button once the code is sent.
 */
public class GetVerificationUtil {

    private Context mContext;
    private EditText mEtPhone;
    private TimerTextView mBtnVerification;
    private AccountApi mAccountApi;

    public GetVerificationUtil(Context context, EditText etPhone, TimerTextView btnVerification, AccountApi accountApi) {
        this.mContext = context;
        this.mEtPhone = etPhone;
        this.mBtnVerification = btnVerification;
        this.mAccountApi = accountApi;
    }

    /**
     * @param type code type sent to the server (Constant.VER_TYPE)
     */
    public void getVerification(int type) {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShow(mContext, mContext.getString(R.string.please_input_phone));
            return;
        }
        if (!StringUtils.isPhone(phone)) {
            ToastUtil.toastShow(mContext, mContext.getString(R.string.please_input_right_phone));
            return;
        }
        mAccountApi.getVerfication(mContext, phone, type, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                mBtnVerification.start();
                ToastUtil.toastShow(mContext, "手机验证码已发送,请查看手机");
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(mContext, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(mContext, mContext.getString(R.string.net_error));
            }
        });
    }
}
