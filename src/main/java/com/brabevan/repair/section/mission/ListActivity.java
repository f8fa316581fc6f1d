/*
 * Shows a paged list of pay-for-another records fetched from MineApi.payOtherList, ten rows per
 * page, inside a pull-to-refresh list that loads the first page on pull-down and the next page on
 * pull-up. Every load appends to mList, which the adapter renders, and a reload clears it and
 * resets page to 1 before fetching. A CustomView shows the empty or error state and calls
 * onLoadData when the user retries. The activity also listens on EventBus and reloads from page 1
 * when an event flags RepairDetailActivityRefresh. Tapping a row opens BillDetailActivity with
 * that record's payId.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.EventBusEntity;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.BillDetailActivity;
import com.brabevan.repair.section.mine.MineApi;
import com.brabevan.repair.section.mine.entity.PayRecoedEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CustomView.OnLoadStateLinstener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private CustomView customview;

    private CommonAdapter<PayRecoedEntity.payDetail> adapter;

    private PullToRefreshListView ptrListView;

    /**
     * Backing list shared with the adapter; each successful load appends to it, and each reload
     * path clears it first.
     */
    private List<PayRecoedEntity.payDetail> mList = new ArrayList<>();

    /**
     * One-based page requested next; pull-up raises it, and a failed load lowers it again.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent to the server, also used to decide whether another page can exist.
     */
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        initUI();
        initData();
        // Registration comes after initUI, so the adapter already exists when onMessageEvent
        // touches it; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Because this activity is itself registered, posting this event also triggers its own
     * first-page reload.
     */
    private void EventPost() {
        EventBusEntity eventBusEntity = new EventBusEntity();
        eventBusEntity.RepairDetailActivityRefresh = true;
        EventBus.getDefault().post(eventBusEntity);
    }

    /**
     * This is delivered on the main thread. It reloads from the first page whenever an event has
     * RepairDetailActivityRefresh set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEntity eventBusEntity) {
        if (eventBusEntity.RepairDetailActivityRefresh) {
            page = 1;
            mList.clear();
            adapter.notifySetChange(mList);
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        getList(page, rows);
    }

    private void initUI() {
        getExtra();
        initToolbar();
        ((TextView) findViewById(R.id.title_name)).setText("代付记录");

        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_NONE);

        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_message);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);

        adapter = new CommonAdapter<PayRecoedEntity.payDetail>(this, mList, R.layout.listview_item_pay_record) {
            @Override
            public void convert(ViewHolder helper, PayRecoedEntity.payDetail item, int position) {
                // Records without a payer name show the payer's mobile number as formatted by
                // StringUtils.savePhone instead.
                helper.setText(R.id.tv_record_name, !TextUtils.isEmpty(item.payName) ? item.payName : StringUtils.savePhone(item.payMobile));
                helper.setText(R.id.tv_record_money, StringUtils.getMoneyBlackStyle(ListActivity.this, item.payMoney));
                helper.setText(R.id.tv_record_time, DateFormatUtils.formatWithYMDHms(item.payTime));
                // Only payState 1 counts as finished; any other value shows the unfinished label.
                helper.setText(R.id.tv_record_status, item.payState == 1 ? "已完成" : "未完成");
            }
        };
        ptrListView.setAdapter(adapter);

        ptrListView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("代付记录");
    }

    private void getExtra() {
        getItemId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header row takes position 0, so row n is mList's item n - 1.
        Intent intent = new Intent(this, BillDetailActivity.class);
        intent.putExtra("item_id", mList.get(position - 1).payId);
        intent.putExtra("bill_detail", 1);
        startActivity(intent);
    }

    @Override
    public void onLoadData() {
        // Retry from the error view restarts at page 1 and drops anything already loaded.
        page = 1;
        mList.clear();
        getList(page, rows);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;

        mList.clear();
        // Notifying right after clearing empties the visible list at once, before the new page
        // arrives.
        adapter.notifySetChange(mList);
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page; if the request fails the callbacks step page back so the same
        // page is asked for again.
        page++;
        getList(page, rows);
    }

    private void setListdata(List<PayRecoedEntity.payDetail> list) {
        // Appends rather than replaces, so pages accumulate; callers clear mList first when they
        // want a fresh list.
        mList.addAll(list);

        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.setEmptyText("暂无数据");
            customview.showLoadStateView(CustomView.STATE_EMPTY);
        }
        // A short page means the server has no more, so pull-up is turned off. With rows 10, a
        // page of 7 leaves only pull-down, and a full page of 10 keeps both directions.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    private void getList(int page, int rows) {
        MineApi.getInstance().payOtherList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Every callback ends the refresh animation first, so the spinner stops on success
                // and on failure alike.
                ptrListView.onRefreshComplete();
                PayRecoedEntity.Content entity = ((PayRecoedEntity) object).content;
                maxPage = entity.pageNumber;
                setListdata(entity.payForAnotherList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Undoes the pull-up increment: a failed request for page 3 returns page to 2,
                // while page 1 is never lowered below 1.
                if (ListActivity.this.page > 1) {
                    ListActivity.this.page--;
                }
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(ListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                ptrListView.onRefreshComplete();
                if (ListActivity.this.page > 1) {
                    ListActivity.this.page--;
                }
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(ListActivity.this, msg);
            }
        });
    }

}
