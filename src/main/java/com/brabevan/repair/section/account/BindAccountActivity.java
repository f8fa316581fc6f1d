/*
 * Screen where a third-party sign-in binds to a phone number. It reads openId, headImageUrl and
 * thirdType from the launching intent and sends an SMS code through GetVerificationUtil. After the
 * phone and code pass checks, it calls AccountApi.bindAccount with an empty password. On success
 * it saves the returned account with AccountConfig.saveLoginData, sets the alias, and closes both
 * LoginActivity and itself. The register button instead hands the same third-party data to
 * PasswordActivity.
 */
package com.brabevan.repair.section.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.timer.TimerTextView;
import com.brabevan.repair.section.account.entity.LoginEntity;

/**
 * 绑定手机号
 */
public class BindAccountActivity extends BaseActivity {
	private EditText mEt_phone;
	private EditText mEt_verification;
	private TimerTextView mBtn_get_verification;
	private Button mBtn_bind;
	private Button mBtn_register;

	private AccountApi mAccountApi;

	private String openId; // 第三方登录唯一标示
	private String headImageUrl;
	/**
	 * Falls back to 0 when the intent carries no thirdType extra; openId and headImageUrl stay
	 * null when their extras are missing.
	 */
	private int thirdType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);

		// Must run before initView, which sets listeners on the fields assigned here.
		bindViews();
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		openId = intent.getStringExtra("openId");
		headImageUrl = intent.getStringExtra("headImageUrl");
		thirdType = intent.getIntExtra("thirdType", 0);

		// Uses its own AccountApi instance rather than getInstance; that instance is passed into
		// GetVerificationUtil as well.
		mAccountApi = new AccountApi();

		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(StringUtils.getString(this, R.string.bind_account));

		mBtn_get_verification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new helper is built on each tap from the phone field, the timer button and the
				// API.
				GetVerificationUtil getVeriUtil = new GetVerificationUtil(
						BindAccountActivity.this, mEt_phone,
						mBtn_get_verification, mAccountApi);
				getVeriUtil.getVerification(3);
			}
		});

		mBtn_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = mEt_phone.getText().toString();
				String verification = mEt_verification.getText().toString();
				// The checks run in order (empty phone, then phone format, then empty code); only
				// the first failure is toasted, and no request is sent.
				if (StringUtils.isEmpty(phone)) {
					ToastUtil.toastShow(BindAccountActivity.this,
							getString(R.string.please_input_phone));
				} else if (!StringUtils.isPhone(phone)) {
					ToastUtil.toastShow(BindAccountActivity.this,
							getString(R.string.please_input_right_phone));
				} else if (StringUtils.isEmpty(verification)) {
					ToastUtil.toastShow(BindAccountActivity.this,
							getString(R.string.please_input_verification));
				} else {
					// Binds with the SMS code alone, passing an empty string as the password.
					mAccountApi.bindAccount(BindAccountActivity.this, openId,
							thirdType, headImageUrl, phone, verification, "",
							new BaseApi.RequestCallBack() {

								@Override
								public void onSuccess(int code, String msg,
										Object object) {
									LoginEntity loginEntity = (LoginEntity) object;
									LoginEntity.Content entity = loginEntity
											.getContent();
									// Field mapping: logo → avatar, realName → name, isRecommend →
									// is_auth, isMake → is_receiving, merchantInfo → profile,
									// introIds → goodat, msgNum and taskNum → the two counters.
									AccountConfig.saveLoginData(true,
											entity.accountId, entity.random,
											entity.logo, entity.realName,
											entity.mobile, entity.isUser,
											entity.isPayPsw,
											entity.isRecommend, entity.isMake,entity.isOwner,entity.level,
											entity.twoDCode,
											entity.merchantInfo,
											entity.introIds,
											entity.isFactroyMerchant,
											entity.msgNum, entity.taskNum);

									new SetAliasActivity(
											BindAccountActivity.this)
											.setAlias();
									ToastUtil.toastShow(BindAccountActivity.this, msg);
									// LoginActivity.instance is checked for null first, since the
									// login screen may already be gone.
									if (LoginActivity.instance != null) {
										LoginActivity.instance.finish();
									}
									BindAccountActivity.this.finish();
								}

								@Override
								public void onNetworkError() {
									ToastUtil.toastShow(BindAccountActivity.this, R.string.net_error);
								}

								@Override
								public void onFailure(int code, String msg,
										Object object) {
									ToastUtil.toastShow(BindAccountActivity.this, msg);
								}
							});
				}
			}
		});

		mBtn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes charge_number 7 with the third-party extras so PasswordActivity can
				// finish the registration; finishing here keeps this screen off the back stack.
				Intent intent = new Intent(BindAccountActivity.this, PasswordActivity.class);
				intent.putExtra("charge_number", 7);
				intent.putExtra("openId", openId);
				intent.putExtra("headImageUrl", headImageUrl);
				intent.putExtra("thirdType", thirdType);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The view with id btn_get_verification is cast to TimerTextView, so the layout must declare
	 * it as that type.
	 */
	private void bindViews() {
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mEt_verification = (EditText) findViewById(R.id.et_verification);
		mBtn_get_verification = (TimerTextView) findViewById(R.id.btn_get_verification);
		mBtn_bind = (Button) findViewById(R.id.btn_bind);
		mBtn_register = (Button) findViewById(R.id.btn_register);
	}
}
