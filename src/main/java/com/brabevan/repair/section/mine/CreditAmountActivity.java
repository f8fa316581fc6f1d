/*
 * Shows the user's credit-amount screen. On creation it requests credit data from MineApi, and the
 * returned state picks what appears: one of CustomView's overlay states, the identity pane with
 * the two ID-card photos, or the amounts pane with total, used and repayment figures. The request
 * callback writes into views that initView assigns, and a final account-auth check can replace the
 * state the switch chose. Tapping either ID-card photo opens ImagePagerActivity on the two-photo
 * list at the tapped photo, and CustomView's reload callback repeats the request.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mine.entity.CreditAmountEntity;

import java.util.ArrayList;

/**
 * Descriptions:授信金额
 */
public class CreditAmountActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, View.OnClickListener {

	/**
	 * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only while
	 * it still points at this finishing instance, so a newer instance is not wiped out.
	 */
	public static CreditAmountActivity instance = null;
	private CustomView customview;
	private ScrollView sv,sv2;
	private TextView tv_all_price,tv_use_price,tv_return_price;
	private TextView tv_auth_name,tv_auth_phone,tv_auth_id,tv_auth_photo_front_hand;
	private ImageView iv_auth_photo_front,iv_auth_photo_back;

	/**
	 * Holds the right-hand drawable of the hand-held photo label, taken from index 2 of
	 * getCompoundDrawables (left, top, right, bottom). It is static, so onDestroy nulls it.
	 */
	private static Drawable compoundDrawable;
	/**
	 * Photo paths in a fixed order: front at index 0 and back at index 1, matching the indexes
	 * onClick passes to imageBrowser.
	 */
	private ArrayList<String> mImageIdcard=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_amount);
		instance = this;
		// The request starts before initView runs, so its callbacks can only reach customview and
		// the scroll views if they fire after initView has assigned them.
		initData();
		initView();

	}
	@Override
	protected void onDestroy() {
		if (instance == this && isFinishing()) {
			instance = null;
		}
		compoundDrawable = null;
		super.onDestroy();
	}

	private void initData() {
		getInfo();
	}

	private void initView() {
		TextView tv=(TextView)findViewById(R.id.title_name);
		tv.setText("授信金额");
		customview=(CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		customview.showLoadStateView(CustomView.STATE_NONE);
		sv=(ScrollView)findViewById(R.id.scrollView1);
		sv2=(ScrollView)findViewById(R.id.scrollView2);
		// Both content panes start hidden, and getInfo's callback reveals at most one of them.
		sv.setVisibility(View.GONE);
		sv2.setVisibility(View.GONE);
		tv_all_price=(TextView)findViewById(R.id.tv_all_price);
		tv_use_price=(TextView)findViewById(R.id.tv_use_price);
		tv_return_price=(TextView)findViewById(R.id.tv_return_price);
		tv_auth_name=(TextView)findViewById(R.id.tv_auth_name) ;//姓名
		tv_auth_phone=(TextView)findViewById(R.id.tv_auth_phone);//电话
		tv_auth_id=(TextView)findViewById(R.id.tv_auth_id);//身份证号
		tv_auth_photo_front_hand=(TextView)findViewById(R.id.tv_auth_photo_front_hand);
		compoundDrawable = tv_auth_photo_front_hand.getCompoundDrawables()[2];
		iv_auth_photo_front=(ImageView)findViewById(R.id.iv_auth_photo_front);//身份证正面
		iv_auth_photo_back=(ImageView)findViewById(R.id.iv_auth_photo_back);//身份证反面
		ScreenUtils.setParams(this,iv_auth_photo_front, 4.16, 4.16);
		ScreenUtils.setParams(this,iv_auth_photo_back, 4.16, 4.16);
		iv_auth_photo_front.setOnClickListener(this);
		iv_auth_photo_back.setOnClickListener(this);
	}

	private void getInfo() {
		MineApi.getInstance().creditExtensionMoney(this, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// Clears any earlier overlay first. Case 2 relies on this, because it shows the
				// amounts pane without setting a state itself.
				customview.showLoadStateView(CustomView.STATE_NONE);
				CreditAmountEntity.Content entity=((CreditAmountEntity)object).content;
				// State mapping as coded: 0 and 3 show STATE_CREDIT, 1 shows the identity pane and
				// 2 shows the amounts pane. Any other value leaves only STATE_NONE, and case 3
				// needs no break because it is the last case.
				switch (entity.state) {
					case 0:
						customview.showLoadStateView(CustomView.STATE_CREDIT);
						break;
					case 1:
						customview.showLoadStateView(CustomView.STATE_NONE);
						sv2.setVisibility(View.VISIBLE);
						initCreditInfo(entity);
						break;
					case 2:
						sv.setVisibility(View.VISIBLE);
						tv_all_price.setText(StringUtils.getMoneyStyle(CreditAmountActivity.this,entity.allLimitMoney));
						tv_use_price.setText(StringUtils.getMoneyStyle(CreditAmountActivity.this,entity.limitMoney));
						tv_return_price.setText(StringUtils.getMoneyStyle(CreditAmountActivity.this,entity.repaymentMoney));
						break;
					case 3:
						customview.showLoadStateView(CustomView.STATE_CREDIT);
				}
				// Runs after the switch, so any account auth value other than 1 replaces the
				// chosen state with STATE_IDEN. For example, state 0 ends on STATE_IDEN instead of
				// STATE_CREDIT, and the pane visibility set above stays as it is.
				if (AccountConfig.getAccountAuth() != 1) {
					customview.showLoadStateView(CustomView.STATE_IDEN);
				}
			}
			@Override
			public void onNetworkError() {
				// Both failure paths show STATE_ERROR, whose reload action calls onLoadData and
				// retries the request.
				customview.showLoadStateView(CustomView.STATE_ERROR);
				ToastUtil.toastShow(CreditAmountActivity.this, R.string.net_error);
			}
			@Override
			public void onFailure(int code, String msg, Object object) {
				customview.showLoadStateView(CustomView.STATE_ERROR);
				ToastUtil.toastShow(CreditAmountActivity.this, msg);
			}
		});
	}

	@Override
	public void onLoadData() {
		initData();
	}


	private void initCreditInfo(CreditAmountEntity.Content content) {
		tv_auth_name.setText(content.username);
		// Phone and ID number go through StringUtils formatting before display, while the name is
		// shown exactly as received.
		tv_auth_phone.setText(StringUtils.savePhone(content.mobile));
		tv_auth_id.setText(StringUtils.saveCard(content.identityCard));


		mImageIdcard.add(content.idCardInFront);
		mImageIdcard.add(content.idCardInReverseSide);

		// The image loader gets ApiConfig.IMAGE_URL prefixed to each path, whereas the list handed
		// to the pager keeps the raw paths.
		AsyncImageLoader.setAsynImages(iv_auth_photo_front,ApiConfig.IMAGE_URL+content.idCardInFront);
		AsyncImageLoader.setAsynImages(iv_auth_photo_back,ApiConfig.IMAGE_URL+content.idCardInReverseSide);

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
		}
	}
	/**
	 * Starts the image pager with the full list and a start index. Type 0 and isCheck true are
	 * fixed extras, and both callers pass an empty description.
	 */
	private void imageBrowser(int positions,ArrayList<String> arrayList,String des){
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", arrayList);
		intent.putExtra("image_index", positions);
		intent.putExtra("des", des);
		intent.putExtra("type", 0);
		intent.putExtra("isCheck", true);
		startActivity(intent);
	}
}
