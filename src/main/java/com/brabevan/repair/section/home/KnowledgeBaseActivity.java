/*
 * Shows the knowledge base as one tab per system type, each page a KnowledgeFragment in a
 * ViewPager. onCreate binds the views and sends one KnowledgeList request. On success the type
 * list and the loaded entries are stored, and while isFirst holds, initTabLayout builds the
 * adapter, names the tabs and reshapes the tab strip. The adapter creates the fragments in the
 * same order as systemTypeList, and the tab handler relies on this to match one position to both a
 * type id and a fragment. The search icon opens KnowledgeSearchActivity.
 */
package com.brabevan.repair.section.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.home.entity.KnowledgeEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识库页面
 */
@SuppressLint("NewApi")
public class KnowledgeBaseActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, View.OnClickListener {
	private CustomView customview;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Entries from the first successful response; only the fragment at index 0 receives them.
	 */
	private List<KnowledgeEntity.RepositoryDetail> repositoryList = new ArrayList<KnowledgeEntity.RepositoryDetail>();
	private List<KnowledgeEntity.TitleDetail> systemTypeList = new ArrayList<KnowledgeEntity.TitleDetail>();
	private String systemTypeId = "";
	private String searchText;
	private int page = 1;
	private int maxPage = 1;
	private int rows = 10;
	/**
	 * Filled by the adapter constructor, so that index i here matches index i in systemTypeList.
	 */
	private ArrayList<KnowledgeFragment> mFragments;
	/**
	 * Stays true until the adapter has given the entries to the first fragment, and while it is
	 * true a successful response builds the tabs. If the type list comes back empty, no fragment
	 * is created and it remains true.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_base);
		initView();
		initData();
	}

	private void initView() {
		initToolbar();
		mTabLayout = (TabLayout) findViewById(R.id.title);
		mViewPager = (ViewPager) findViewById(R.id.pager);
	}

	private void initData() {
		getList(page, rows, 0);
	}

	private void initToolbar() {
		findViewById(R.id.title_right_tv).setVisibility(View.GONE);
		ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.search_white_right);
		title_right_iv.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("知识库");
	}

	@SuppressLint("NewApi")
	private void initTabLayout() {
		// The adapter must be created after systemTypeList is set, because its constructor reads
		// that list to create the pages.
		viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(viewPagerAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// setupWithViewPager creates one tab per adapter page, and getCount equals the type list
		// size, so getTabAt(i) exists for each i.
		for (int i = 0; i < systemTypeList.size(); i++) {
			mTabLayout.getTabAt(i).setText(systemTypeList.get(i).title);
		}

		mTabLayout.setOnTabSelectedListener((new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab arg0) {
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab arg0) {
				mViewPager.setCurrentItem(arg0.getPosition());
				// Keeps the chosen type id for later getList calls and passes it to the fragment
				// shown at that position.
				systemTypeId = systemTypeList.get(arg0.getPosition()).titleId;
				mFragments.get(arg0.getPosition()).ChangeDate(systemTypeId);
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab arg0) {
			}
		}));

		// 反射取得TabLayout内部的标签容器，使各标签等分宽度并设置左右间距
		Class<?> tablayout = mTabLayout.getClass();
		Field tabStrip = null;
		LinearLayout ll_tab =null;

		try {

			tabStrip = tablayout.getDeclaredField("mTabStrip");
			tabStrip.setAccessible(true);
			ll_tab =(LinearLayout) tabStrip.get(mTabLayout);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// If the field could not be read, the tabs keep TabLayout's default sizing.
		if (ll_tab == null) {
			return;
		}
		for (int i = 0; i < ll_tab.getChildCount(); i++) {

			View child = ll_tab.getChildAt(i);
			child.setPadding(0, 0, 0, 0);
			// A zero width with weight 1 splits the strip evenly. For example, with three tabs and
			// margin m, each tab gets (W - 6m) / 3 of a strip of width W.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			int small = getResources().getDimensionPixelSize(R.dimen.ten);
			params.setMargins(small, 0, small, 0);
			child.setLayoutParams(params);
			child.invalidate();

		}
	}

	@Override
	public void onLoadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_iv:
			Intent intent = new Intent(this, KnowledgeSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getList(int page, int rows, final int pos) {

		HomeApi.getInstance().KnowledgeList(this, systemTypeId, searchText, page, rows,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						KnowledgeEntity resultEntity = (KnowledgeEntity) object;
						KnowledgeEntity.Content entity = resultEntity.content;
						maxPage = entity.pageNumber;
						systemTypeList = entity.systemTypeList;
						// Once isFirst is false, a success only refreshes maxPage and
						// systemTypeList. The tabs, fragments and entries built earlier stay as
						// they are.
						if (isFirst) {
							repositoryList = entity.repositoryList;
							initTabLayout();
						}
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(KnowledgeBaseActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(KnowledgeBaseActivity.this, msg);
					}
				});
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<KnowledgeFragment>();
			for (int i = 0; i < systemTypeList.size(); i++) {
				mFragments.add(new KnowledgeFragment(KnowledgeBaseActivity.this,
						systemTypeList.get(i).titleId));
				if (isFirst) {
					// This runs only on the first pass, because it clears isFirst. That clearing
					// also stops later responses from rebuilding the tabs.
					mFragments.get(0).FirstList(repositoryList);
					isFirst=false;
				}
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
}
