/*
 * Shows the costs of one repair order and its list of parts, in one of four modes picked by the
 * "repair_price" intent extra. onCreate reads the extras, binds the views and builds the row
 * adapter, then initData sets titles and hidden sections and loads data: cost totals and parts
 * through getInfo, or removed parts through getList. From a row the user can ask to return parts
 * (reduceParts) or withdraw a pending return request (cancleRefund). Both load callbacks and
 * request callbacks edit mList in place and redraw. A successful return request sets needRefresh,
 * so finish reports RESULT_OK.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.dialog.ReducePartDialog;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.mine.BillDetailActivity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mission.entity.DelFittingEntity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;
import com.brabevan.repair.section.mission.entity.RepairMoneyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in fields that the row adapter, the click handlers and the request callbacks
 * all share. mList is the one list given to the adapter, so every load or removal edits it and
 * then calls notifySetChange.
 */
public class RepairPriceActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private List<FittingImageEntity> mList = new ArrayList<>();
	private CommonAdapter<FittingImageEntity> adapter;
	private TextView title_name, title_right_tv,tv_minus_money;
	private int type;//0为维修费用，1为配件费用，2为减少记录,3为维修总费用
	private TextView tv_title,tv_repair_totalmoney,tv_coupon_money, tv_repair_allmoney, tv_repair_othermoney, tv_repair_fittingmoney,tv_repair_money;
	private TextView tv_three;
	private RelativeLayout rl_add_repair;
	/**
	 * True while browsing. The title button in type 1 flips it to false to show checkboxes and
	 * count editors, and only while it is false does a row tap toggle that row's isCheck.
	 */
	boolean isEdit = true;
	private String serviceId;
	private LinearLayout linear_repair_price_head, linear_fitting_bottom;
	/**
	 * Reduction amount shown in getInfo when no coupon was used; getExtra turns a missing or empty
	 * extra into 0.00.
	 */
	private String minus_price = "0.00";
	/**
	 * Order status from the intent, 3 when absent. Return buttons appear only for values 5 through
	 * 9.
	 */
	private int status;
	private TextView tv_fitting_del;
	/**
	 * Assigned at the end of getInfo's success callback, after setListdata has already asked the
	 * adapter to redraw. Rows index it by item.level.
	 */
	private List<RepairDetailEntity.orderStatu> orderStatusList;
	private ImageView iv_tip;
	private RepairDetailEntity.Content detailEntity;
	/**
	 * Set only by a successful reduceParts; finish then reports RESULT_OK.
	 */
	private boolean needRefresh = false;//看是否更新数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_price);
		// initUI must come first, because it reads the extras that set type and serviceId, which
		// initData branches on and sends.
		initUI();
		initData();
	}

	private void initData() {
		// Types 0, 1 and 3 all load through getInfo and differ only in title and hidden sections;
		// type 2 loads through getList. Any other value loads nothing.
		switch (type) {
			case 0:
				linear_repair_price_head.setVisibility(View.GONE);
				getInfo();
				break;
			case 1:
				// Only type 1 reads the item extra; againRepairs reads the owner and location
				// fields of detailEntity.
				detailEntity = (RepairDetailEntity.Content) getIntent().getSerializableExtra("item");
				title_name.setText("配件费用");
				linear_repair_price_head.setVisibility(View.GONE);
				getInfo();
				break;
			case 2:
				title_name.setText("减少记录");
				tv_title.setText("以下配件已从配件清单中移除");
				tv_three.setVisibility(View.GONE);
				title_right_tv.setVisibility(View.GONE);
				// In onClick, type 2 makes this button open the bill detail screen; here it gets
				// its label but stays hidden.
				title_right_tv.setText("查看退款");
				linear_repair_price_head.setVisibility(View.GONE);
				getList();
				break;
			case 3:
				title_name.setText("维修总费用");
				// Type 3 hides the parts list and leaves only the totals header.
				findViewById(R.id.linear_price_list).setVisibility(View.GONE);
				getInfo();
				break;

		}

	}


	private void initUI() {
		// Runs before the adapter is built, because convert reads type and status for every row.
		getExtra();
		initToolbar();
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_add_repair = (RelativeLayout) findViewById(R.id.rl_add_repair);
		rl_add_repair.setOnClickListener(this);
		rl_add_repair.setVisibility(View.GONE);
		tv_repair_allmoney = (TextView) findViewById(R.id.tv_repair_allmoney);
		tv_repair_othermoney = (TextView) findViewById(R.id.tv_repair_othermoney);
		tv_repair_fittingmoney = (TextView) findViewById(R.id.tv_repair_fittingmoney);
		tv_repair_money = (TextView) findViewById(R.id.tv_repair_money);
		tv_minus_money = (TextView) findViewById(R.id.tv_minus_money);
		tv_repair_totalmoney = (TextView) findViewById(R.id.tv_repair_totalmoney);
		tv_coupon_money= (TextView) findViewById(R.id.tv_coupon_money);
		iv_tip = (ImageView) findViewById(R.id.iv_tip);
		tv_fitting_del = (TextView) findViewById(R.id.tv_fitting_del);
		tv_fitting_del.setOnClickListener(this);
		tv_three = (TextView) findViewById(R.id.tv_three);
		linear_repair_price_head = (LinearLayout) findViewById(R.id.linear_repair_price_head);
		linear_fitting_bottom = (LinearLayout) findViewById(R.id.linear_fitting_bottom);
		mListView = (ListView) findViewById(R.id.listView_repair_price);

		// Each branch below sets visibility, text and listeners both ways, so a row view shows
		// only the state of the item it is bound to.
		adapter = new CommonAdapter<FittingImageEntity>(this, mList, R.layout.list_item_repair_price02) {
			@Override
			public void convert(ViewHolder helper, final FittingImageEntity item, final int position) {
				helper.setText(R.id.tv_fitting_name, item.title);
				// Removed-part rows show reduceNumber and the refund toBackMoney, and keep the
				// return button hidden.
				if (type == 2) {//删减记录
					helper.setVisible(R.id.tv_reduceparts_status, View.VISIBLE);
					helper.setVisible(R.id.tv_reduceparts, View.GONE);
					helper.setVisible(R.id.tv_fitting_price, View.VISIBLE);
					helper.setText(R.id.tv_fitting_num, "x" + item.reduceNumber);
					helper.setText(R.id.tv_reduceparts, "退件审批中");
					helper.setTextColorRes(R.id.tv_reduceparts, R.color.orange_yellow);
					helper.setBackgroundRes(R.id.tv_reduceparts, R.color.white);
					helper.setClickable(R.id.tv_reduceparts, false);
					helper.setText(R.id.tv_fitting_price, StringUtils.getMoneyBlackStyle(RepairPriceActivity.this, item.toBackMoney));
				} else {//配件费用
					// The return button needs both a status from 5 to 9 and an order status of 已收货
					// at index item.level. For example, status 4 or 10 hides it whatever the order
					// status is.
					if (10 > status && status > 4) {
						if ("已收货".equals(orderStatusList.get(item.level).orderStatus)) {
							helper.setVisible(R.id.tv_reduceparts, View.VISIBLE);
						} else {
							helper.setVisible(R.id.tv_reduceparts, View.GONE);
						}
					} else {
						helper.setVisible(R.id.tv_reduceparts, View.GONE);
					}
					helper.setText(R.id.tv_fitting_num, "x" + item.nowNumber);
					helper.setText(R.id.tv_reduceparts, "退配件");
					helper.setTextColorRes(R.id.tv_reduceparts, R.color.white);
					helper.setBackgroundRes(R.id.tv_reduceparts, R.color.orange_yellow);
					helper.setClickable(R.id.tv_reduceparts, false);
					helper.setText(R.id.tv_fitting_price, StringUtils.getMoneyBlackStyle(RepairPriceActivity.this, item.money));
				}

				// editNumber is the count the user means to return. setListdata starts it at
				// nowNumber, getList at reduceNumber.
				helper.setText(R.id.et_num_num, "" + item.editNumber);
				helper.setImageByUrl(R.id.iv_fitting_image, StringUtils.getImageUrl(item.partsUrl));
				//新增的配件
				if (item.isNew == 1) {
					helper.setVisible(R.id.tv_item_minus, View.VISIBLE);
					if (item.isPay == 0) {
						helper.setText(R.id.tv_item_minus, "新增待付款");
					} else {
						helper.setText(R.id.tv_item_minus, "新增");
					}
				} else {
					helper.setVisible(R.id.tv_item_minus, View.GONE);
				}
				// isSelectDel is set on all items by the type 1 title button; it shows the
				// checkbox and the count editor together.
				if (item.isSelectDel) {
					helper.setVisible(R.id.cb_fitting, View.VISIBLE);
					helper.setVisible(R.id.rl_num_edit, View.VISIBLE);
				} else {
					helper.setVisible(R.id.cb_fitting, View.GONE);
					helper.setVisible(R.id.rl_num_edit, View.GONE);
				}
				helper.setChecked(R.id.cb_fitting, item.isCheck);
				helper.setOnClick2Listener(R.id.cb_fitting, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the flag on the item itself; the delete button later scans these
						// flags.
						item.isCheck = !item.isCheck;
					}
				});
				// On confirm, the dialog's count goes into editNumber and the item is checked.
				// Then reduceParts sends this one part's id and count, together with the add-id
				// and add-number fields.
				helper.setOnClickListener(R.id.tv_reduceparts, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ReducePartDialog reducedialog = new ReducePartDialog();
						reducedialog.showDialog(RepairPriceActivity.this, "请设置您想要退的配件数", item.editNumber, item.nowNumber);
						reducedialog.setCallBack(new ReducePartDialog.DialogCallBack() {
							@Override
							public void handle() {
								item.editNumber = reducedialog.getNum();
								item.isCheck = true;
								reduceParts(position, item.partsId, item.editNumber + "", addPartsIds, addPartsNumbers);
							}

							@Override
							public void cancelHandle() {

							}
						});
					}
				});
				//申请了退件
				if (item.auditType == 1) {//0.默认值（未申请）1.已申请
					helper.setText(R.id.tv_reduceparts, "退件审批中");
					helper.setOnClickListener(R.id.tv_reduceparts, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final MyDialog myDialog = new MyDialog();
							myDialog.setCallBack(new MyDialog.DialogCallBack() {
								@Override
								public void handle() {
									cancleRefund(position, item.partsId);
								}
								@Override
								public void cancelHandle() {
								}
							});
							// auditNum is the count that reduceParts recorded when the request
							// succeeded.
							myDialog.showDialog(mContext, "有" + item.auditNum + "个配件申请了退货，平台正在审批您的退配件申请，是否想要撤销该申请?");
							myDialog.setSureText("撤销申请");
						}
					});
				}
				final EditText et_num_num = helper.getView(R.id.et_num_num);
				final ImageView iv_num_plus = helper.getView(R.id.iv_num_plus);
				final ImageView iv_num_minus = helper.getView(R.id.iv_num_minus);
				helper.setOnClickListener(R.id.iv_num_plus, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count is capped at nowNumber. With nowNumber 3, a tap at 3 only
						// greys the plus icon, and a tap at 2 raises it to 3.
						if (item.editNumber >= item.nowNumber) {
							iv_num_plus.setImageResource(R.drawable.ic_num_plus_disable);
							iv_num_minus.setImageResource(R.drawable.ic_num_minus_enable);
						} else {
							iv_num_minus.setImageResource(R.drawable.ic_num_minus_enable);
							iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
							item.editNumber++;
							et_num_num.setText("" + item.editNumber);
							// Moves the cursor to the end of the new text.
							et_num_num.setSelection(et_num_num.getText().toString().trim().length());
						}
					}
				});
				helper.setOnClickListener(R.id.iv_num_minus, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count floors at 1, so a tap at 1 only greys the minus icon.
						if (item.editNumber <= 1) {
							iv_num_minus.setImageResource(R.drawable.ic_num_minus_disable);
							iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
						} else {
							iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
							iv_num_minus.setImageResource(R.drawable.ic_num_minus_enable);
							item.editNumber--;
							et_num_num.setText("" + item.editNumber);
							et_num_num.setSelection(et_num_num.getText().toString().trim().length());
						}
					}
				});
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps only toggle selection while in selection mode.
				if (!isEdit) {
					mList.get(position).isCheck = !mList.get(position).isCheck;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void getExtra() {
		type = getIntent().getIntExtra("repair_price", 0);
		serviceId = getItemId();
		minus_price = getIntent().getStringExtra("minus_price");
		if (TextUtils.isEmpty(minus_price)) {
			minus_price = "0.00";
		}
		// The default 3 lies outside the 5–9 range, so without this extra no return button shows.
		status = getIntent().getIntExtra("status", 3);
	}

	private void initToolbar() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("维修费用");
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.GONE);
		title_right_tv.setTextColor(getResources().getColor(R.color.txt));
		// The button starts hidden with the reduce-parts label; its clicks go to onClick.
		title_right_tv.setText("减少配件");
		title_right_tv.setOnClickListener(this);
	}

	/**
	 * Shows a notice with its cancel button hidden, explaining why the refund differs when a
	 * coupon was used. getInfo reveals iv_tip only when a coupon was used and reducePrice is
	 * positive.
	 */
	public void IvTip(View v) {
		MyDialog myDialog = new MyDialog();
		myDialog.setCallBack(new MyDialog.DialogCallBack() {
			@Override
			public void handle() {
			}

			@Override
			public void cancelHandle() {

			}
		});
		myDialog.showDialog(this, "由于您使用了优惠券购买配件，减少配件时优惠券不进行退还，因此退款金额产生了细微的出入，敬请见谅。");
		myDialog.setSureText("知道了");
		myDialog.setCancleGone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_tv:
				// Type 1 toggles selection mode. Entering it sets isSelectDel on every item, shows
				// the bottom bar and relabels the button to cancel; leaving it undoes all three.
				switch (type) {
					case 1:
						if (isEdit) {
							for (int i = 0; i < mList.size(); i++) {
								mList.get(i).isSelectDel = true;
							}
							linear_fitting_bottom.setVisibility(View.VISIBLE);
							title_right_tv.setText("取消");
							isEdit = !isEdit;
						} else {
							for (int i = 0; i < mList.size(); i++) {
								mList.get(i).isSelectDel = false;
							}
							linear_fitting_bottom.setVisibility(View.GONE);
							isEdit = !isEdit;
							title_right_tv.setText("减少配件");
						}
						adapter.notifySetChange(mList);
						break;
					case 2:
						Intent intent = new Intent();
						intent.setClass(this, BillDetailActivity.class);
						startActivity(intent);
						break;
				}

				break;
			case R.id.tv_fitting_del://减配件
				// Builds comma-separated ids and counts from the checked items in list order. For
				// example, checked parts A with count 2 and C with count 1 give "A,C" and "2,1".
				reducePartsIds = "";
				reducePartsNumbers = "";
				for (int i = 0; i < mList.size(); i++) {
					FittingImageEntity entity = mList.get(i);
					if (entity.isCheck) {
						if (TextUtils.isEmpty(reducePartsIds)) {
							reducePartsIds = entity.partsId;
						} else {
							reducePartsIds = reducePartsIds + "," + entity.partsId;
						}
						if (TextUtils.isEmpty(reducePartsNumbers)) {
							reducePartsNumbers = entity.editNumber + "";
						} else {
							reducePartsNumbers = reducePartsNumbers + "," + entity.editNumber;
						}
					}
				}
				// With nothing checked, a toast is shown and no dialog opens.
				if (TextUtils.isEmpty(reducePartsIds)) {
					ToastUtil.showLong(this, "请选先选择一个配件");
					return;
				}
				MyDialog myDialog = new MyDialog();
				myDialog.setCallBack(new MyDialog.DialogCallBack() {
					@Override
					public void handle() {
						if (TextUtils.isEmpty(reducePartsIds) && TextUtils.isEmpty(addPartsIds)) {
							for (int i = 0; i < mList.size(); i++) {
								mList.get(i).isSelectDel = false;
							}
							linear_fitting_bottom.setVisibility(View.GONE);
							isEdit = !isEdit;
							title_right_tv.setText("减少配件");
							adapter.notifySetChange(mList);
						}
					}

					@Override
					public void cancelHandle() {

					}
				});
				myDialog.showDialog(this, "是否将选中的配件删除？");
				break;
			case R.id.rl_add_repair://补充修车服务
				// The service id reaches FittingSearchActivity through static Constant fields, not
				// through the intent.
				Constant.FROMADDFITTING = true;
				Constant.ADDFITTINGMISSIONID = serviceId;
				Intent addIntent = new Intent();
				addIntent.setClass(this, FittingSearchActivity.class);
				startActivity(addIntent);
				break;
		}
	}

	private void setListdata(List<FittingImageEntity> detailParts) {
		// Appends to whatever mList already holds, copies nowNumber into editNumber, and drops
		// rows whose count is zero.
		mList.addAll(detailParts);
		if (mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).editNumber = mList.get(i).nowNumber;
				if (mList.get(i).nowNumber == 0) {
					// Setting i to -1 restarts the scan at index 0 after the loop's increment, so
					// the item that shifted into the removed slot is not skipped. For example,
					// counts [0,0,2] lose both zeros and keep only the 2.
					mList.remove(i);
					i = -1;
				}
			}
		}
		adapter.notifySetChange(mList);
	}

	/**
	 * 获取维修费用
	 */
	private void getInfo() {
		MissionApi.getInstance().allRepairMoney(this, serviceId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {

				RepairMoneyEntity.Content entity = ((RepairMoneyEntity) object).getContent();
				setListdata(entity.partsList);
				// With a coupon, the first total shows totalPrice and the second shows allMoney,
				// and the reduction and tip appear only when reducePrice is positive. Without a
				// coupon, both totals show allMoney and the reduction shows minus_price from the
				// intent.
				if(entity.couponMoney>0){//使用优惠券
					tv_repair_allmoney.setText(StringUtils.save2Money(entity.totalPrice));
					tv_repair_totalmoney.setText(StringUtils.save2Money(entity.allMoney));
					if(entity.reducePrice>0){//减配了
						iv_tip.setVisibility(View.VISIBLE);
						tv_minus_money.setText(StringUtils.save2Money(entity.reducePrice));
					}
				}else{
					tv_minus_money.setText(minus_price);
					tv_repair_allmoney.setText(StringUtils.save2Money(entity.allMoney));
					tv_repair_totalmoney.setText(StringUtils.save2Money(entity.allMoney));
				}

				tv_repair_othermoney.setText(StringUtils.save2Money(entity.otherMoney));
				tv_repair_fittingmoney.setText(StringUtils.save2Money(entity.partsMoney));
				tv_repair_money.setText(StringUtils.save2Money(entity.serviceMoney));
				tv_coupon_money.setText(StringUtils.save2Money(entity.couponMoney));
				orderStatusList = entity.orderStatusList;
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RepairPriceActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(RepairPriceActivity.this, msg);
			}
		});
	}


	/**
	 * 获取删减的配件清单
	 */
	private void getList() {
		MissionApi.getInstance().getReducePartsList(this, serviceId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {

				mList.addAll(((DelFittingEntity) object).getContent());
				if (mList.size() > 0) {
					for (int i = 0; i < mList.size(); i++) {
						// Removed parts show the count that was taken off.
						mList.get(i).editNumber = mList.get(i).reduceNumber;
					}
				}
				adapter.notifySetChange(mList);
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RepairPriceActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(RepairPriceActivity.this, msg);
			}
		});
	}

	/**
	 * Filled by the delete button from the checked rows.
	 */
	String reducePartsIds = "";//减配的id
	String reducePartsNumbers = "";//减配的数量

	/**
	 * Passed as they stand to reduceParts from the return dialog.
	 */
	String addPartsIds = "";//新增的id
	String addPartsNumbers = "";//新增的数量

	/**
	 * 减少配件
	 */
	private void reduceParts(final int pos, String reducePartsIds, String reducePartsNumbers, String addPartsIds, String addPartsNumbers) {
		MissionApi.getInstance().reduceParts(this, serviceId, reducePartsIds, reducePartsNumbers, addPartsIds, addPartsNumbers, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(RepairPriceActivity.this, msg);
				needRefresh = true;
				// The row at pos is marked pending before the removal loop runs, because removals
				// shift the indices.
				mList.get(pos).auditNum = mList.get(pos).editNumber;
				mList.get(pos).auditType = 1;
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).isSelectDel = false;
					// Rows whose count reached zero are removed, restarting the scan the same way
					// as in setListdata.
					if (mList.get(i).editNumber == 0) {
						mList.remove(i);
						i = -1;
					}
				}
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).isSelectDel = false;
				}
				linear_fitting_bottom.setVisibility(View.GONE);
				// Sets the mode back to browsing, whichever mode the request was sent from.
				isEdit = true;
				title_right_tv.setText("减少配件");
				adapter.notifySetChange(mList);
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RepairPriceActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(RepairPriceActivity.this, msg);
			}
		});
	}

	/**
	 * 撤销申请
	 */
	private void cancleRefund(final int pos, String id) {
		MissionApi.getInstance().cancleRefund(this, id, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(RepairPriceActivity.this, "撤销申请");
				mList.get(pos).auditType = 0;
				adapter.notifySetChange(mList);
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(RepairPriceActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(RepairPriceActivity.this, msg);
			}
		});
	}

	/**
	 * 追加服务
	 */
	private void againRepairs() {
		// Reads detailEntity, which initData sets only for type 1.
		MissionApi.getInstance().againRepairs(this, detailEntity.carOwnerId, detailEntity.latitude, detailEntity.longitude
				, detailEntity.address, new BaseApi.RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						ToastUtil.toastShow(RepairPriceActivity.this, "追加成功");
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(RepairPriceActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(RepairPriceActivity.this, msg);
					}
				});
	}

	@Override
	public void finish() {
		// Without a successful return request no result is set, so the caller gets Activity's
		// default RESULT_CANCELED.
		if (needRefresh) {
			Intent data = new Intent();
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
