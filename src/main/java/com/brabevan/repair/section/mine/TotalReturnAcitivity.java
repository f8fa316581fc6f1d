/*
 * Shows a paged list of return records and the running return total, both fetched from
 * MineApi.treasureList. A pull-down resets page to 1, empties mList and fetches again, and a
 * pull-up moves to the next page. Each successful response appends its records to mList, refreshes
 * the total and turns pull-up off when the page is short. On failure the page counter is stepped
 * back, so the next pull-up asks for the same page again. Tapping a row opens BillDetailActivity
 * with that record.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.entity.TotalReturnEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TotalReturnAcitivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener {
    private List<TotalReturnEntity.ReturnDetail> mList = new ArrayList<TotalReturnEntity.ReturnDetail>();
    private PullToRefreshListView ptrListView;
    /**
     * The page counter is 1-based. Pull handlers advance or reset it, and failed requests roll it
     * back, but never below 1.
     */
    private int page = 1;// 当前页面的数据请求
    private int maxPage = 1;
    /**
     * Page size, and also the threshold in setListdata: a response with fewer than 20 records is
     * treated as the last page.
     */
    private int rows = 20;// 每页数据量
    private CommonAdapter<TotalReturnEntity.ReturnDetail> adapter;
    private TextView tv_total_price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_return);
        initView();
        initData();
    }
    private void initData() {
        getList(page, rows); // 分页数据
    }
    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("累计返还") ;
        tv_total_price = findViewById(R.id.tv_total_price);
        ptrListView = findViewById(R.id.listview_refresh);
        // Both directions start enabled, and setListdata switches pull-up off once a short page
        // arrives.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        ListView listView = ptrListView.getRefreshableView();
        adapter= new CommonAdapter<TotalReturnEntity.ReturnDetail>(this, mList, R.layout.itme_leijifanhuanmingxi) {
            @Override
            public void convert(ViewHolder helper, TotalReturnEntity.ReturnDetail item,int postion) {
                helper.setText(R.id.tv_item_time, DateFormatUtils.formatWithYMDHms(item.time));
                helper.setText(R.id.tv_item_title, "维修编号："+item.number);
                // Amounts are shown with a leading "+", because every record here is money
                // returned.
                helper.setText(R.id.tv_item_price, "+"+ StringUtils.save2Money(item.money));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the mList index, so position 1 maps to
                // mList.get(0); this relies on exactly one row before the data.
                int position2 = position - 1;
                Intent intent = new Intent(TotalReturnAcitivity.this,BillDetailActivity.class);
                intent.putExtra("bill_detail", 0);
                // The cast needs ReturnDetail to implement Serializable, otherwise it throws
                // ClassCastException at runtime.
                intent.putExtra("item", (Serializable) mList.get(position2));
                intent.putExtra("item_id", mList.get(position2).backId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page and clearing the list before the request empties the screen at once, and
        // the new first page then fills it.
        page = 1;
        mList.clear();
        adapter.notifySetChange(mList);
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, after page 2 has loaded, a pull-up requests page 3; if that fails, the
        // callback sets page back to 2.
        page = page + 1;
        getList(page, rows);
    }

    /**
     * 分页添加数据
     */
    private void setListdata(List<TotalReturnEntity.ReturnDetail> list) {
        // Pages are appended rather than replaced, so the list order follows the order in which
        // responses arrive.
        mList.addAll(list);
        // With rows 20, a response of 13 records switches to PULL_FROM_START and stops further
        // loading, while a full 20 keeps BOTH. A full final page therefore needs one more pull-up
        // that returns fewer records before loading stops.
        if (list.size() < rows) {// 说明没有更多数据了
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    /**
     * 请求列表
     */
    private void getList(int page,int rows) {
        MineApi.getInstance().treasureList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Every callback ends the refresh first, so the pull indicator stops whether the
                // request succeeds or fails.
                ptrListView.onRefreshComplete();
                TotalReturnEntity.Content entity = ((TotalReturnEntity)object).content;
                maxPage = entity.pageNumber;
                setListdata(entity.backList);
                // The total comes from each response, so it is rewritten on every page load.
                tv_total_price.setText(StringUtils.getMoneyStyle(TotalReturnAcitivity.this,entity.backMoney)); //累计返还总额
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Undoing the increment from onPullUpToRefresh lets the next pull-up retry the
                // same page, and the check keeps page at 1 or above.
                if (TotalReturnAcitivity.this.page > 1) TotalReturnAcitivity.this.page--;
                ToastUtil.toastShow(TotalReturnAcitivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                if (TotalReturnAcitivity.this.page > 1) TotalReturnAcitivity.this.page--;
                ToastUtil.toastShow(TotalReturnAcitivity.this, msg);
            }
        });
    }
    @Override
    public void onLoadData() {
        mList.clear();
        initData();
    }
}
