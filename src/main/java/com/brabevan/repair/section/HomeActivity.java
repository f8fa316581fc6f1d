/*
 * Builds the main screen: a five-slot tab bar plus a customer-service button, and a back key that
 * exits only on a second press. Each tab's indicator is inflated from the parallel draws and texts
 * arrays, and its tag is its index. The tab host sits in a static field, so setHomeFragment can
 * switch to the first tab from other code once onCreate has run. Both tab 3 and the service button
 * check AccountConfig.isLogin and open LoginActivity when the user is logged out.
 */
package com.brabevan.repair.section;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseFragmentTabHost;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.HomeFragment;
import com.brabevan.repair.section.home.KnowledgeBaseFragment;
import com.brabevan.repair.section.mine.MineFragment;
import com.brabevan.repair.section.mine.MyWarehouseFragment;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit toast, in milliseconds; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long exitTime = 0;
	/**
	 * Static so setHomeFragment can reach it; stays null until onCreate assigns it.
	 */
	private static BaseFragmentTabHost mTabHost;
	private static ImageView tv_message_num,tv_mission_num;

	/**
	 * Indexed by tab position together with texts; slot 2 has resource 0 and an empty label, so
	 * the middle tab shows neither icon nor text.
	 */
	int[] draws = { R.drawable.selector_navi_home,
			R.drawable.selector_navi_konw, 0,
			R.drawable.selector_navi_mywarehouse,
			R.drawable.selector_navi_mine
			 };
	String[] texts = { "首页", "知识库", "", "我的仓库", "个人中心" };

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setSwipeBackEnable(false);
		
		findViewById(R.id.img_kefu).setOnClickListener(HomeActivity.this);

		// setup must run before any addTab call, because it gives the host the fragment manager
		// and the container that tab fragments go into.
		mTabHost = (BaseFragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("0")
				.setIndicator(getView(0)), HomeFragment.class, null);

		mTabHost.addTab(mTabHost.newTabSpec("1")
				.setIndicator(getView(1)),
				KnowledgeBaseFragment.class, null);
		// Added with no fragment class; what selecting this tab shows is left to
		// BaseFragmentTabHost.
		mTabHost.addTab(mTabHost.newTabSpec("2")
				.setIndicator(getView(2)), null, null);		
		mTabHost.addTab(mTabHost.newTabSpec("3")
				.setIndicator(getView(3)),
				MyWarehouseFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("4")
				.setIndicator(getView(4)), MineFragment.class, null);		
		// This listener replaces the default tab-switch handling on tab 3's indicator, so
		// logged-out users are sent to login and the current tab stays selected.
		mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AccountConfig.isLogin()) {
					mTabHost.setCurrentTab(3);
				}else {
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					HomeActivity.this.startActivity(intent);
				}
			}
		});		
	}

	@SuppressLint("InflateParams")
	private View getView(int i) {
		View view = getLayoutInflater().inflate(R.layout.tabs_item, null, false);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);			
		iv_icon.setImageResource(draws[i]);
		tv_text.setText(texts[i]);
		return view;
	}

	/**
	 * Must only be called after a HomeActivity's onCreate has set mTabHost.
	 */
	public static void setHomeFragment() {
		mTabHost.setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		String msg = getIntent().getStringExtra("msg");
		if ("msg".equals(msg)) {
			
		}

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns without calling super, so the default back handling never finishes the activity;
		// exiting goes only through exitByClickTwise.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByClickTwise();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitByClickTwise() {
		// Example: first press at 10000 ms gives 10000 − 0 > 2000, so the toast shows and exitTime
		// becomes 10000; a press at 11500 gives 1500, so the activity finishes; a press at 12500
		// instead gives 2500, which shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtil.toastShow(HomeActivity.this, R.string.exit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, so static fields such as
		// mTabHost and the Constant counters start fresh on the next launch.
		System.exit(0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_kefu:
			// The customer-service entry only starts for logged-in users; everyone else goes to
			// the login screen.
			if (AccountConfig.isLogin()) {
				BrabevanApplaciton.getInstance().initCustomerService(HomeActivity.this);
			}else {
				Intent intent = new Intent(HomeActivity.this , LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
