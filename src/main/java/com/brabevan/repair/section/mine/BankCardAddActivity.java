/*
 * Collects a new bank card's holder name, card number, bank and reserved phone number, checks
 * them, and forwards them as a CardEntity to VerificationPhoneActivity. The bank is chosen in
 * ListDisplayActivity, which is started with request code 8, and its id and name come back through
 * onActivityResult. The two hint links show single-button information dialogs, and the agreement
 * link opens a web page. While it lives, the running instance is also published in the static
 * _instant field.
 */
package com.brabevan.repair.section.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.util.EditStringInputFilter;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.GeneralWebActivity;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.mine.entity.CardEntity;

public class BankCardAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when this same instance is finishing, so an
	 * instance recreated after a configuration change keeps its reference.
	 */
	public static BankCardAddActivity _instant = null;

	private EditText et_bankcard_num, et_bankcard_name, et_bankcard_phone;
	private TextView tv_agreement, tv_card_type;
	private Button btn_bankcard_confirm;
	private CheckBox checkbox_bankcard;
	/**
	 * Empty until a bank is picked; submit rejects the form while it stays empty.
	 */
	private String bankID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_add);

		initUI();
		_instant = this;
	}

	@Override
	protected void onDestroy() {
		if (_instant == this && isFinishing()) {
			_instant = null;
		}
		super.onDestroy();
	}

	private void initUI() {
		((TextView) findViewById(R.id.title_name)).setText("添加银行卡");

		et_bankcard_num = (EditText) findViewById(R.id.et_bankcard_num);
		et_bankcard_name = (EditText) findViewById(R.id.et_bankcard_name);
		InputFilter[] filters = { new EditStringInputFilter() };
		et_bankcard_name.setFilters(filters);
		et_bankcard_phone = (EditText) findViewById(R.id.et_bankcard_phone);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		findViewById(R.id.linear_card_type).setOnClickListener(this);
		tv_card_type = (TextView) findViewById(R.id.tv_card_type);
		btn_bankcard_confirm = (Button) findViewById(R.id.btn_bankcard_confirm);
		btn_bankcard_confirm.setOnClickListener(this);
		checkbox_bankcard = (CheckBox) findViewById(R.id.checkbox_bankcard);
		checkbox_bankcard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		findViewById(R.id.tv_name_hint).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog d = new MyDialog();
				d.setCallBack(new MyDialog.DialogCallBack() {

					@Override
					public void handle() {

					}

					@Override
					public void cancelHandle() {

					}
				});
				d.showDialog(BankCardAddActivity.this, "为了您的账户资金安全，只能绑定持卡人本人的银行卡。");
				// The dialog only informs: cancel is hidden, the confirm button reads 知道了, and
				// both callbacks do nothing.
				d.setCancleGone();
				d.setSureText("知道了");
			}
		});

		findViewById(R.id.tv_phone_hint).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog d = new MyDialog();
				d.setCallBack(new MyDialog.DialogCallBack() {

					@Override
					public void handle() {

					}

					@Override
					public void cancelHandle() {

					}
				});
				d.showDialog(BankCardAddActivity.this,
						"银行预留的手机号是办理该银行卡时所填写的手机号码。\n没有预留、手机号忘记或者已停用，请联系银行客服更新处理。");
				d.setCancleGone();
				d.setSureText("知道了");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled results and results without data. Request code 8 is the bank list
		// started from linear_card_type, which returns bankid and bankname.
		if ((resultCode == Activity.RESULT_OK) && (data != null)) {
			switch (requestCode) {
			case 8:
				bankID = data.getStringExtra("bankid");
				tv_card_type.setText(data.getStringExtra("bankname"));
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_card_type:
			Intent i = new Intent(this, ListDisplayActivity.class);
			// The display extra tells ListDisplayActivity to show the bank list.
			i.putExtra("display", Constant.DISPLAY.BANKLIST);
			startActivityForResult(i, 8);
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent(this, GeneralWebActivity.class);
			intent.putExtra("url", "http://www.service.example/mobile/common/bank");
			intent.putExtra("name", "用户协议");
			startActivity(intent);
			break;
		case R.id.btn_bankcard_confirm:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first failure with a toast: name
	 * present, name at least two characters ("Li" passes, "L" fails), card number present and
	 * accepted by StringUtils.isBankCard, bank chosen, phone present and accepted by
	 * StringUtils.isPhone, then agreement checked. Each input is trimmed first, so surrounding
	 * spaces are ignored.
	 */
	private void submit() {
		String cardNum = et_bankcard_num.getText().toString().trim();
		String owner = et_bankcard_name.getText().toString().trim();
		String mobile = et_bankcard_phone.getText().toString().trim();
		if (StringUtils.isEmpty(owner)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_name));
			return;
		}

		if (owner.length() < 2) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_name));
			return;
		}
		if (StringUtils.isEmpty(cardNum)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_cardnum));
			return;
		}

		if (!StringUtils.isBankCard(cardNum)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_cardnum));
			return;
		}
		if (TextUtils.isEmpty(bankID)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_bank));
			return;
		}
		if (StringUtils.isEmpty(mobile)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_phone));
			return;
		}

		if (!StringUtils.isPhone(mobile)) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
			return;
		}
		if (!checkbox_bankcard.isChecked()) {
			ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_agree_agreement));
			return;
		}

		// This screen stays open after forwarding the card; verification continues in
		// VerificationPhoneActivity.
		CardEntity card = new CardEntity();
		card.owner = owner;
		card.cardNum = cardNum;
		card.mobile = mobile;
		card.bankId = bankID;
		Intent intent = new Intent(this, VerificationPhoneActivity.class);
		intent.putExtra("item", card);
		startActivity(intent);
	}

}
