/*
 * Shows one saved bank card passed in the cardDetail extra, with the number reduced to its last
 * four digits. The title bar's 管理 button opens a one-item menu, and choosing that item opens a
 * pay-password popup. Finishing the password calls delectCard, which sends the card id and the MD5
 * hash of the password through MineApi. On success the screen returns RESULT_OK and closes so the
 * caller can refresh; errors only show a toast and keep the screen open.
 */
package com.brabevan.repair.section.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.InputPayPwdPopupWindow2;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.dialog.DialogiOS;
import com.brabevan.repair.section.account.PasswordActivity;
import com.brabevan.repair.section.mine.entity.CardListEntity;

import java.util.Arrays;
import java.util.List;

/**
 * 银行卡详情
 */
public class BankCardDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_bankcard_detail_bank, tv_bankcard_detail_num, tv_bankcard_detail_name, tv_bankcard_detail_id,
			tv_bankcard_detail_phone;
	/**
	 * Card read from the intent in initUI. The caller must supply it, since initUI dereferences it
	 * at once.
	 */
	private CardListEntity.CardDetail cd;
	/**
	 * Last four digits of the card number, reused in the password popup's tip text.
	 */
	private String codeCardNum;

	private InputPayPwdPopupWindow2 menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_detail);
		initUI();

	}

	private void initUI() {
		initToolbar();
		cd = (CardListEntity.CardDetail) getIntent().getSerializableExtra("cardDetail");
		tv_bankcard_detail_bank = (TextView) findViewById(R.id.tv_bankcard_detail_bank);
		tv_bankcard_detail_num = (TextView) findViewById(R.id.tv_bankcard_detail_num);
		tv_bankcard_detail_name = (TextView) findViewById(R.id.tv_bankcard_detail_name);
		tv_bankcard_detail_id = (TextView) findViewById(R.id.tv_bankcard_detail_id);
		tv_bankcard_detail_phone = (TextView) findViewById(R.id.tv_bankcard_detail_phone);
		tv_bankcard_detail_bank.setText(cd.getBankName());
		// Needs a card number of at least four characters; for example, 6222021234567890 gives
		// 7890, which shows as **** **** **** 7890.
		codeCardNum = cd.getCardNum().substring(cd.getCardNum().length() - 4, cd.getCardNum().length());
		tv_bankcard_detail_num.setText("**** **** **** " + codeCardNum);
		tv_bankcard_detail_name.setText(cd.getOwner());
		tv_bankcard_detail_phone.setText(cd.getMobile());
	}

	private void initToolbar() {
		((TextView) findViewById(R.id.title_name)).setText("银行卡详情");
		((TextView) findViewById(R.id.title_right_tv)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_right_tv)).setText("管理");
		((TextView) findViewById(R.id.title_right_tv)).setTextColor(getResources().getColor(R.color.txt));
		((TextView) findViewById(R.id.title_right_tv)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			List<String> titles = Arrays.asList("删除");
			setTitles = new DialogiOS(this).setTitles(titles);
			setTitles.setTextSize(16).setOnItemClickListener(new DialogiOS.OnDialogItemClickListener() {

				@Override
				public void onItemClick(int position, String str) {
					showPayDialog();
				}
			}).show();
			break;

		default:
			break;
		}
	}

	private void delectCard(String cardid, String paypsw) {

		// The password is hashed with MD5 before it is handed to the request.
		MineApi.getInstance().delectCard(BankCardDetailActivity.this, cardid, MD5.getMD5ofStr(paypsw),
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int logtimeId, String msg, Object res) {
						ToastUtil.toastShow(BankCardDetailActivity.this, msg);
						((CardListEntity) res).getContent();
						Intent data = new Intent();
						// The result intent carries no extras, so the caller learns only that the
						// deletion succeeded.
						setResult(Activity.RESULT_OK, data);
						finish();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(BankCardDetailActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int errorno, String strMsg, Object res) {
						ToastUtil.toastShow(BankCardDetailActivity.this, strMsg);
					}
				});
	}

	public void showPayDialog() {
		menuWindow = new InputPayPwdPopupWindow2(BankCardDetailActivity.this, new InputPayPwdPopupWindow2.PayPwdListener() {

			@Override
			public void clickForget() {
				Intent intent = new Intent(BankCardDetailActivity.this, PasswordActivity.class);
				// Forgetting the password opens PasswordActivity with charge_number 4 instead of
				// deleting anything.
				intent.putExtra("charge_number", 4);
				startActivity(intent);
			}

			@Override
			public void inputFinish(String pwd) {
				delectCard(cd.cardId, pwd);
			}
		});
		menuWindow.setTipText("删除尾号为" + codeCardNum + "的银行卡");
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.tv_bankcard_detail_name), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The menu most recently built by onClick; each tap on 管理 replaces it with a new one.
	 */
	private DialogiOS setTitles;
}
