/*
 * Shows the detail of one wallet record or payment-on-behalf request, with the kind chosen by the
 * int extra "bill_detail". initUI reads that extra, resolves the record id into onlyId, sets the
 * labels for that kind and sends one MineApi request. On success the callback fills the text views
 * and hides the CustomView overlay; on a network error or failure it shows the overlay in
 * STATE_SEARCH with a toast. payDetail also stores its response in payentity, which the refuse and
 * pay buttons read later, so those buttons rely on that request having succeeded. Refusing asks
 * for confirmation in a MyDialog, then sends a refund request that closes this screen and reopens
 * it as kind 1.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.entity.MyWealthEntity;
import com.brabevan.repair.section.mine.entity.TotalReturnEntity;

public class BillDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_name, tv_bill_title1, tv_bill_title2, tv_bill_price, tv_refuse, tv_payit;
	private LinearLayout linear_bill_detail, linear_pay_apply;
	private CustomView customview;
	private TextView tv_bill_detail_title, tv_bill_detail_content, tv_bill_repair_from_title, tv_bill_repair_from;
	private LinearLayout linear_bill_repair_from, linear_bill_repair_detail, linear_bill_repair_num, linear_bill_repair_time;
	private TextView tv_bill_repair_weixiu, tv_bill_repair_other, tv_bill_repair_fitting, tv_bill_repair_title;
	private TextView tv_bill_time_title, tv_bill_repair_num, tv_bill_time;
	/**
	 * Screen kind from the "bill_detail" extra. initUI handles 0, 1, 3, 4 and 5; any other value
	 * sends no request and leaves the views as the layout sets them.
	 */
	private int detailType;
	/**
	 * onlyId is the record id sent with every request and reused when the screen relaunches after
	 * a refusal. messageId is set only for kind 4 and otherwise stays null when passed to
	 * payDetail and refundpayDetail.
	 */
	private String onlyId, messageId = null;
	/**
	 * Null until payDetail succeeds; onClick reads payName from it and hands it to PayActivity.
	 */
	private MyWealthEntity.Content payentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		initUI();
	}

	private void initUI() {
		// Must run before the switch below, which branches on detailType.
		getExtra();
		customview = (CustomView) findViewById(R.id.data_error);
		customview.setEmptyText("暂无数据");
		// The overlay starts in STATE_NONE; the request callbacks later either hide it or switch
		// it to STATE_SEARCH on error.
		customview.showLoadStateView(CustomView.STATE_NONE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("账单详情");
		tv_bill_title1 = (TextView) findViewById(R.id.tv_bill_title1);
		tv_bill_title2 = (TextView) findViewById(R.id.tv_bill_title2);
		tv_bill_price = (TextView) findViewById(R.id.tv_bill_price);
		linear_bill_detail = (LinearLayout) findViewById(R.id.linear_bill_detail);
		tv_bill_detail_title = (TextView) findViewById(R.id.tv_bill_detail_title);
		tv_bill_detail_content = (TextView) findViewById(R.id.tv_bill_detail_content);
		linear_bill_repair_from = (LinearLayout) findViewById(R.id.linear_bill_repair_from);
		tv_bill_repair_from_title = (TextView) findViewById(R.id.tv_bill_repair_from_title);
		tv_bill_repair_from = (TextView) findViewById(R.id.tv_bill_repair_from);
		linear_bill_repair_detail = (LinearLayout) findViewById(R.id.linear_bill_repair_detail);
		tv_bill_repair_weixiu = (TextView) findViewById(R.id.tv_bill_repair_weixiu);
		tv_bill_repair_other = (TextView) findViewById(R.id.tv_bill_repair_other);
		tv_bill_repair_fitting = (TextView) findViewById(R.id.tv_bill_repair_fitting);
		linear_bill_repair_num = (LinearLayout) findViewById(R.id.linear_bill_repair_num);
		tv_bill_repair_title = (TextView) findViewById(R.id.tv_bill_repair_title);
		tv_bill_repair_num = (TextView) findViewById(R.id.tv_bill_repair_num);
		linear_bill_repair_time = (LinearLayout) findViewById(R.id.linear_bill_repair_time);
		tv_bill_time_title = (TextView) findViewById(R.id.tv_bill_time_title);
		tv_bill_time = (TextView) findViewById(R.id.tv_bill_time);

		linear_pay_apply = (LinearLayout) findViewById(R.id.linear_pay_apply);
		// The refuse/pay button row stays hidden unless payDetail finds a request that is still
		// open.
		linear_pay_apply.setVisibility(View.GONE);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		tv_payit = (TextView) findViewById(R.id.tv_payit);
		tv_refuse.setOnClickListener(this);
		tv_payit.setOnClickListener(this);
		// Kinds 0, 1, 4 and 5 take the id from getItemId(), while kind 3 takes it from the
		// serialized "item" extra. Because getIntExtra defaults to 0, a missing extra behaves as
		// kind 0.
		switch (detailType) {
			case 0:    //推广返利
				customview.setVisibility(View.GONE);
				title_name.setText("账单详情");
				onlyId = getItemId();
				returnDetail(onlyId);
				break;
			case 1:    //代付请求
				onlyId = getItemId();
				title_name.setText("付款详情");
				linear_bill_detail.setVisibility(View.VISIBLE);
				tv_bill_price.setVisibility(View.INVISIBLE);
				tv_bill_detail_title.setText("详情:示例车辆维修");
				tv_bill_title1.setTextColor(getResources().getColor(R.color.red));
				tv_bill_title2.setTextColor(getResources().getColor(R.color.txt));
				tv_bill_title2.setVisibility(View.VISIBLE);
				payDetail(onlyId);
				break;
			case 3://账单信息
				// Kind 3 requires a MyWealthEntity.BillDetail under "item". Its type field picks
				// the detail request to send; any type other than 1 to 6 and 8 sends nothing.
				MyWealthEntity.BillDetail wealthEntity = (MyWealthEntity.BillDetail) getIntent().getSerializableExtra("item");
				onlyId = wealthEntity.onlyId;
				switch (wealthEntity.type) {
					case 1:
						tv_bill_title1.setText("提现成功（元）");
						tv_bill_repair_title.setText("提现至");
						widthdrawDetail(onlyId);
						break;
					case 2:
						tv_bill_title1.setText("充值成功（元）");
						// A recharge has no account or repair number, so that row is removed
						// rather than left blank.
						linear_bill_repair_num.setVisibility(View.GONE);
						rechargeDetail(onlyId);
						break;
					case 3:
						tv_bill_title1.setText("维修收入（元）");
						tv_bill_repair_title.setText("维修编号");
						serviceDetail(onlyId);
						break;
					case 4:
						tv_bill_title1.setText("退单减款（元）");
						tv_bill_repair_title.setText("维修编号");
						deleteListDetail(onlyId);
						break;
					case 5:
						// Types 5 and 8 reuse the pay and rebate requests with the row's onlyId.
						title_name.setText("付款详情");
						linear_bill_detail.setVisibility(View.VISIBLE);
						tv_bill_price.setVisibility(View.INVISIBLE);
						tv_bill_detail_title.setText("详情：示例车辆维修");
						tv_bill_title1.setTextColor(getResources().getColor(R.color.red));
						tv_bill_title2.setTextColor(getResources().getColor(R.color.txt));
						tv_bill_title2.setVisibility(View.VISIBLE);

						// Placeholders stay on screen until payDetail fills in the status, amount,
						// number and time.
						tv_bill_title1.setText("等待付款");
						tv_bill_title2.setText("0.00");
						tv_bill_repair_num.setText("");
						tv_bill_time.setText("");

						payDetail(onlyId);

						break;
					case 6:
						tv_bill_title1.setText("打赏收入（元）");
						tv_bill_repair_title.setText("维修编号");
						hitDetail(onlyId);
						break;
					case 8:
						customview.setVisibility(View.GONE);
						title_name.setText("账单详情");
						returnDetail(onlyId);
						break;
					default:
						break;
				}
				break;
			case 4://代付申请
				// Only this kind carries a messageId, which payDetail and a later refusal send
				// along with onlyId.
				messageId = getIntent().getStringExtra("messageId");
				onlyId = getItemId();
				title_name.setText("付款详情");
				linear_bill_detail.setVisibility(View.VISIBLE);
				tv_bill_price.setVisibility(View.INVISIBLE);
				tv_bill_detail_title.setText("详情：示例车辆维修");
				tv_bill_title1.setTextColor(getResources().getColor(R.color.red));
				tv_bill_title2.setTextColor(getResources().getColor(R.color.txt));
				tv_bill_title2.setVisibility(View.VISIBLE);

				tv_bill_title1.setText("等待付款");
				tv_bill_title2.setText("0.00");
				tv_bill_repair_num.setText("");
				tv_bill_time.setText("");

				payDetail(onlyId);
				break;
			case 5://账单信息维修打赏
				// Sets the same labels and sends the same request as bill type 6 under kind 3, but
				// takes the id from getItemId().
				tv_bill_title1.setText("打赏收入（元）");
				tv_bill_repair_title.setText("维修编号");
				onlyId = getItemId();
				hitDetail(onlyId);
				break;
			default:
				break;
		}
	}

	private void getExtra() {
		detailType = getIntent().getIntExtra("bill_detail", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_refuse:
				// Refusal needs confirmation: only handle() sends the refund request, and cancel
				// does nothing.
				final MyDialog myDialog = new MyDialog();
				myDialog.setCallBack(new MyDialog.DialogCallBack() {
					@Override
					public void handle() {
						RefundpayDetail(onlyId);
					}

					@Override
					public void cancelHandle() {

					}
				});
				// Reads payentity, so this button works only after payDetail has returned a
				// record; the prompt names the requester.
				myDialog.showDialog(this, "您确定要拒绝好友" + payentity.payName + "的代付请求吗?");
				myDialog.setSureText("确定拒绝");
				break;
			case R.id.tv_payit:
				Intent intent = new Intent(); // 创建Intent对象
				intent.setClass(BillDetailActivity.this, PayActivity.class);
				// Passes the loaded request record to PayActivity. finish removes this screen, so
				// Back from PayActivity does not return here.
				intent.putExtra("item", payentity);
				startActivity(intent);
				finish();
				break;

		}
	}

	/*
	* 提现详情
	* */
	private void widthdrawDetail(String onlyId) {
		MineApi.getInstance().widthdrawDetail(BillDetailActivity.this, onlyId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				MyWealthEntity.Content entity = ((MyWealthEntity) object).content;
				// Shows only the last four characters of the card number; for example,
				// "6222000012341234" gives "1234". cartNumber must hold at least four characters
				// for this substring.
				String overfour = entity.cartNumber.substring(entity.cartNumber.length() - 4, entity.cartNumber.length());
				tv_bill_repair_num.setText(entity.bankName + "（尾号" + overfour + ")");
				tv_bill_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
				// Withdrawals and charge-backs show a minus sign before the formatted amount; the
				// income kinds show a plus sign.
				tv_bill_price.setText("-" + StringUtils.getRedStyle(BillDetailActivity.this, entity.money));
				customview.setVisibility(View.GONE);
			}

			@Override
			public void onNetworkError() {
				// Every request reacts to errors the same way: a toast, plus the overlay made
				// visible in STATE_SEARCH in place of the filled fields.
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
				ToastUtil.toastShow(BillDetailActivity.this, msg);
			}
		});

	}


	/*
	* 充值详情
	* */
	private void rechargeDetail(String onlyId) {
		MineApi.getInstance().rechargeDetail(BillDetailActivity.this, onlyId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// Unlike a withdrawal, the number row is not set here, because initUI removed it
				// for recharges.
				customview.setVisibility(View.GONE);
				MyWealthEntity.Content entity = ((MyWealthEntity) object).content;
				tv_bill_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
				tv_bill_price.setText("+" + StringUtils.getRedStyle(BillDetailActivity.this, entity.money));
			}

			@Override
			public void onNetworkError() {
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);

			}
		});

	}

	/*维修收入明细*/
	private void serviceDetail(String onlyId) {
		MineApi.getInstance().serviceDetail(BillDetailActivity.this, onlyId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				MyWealthEntity.Content entity = ((MyWealthEntity) object).content;
				tv_bill_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
				tv_bill_price.setText("+" + StringUtils.getRedStyle(BillDetailActivity.this, entity.money));
				tv_bill_repair_num.setText(entity.number);
				linear_bill_repair_detail = (LinearLayout) findViewById(R.id.linear_bill_repair_detail);
				tv_bill_repair_weixiu = (TextView) findViewById(R.id.tv_bill_repair_weixiu);
				tv_bill_repair_other = (TextView) findViewById(R.id.tv_bill_repair_other);
				tv_bill_repair_fitting = (TextView) findViewById(R.id.tv_bill_repair_fitting);
				// Only repair income shows the breakdown row. save2Money formats weixiuPrice,
				// otherPrice and repairPrice into its three fields.
				linear_bill_repair_detail.setVisibility(View.VISIBLE);
				tv_bill_repair_weixiu.setText(StringUtils.save2Money(entity.weixiuPrice));
				tv_bill_repair_other.setText(StringUtils.save2Money(entity.otherPrice));
				tv_bill_repair_fitting.setText(StringUtils.save2Money(entity.repairPrice));
				customview.setVisibility(View.GONE);
			}

			@Override
			public void onNetworkError() {
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}
		});
	}

	/*
	* 维修退单
	* */
	private void deleteListDetail(String onlyId) {
		MineApi.getInstance().deleteListDetail(BillDetailActivity.this, onlyId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				MyWealthEntity.Content entity = ((MyWealthEntity) object).content;
				tv_bill_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
				// The number row holds the repair number, under the label set in initUI for bill
				// type 4.
				tv_bill_price.setText("-" + StringUtils.getRedStyle(BillDetailActivity.this, entity.money));
				tv_bill_repair_num.setText(entity.number);
				customview.setVisibility(View.GONE);

			}

			@Override
			public void onNetworkError() {
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}
		});
	}

	/*打赏
	*
	* */
	private void hitDetail(String onlyId) {
		MineApi.getInstance().hitDetail(BillDetailActivity.this, onlyId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// Serves both kind 5 and bill type 6 under kind 3, which set identical labels
				// before calling.
				MyWealthEntity.Content entity = ((MyWealthEntity) object).content;
				tv_bill_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
				tv_bill_price.setText("+" + StringUtils.getRedStyle(BillDetailActivity.this, entity.money));
				tv_bill_repair_num.setText(entity.number);
				customview.setVisibility(View.GONE);
			}

			@Override
			public void onNetworkError() {
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}
		});
	}

	/*
	* 代付明细
	* */
	private void payDetail(String onlyId) {
		// messageId is null for every kind except 4.
		MineApi.getInstance().payDetail(BillDetailActivity.this, onlyId, messageId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				customview.setVisibility(View.GONE);
				payentity = ((MyWealthEntity) object).content;
				// Saves repairsId to the static Constant.repairNo, so the value outlives this
				// activity.
				Constant.repairNo = payentity.repairsId;
				// The name is included only when present; the phone number goes through savePhone
				// either way.
				if (!TextUtils.isEmpty(payentity.payName)) {
					tv_bill_repair_title.setText("代付申请人：" + payentity.payName + "(" + StringUtils.savePhone(payentity.payMobile) + ")");
				} else {
					tv_bill_repair_title.setText("代付申请人：" + StringUtils.savePhone(payentity.payMobile));
				}
				tv_bill_time_title.setText("创建时间：" + DateFormatUtils.formatWithYMDHms(payentity.payTime));
				tv_bill_price.setText("+" + StringUtils.getRedStyle(BillDetailActivity.this, payentity.payMoney));
				tv_bill_repair_num.setText(payentity.number);
				tv_bill_title2.setText(StringUtils.getMoneyBlackStyle(BillDetailActivity.this, payentity.payMoney));
				tv_bill_title2.setTextSize(18);
				// The buttons are shown first and then hidden for every outcome except an open
				// request. payState 3 (refused) and 2 (paid) hide them. When payState is neither,
				// repairsStatus 3 keeps them visible, and any other status reports that the owner
				// paid the order directly.
				linear_pay_apply.setVisibility(View.VISIBLE);
				if (payentity.payState == 3) {//拒绝
					tv_bill_title1.setText("已拒绝代付");
					linear_pay_apply.setVisibility(View.GONE);
				} else if (payentity.payState == 2) {//同意
					linear_pay_apply.setVisibility(View.GONE);
					tv_bill_title1.setText("代付成功(元)");
					// Builds the black-style amount, drops its first character and adds a leading
					// minus, so a paid request displays as an outgoing sum.
					tv_bill_title2.setText("-" + StringUtils.getMoneyBlackStyle(BillDetailActivity.this, payentity.payMoney).subSequence(1, StringUtils.getMoneyBlackStyle(BillDetailActivity.this, payentity.payMoney).length()));
				} else if (payentity.repairsStatus == 3) {

				} else {
					tv_bill_title1.setText("车主已自行支付订单");
					linear_pay_apply.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}
		});
	}
	/*
	* 拒绝代付请求
	* */

	private void RefundpayDetail(String onlyId) {
		MineApi.getInstance().refundpayDetail(BillDetailActivity.this, onlyId, messageId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				customview.setVisibility(View.GONE);
				// After a refusal, this screen is replaced by a fresh kind-1 instance for the same
				// record, whose payDetail reloads it and shows its new state; messageId is not
				// carried over. BillDetailActivity.this.onlyId names the field, which the
				// parameter shadows.
				finish();
				Intent intent = new Intent(BillDetailActivity.this, BillDetailActivity.class);
				intent.putExtra("item_id", BillDetailActivity.this.onlyId);
				intent.putExtra("bill_detail", 1);
				startActivity(intent);
			}

			@Override
			public void onNetworkError() {
				// On error this screen stays open with its buttons, so the refusal can be tried
				// again.
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}
		});
	}
	/*
	* 推广返利
	* */

	private void returnDetail(String onlyId) {
		MineApi.getInstance().returnDetail(BillDetailActivity.this, onlyId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				customview.setVisibility(View.GONE);
				// Rebates come back as a TotalReturnEntity rather than a MyWealthEntity, and this
				// callback also sets the title label.
				TotalReturnEntity.Content entity = ((TotalReturnEntity) object).content;
				tv_bill_repair_num.setText(entity.number);
				tv_bill_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
				tv_bill_title1.setText("推广返利(元)");
				tv_bill_price.setText("+" + StringUtils.getRedStyle(BillDetailActivity.this, entity.money));
				// The source row is made visible only when a name is present; otherwise it keeps
				// the visibility set in the layout.
				if (!TextUtils.isEmpty(entity.name)) {
					linear_bill_repair_from.setVisibility(View.VISIBLE);
					tv_bill_repair_from.setText(entity.name);
				}
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(BillDetailActivity.this, R.string.net_error);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(BillDetailActivity.this, msg);
				customview.setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_SEARCH);
			}
		});
	}
}
