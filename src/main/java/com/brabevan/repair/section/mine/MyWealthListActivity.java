/*
 * Hosts the wealth detail screen: one tab per bill type, with each page a MyWealthFragment
 * filtered by that type's code. initView first pairs every title with its code in systemTypeList,
 * giving the first tab an empty code. initData then requests page 1 with type1, which is still
 * null at that point. The first successful reply fills mList and builds the pager and tabs; the
 * adapter's constructor creates the fragments and hands mList to the first one, so that tab shows
 * the data without fetching it again. Selecting a tab passes its code to that tab's fragment
 * through ChangeDate.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.mine.entity.MyWealthEntity;
import com.brabevan.repair.section.mine.entity.TitleType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的 —> 财富 列表页
 */
public class MyWealthListActivity extends BaseActivity {
    int type;

    private List<MyWealthEntity.BillDetail> mList = new ArrayList<>();

    private int page = 1;
    private int maxPage = 1;
    private int rows = 20;
    /**
     * Guards both the one-time tab setup in getList and the seeding of the first fragment in
     * ViewPagerAdapter.
     */
    private boolean isFirst = true;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ArrayList<MyWealthFragment> mFragments;
    /**
     * Tab titles. initView maps each index to a type code, so the titles and codes must keep the
     * same order and length.
     */
    String[] title = {"全部", "收入", "分享返还", "提现", "充值", "打赏", "代付"};
    private List<TitleType> systemTypeList = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Type code of the selected tab. It is null until a tab is selected, and it is also the type
     * sent by the initial request.
     */
    String type1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywealth_list);

        initView();
        initData();
    }

    private void initData() {


        getList(page, rows);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("明细");
        mTabLayout = (TabLayout) findViewById(R.id.tab_title);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        for (int i = 0; i < title.length; i++) {
            TitleType titleType = new TitleType();
            titleType.title = title[i];

            // The first tab has an empty code. The other tabs use the same codes that
            // MyWealthFragment's row switch turns into titles and signs.
            if (i == 0) {
                titleType.type = "";
            } else if (i == 1) {
                titleType.type = "3";

            } else if (i == 2) {
                titleType.type = "8";

            } else if (i == 3) {
                titleType.type = "1";

            } else if (i == 4) {
                titleType.type = "2";

            } else if (i == 5) {
                titleType.type = "6";

            } else if (i == 6) {
                titleType.type = "5";

            }
            systemTypeList.add(titleType);

        }
    }

    private void getList(int page, int rows) {

        MineApi.getInstance().myTreasureList(this, page, rows, type1, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                MyWealthEntity.Content entity = ((MyWealthEntity) object).content;

                // initTabLayout must run while isFirst is still true. The ViewPagerAdapter
                // constructor it triggers checks isFirst to seed the first fragment with mList, so
                // clearing the flag before the call would leave that tab to fetch its own data.
                if (isFirst) {
                    mList.addAll(entity.billList);
                    initTabLayout();
                    isFirst = false;
                }

            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(MyWealthListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(MyWealthListActivity.this, msg);
            }
        });
    }

    private void initTabLayout() {

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(viewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);


        // setupWithViewPager creates one tab per adapter page, and the adapter has one fragment
        // per entry of systemTypeList, so getTabAt(i) exists for every index here.
        for (int i = 0; i < systemTypeList.size(); i++) {
            mTabLayout.getTabAt(i).setText(systemTypeList.get(i).title);
        }

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab arg0) {
                mViewPager.setCurrentItem(arg0.getPosition());
                type1 = systemTypeList.get(arg0.getPosition()).type;
                // mFragments is filled by the ViewPagerAdapter constructor, which has already run
                // by the time a tab can be selected.
                mFragments.get(arg0.getPosition()).ChangeDate(type1);


            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {

            }
        });
        LinearLayout ll_tab = null;

        // Reads TabLayout's private mTabStrip field by reflection to reach the row that holds the
        // tab views. If the field is missing or unreadable, the exception is printed, ll_tab stays
        // null and the spacing step is skipped.
        Class<?> tablayout = mTabLayout.getClass();

        try {

            Field tabStrip = tablayout.getDeclaredField("mTabStrip");

            tabStrip.setAccessible(true);

            ll_tab = (LinearLayout) tabStrip.get(mTabLayout);

        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        }


        if (ll_tab == null) {
            return;
        }
        // Gives each tab an equal share of the width through weight 1 and zero base width. It also
        // drops the tab's padding and adds the ten dimension as left and right margins.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {                                    //设置tab间距

            View child = ll_tab.getChildAt(i);

            child.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            int margin = getResources().getDimensionPixelSize(R.dimen.ten);

            params.setMargins(margin, 0, margin, 0);

            child.setLayoutParams(params);

            child.invalidate();

        }


    }

    /**
     * fragment数据适配器
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Builds one fragment per type, in tab order. Only the first loop pass can see isFirst as
         * true, so only fragment 0 receives mList and is marked as already loaded.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new ArrayList<MyWealthFragment>();
            for (int i = 0; i < systemTypeList.size(); i++) {
                mFragments.add(new MyWealthFragment(MyWealthListActivity.this, systemTypeList.get(i).type));
                if (isFirst) {
                    mFragments.get(0).FirstList(mList);
                    isFirst = false;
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
