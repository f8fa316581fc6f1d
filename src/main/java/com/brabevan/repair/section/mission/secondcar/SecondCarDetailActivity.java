/*
 * Shows one second-hand car listing. onCreate reads the car id and display flags from the
 * launching Intent, builds the views, and asks MissionApi for the detail; the success callback
 * then fills every view from the returned content. The image carousel is set up only when that
 * response supplies image names. The contact mobile number is also stored there, so the phone
 * button can later dial it through a CALL_PHONE runtime request with code 100, whose outcome
 * PermissionGen routes to the two annotated methods.
 */
package com.brabevan.repair.section.mission.secondcar;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.adcycle.ADInfo;
import com.brabevan.repair.general.widget.adcycle.CycleViewPager;
import com.brabevan.repair.section.mission.MissionApi;
import com.brabevan.repair.section.mission.entity.CarDetailEctity;

import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SecondCarDetailActivity extends BaseActivity implements View.OnClickListener {

	private CycleViewPager mCycleViewPager;
	private TextView tv_name;
	private TextView tv_leixing;
	private TextView tv_pinpai;
	private TextView tv_xinghao;
	private TextView tv_nianxian;
	private TextView tv_shuliang;
	private TextView tv_chesuoziadi;
	private TextView tv_dirverage01;
	private TextView tv_xiangqing;
	private TextView tv_sex;
	private CircleImageView img_head;
	private ImageView img_has_driver;
	private TextView tv_cankaozujin;
	private TextView tv_fabushijian;
	private TextView tv_liulan;
	private RelativeLayout rl_driver;
	/**
	 * Key sent to the detail request; null when the launching Intent has no "carId" extra.
	 */
	private String carId;
	private int isresuoce;
	private boolean iscarintent;
	/**
	 * Launch flags read from the Intent; isdriverintent hides the driver row even when the listing
	 * has a driver.
	 */
	private boolean isdriverintent;
	private ImageView img_driverdetail;
	private TextView tv_cankaozujin2;
	/**
	 * Filled by the detail response and still null before it arrives, so the dial handler returns
	 * early until then.
	 */
	private String mobile;
	private int driverId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardetail);
		// Extras must be read before getData, because the request is built from carId.
		carId = getIntent().getStringExtra("carId");
		isresuoce = getIntent().getIntExtra("isresuoce", 0);
		iscarintent = getIntent().getBooleanExtra("iscarintent", false);
		isdriverintent = getIntent().getBooleanExtra("isdriverintent", false);
		// initView must run before getData so the callback finds every view field already
		// assigned.
		initView();
		getData();
	}

	private void getData() {
		MissionApi.getInstance().getSecondCarDdetail(this, carId, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The API hands the parsed body back as Object; the cast assumes the detail
				// request always yields a CarDetailEctity.
				CarDetailEctity cardetaildata = (CarDetailEctity) object;
				CarDetailEctity.Content content = cardetaildata.content;
				// 单价
				String save2 = StringUtils.save2(content.money);
				tv_cankaozujin.setText(save2 + "元");
				tv_fabushijian.setText("发布时间：" + DateFormatUtils.formatWithYMDHms(content.releaseTime));
				// A missing browse count is stored back as "0", so the label reads "0人浏览" instead
				// of "null人浏览".
				if(content.browseNum == null){
					content.browseNum="0";
				}
				tv_liulan.setText(content.browseNum + "人浏览");
				tv_leixing.setText(content.carType);
				tv_pinpai.setText(content.carBrands);
				tv_xinghao.setText(content.carModel);
				tv_nianxian.setText(content.userAge + "年");
				tv_shuliang.setText(content.voitureNum+"");
				tv_chesuoziadi.setText(content.address);
				tv_dirverage01.setText("驾龄" + content.driverExp + "年");
				tv_name.setText(content.contacts);
				driverId = content.driverId;

				tv_xiangqing.setText(content.carDescribe);

				// 司机头像
				String dricverimg = content.driverheadimg;
				mobile = content.mobile;
				int isDriver = content.isDriver;
				
				// isDriver decides whether the driver row shows; when the launcher set
				// isdriverintent, only the row is hidden again.
				if (isDriver == 0) {
					img_has_driver.setVisibility(View.GONE);
					rl_driver.setVisibility(View.GONE);
				} else {
					img_has_driver.setVisibility(View.VISIBLE);
					rl_driver.setVisibility(View.VISIBLE);
					if(isdriverintent){// 把司机给藏起来
						rl_driver.setVisibility(View.GONE);
					}
				}
				//是否有司机
				if (content.isHaveDriver == 0) {
					img_has_driver.setVisibility(View.GONE);
				} else {
					img_has_driver.setVisibility(View.VISIBLE);
				}

				// driverheadimg may hold several comma-separated names, and only the first is
				// loaded, prefixed with ApiConfig.IMAGE_URL; e.g. "a.jpg,b.jpg" loads IMAGE_URL +
				// "a.jpg".
				if (dricverimg != null) {
					String[] split = dricverimg.split(",");
					AsyncImageLoader.setAsynAvatarImagesInfo(img_head, ApiConfig.IMAGE_URL + split[0]);
				}

				String carImg = content.masterMap;
				ArrayList<String> imageurl = new ArrayList<String>();
				// masterMap is split on commas and the names are passed unprefixed to the
				// carousel, e.g. "x.jpg,y.jpg" gives two pages; with no masterMap the carousel is
				// never configured.
				if (carImg != null) {
					String[] split = carImg.split(",");
					for (int i = 0; i < split.length; i++) {
						imageurl.add(split[i]);
					}
					initAD(imageurl);
				}

				int sex = content.driversex;
				// driversex 0 shows 男; any other value shows 女.
				if (sex == 0) {
					tv_sex.setText(content.drivername + "  男");
				} else {
					tv_sex.setText(content.drivername + "  女");
				}

			}

			@Override
			public void onNetworkError() {

			}

			@Override
			public void onFailure(int code, String msg, Object object) {

			}
		});

	}

	private void initView() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("车辆详情");
		tv_cankaozujin = (TextView) findViewById(R.id.tv_cankaozujin);
		tv_fabushijian = (TextView) findViewById(R.id.tv_fabushijian);
		tv_liulan = (TextView) findViewById(R.id.tv_liulan);
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_nianxian = (TextView) findViewById(R.id.tv_nianxian);
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		tv_chesuoziadi = (TextView) findViewById(R.id.tv_chesuoziadi);
		tv_dirverage01 = (TextView) findViewById(R.id.tv_dirverage01);
		//车辆联系人下的数量
		findViewById(R.id.rl_shuliang).setVisibility(View.GONE);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_xiangqing = (TextView) findViewById(R.id.tv_xiangqing);
		tv_name = (TextView) findViewById(R.id.tv_name);
		img_head = (CircleImageView) findViewById(R.id.circleImageView1);
		img_has_driver = (ImageView) findViewById(R.id.imageView2);
		img_driverdetail = (ImageView) findViewById(R.id.imageView1);
		ImageView img_phone = (ImageView) findViewById(R.id.img_phone);
		img_phone.setOnClickListener(this);
		img_driverdetail.setOnClickListener(this);

		rl_driver = (RelativeLayout) findViewById(R.id.rl_driver);
		rl_driver.setOnClickListener(this);

		// The carousel is a fragment declared in the layout, so it is looked up through the
		// fragment manager rather than findViewById.
		mCycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cycleViewPager);
		RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
		LinearLayout.LayoutParams vpLayout = (LinearLayout.LayoutParams) relat_banner.getLayoutParams();
		// Makes the banner as tall as the screen is wide, so it is square. This runs in onCreate
		// before the first layout pass, so the mutated params take effect without setLayoutParams.
		vpLayout.height = ScreenUtils.getScreenWidth(this);

	}

	private void initAD(ArrayList<String> imageUrls) {
		mCycleViewPager.setCycle(true);
		mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
		// A single image turns auto-scrolling off; two or more rotate every 5000 ms.
		if (imageUrls.size() == 1) {
			mCycleViewPager.setWheel(false);
		} else {
			mCycleViewPager.setWheel(true);
		}
		mCycleViewPager.setTime(5000);// 设置轮播时间
		mCycleViewPager.setIndicatorCenter();
	}

	private void initToolbar() {
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("配件详情");
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (mCycleViewPager.isCycle()) {
			}
		}
	};

	@Override
	public void onClick(View which) {
		switch (which.getId()) {
		case R.id.img_phone:
			// The click only requests CALL_PHONE; the number is dialed later by the code-100
			// success handler.
			PermissionGen.with(this).addRequestCode(100).permissions(Manifest.permission.CALL_PHONE).request();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the system result to PermissionGen, which invokes the @PermissionSuccess or
		// @PermissionFail method matching request code 100.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
		// Does nothing if the detail response has not arrived or carried no mobile.
		if (mobile == null) {
			return;
		}
		Intent intent = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	@PermissionFail(requestCode = 100)
	private void doFailSomething() {
		AppLog.redLog("sk", "doFailSomething");
		// Tells the user the permission was not granted and asks them to grant it again.
		Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
	}
}
