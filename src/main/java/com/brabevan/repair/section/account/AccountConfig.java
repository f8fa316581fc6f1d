/*
 * Stores the signed-in user's profile and flags in SharedPreferences through
 * SharedPreferencesUtil, behind static getters and setters. saveLoginData writes the whole set
 * when a login succeeds and mirrors the message and task counts into Constant. cleanLoginDate logs
 * out by removing the alias, calling logoutAli, and then overwriting the same keys with blank, -1
 * or 0 values. The boolean readers turn stored 0/1 ints into flags, and getAccountRole combines
 * the auth, owner and compile flags into one role number.
 */
package com.brabevan.repair.section.account;

import android.content.Context;
import android.text.TextUtils;

import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.section.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息配置
 */
public class AccountConfig {

	/**
	 * Defaults to false, so a fresh install with no stored data counts as logged out.
	 */
	public static boolean isLogin() {
		return SharedPreferencesUtil.getBoolean("is_login", false);
	}

	/**
	 * Removes the alias and calls logoutAli first, then overwrites the data; because it goes
	 * through saveLoginData, initAli still runs at the end of a logout.
	 */
	public static void cleanLoginDate(Context context) {
		SetAliasActivity activity = new SetAliasActivity(context);
		activity.loginOutAlias();
		BrabevanApplaciton.getInstance().logoutAli();

		// account_id −1 matches getAccountId's default; the paypwd and location_city keys are not
		// among those written, so they survive logout.
		saveLoginData(false, -1, "", "", "","", -1, 0, 0, 0,0, "", "", "", "", 0,
				0, 0);

		Constant.MESNUM = 0;
		Constant.MISNUM = 0;
	}

	/**
	 * is_compile is reset to 1 on every call whatever the arguments are, so isCompile returns
	 * false after each save until setIsCompile(0) is called.
	 */
	public static void saveLoginData(boolean is_login, long account_id,
			String random, String account_avatarul, String account_name,
			String account_phone, int isUser, int is_pay_psw, int is_auth,
			int is_receiving,int is_owner, String level, String twodcode,
			String profile, String goodat, int isFactroyMerchant, int messagenum,
			int missionnum) {

		SharedPreferencesUtil.saveBoolean("is_login", is_login);
		SharedPreferencesUtil.saveLong("account_id", account_id);
		SharedPreferencesUtil.saveString("random", random);
		SharedPreferencesUtil.saveString("account_avatarul", account_avatarul);
		SharedPreferencesUtil.saveString("account_name", account_name);
		SharedPreferencesUtil.saveString("account_phone", account_phone);
		SharedPreferencesUtil.saveInt("isUser", isUser);
		SharedPreferencesUtil.saveInt("is_pay_psw", is_pay_psw);
		SharedPreferencesUtil.saveInt("is_auth", is_auth);
		SharedPreferencesUtil.saveInt("is_receiving", is_receiving);
		SharedPreferencesUtil.saveInt("is_owner", is_owner);
		SharedPreferencesUtil.saveString("level", level);
		SharedPreferencesUtil.saveString("twodcode", twodcode);
		SharedPreferencesUtil.saveString("profile", profile);
		SharedPreferencesUtil.saveString("goodat", goodat);
		SharedPreferencesUtil.saveInt("isFactroyMerchant",
				isFactroyMerchant);
		SharedPreferencesUtil.saveInt("messagenum", messagenum);
		SharedPreferencesUtil.saveInt("missionnum", missionnum);
		SharedPreferencesUtil.saveInt("is_compile", 1);

		// Runs after all keys are written, so initAli sees the new values.
		BrabevanApplaciton.getInstance().initAli();

		// Keeps the in-memory counters in step with the stored messagenum and missionnum.
		Constant.MESNUM = messagenum;
		Constant.MISNUM = missionnum;
	}

	public static String getAccountName() {
		return SharedPreferencesUtil.getString("account_name", "");
	}

	public static void setAccountName(String account_name) {
		SharedPreferencesUtil.saveString("account_name", account_name);
	}

	public static String getAccountPhone() {
		return SharedPreferencesUtil.getString("account_phone", "");
	}

	public static long getAccountId() {
		return SharedPreferencesUtil.getLong("account_id", -1);
	}

	public static void setAccountLV(String level) {
		SharedPreferencesUtil.saveString("level", level);

	}

	public static String getAccountLV() {
		return SharedPreferencesUtil.getString("level", "1");

	}

	public static String getAccountRandom() {
		return SharedPreferencesUtil.getString("random", "");
	}

	/**
	 * Returns true only when the response's code field equals 4; any other code gives false.
	 */
	public static boolean checkIsOutTime(String content) {
		boolean result = false;
		JSONObject responsejson = null;
		try {
			responsejson = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int code = HttpUtils.getJSONInt(responsejson, "code");
		if (code == 4) { // 登录过期
			result = true;
		}
		return result;
	}

	public static String getAccountAvatars() {
		return SharedPreferencesUtil.getString("account_avatarul", "");
	}

	public static String getLocationCity() {
		return SharedPreferencesUtil.getString("location_city", "");
	}

	/**
	 * Strips every 市 and 省 character, so 广东省广州市 becomes 广东广州; a null or empty input leaves the
	 * stored city unchanged.
	 */
	public static void setLocationCity(String location_city) {

		if (!TextUtils.isEmpty(location_city)) {
			location_city = location_city.replace("市", "");
			location_city = location_city.replace("省", "");
			SharedPreferencesUtil.saveString("location_city", location_city);
		}

	}

	public static void setRecevice(int is_receving) {

		SharedPreferencesUtil.saveInt("is_receiving", is_receving);

	}

	/**
	 * Only a stored 1 counts as receiving; 0, the default, and any other value give false.
	 */
	public static boolean getRecevice() {

		int is_receving = SharedPreferencesUtil.getInt("is_receiving", 0);

		if (is_receving == 1)
			return true;
		else
			return false;

	}

	public static void setAccountAuth(int is_auth) {

		SharedPreferencesUtil.saveInt("is_auth", is_auth);
	}

	public static int getAccountAuth() {

		return SharedPreferencesUtil.getInt("is_auth", 0);
	}
	public static void setAccountOwner(int is_owner) {

		SharedPreferencesUtil.saveInt("is_owner", is_owner);
	}


	public static boolean isOwner() {

		int is_owner = SharedPreferencesUtil.getInt("is_owner", 0);

		if (is_owner == 1)
			return true;
		else
			return false;
	}
	public static void setIsCompile(int is_compile) {

		SharedPreferencesUtil.saveInt("is_compile", is_compile);
	}

	/**
	 * Inverted compared with the other flags: true only when the stored value is 0, and the
	 * default of 1 gives false.
	 */
	public static boolean isCompile() {

		int is_compile = SharedPreferencesUtil.getInt("is_compile", 1);

		if (is_compile == 0)
			return true;
		else
			return false;

	}

	public static String getAccountPayPWD() {
		return SharedPreferencesUtil.getString("paypwd", "");
	}

	public static void setAccountPayPWD(String paypwd) {
		SharedPreferencesUtil.saveString("paypwd", paypwd);
	}

	/**
	 * Writes the same isFactroyMerchant key that saveLoginData sets.
	 */
	public static void setAccountIsJoin(int isFactroyMerchant) {
		SharedPreferencesUtil.saveInt("isFactroyMerchant",
				isFactroyMerchant);
	}

	
	/**
	 * Example: is_auth 1 and is_owner 1 give 0; is_auth 1, not owner and is_compile 1 (the value
	 * after any saveLoginData) give 2; is_auth 1, not owner and is_compile 0 keep 1; any is_auth
	 * other than 1 gives 3.
	 */
	public static int getAccountRole () {
		int role = 1;
		if (getAccountAuth() == 1) {
			if (isOwner()) {
				role = 0;
			} else if (!isCompile()) {
				role = 2 ;
			}
		}else {
			role = 3;
		}
		return role;
	}
}
