/*
 * Shows a paged list of repair records, filtered by the selected tab, with the filter and page fed
 * into every request along with the worker id read from the launching intent. Opening the screen,
 * selecting a tab, the reload callback and pull-down each clear the list and fetch page 1, while
 * pull-up fetches the next page and appends it. Each response goes through setListdata, which
 * fills the shared list, picks the empty or content state and decides whether pull-up stays
 * enabled. A sequence number set on page-1 loads makes responses from an earlier load be ignored.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.mine.entity.RepairRecordEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own reload, click and pull-to-refresh listener, so all three callbacks update the
 * same paging fields.
 */
public class RepairRecordActivity extends BaseActivity implements CustomView.OnLoadStateLinstener
        , View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    CustomView mCustom;    //自定义加载失败view

    private PullToRefreshListView ptrListView;
    private ListView listView;
    private List<RepairRecordEntity.RecordDetail> mList = new ArrayList<>();
    private CommonAdapter<RepairRecordEntity.RecordDetail> adapter;

    /**
     * Field copy of the current page; getList's page parameter shadows it, and the failure
     * callbacks roll this field back.
     */
    private int page = 1;   //当前页数
    private int maxPage = 1; //总页数
    /**
     * Also the last-page test: a response with fewer rows than this disables pull-up.
     */
    private int rows = 20;  //每页行数
    /**
     * Equals the tab position, 0 to 3 in the order of title, and is sent to the API unchanged.
     */
    private int type = 0;  //筛选类型(当前选中的tab)

    private TabLayout mTabLayout;
    String workerId;//维修工id
    boolean isworkerintent;//判断是否从工匠详情跳过来的
String[] title = {"全部", "待付款", "维修中", "已完成"};
    /**
     * Static handle to the latest instance; onDestroy clears it only if it still points here, so
     * destroying an older instance keeps a newer one reachable.
     */
    public static RepairRecordActivity _instant;
    private int requestSeq = 0; //每次从第1页重新加载时递增，用于丢弃旧请求的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_record);
        _instant = this;
        initUI();
        initTabLayout();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (_instant == this) {
            _instant = null;
        }
    }

    public void initData() {
        mList.clear();
        page = 1;
        getList(page, rows, type);
    }

    private void initUI() {
        workerId = getIntent().getStringExtra("item_id");
        isworkerintent = getIntent().getBooleanExtra("workerintent", false);
        initToolbar();

        mCustom = (CustomView) findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        mCustom.showLoadStateView(CustomView.STATE_REPAIRRECORD);
        mTabLayout = (TabLayout) findViewById(R.id.tab_title);
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_order);
        // Starts with both directions enabled; setListdata narrows this to pull-down only once a
        // short page arrives.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        listView = ptrListView.getRefreshableView();
        // The adapter is given mList itself, so clearing or appending to mList changes what it
        // shows after notifySetChange.
        adapter = new RecordAdapter(this, mList, R.layout.list_item_repair_record,isworkerintent);
        setAdapter();

    }

    private void initToolbar() {
        ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setVisibility(View.GONE);
        title_right_iv.setImageResource(R.drawable.search_white_right);
        title_right_iv.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("我的维修");
    }

    private void setAdapter() {
        listView.setAdapter(adapter);
    }

    private void initTabLayout() {
        for (int i = 0; i < title.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(title[i]);
            mTabLayout.addTab(tab);
        }

        // Tabs are added before this listener is set, so the first tab's automatic selection fires
        // no fetch and onCreate's initData does the first load.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                AppLog.redLog("onTabUnselected", tab.getPosition() + "");
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changing the filter restarts at page 1, which also bumps requestSeq so responses
                // still arriving for the old tab are dropped.
                type = tab.getPosition();
                mList.clear();
                page = 1;
                getList(page, rows, type);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                AppLog.redLog("onTabReselected", tab.getPosition() + "");
            }
        });

        // 通过反射取得TabLayout内部的tab容器，统一设置每个tab的间距
        Class<?> tablayout = mTabLayout.getClass();
        Field tabStrip = null;
        LinearLayout ll_tab = null;
        try {
            // Reads TabLayout's private tab container by name; if the field is missing, ll_tab
            // stays null and the method returns with default tab spacing.
            tabStrip = tablayout.getDeclaredField("mTabStrip");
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
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 gives each tab an equal share of the row, with the ten
            // dimension as left and right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            int dimension = this.getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(dimension, 0, dimension, 0);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onLoadData() {
        initData();//重新加载数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        mList.clear();
        adapter.notifySetChange(mList);
        getList(page, rows, type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The field advances before the request; if that page fails, the callbacks move it back so
        // the next pull-up asks for the same page again.
        page++;
        getList(page, rows, type);
    }

    private void setListdata(List<RepairRecordEntity.RecordDetail> list) {

        mList.addAll(list);
        if (mList.size() > 0) {
            mCustom.showLoadStateView(CustomView.STATE_NONE);
        } else {
            mCustom.showLoadStateView(CustomView.STATE_REPAIRRECORD);
        }

        // Example: with rows 20, a response of 20 keeps both modes, while 7 means no more pages
        // and only pull-down remains.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);//刷新数据
    }

    //获取维修记录列表
    public void getList(final int page, int rows,int type) {
        // Only page-1 loads take a new number, so later load-more requests share it and all become
        // stale once another reload starts.
        if (page == 1) {
            requestSeq++;
        }
        final int seq = requestSeq;
        MissionApi.getInstance().getRepairList(this, page, rows, type, workerId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                // Runs before the result code is checked, so the refresh indicator stops for every
                // current response, including a token failure.
                ptrListView.onRefreshComplete();
                // On code 2 the login screen is opened and the list and paging fields are left
                // unchanged.
                if (code == 2) {//token验证失败
                    ToastUtil.toastShow(RepairRecordActivity.this, msg);
                    Intent intent = new Intent(RepairRecordActivity.this, LoginActivity.class);
                    startActivity(intent);

                } else {
                    RepairRecordEntity.Content entity = ((RepairRecordEntity) object).getContent();
                    maxPage = entity.pageNumber;
                setListdata(entity.serviceList);
                }
            }

            @Override
            public void onNetworkError() {
                if (seq != requestSeq) {
                    return;
                }
                ptrListView.onRefreshComplete();
                // Here page is the requested page. Example: a failed request for page 3 sets the
                // field to 2. A failed page 1 is left as is.
                if (page > 1) {
                    RepairRecordActivity.this.page = page - 1;
                }
                // Shown for load-more failures too, not only when the first page fails.
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                if (seq != requestSeq) {
                    return;
                }
                ptrListView.onRefreshComplete();
                // Same rollback as for a network error, so pull-up retries the page that failed.
                if (page > 1) {
                    RepairRecordActivity.this.page = page - 1;
                }
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }
}
