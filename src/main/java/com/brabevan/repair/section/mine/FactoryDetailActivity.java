/*
 * Shows a repair factory's details, fetched by id from MineApi: name, technician count, specialty,
 * address, phone, and a photo list that opens the image pager on tap. The fetch also stores the
 * factory's address, phone and coordinates, which the call and navigation actions read later.
 * Tapping the map button requests location permissions, then gets the current position through
 * BaiduUtils and opens navigation in the Baidu Map app, falling back to web navigation. Tapping
 * the phone row requests the call permission and then opens the dialer. PermissionGen routes each
 * permission result to the annotated method with the matching request code.
 */
package com.brabevan.repair.section.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.BaiduUtils;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.section.mine.entity.FactoryDetailEntity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Descriptions:维修厂详情
 */
public class FactoryDetailActivity extends BaseActivity implements CustomView.OnLoadStateLinstener {

	private CustomView customview;
	private String itemId;
	/**
	 * mLat1 and mLon1 hold the device position from the location callback. mLat2 and mLon2 hold
	 * the factory position from getInfo and stay 0.0 until it succeeds.
	 */
	private double mLat1,mLon1,mLat2,mLon2;
	/**
	 * Filled by getInfo; an empty phone keeps the call action from doing anything.
	 */
	private String phone;
	private String targetAdd;

	/**
	 * Photo URLs for the list. getInfo replaces this reference with a newly parsed list, and
	 * setListdata then hands that current list to the adapter.
	 */
	private ArrayList<String> mList=new ArrayList<String>();
	private CommonAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factory_detail);
		initUI();
		getInfo();
	}

	private void initUI() {
		itemId=getItemId();
		TextView tv=(TextView)findViewById(R.id.title_name);
		tv.setText("维修厂详情");
		customview=(CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		customview.showLoadStateView(CustomView.STATE_NONE);
		ListView ptrListView=(ListView)findViewById(R.id.lv);
		adapter = new CommonAdapter<String>(this, mList, R.layout.list_item_mission_detail) {

			@Override
			public void convert(ViewHolder helper, final String item, final int position) {
				// Each row reuses a mission-detail layout, so its text, voice and video parts are
				// hidden and only the image is shown.
				helper.setVisible(R.id.tv_list_item_content, View.GONE);
				helper.setVisible(R.id.linear_voice, View.GONE);
				helper.setVisible(R.id.rl_video, View.GONE);
				ImageView img = (ImageView) helper.getView(R.id.iv_list_item_img);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ScreenUtils.setParams(FactoryDetailActivity.this, img, 1.0, 1.0);
				helper.setImageByUrl(R.id.iv_list_item_img, item);
				// position is final, so the click listener opens the pager at this row's photo
				// within the whole list.
				helper.setOnClickListener(R.id.iv_list_item_img, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imageBrowser(position, mList, "");
					}
				});
			}
		};
		ptrListView.setAdapter(adapter);
		findViewById(R.id.tv_factory_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 400 pairs with locationSuccess and locationFail below.
				PermissionGen.with(FactoryDetailActivity.this).addRequestCode(400)
						.permissions(
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION
						).request();
			}
		});
		findViewById(R.id.linear_moblie).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until getInfo has supplied a non-empty phone. Request code 100
				// pairs with doSomething and doFailSomething.
				if (!TextUtils.isEmpty(phone)) {
					PermissionGen.with(FactoryDetailActivity.this).addRequestCode(100)
							.permissions(
									Manifest.permission.CALL_PHONE
							).request();
				}
			}
		});
	}

	private void imageBrowser(int positions, ArrayList<String> arrayList, String des) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", arrayList);
		intent.putExtra("image_index", positions);
		intent.putExtra("des", des);
		intent.putExtra("type", 0);
		intent.putExtra("isCheck", true);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionGen needs this call to dispatch the result to the annotated method whose
		// requestCode matches.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@PermissionSuccess(requestCode = 100)
	public void doSomething() {
		//拨打电话
		AppLog.redLog("sk", "doSomething");

		try {
			// The intent is created with the CALL action and then switched to ACTION_DIAL. The
			// dialer therefore opens with the number filled in, and the user places the call.
			Intent call_phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
			call_phone.setAction(Intent.ACTION_DIAL);
			startActivity(call_phone);
		} catch (ActivityNotFoundException e) {
			ToastUtil.toastShow(FactoryDetailActivity.this, "没有找到关联程序");
		} catch (NoSuchMethodError e) {
			// The DIAL intent is built directly, without the setAction call that raised the error.
			Intent localIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(localIntent);
		}
	}

	@PermissionFail(requestCode = 100)
	private void doFailSomething() {
		AppLog.redLog("sk", "doFailSomething");
		Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
	}

	@PermissionSuccess(requestCode = 400)
	public void locationSuccess() {
		// The location arrives asynchronously. Only then are the start coordinates stored and
		// navigation started, with the device address as the start name and the factory address as
		// the end name.
		BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				 mLat1 = location.getLatitude();
				 mLon1 = location.getLongitude();
				startNavi(location.getAddrStr(), targetAdd);
			}

			@Override
			public void onFail() {
				Toast.makeText(FactoryDetailActivity.this,"定位失败，请在信号良好的地方重新获取",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@PermissionFail(requestCode = 400)
	private void locationFail() {
		Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
	}

	public void startNavi(String startAdd, String endAdd) {
		// 构建 导航参数
		LatLng pt1 = new LatLng(mLat1, mLon1);
		LatLng pt2 = new LatLng(mLat2, mLon2);
		AppLog.redLog("sk", "lat1"+mLat1);
		AppLog.redLog("sk", "lon1"+mLon1);
		AppLog.redLog("sk", "lat2"+mLat2);
		AppLog.redLog("sk", "lon2"+mLon2);
		NaviParaOption para = new NaviParaOption()
				.startPoint(pt1).endPoint(pt2)
				.startName(startAdd).endName(endAdd);

		try {
			Log.e("1");
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			Log.e("2");
			e.printStackTrace();
			startWebNavi();
		}
	}

	public void startWebNavi() {
		// 构建 导航参数
		LatLng pt1 = new LatLng(mLat1, mLon1);
		LatLng pt2 = new LatLng(mLat2, mLon2);
		NaviParaOption para = new NaviParaOption()
				.startPoint(pt1).endPoint(pt2);

		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
		Log.e("3");
	}

	/**
	 * Asks for confirmation before OpenClientUtil directs the user to get the latest map app;
	 * cancel only dismisses the dialog.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				OpenClientUtil.getLatestBaiduMapApp(FactoryDetailActivity.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private void setListdata(List<String> list) {
		// Checks the field, which getInfo has just set to the same list passed in. An empty parse
		// result shows STATE_EMPTY with a no-data text.
		if(mList.size()>0){
			customview.showLoadStateView(CustomView.STATE_NONE);
		}else {
			customview.setEmptyText("暂无数据");
			customview.showLoadStateView(CustomView.STATE_EMPTY);
		}
		adapter.notifySetChange(mList);
	}

	@Override
	public void onLoadData() {
		// Clears the photos before refetching, because getInfo only replaces them when
		// factoryPhoto is non-empty.
		mList.clear();
		getInfo();
	}

	private void getInfo() {
		MineApi.getInstance().getFactoryInfo(this, itemId, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				FactoryDetailEntity.Content entity = ((FactoryDetailEntity) object).content;
				TextView tv_factory_name = (TextView) findViewById(R.id.tv_factory_name);
				tv_factory_name.setText("厂名：" + entity.factoryName);
				TextView tv_factory_worker = (TextView) findViewById(R.id.tv_factory_worker);
				tv_factory_worker.setText("维修技师：" + entity.merchantNum + "人");
				TextView tv_factory_goodat = (TextView) findViewById(R.id.tv_factory_goodat);
				tv_factory_goodat.setText("擅长：" + (TextUtils.isEmpty(entity.goodAt) ? "暂未填写" : entity.goodAt));
				TextView tv_factory_address = (TextView) findViewById(R.id.tv_factory_address); //地址
				tv_factory_address.setText(entity.address);
				TextView tv_factory_phone = (TextView) findViewById(R.id.tv_factory_phone); //手机
				tv_factory_phone.setText(entity.telPhone);
				// When factoryPhoto is empty, the photo list and load state are left untouched.
				if (!TextUtils.isEmpty(entity.factoryPhoto)) {
					mList = StringUtils.getImgListForZero(entity.factoryPhoto);
					setListdata(mList);
				}
				// Saved for later taps: targetAdd names the navigation end point, phone enables
				// dialing, and the coordinates become the navigation end point.
				targetAdd = entity.address;
				phone = entity.telPhone;
				mLat2 = entity.factoryLatitude;
				mLon2 = entity.factoryLongitude;
			}

			@Override
			public void onNetworkError() {
				// Failures only show a toast, and the views keep whatever content they had before.
				ToastUtil.toastShow(FactoryDetailActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(FactoryDetailActivity.this, msg);
			}
		});
	}
}
