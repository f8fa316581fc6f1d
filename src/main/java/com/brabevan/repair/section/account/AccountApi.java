/*
 * Turns account actions (login, SMS code, register, password and pay-password changes, phone
 * change, third-party binding) into form parameters and posts each one through BaseApi.post. Each
 * call names the response entity class that post should parse into and passes the caller's
 * RequestCallBack through. Member operations use paths under /mobile/weixiu/view/member, and
 * third-party checks and binding use /mobile/chezhu/view/merchant. Most methods send passwords as
 * a lower-case MD5 digest; the two bind methods send the password string exactly as given.
 */
package com.brabevan.repair.section.account;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.entity.LoginEntity;

import java.util.Locale;

public class AccountApi extends BaseApi {
	protected static final String TAG = "BaseApi";
	/**
	 * Shared instance, created on the first getInstance call; callers may also construct their own
	 * instance.
	 */
	static AccountApi mInstance = null;

	public static AccountApi getInstance() {
		if (mInstance == null) {
			mInstance = new AccountApi();
		}
		return mInstance;
	}

	/**
	 * Sends the mobile number with the MD5 of the password, and expects a LoginEntity response
	 * carrying the account data.
	 */
	public void login(Context mContext, String account, String pwd,
			RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		// The server only ever receives the lower-cased digest of the password, not its plain
		// text.
		params.put("password",
				MD5.getMD5ofStr(pwd).toLowerCase(Locale.getDefault()));
		post(mContext, "/mobile/weixiu/view/member/login", params,
				1, aCallBack, LoginEntity.class);
	}

	/**
	 * 获取登录验证码
	 */
	public void getVerfication(Context mContext, String account, int type,
			RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		params.put("type", type);
		post(mContext, "/mobile/weixiu/view/member/getSmsCode", params,
				1, aCallBack, BaseEntity.class);
	}

	/**
	 * 注册或验证码登录
	 */
	public void register(Context mContext, String account, String code,
			String password, String invite, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		params.put("code", code);
		params.put("password",
				MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));
		params.put("isUser", 2);
		params.put("areaName", Constant.AREANAME);
		post(mContext, "/mobile/weixiu/view/member/register", params,
				1, aCallBack, LoginEntity.class);
	}

	/**
	 * 设置密码
	 */
	public void sureFindPwd(Context mContext, String account,
			String verification, String password, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		params.put("code", verification);
		params.put("password",
				MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));
		params.put("isUser", 2);
		post(mContext, "/mobile/weixiu/view/member/setPsw", params,
				1, aCallBack, LoginEntity.class);

	}

	/**
	 * 检测是否绑定用户账号
	 */
	public void checkIsBind(Context mContext, String thirdAccount,
			int thirdType, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("thirdAccount", thirdAccount);
		params.put("thirdType", thirdType);
		post(mContext, "/mobile/chezhu/view/merchant/checkIsBindMerchant",
				params, 1, aCallBack, LoginEntity.class);
	}

	/**
	 * 修改手机号
	 */
	public void changePhone(Context context, String phone,
			String verification, String password, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", verification);
		params.put("password",
				MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));
		post(context, "/mobile/weixiu/view/member/setMobile", params,
				1, aCallBack, LoginEntity.class);

	}

	/**
	 * Both the old and new passwords are hashed the same way; no mobile number is sent with them.
	 */
	public void changePsw(Context mContext, String oldPsw, String psw,
			RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("oldPwd",
				MD5.getMD5ofStr(oldPsw).toLowerCase(Locale.getDefault()));
		params.put("newPwd",
				MD5.getMD5ofStr(psw).toLowerCase(Locale.getDefault()));
		post(mContext, "/mobile/weixiu/view/member/updatePsw", params,
				1, aCallBack, LoginEntity.class);
	}

	/**
	 * 设置支付密码
	 * 
	 * @param phone
	 * @param verification
	 * @param password
	 * @param aCallBack
	 */
	public void setPayPsw(Context context, String phone, String verification,
			String password, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("mobile", phone);
		params.put("code", verification);
		params.put("payPassword",
				MD5.getMD5ofStr(password).toLowerCase(Locale.getDefault()));
		post(context, "/mobile/weixiu/view/member/setPayPsw", params,
				1, aCallBack, LoginEntity.class);
	}

	/**
	 * 修改支付密码
	 * 
	 * @param mContext
	 * @param oldPsw
	 * @param psw
	 * @param aCallBack
	 */
	public void changePayPsw(Context mContext, String oldPsw, String psw,
			RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("oldPayPwd",
				MD5.getMD5ofStr(oldPsw).toLowerCase(Locale.getDefault()));
		params.put("newPayPwd",
				MD5.getMD5ofStr(psw).toLowerCase(Locale.getDefault()));
		post(mContext, "/mobile/weixiu/view/member/updatePayPsw", params,
				1, aCallBack, LoginEntity.class);
	}

	/**
	 * 绑定用户账
	 * 
	 * @param mContext
	 * @param thirdAccount
	 * @param thirdType
	 * @param account
	 * @param verification
	 * @param aCallBack
	 */
	public void bindAccount(Context mContext, String thirdAccount,
			int thirdType, String thirdContent, String account,
			String verification, String password, RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("thirdMember", thirdAccount);
		params.put("thirdType", thirdType);
		params.put("headImageUrl", thirdContent);
		params.put("mobile", account);
		params.put("code", verification);
		params.put("password", password);
		params.put("areaName", Constant.AREANAME);
		post(mContext,
				"/mobile/chezhu/view/merchant/bindThirdloginMerchant", params,
				1, aCallBack, LoginEntity.class);

	}

	/**
	 * Builds the same parameter set as bindAccount but posts to the register-and-bind endpoint,
	 * for a phone number that has no account yet.
	 */
	public void registerAndBindAccount(Context mContext, String thirdAccount,
			int thirdType, String thirdContent, String account,
			String verification, String password, String invite,
			RequestCallBack aCallBack) {
		RequestParams params = new RequestParams();
		params.put("thirdMember", thirdAccount);
		params.put("thirdType", thirdType);
		params.put("headImageUrl", thirdContent);
		params.put("mobile", account);
		params.put("code", verification);
		params.put("password", password);
		params.put("areaName", Constant.AREANAME);
		post(mContext,
				"/mobile/chezhu/view/merchant/registerAndBindThirdloginMerchant",
				params, 1, aCallBack,
				LoginEntity.class);
	}
	
	/**
	 * Same request as checkIsBind under different parameter names; both parse the reply as a
	 * LoginEntity.
	 */
	public void requestThridPartyIsBind(Context context, String uniqueNo,
			int type, RequestCallBack callBack) {
		RequestParams params = new RequestParams();
		params.put("thirdAccount", uniqueNo);
		params.put("thirdType", type);
		post(context, "/mobile/chezhu/view/merchant/checkIsBindMerchant",
				params, 1, callBack,
				LoginEntity.class);
	}
	
}
