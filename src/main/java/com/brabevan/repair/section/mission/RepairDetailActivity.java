/*
 * Shows one repair order to a technician and drives its next step. onCreate reads the order id and
 * the worker flag, then getInfo fetches the order; its success callback fills the header, prices,
 * part strips and action buttons from the returned entity. Buttons either open other screens with
 * the order id or call MissionApi to start or finish the repair, and those calls reload or
 * relaunch the screen on success. Callbacks share state through fields, chiefly detailEntity,
 * which stays null until the first load succeeds.
 */
package com.brabevan.repair.section.mission;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.EventBusEntity;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.util.timer.CountDownUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint suppression covers the checkSelfPermission call in doSomething. At run time that call
 * sits inside a NoSuchMethodError catch. The class listens to its own clicks and to CustomView's
 * load callback.
 */
@SuppressLint("NewApi")
public class RepairDetailActivity extends BaseActivity implements
		View.OnClickListener , CustomView.OnLoadStateLinstener {
	private TextView tv_detail_complete;
	private TextView tv_detail_delay;
	private TextView tv_detail_check;
	private TextView tv_detail_repair;
	private TextView tv_add_part;
	private String serviceId;
	private TextView tv_detail_number;
	private TextView tv_detail_time;
	private TextView tv_detail_address;
	private TextView tv_detail_name;
	private LinearLayout linear_bottom;
	private LinearLayout linear_repair_evaluate;
	private LinearLayout linear_repair_detail;
	private String mobile;
	private TextView tv_record_title;
	private TextView tv_record_content;
	private TextView tv_detail_all_price;
	private TextView tv_detail_price;
	private TextView tv_detail_status;
	private TextView tv_detail_other_price;
	private TextView tv_detail_repair_price;
	private TextView tv_detail_total_price;
	private LinearLayout linear_repair_minus_fitting;
	private TextView tv_detail_minus_price;
	private TextView tv_detail_minus_status;
	private LinearLayout linear_detail_total_price;
	private LinearLayout linear_repair_all_money;
	/**
	 * Formatted from reducePartsAllMoney on every successful load and passed to the all-money
	 * price screen; it stays "0.00" if that screen is opened before any load succeeds.
	 */
	private String minus_price = "0.00";
	private RecyclerView minus_recyclerview_horizontal;
	/**
	 * Replaced by the server's list on each load and read only inside getInfo, to derive
	 * detailEntity.orderStatus.
	 */
	private List<RepairDetailEntity.orderStatu> orderStatusList = new ArrayList<>();
	private RecyclerView recyclerview_horizontal;
	private LinearLayout linear_repair_fitting;
	private LinearLayout linear_repair_fitting_money;
	/**
	 * Content of the last successful getInfo, null until then; the map and follow clicks skip when
	 * it is null.
	 */
	private RepairDetailEntity.Content detailEntity;
	/**
	 * From the "workerintent" extra, false when absent; when true, setHeadLayout hides the whole
	 * bottom bar after choosing buttons.
	 */
	boolean isworkerintent;
	/**
	 * Copy of detailEntity.status from the last load, sent as the "status" extra to the fitting
	 * price screen.
	 */
	private int repairsStatus;
	/**
	 * Assigned only by VisibleCountDown, which runs for statuses 5 to 9, so onDestroy checks it
	 * for null before calling removeCallBack.
	 */
	private CountDownUtil countDown;
	private TextView tv_record_countdwon;
	/**
	 * Seconds left, from the server's endTime minus its nowTime in milliseconds; for example, ends
	 * 5,400,000 ms apart give 5400.
	 */
	private long countDownTime;
	private TextView tv_appraise_carer;
	private CustomView customview;
	/**
	 * Static handle to the live detail screen, set in onCreate. onDestroy clears it only while it
	 * still points at this instance. An older screen that is destroyed after a newer one was
	 * created, as beginRepair relaunches, therefore leaves the newer handle in place.
	 */
	public static RepairDetailActivity _instant = null;
	/**
	 * Recreated on each complete or start click, each time with its own callback.
	 */
	private MyDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_detail);
		_instant=this;
		// initUI runs getExtra, so serviceId is set before initData sends it; the layout must
		// already be inflated for the view lookups.
		initUI();
		initData();
		// Registered after the first load request and unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on the main thread, so the reload can touch views; events without
	 * RepairDetailActivityRefresh are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventBusEntity entity) {
		if (entity.RepairDetailActivityRefresh) {
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// tv_add_part sets this flag before opening the part search. Clearing it on every resume
		// keeps it true only while another screen is in front.
		Constant.FROMADDFITTING = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDown != null) {
			countDown.removeCallBack();
		}
		Constant.FROMADDFITTING = false;
		EventBus.getDefault().unregister(this);
		if (_instant == this) _instant = null; // a closed screen is no longer the open detail
	}

	/**
	 * onCreate, the EventBus event and request code 5 reload through here; onLoadData and the
	 * post-action callbacks call getInfo directly.
	 */
	public void initData() {
		getInfo();
	}

	/** 初始化控件 */
	private void initUI() {
		initToolbar();

		customview = (CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		// Must run before any request, since every MissionApi call and outgoing intent uses
		// serviceId.
		getExtra();
		tv_record_title = (TextView) findViewById(R.id.tv_record_title);
		tv_record_content = (TextView) findViewById(R.id.tv_record_content);
		tv_record_countdwon = (TextView) findViewById(R.id.tv_record_countdwon);
		linear_repair_evaluate = (LinearLayout) findViewById(R.id.linear_repair_evaluate);
		linear_repair_detail = (LinearLayout) findViewById(R.id.linear_repair_detail);
		linear_repair_all_money = (LinearLayout) findViewById(R.id.linear_repair_all_money);
		linear_repair_fitting_money = (LinearLayout) findViewById(R.id.linear_repair_fitting_money);
		linear_repair_fitting = (LinearLayout) findViewById(R.id.linear_repair_fitting);
		tv_detail_all_price = (TextView) findViewById(R.id.tv_detail_all_price);
		tv_detail_price = (TextView) findViewById(R.id.tv_detail_price);
		tv_detail_status = (TextView) findViewById(R.id.tv_detail_status);

		recyclerview_horizontal = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
		// Both part sections start hidden; getInfo reveals each one only when its list has
		// entries.
		linear_repair_fitting.setVisibility(View.GONE);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_horizontal.setLayoutManager(layoutManager);

		linear_repair_minus_fitting = (LinearLayout) findViewById(R.id.linear_repair_minus_fitting);
		tv_detail_minus_price = (TextView) findViewById(R.id.tv_detail_minus_price);
		tv_detail_minus_status = (TextView) findViewById(R.id.tv_detail_minus_status);
		minus_recyclerview_horizontal = (RecyclerView) findViewById(R.id.minus_recyclerview_horizontal);
		linear_repair_minus_fitting.setVisibility(View.GONE);
		LinearLayoutManager layoutManager_minus = new LinearLayoutManager(this);
		layoutManager_minus
				.setOrientation(LinearLayoutManager.HORIZONTAL);
		minus_recyclerview_horizontal.setLayoutManager(layoutManager_minus);

		linear_detail_total_price = (LinearLayout) findViewById(R.id.linear_detail_total_price);
		tv_detail_total_price = (TextView) findViewById(R.id.tv_detail_total_price);
		tv_detail_repair_price = (TextView) findViewById(R.id.tv_detail_repair_price);
		tv_detail_other_price = (TextView) findViewById(R.id.tv_detail_other_price);

		tv_detail_number = (TextView) findViewById(R.id.tv_detail_number);
		tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
		tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);

		tv_detail_repair = (TextView) findViewById(R.id.tv_detail_repair);
		tv_detail_check = (TextView) findViewById(R.id.tv_detail_check);
		tv_detail_complete = (TextView) findViewById(R.id.tv_detail_complete);
		tv_detail_delay = (TextView) findViewById(R.id.tv_detail_delay);
		tv_appraise_carer = (TextView) findViewById(R.id.tv_appraise_carer);
		tv_add_part = (TextView) findViewById(R.id.tv_add_part);


		// Every clickable view routes to onClick, which switches on the view id.
		this.findViewById(R.id.linear_repair_minus_fitting).setOnClickListener(
				this);
		this.findViewById(R.id.linear_repair_all_money).setOnClickListener(
				this);
		this.findViewById(R.id.linear_repair_fitting_money).setOnClickListener(
				this);
		this.findViewById(R.id.tv_mission_map).setOnClickListener(this);
		this.findViewById(R.id.iv_mission_phone).setOnClickListener(this);
		this.findViewById(R.id.linear_repair_detail).setOnClickListener(this);
		this.findViewById(R.id.linear_repair_explain).setOnClickListener(this);
		this.findViewById(R.id.linear_repair_evaluate).setOnClickListener(this);
		this.findViewById(R.id.tv_detail_repair).setOnClickListener(this);
		this.findViewById(R.id.tv_detail_complete).setOnClickListener(this);
		this.findViewById(R.id.tv_detail_delay).setOnClickListener(this);
		this.findViewById(R.id.tv_detail_check).setOnClickListener(this);
		this.findViewById(R.id.tv_appraise_carer).setOnClickListener(this);
		this.findViewById(R.id.tv_add_part).setOnClickListener(this);
		this.findViewById(R.id.linear_follow).setOnClickListener(this);
	}

	/**
	 * Sets the header texts and the single action button for the order status. GoneButton first
	 * hides every button and the countdown, so each reload starts from a blank bar. A status
	 * outside 3 to 13 leaves the header texts as they were and all buttons hidden.
	 */
	private void setHeadLayout(RepairDetailEntity.Content entity) {
		GoneButton();
		switch (entity.status) {
		case 3: // 待付款》》待开始
			tv_record_title.setText("维修进行中");
			tv_record_content.setText("维修说明已提交，请等待车主的处理");
			tv_detail_status.setText("待付款");
			break;
		case 4:// 已付款》》待开始
			tv_record_title.setText("维修进行中");
			tv_record_content.setText("车主已付款，请开始维修。");
			tv_detail_repair.setVisibility(View.VISIBLE);
			break;
		case 5:// 待完成》》开始维修
			// Statuses 5 to 9 all show a countdown to endTime; countDownTime must be set before
			// VisibleCountDown reads it.
			countDownTime = (entity.endTime - entity.nowTime) / 1000;
			VisibleCountDown();
			tv_record_title.setText("维修进行中");
			tv_record_content.setText("维修完成后请评价此次维修。");
			tv_detail_complete.setVisibility(View.VISIBLE);
			break;
		case 6:// 延迟申请中》》等待审核
			countDownTime = (entity.endTime - entity.nowTime) / 1000;
			VisibleCountDown();
			tv_record_title.setText("维修进行中");
			// Status 6 shows the delay minutes and reason but offers no action button.
			tv_record_content.setText("您已申请了延迟维修时间" + entity.delayTime
					+ "分钟，原因：" + entity.reason + "\n请获得车主的同意。");
			break;
		case 7:// 同意延迟申请)》》完成维修
			countDownTime = (entity.endTime - entity.nowTime) / 1000;
			VisibleCountDown();
			tv_record_title.setText("维修进行中");
			tv_record_content.setText("车主同意了您的延迟申请。");
			tv_detail_complete.setVisibility(View.VISIBLE);
			break;
		case 8:// 已拒绝
			countDownTime = (entity.endTime - entity.nowTime) / 1000;
			VisibleCountDown();
			tv_record_title.setText("维修进行中");
			tv_record_content
					.setText("车主拒绝了您的延迟申请。维修完成后请评价结束此次维修。");
			tv_detail_complete.setVisibility(View.VISIBLE);
			break;
		case 9:// 减少》》完成维修
			countDownTime = (entity.endTime - entity.nowTime) / 1000;
			VisibleCountDown();
			tv_record_title.setText("维修进行中");
			tv_record_content.setText("您对维修配件进行了减少。");
			tv_detail_complete.setVisibility(View.VISIBLE);
			break;
		case 10:// 待评价
			tv_record_title.setText("维修进行中");
			tv_record_content.setText("等待车主评价完成此次维修。");
			// Reads the field rather than the parameter; getInfo assigns both to the same object
			// before calling here.
			if (detailEntity.jishiIsAppraise == 0) {
				tv_appraise_carer.setVisibility(View.VISIBLE);
			}

			break;
		case 11:// 已完成》》查看结果
			// Statuses 11, 12 and 13 render identically and reveal the link to the owner's rating.
			tv_record_title.setText("维修已完成");
			tv_record_content.setText("车主已评价。");
			linear_repair_evaluate.setVisibility(View.VISIBLE);

			if (detailEntity.jishiIsAppraise == 0) {
				tv_appraise_carer.setVisibility(View.VISIBLE);
			}

			break;
		case 12:
			tv_record_title.setText("维修已完成");
			tv_record_content.setText("车主已评价。");
			linear_repair_evaluate.setVisibility(View.VISIBLE);
			if (detailEntity.jishiIsAppraise == 0) {
				tv_appraise_carer.setVisibility(View.VISIBLE);
			}
			break;
		case 13:
			tv_record_title.setText("维修已完成");
			tv_record_content.setText("车主已评价。");
			linear_repair_evaluate.setVisibility(View.VISIBLE);
			if (detailEntity.jishiIsAppraise == 0) {
				tv_appraise_carer.setVisibility(View.VISIBLE);
			}
			break;
		}
		// Checked after the switch, so the worker view hides the bar whatever buttons the status
		// chose.
		if (isworkerintent) {
			linear_bottom.setVisibility(View.GONE);
		}
	}

	private void initToolbar() {
		TextView titleTx = (TextView) findViewById(R.id.title_name);
		titleTx.setText("维修详情");

	}

	private void getExtra() {
		isworkerintent = getIntent().getBooleanExtra("workerintent", false);
		serviceId = getItemId();
	}

	/**
	 * Hides the seven views that a status may reveal; getInfo may then show tv_add_part or
	 * tv_detail_check after setHeadLayout.
	 */
	private void GoneButton() {
		tv_detail_repair.setVisibility(View.GONE);
		tv_detail_complete.setVisibility(View.GONE);
		tv_detail_delay.setVisibility(View.GONE);
		tv_appraise_carer.setVisibility(View.GONE);
		tv_record_countdwon.setVisibility(View.GONE);
		tv_detail_check.setVisibility(View.GONE);
		tv_add_part.setVisibility(View.GONE);
	}

	/**
	 * Takes the object from CountDownUtil.getInstance, sets its type, prefix text and finished
	 * text, then starts it on tv_record_countdwon with countDownTime seconds.
	 */
	private void VisibleCountDown() {
		tv_record_countdwon.setVisibility(View.VISIBLE);
		countDown = CountDownUtil.getInstance();
		countDown.setCountDownType(2);
		countDown.setCountDownText("距维修时间结束还剩", "");
		countDown.setCountDownOverText("距维修时间结束还剩00:00:00");
		countDown.startCountingDown(tv_record_countdwon, countDownTime,
				new CountDownUtil.OnCountDownListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Sets the zero text again when the count ends; onStart does nothing.
						countDown.setCountDownOverText("距维修时间结束还剩00:00:00");
					}
				});
	}




	/**
	 * Builds a new adapter on each call, so a reload replaces the strip. The list passed in is the
	 * entity's own list, already trimmed or marked by getInfo.
	 */
	private void initHorizaontal(RecyclerView recyclerView,List<FittingImageEntity> list) {
		FittingHorizontalAdapter adapter = new FittingHorizontalAdapter(list);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the fitting price screen is started for a result, with code 5; a cancelled return
		// or one with no data does not reload.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 5:
				initData();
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
		// The call itself happens in doSomething once PermissionGen reports request code 100 as
		// granted; with no stored number, no permission is asked for.
		case R.id.iv_mission_phone:
			if (!TextUtils.isEmpty(mobile)) {
				PermissionGen.with(this).addRequestCode(100)
						.permissions(android.Manifest.permission.CALL_PHONE).request();
			} else {
				ToastUtil.toastShow(RepairDetailActivity.this, "暂无号码");
			}
			break;
		case R.id.tv_mission_map:
			if (detailEntity == null) {
				break;
			}
			Intent intent = new Intent(this, PanoramaActivity.class);
			intent.putExtra("lat", detailEntity.latitude);
			intent.putExtra("lon", detailEntity.longitude);
			intent.putExtra("address", detailEntity.address);
			startActivity(intent);
			break;
		case R.id.linear_repair_evaluate:
			Intent evaluateIntent = new Intent();
			evaluateIntent.setClass(this, DriverEvaluateActivity.class);
			evaluateIntent.putExtra("item_id",serviceId);
			startActivity(evaluateIntent);
			break;
		case R.id.linear_repair_detail:
			Intent repairIntent = new Intent();
			repairIntent.putExtra("mission_layout", 1);
			repairIntent.putExtra("item_id", serviceId);
			repairIntent.setClass(this, MissionDetailActivity.class);
			startActivity(repairIntent);

			break;
		case R.id.linear_repair_explain:
			Intent explainIntent = new Intent();
			explainIntent.putExtra("mission_layout", 2);
			explainIntent.putExtra("item_id", serviceId);
			explainIntent.setClass(this, MissionDetailActivity.class);
			startActivity(explainIntent);
			break;
		// The repair_price extra sets the price screen's mode: 3 here, 1 for added parts, 2 for
		// removed parts. Only mode 1 also gets status and the entity, and only mode 3 gets
		// minus_price.
		case R.id.linear_repair_all_money:
			Intent allIntent = new Intent();
			allIntent.putExtra("repair_price", 3);
			allIntent.putExtra("item_id", serviceId);
			allIntent.putExtra("minus_price", minus_price);
			allIntent.setClass(this, RepairPriceActivity.class);
			startActivity(allIntent);
			break;
		case R.id.linear_repair_fitting_money:
			Intent fittingIntent = new Intent();
			fittingIntent.putExtra("repair_price", 1);
			fittingIntent.putExtra("item_id", serviceId);
			fittingIntent.putExtra("status", repairsStatus);
			fittingIntent.putExtra("item", detailEntity);
			fittingIntent.setClass(this, RepairPriceActivity.class);

			// Started for a result, so a RESULT_OK return with data reloads the order in
			// onActivityResult.
			startActivityForResult(fittingIntent, 5);
			break;
		case R.id.linear_repair_minus_fitting:
			Intent minusIntent = new Intent();
			minusIntent.putExtra("repair_price", 2);
			minusIntent.putExtra("item_id", serviceId);
			minusIntent.setClass(this, RepairPriceActivity.class);
			startActivity(minusIntent);
			break;
		case R.id.linear_follow://跟进
			if (detailEntity == null) {
				break;
			}
			Intent followIntent = new Intent(RepairDetailActivity.this, FllowRepairActivity.class);
			// Uses the entity's serviceId and number from the server rather than the id this
			// screen received.
			followIntent.putExtra("item_id", detailEntity.serviceId);
			followIntent.putExtra("repairNum", detailEntity.number);
			startActivity(followIntent);
			break;
		case R.id.tv_detail_delay:
			Intent delayIntent = new Intent();
			delayIntent.setClass(RepairDetailActivity.this, DelayActivity.class);
			delayIntent.putExtra("item_id", serviceId);
			startActivity(delayIntent);
			break;
		case R.id.tv_add_part:
			// Passes the order id through static Constant fields instead of intent extras;
			// onResume and onDestroy here reset FROMADDFITTING.
			Constant.FROMADDFITTING=true;
			Constant.ADDFITTINGMISSIONID=serviceId;
			Intent fittingSearchIntent = new Intent();
			fittingSearchIntent.setClass(RepairDetailActivity.this,
					FittingSearchActivity.class);
			startActivity(fittingSearchIntent);
			break;
		case R.id.tv_detail_check:
			Intent checkIntent = new Intent();
			checkIntent.setClass(RepairDetailActivity.this,
					ReceivingGoodsActivity.class);
			checkIntent.putExtra("item", detailEntity);
			checkIntent.putExtra("item_id", serviceId);
			startActivity(checkIntent);
			break;
		// The guards run in order: goods not received, then a return under audit, then a confirm.
		// Only the last path keeps the sure button that calls evaluateOwners.
		case R.id.tv_detail_complete:
			myDialog = new MyDialog();
			myDialog.setCallBack(new MyDialog.DialogCallBack() {

				@Override
				public void handle() {
					evaluateOwners();
				}

				@Override
				public void cancelHandle() {
				}
			});
			// An empty orderStatus counts as received, as getInfo also treats an empty
			// orderStatusList.
			if (TextUtils.isEmpty(detailEntity.orderStatus)) {
				detailEntity.orderStatus = "已收货";
			}
			if (!detailEntity.orderStatus.equals("已收货")) {
				myDialog.showDialog(RepairDetailActivity.this, "请先收货，再完成维修。");
				myDialog.setSureGone();
				myDialog.setCancleText("确定");
				myDialog.setCancleBackground(R.drawable.btn_login);

			} else if (detailEntity.isAudit == 1) {
				myDialog.showDialog(RepairDetailActivity.this, "目前您有退货配件正在审批中，审批结束后才可完成维修。");
				myDialog.setSureGone();
				myDialog.setCancleText("确定");
				myDialog.setCancleBackground(R.drawable.btn_login);

			} else {
				// partsList has already had its zero-quantity entries removed by getInfo, so only
				// parts with a nonzero number trigger the no-return warning.
				if (detailEntity.partsList != null && detailEntity.partsList.size() > 0) {

					myDialog.showDialog(RepairDetailActivity.this, "完成维修后配件不可退货。");
				} else {
					myDialog.showDialog(RepairDetailActivity.this, "是否确定完成维修");
				}
			}
			break;
		case R.id.tv_detail_repair:
			myDialog = new MyDialog();
			myDialog.setCallBack(new MyDialog.DialogCallBack() {

				@Override
				public void handle() {
					beginRepair();
				}

				@Override
				public void cancelHandle() {
				}
			});
			// The constant-first equals accepts a null orderStatus, which falls through to the
			// plain confirm.
			if ("待发货".equals(detailEntity.orderStatus)) {
				myDialog.showDialog(RepairDetailActivity.this, "您的货物还未发货，是否继续开始维修？");
				myDialog.setCancleText("否");
				myDialog.setSureText("是");

			} else {
				myDialog.showDialog(RepairDetailActivity.this, "确定开始维修吗？");
			}
			break;
		case R.id.tv_appraise_carer:
			Intent evaluateCarerIntent = new Intent();
			evaluateCarerIntent
					.setClass(
							RepairDetailActivity.this,
							EvaluateActivity.class);
			evaluateCarerIntent.putExtra("item_text", detailEntity.logo);
			evaluateCarerIntent.putExtra("item_id", serviceId);
			evaluateCarerIntent.putExtra("NAME", detailEntity.carOwnersName);
			evaluateCarerIntent.putExtra("MOBILE", detailEntity.mobile);
			startActivity(evaluateCarerIntent);
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// PermissionGen matches the request code to the @PermissionSuccess or @PermissionFail
		// method below; without this forward, neither would run.
		PermissionGen.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
	}

	/**
	 * Builds an ACTION_CALL intent but switches its action to ACTION_DIAL before starting it, so
	 * the dialer opens with the number filled in. When checkSelfPermission is missing at run time,
	 * the NoSuchMethodError branch starts the same dial intent. A toast is shown when no app
	 * handles it.
	 */
	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
		try {
			if (this.checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mobile));
				i.setAction(Intent.ACTION_DIAL);
				startActivity(i);
			}
		} catch (ActivityNotFoundException e) {
			ToastUtil.toastShow(this, "没有找到关联程序");
		} catch (NoSuchMethodError e) {
			// 兼容各版本电话
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ mobile));
			startActivity(i);
		}
	}

	/**
	 * Reached when the user denies CALL_PHONE for request code 100.
	 */
	@PermissionFail(requestCode = 100)
	private void doFailSomething() {
		Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Fetches the order by serviceId and rebuilds the whole screen from it on success. Both
	 * failure paths show the CustomView error state, whose load callback calls getInfo again.
	 */
	public void getInfo() {
		MissionApi.getInstance().getRepairInfo(this, serviceId,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						// Clears the loading or error state before filling the page.
						customview.showLoadStateView(CustomView.STATE_NONE);
						detailEntity = ((RepairDetailEntity) object).getContent();
						int repairsType = detailEntity.repairsType;
						repairsStatus = detailEntity.status;
						// Only repairsType 2 reveals the repair detail link; no path hides it
						// again.
						if (repairsType == 2) {
							linear_repair_detail.setVisibility(View.VISIBLE);
						}
						// Must come before the order status suffix below, which appends to the
						// title that setHeadLayout sets.
						setHeadLayout(detailEntity);
						tv_detail_number.setText(detailEntity.number);
						tv_detail_time.setText(DateFormatUtils
								.formatWithYMDHms(detailEntity.createdTime));
						tv_detail_address.setText(detailEntity.address);
						// Without an owner name, the phone number passes through
						// StringUtils.savePhone for display.
						if (!TextUtils.isEmpty(detailEntity.carOwnersName)) {
							tv_detail_name.setText(detailEntity.carOwnersName
									+ "(车主)");
						} else {
							tv_detail_name.setText(StringUtils
									.savePhone(detailEntity.mobile)
									+ "(车主)");
						}
						// With a coupon, the totals come from totalPrice and reducePrice;
						// otherwise they come from allMoney and reducePartsAllMoney. minus_price
						// below uses reducePartsAllMoney either way.
						if(detailEntity.couponMoney>0) {
							tv_detail_total_price.setText(StringUtils
									.save2Money(detailEntity.totalPrice)
									+ "元");
							tv_detail_minus_price.setText("("
									+ StringUtils.save2Money(detailEntity.reducePrice)
									+ "元)");
							tv_detail_all_price.setText("("
									+ StringUtils.save2Money(detailEntity.totalPrice)
									+ "元)");
						}else{
							tv_detail_minus_price.setText("("
									+ StringUtils
									.save2Money(detailEntity.reducePartsAllMoney)
									+ "元)");
							tv_detail_total_price.setText(StringUtils
									.save2Money(detailEntity.allMoney)
									+ "元");

							tv_detail_all_price.setText("("
									+ StringUtils
									.save2Money(detailEntity.allMoney)
									+ "元）");

						}

						tv_detail_repair_price.setText(StringUtils
								.save2Money(detailEntity.serviceMoney)
								+ "元");
						tv_detail_other_price.setText(StringUtils
								.save2Money(detailEntity.otherMoney)
								+ "元");
						tv_detail_price.setText("("
								+ StringUtils.save2Money(detailEntity.partsMoney)
								+ "元)");
						mobile=detailEntity.mobile;
					 minus_price=StringUtils
								.save2Money(detailEntity.reducePartsAllMoney);

						// This is the entity's own list, so the removals below also shrink
						// detailEntity.partsList, which the complete dialog later checks.
						List<FittingImageEntity> fittingImgList = detailEntity.partsList;
						if (fittingImgList != null) {
							if (fittingImgList.size() > 0) {
								for (int i = 0; i < fittingImgList.size(); i++) {
									FittingImageEntity imageDetail = fittingImgList
											.get(i);
									imageDetail.partsUrl = imageDetail.partsImage;
									// drop parts with zero quantity and rescan from the start
									if(fittingImgList.get(i).number==0){
										fittingImgList.remove(i);
										// After i = -1, the loop's i++ makes the next pass start
										// at 0. For example, quantities [2, 0, 1] remove index 1,
										// rescan from 0 and end as [2, 1]; earlier entries just
										// get partsUrl set again.
										i=-1;
									}
								}
								linear_repair_fitting.setVisibility(View.VISIBLE);
								linear_repair_fitting_money
										.setVisibility(View.VISIBLE);
								recyclerview_horizontal
										.setVisibility(View.VISIBLE);
								initHorizaontal(recyclerview_horizontal,fittingImgList);
								// If every part had zero quantity, the section stays visible but
								// its money row and strip hide.
								if(fittingImgList.size()==0){
									linear_repair_fitting_money
											.setVisibility(View.GONE);
									recyclerview_horizontal
											.setVisibility(View.GONE);
								}
							} else {
								linear_repair_fitting_money
										.setVisibility(View.GONE);
								recyclerview_horizontal
										.setVisibility(View.GONE);
							}
						} else {
							linear_repair_fitting_money
									.setVisibility(View.GONE);
							recyclerview_horizontal.setVisibility(View.GONE);
						}
						// Removed parts are flagged isDelete = 1 and show partsDelImages instead
						// of partsImage.
						List<FittingImageEntity> delFittingImgList = detailEntity.reducePartsList;
						if(delFittingImgList!=null&&delFittingImgList.size()>0) {

							for (int i = 0; i < delFittingImgList.size(); i++) {
								FittingImageEntity imageDetail = delFittingImgList
										.get(i);
								imageDetail.isDelete=1;
								imageDetail.partsUrl= imageDetail.partsDelImages;
							}
							linear_detail_total_price.setVisibility(View.GONE);
							linear_repair_minus_fitting
									.setVisibility(View.VISIBLE);
							minus_recyclerview_horizontal
									.setVisibility(View.VISIBLE);
							initHorizaontal(minus_recyclerview_horizontal,delFittingImgList);
						}

							// The total price row shows only when both lists are empty after
							// trimming; this decides its final visibility, overriding the GONE set
							// just above.
							if((fittingImgList==null||fittingImgList.size()==0)&&(delFittingImgList==null||delFittingImgList.size()==0)){
								linear_detail_total_price.setVisibility(View.VISIBLE);
							}else{
								linear_detail_total_price.setVisibility(View.GONE);
							}

						// the earliest pending state in the list wins
						orderStatusList=detailEntity.orderStatusList;
						if(orderStatusList!=null){
							if(orderStatusList.size()>0){
								// Each loop overwrites the result, so the last loop with a match
								// wins. Any "待付款" entry beats "待发货", which beats "待收货", which
								// beats "已收货", whatever their positions. If no entry matches, the
								// server's orderStatus stays.
								for(int i=0;i<orderStatusList.size();i++){
									if(orderStatusList.get(i).orderStatus.equals("已收货")){
										detailEntity.orderStatus="已收货";
									}
								}
								for(int i=0;i<orderStatusList.size();i++){
									if(orderStatusList.get(i).orderStatus.equals("待收货")){
										detailEntity.orderStatus="待收货";
									}
								}
								for(int i=0;i<orderStatusList.size();i++){
									if(orderStatusList.get(i).orderStatus.equals("待发货")){
										detailEntity.orderStatus="待发货";
									}
								}
								for(int i=0;i<orderStatusList.size();i++){
									if(orderStatusList.get(i).orderStatus.equals("待付款")){
										detailEntity.orderStatus="待付款";
									}
								}

								// For statuses 4 to 9, the chosen state is appended in brackets to
								// the title, for example title + "(待发货)".
								if(10>detailEntity.status&& detailEntity.status>3) {
								String statuText=tv_record_title.getText().toString();
								tv_record_title.setText(statuText+"("+detailEntity.orderStatus+")");
								}

							}else{
								// An empty list counts as all received; a null list leaves the
								// server's value untouched.
								detailEntity.orderStatus="已收货";
							}

						}
						// Received goods allow adding parts in statuses 5 to 9. Otherwise statuses
						// 4 to 9 get the receive-goods button instead, so the two never show
						// together.
						if("已收货".equals(detailEntity.orderStatus)) {
							if(10>detailEntity.status&&detailEntity.status>4){
								tv_add_part.setVisibility(View.VISIBLE);
							}


						}else{
							if(10>detailEntity.status&&detailEntity.status>3) {
								tv_detail_check.setVisibility(View.VISIBLE);
							}
						}

						// The added-parts payment flag overrides the status label. Otherwise any
						// status but 3 reads "已付款", while status 3 keeps setHeadLayout's "待付款".
						if(detailEntity.isPayStatus==1) {
							tv_detail_status.setText("新增待付款");
						}else{
							if(detailEntity.status!=3) {
								tv_detail_status.setText("已付款");
							}
						}
					}

					@Override
					public void onNetworkError() {
						// The views and detailEntity keep whatever the previous successful load
						// set.
						customview.showLoadStateView(CustomView.STATE_ERROR);
						ToastUtil.toastShow(RepairDetailActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						customview.showLoadStateView(CustomView.STATE_ERROR);
						ToastUtil.toastShow(RepairDetailActivity.this, msg);
					}
				});
	}

	/**
	 * On success, this screen finishes and a fresh instance starts with only item_id. The new
	 * instance rebuilds from scratch, and its workerintent flag defaults to false.
	 */
	private void beginRepair() {
		MissionApi.getInstance().beginRepair(RepairDetailActivity.this,
				serviceId, new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {

						finish();
						Intent beginRepairIntent = new Intent(
								RepairDetailActivity.this,
								RepairDetailActivity.class);
						beginRepairIntent.putExtra("item_id", serviceId);
						startActivity(beginRepairIntent);
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(RepairDetailActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(RepairDetailActivity.this, msg);
					}
				});
	}

	/**
	 * Sends serviceId to MissionApi.checkGood and reloads the order on success.
	 */
	private void check() {
		MissionApi.getInstance().checkGood(RepairDetailActivity.this,
				serviceId, new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						getInfo();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(RepairDetailActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(RepairDetailActivity.this, msg);
					}
				});
	}

	/**
	 * Sends the order id with 0 and an empty string, then reloads on success, so the header
	 * follows whatever status the server returns.
	 */
	private void evaluateOwners() {
		MissionApi.getInstance().evaluateOwners(RepairDetailActivity.this,
				serviceId, 0, "", new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						getInfo();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(RepairDetailActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(RepairDetailActivity.this, msg);
					}
				});
	}

	/**
	 * CustomView's load callback; it reloads directly through getInfo.
	 */
	@Override
	public void onLoadData() {
		getInfo();
	}

}
