/*
 * Shows the user's real-name verification record: its state, the failure reason, identity details,
 * ID card photos and, when present, factory information. The record comes either from the "item"
 * extra, which is shown at once, or from MineApi.requestAuthResult via getApplyInfo. That
 * request's success callback stores the record in content and renders it through initInfo. initUI
 * must run first, because initInfo and the callbacks write into the views and the adapter it
 * binds. The CustomView load-state widget covers the screen until data arrives and calls
 * onLoadData to retry after an error. Photo taps and the factory grid open ImagePagerActivity
 * through imageBrowser, and the reauth button hands content back to ApplyAuthActivity.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ImageUtils;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.NoScrollGridView;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mine.entity.AuthResultEntity;

import java.util.ArrayList;

public class AuthResultActivity extends BaseActivity implements View.OnClickListener, CustomView.OnLoadStateLinstener {
	
	private TextView tv_auth_state,tv_auth_reason;
	private TextView tv_auth_name,tv_auth_phone,tv_auth_id,tv_auth_photo_front,tv_auth_photo_back,tv_auth_photo_front_hand,tv_auth_location,tv_auth_year,tv_auth_factory;
	private ImageView iv_auth_photo_front,iv_auth_photo_back,iv_auth_photo_front_hand;
	private NoScrollGridView gridview_auth_result;
	private Button btn_reauth;
	private CustomView customview;
	private LinearLayout linear_has_factory,linear_auth_reason;//是否有工厂
	private Drawable compoundDrawable;
	/**
	 * Adapter over mImages. initInfo refills mImages in place and calls notifyDataSetChanged, so
	 * the list must stay the same instance the adapter was built with.
	 */
	private CommonAdapter<String> adapter;
	private ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Front and back ID photo paths, in that order; onClick opens index 0 for the front photo and
     * index 1 for the back.
     */
    private ArrayList<String> mImageIdcard = new ArrayList<String>();
    /**
     * The record currently on screen, kept so the reauth button can pass it on to
     * ApplyAuthActivity.
     */
    private AuthResultEntity.Content content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_result);
		initUI();
		// A record passed in by the caller skips the network request; without one, the result is
		// fetched from the server.
		content = (AuthResultEntity.Content) getIntent().getSerializableExtra("item");
		if (content != null) {
			customview.showLoadStateView(CustomView.STATE_NONE);
			initInfo(content);
		}else {
			initData();
		}
	}
	
	private void initData() {
		getApplyInfo();
	}

	private void initUI(){
		((TextView)findViewById(R.id.title_name)).setText("实名认证");
		customview = (CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		// Starts in the empty state, so the load-state view covers the screen until initInfo or a
		// request callback switches it.
		customview.showLoadStateView(CustomView.STATE_EMPTY);
		tv_auth_state = (TextView) findViewById(R.id.tv_auth_state);//认证状态
		linear_auth_reason = (LinearLayout) findViewById(R.id.linear_auth_reason);
		tv_auth_reason = (TextView) findViewById(R.id.tv_auth_reason);//认证失败理由
		
		tv_auth_name = (TextView) findViewById(R.id.tv_auth_name);//认证姓名
		tv_auth_phone = (TextView) findViewById(R.id.tv_auth_phone);//认证手机号码
		tv_auth_id = (TextView) findViewById(R.id.tv_auth_id);//认证身份证
		tv_auth_year = (TextView) findViewById(R.id.tv_auth_year);//从业年限
		tv_auth_factory = (TextView) findViewById(R.id.tv_auth_factory);//所属工厂
		tv_auth_photo_front_hand = (TextView) findViewById(R.id.tv_auth_photo_front_hand);//手持照
		compoundDrawable = tv_auth_photo_front_hand.getCompoundDrawables()[2];
		tv_auth_photo_front = (TextView) findViewById(R.id.tv_auth_photo_front);//身份证正面
		tv_auth_photo_back = (TextView) findViewById(R.id.tv_auth_photo_back);//身份证反面
		
		iv_auth_photo_front_hand = (ImageView) findViewById(R.id.iv_auth_photo_front_hand);
		iv_auth_photo_front = (ImageView) findViewById(R.id.iv_auth_photo_front);
		iv_auth_photo_back = (ImageView) findViewById(R.id.iv_auth_photo_back);
		// Sizes all three photo views through ScreenUtils with the same two factors, so the
		// thumbnails match.
		ScreenUtils.setParams(this, iv_auth_photo_front_hand,4.16,4.16);
		ScreenUtils.setParams(this, iv_auth_photo_front,4.16,4.16);
		ScreenUtils.setParams(this, iv_auth_photo_back,4.16,4.16);
		iv_auth_photo_front_hand.setOnClickListener(this);
		iv_auth_photo_front.setOnClickListener(this);
		iv_auth_photo_back.setOnClickListener(this);
		
		linear_has_factory = (LinearLayout) findViewById(R.id.linear_has_factory);//有无工厂的布局
		tv_auth_location = (TextView) findViewById(R.id.tv_auth_location);//工厂地址
		btn_reauth = (Button) findViewById(R.id.btn_reauth);
		btn_reauth.setOnClickListener(this);
		gridview_auth_result = (NoScrollGridView) findViewById(R.id.gridview_auth_result);
		// Each grid cell loads one factory photo path, hides its delete label, and opens the pager
		// at its own position over the whole mImages list.
		this.adapter = new CommonAdapter<String>(this, mImages,R.layout.view_new_log_item_img) {
							@Override
							public void convert(ViewHolder helper, String item,final int position) {
								ImageView iv = (ImageView) helper.getView(R.id.iv_img);
								TextView textView = (TextView) helper.getView(R.id.tv_del);
								textView.setVisibility(View.GONE);
								AsyncImageLoader.setAsynImages(iv, ApiConfig.getImageUrl(item));
								helper.setOnClickListener(R.id.iv_item, new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										imageBrowser(position, mImages, "");
									}
								});
							}
		};
		gridview_auth_result.setAdapter(adapter);
	}
	
	private void initInfo(AuthResultEntity.Content mAuthResultContent2) {
		AppLog.redLog("sk", "getStatus" + mAuthResultContent2.getStatus());
		// Hidden first, then shown only when the record has a factory; the later fmerchantName
		// check may hide it again.
		linear_has_factory.setVisibility(View.GONE);
		// Maps the server status onto the saved is_auth value: 3 (pending) saves 2, 1 (passed)
		// saves 1, and 2 (rejected) saves 3 and also shows the reason and the reauth button. Any
		// other status changes neither the preference nor these views.
		if (mAuthResultContent2.getStatus() == 3) {//待验证
			SharedPreferencesUtil.saveInt("is_auth", 2);
			tv_auth_state.setText("认证中");
			linear_auth_reason.setVisibility(View.GONE);
			btn_reauth.setVisibility(View.GONE);
		}else if(mAuthResultContent2.getStatus() == 1){//1验证成功 
			SharedPreferencesUtil.saveInt("is_auth", 1);
			tv_auth_state.setText("认证成功");
			linear_auth_reason.setVisibility(View.GONE);
			btn_reauth.setVisibility(View.GONE);
		}else if (mAuthResultContent2.getStatus() == 2) {//2验证失败
			SharedPreferencesUtil.saveInt("is_auth", 3);
			tv_auth_state.setText("认证失败");
			linear_auth_reason.setVisibility(View.VISIBLE);
			btn_reauth.setVisibility(View.VISIBLE);
			tv_auth_reason.setText(mAuthResultContent2.getNoPassReason());
		}
		tv_auth_year.setText(mAuthResultContent2.workTime+"年");
		tv_auth_name.setText(mAuthResultContent2.getRealName());
		tv_auth_factory.setText(mAuthResultContent2.factoryName);
		// The phone number comes from the logged-in account, not from the record.
		tv_auth_phone.setText(StringUtils.savePhone(AccountConfig.getAccountPhone()));
		tv_auth_id.setText(StringUtils.saveCard(mAuthResultContent2.getIdentityCode()));
		// The order of these two adds fixes the indexes that onClick uses for the front and back
		// photos.
		mImageIdcard.add(mAuthResultContent2.getPositiveIdentity());
		mImageIdcard.add(mAuthResultContent2.getReverseIdentity());
		ImageUtils.setImagePathByPicasso(this, iv_auth_photo_front_hand,mAuthResultContent2.getHandIdentity());
		ImageUtils.setImagePathByPicasso(this, iv_auth_photo_front,mAuthResultContent2.getPositiveIdentity());
		ImageUtils.setImagePathByPicasso(this, iv_auth_photo_back,mAuthResultContent2.getReverseIdentity());
		if (mAuthResultContent2.getHasFactory() == 0) {//无工厂
			linear_has_factory.setVisibility(View.GONE);
		}else {
			linear_has_factory.setVisibility(View.VISIBLE);
			tv_auth_location.setText(mAuthResultContent2.getAddress());
			// Factory photos arrive as one comma-separated string; for example "a.jpg,b.jpg"
			// becomes two grid cells, replacing whatever the list held before.
			String[] split = mAuthResultContent2.getFactoryphoto().split(",");
			this.mImages.clear();
			for (String string : split) {
				this.mImages.add(string);
			}
			this.adapter.notifyDataSetChanged();
		}
		
		// A non-empty fmerchantName switches to the order-taking factory block: the own-factory
		// block is hidden, and the owner, name and address are shown instead.
		if(!TextUtils.isEmpty(mAuthResultContent2.fmerchantName)){
			//有接单工厂信息
			linear_has_factory.setVisibility(View.GONE);
			findViewById(R.id.linear_from_factory).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_factory_owner)).setText("厂主："+mAuthResultContent2.fmerchantName);
			((TextView)findViewById(R.id.tv_from_factory_name)).setText("厂名："+mAuthResultContent2.factoryName);
			((TextView)findViewById(R.id.tv_factory_location)).setText("厂地位置："+mAuthResultContent2.faddress);
		}else{
			findViewById(R.id.linear_from_factory).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_auth_photo_front:
			imageBrowser(0, mImageIdcard, "");
			break;
		case R.id.iv_auth_photo_back:
			imageBrowser(1, mImageIdcard, "");
			break;
		// Passes the current record to the application screen and finishes, so going back does not
		// return to the outdated result.
		case R.id.btn_reauth:
			Intent intent = new Intent(this, ApplyAuthActivity.class);
			intent.putExtra("item", content);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadData() {
		initData();
	}

	/**
	 * Opens the full-screen pager at index positions over arrayList; des, type 0 and isCheck true
	 * are passed through as extras for ImagePagerActivity.
	 */
	private void imageBrowser(int positions, ArrayList<String> arrayList, String des) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", arrayList);
		intent.putExtra("image_index", positions);
		intent.putExtra("des", des);
		intent.putExtra("type", 0);
		intent.putExtra("isCheck", true);
		startActivity(intent);
	}
	
	// 获取审核结果
	private void getApplyInfo() {
		MineApi.getInstance().requestAuthResult(AuthResultActivity.this, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int logtimeId, String msg, Object res) {
				// On success the scroll content is shown and the load-state view hidden before
				// rendering, so the filled views become visible.
				findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
				customview.showLoadStateView(CustomView.STATE_NONE);
				AuthResultEntity mAuthResultEntity = (AuthResultEntity) res;
				content = mAuthResultEntity.getContent();
				initInfo(content);
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(AuthResultActivity.this, getString(R.string.net_error));
				// Both error paths hide the content and show the error state, whose retry action
				// reaches onLoadData.
				customview.showLoadStateView(CustomView.STATE_ERROR);
				findViewById(R.id.scrollView1).setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int errorno, String strMsg, Object res) {
				ToastUtil.toastShow(AuthResultActivity.this, strMsg);
				customview.showLoadStateView(CustomView.STATE_ERROR);
				findViewById(R.id.scrollView1).setVisibility(View.GONE);
			}
		});

	}
}
