/*
 * Shows one paged, pull-to-refresh list of wealth bill records, filtered by the type code held in
 * systemTypeId and in the fragment arguments. Loading is lazy: setUserVisibleHint and
 * onActivityCreated both call lazyLoad, which fetches page 1 only when the fragment is visible and
 * prepared and has not already loaded or been seeded through FirstList. Pulling down resets to
 * page 1 and pulling up requests the next page. setListdata appends every response, shows or hides
 * the empty view and decides whether pulling up stays enabled. Tapping a row opens
 * BillDetailActivity with that record.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.entity.MyWealthEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 财富明细列表
 */
@SuppressLint("ValidFragment")
public class MyWealthFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener {

    /**
     * The inflated root is kept across onCreateView calls, so a fragment that the pager shows
     * again reuses the same views and adapter instead of inflating them again.
     */
    private View view;
    /**
     * Backing list of the adapter. FirstList may swap in a list owned by the host activity, so
     * clearing this list also clears that one.
     */
    private List<MyWealthEntity.BillDetail> mList = new ArrayList<>();
    private CommonAdapter<MyWealthEntity.BillDetail> adapter;
    private PullToRefreshListView ptrListView;

    /**
     * Next page to request, starting at 1. A pull-up increments it before the request, and a
     * failed request steps it back.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent with each request. setListdata also compares the row count of each response
     * to it to decide whether more pages exist.
     */
    private int rows = 20;
    private int mPosition = 0;
    private CustomView customview;
    String systemTypeId = "";
    private Context mContext;

    public MyWealthFragment() {
    }

    /**
     * Besides setting the field, the type is stored in the arguments bundle. The framework keeps
     * this bundle when it re-creates the fragment through the empty constructor, so onAttach can
     * restore systemTypeId from it.
     */
    public MyWealthFragment(Context mContext, String typeId) {
        super();

        systemTypeId = typeId;
        this.mContext = mContext;
        setArguments(new Bundle());
        getArguments().putString("typeId", typeId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        systemTypeId = getArguments().getString("typeId");
    }

    /**
     * Updates the filter type in both the field and the arguments, then only redraws the current
     * rows. No request is made here, so the new type takes effect on the next getList call (a
     * pull, a retry or the first lazy load).
     */
    public void ChangeDate(String typeId) {
        systemTypeId = typeId;
        getArguments().putString("typeId", typeId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Seeds the list with records that were already fetched and clears isFirst, so lazyLoad will
     * not fetch page 1 again. It must run before initUI, because the adapter built there holds
     * whatever list mList refers to at that moment.
     */
    public void FirstList(List<MyWealthEntity.BillDetail> repositoryList) {
        mList = repositoryList;
        isFirst = false;
    }

    protected boolean isVisible;

    /**
     * The pager calls this as pages become current or leave. Becoming visible triggers lazyLoad,
     * and leaving calls onInvisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    private boolean isPrepared = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initUI happen only once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_wealth_list, container, false);
            initUI();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the views as ready and retries the lazy load. This covers the case where the
        // visibility hint arrived before the view existed.
        isPrepared = true;
        lazyLoad();
    }

    private boolean isFirst = true;

    /**
     * Fetches the first page at most once. It is skipped until the fragment is both visible and
     * prepared, and skipped for good once isFirst is cleared, either here or by FirstList.
     */
    protected void lazyLoad() {

        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        getList(page, rows);
        isFirst = false;

    }

    protected void onInvisible() {

    }

    private void initUI() {
        customview = (CustomView) view.findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_NONE);
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_message);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        // mList is non-empty at this point only when FirstList seeded it. Otherwise the empty
        // state shows until data arrives.
        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_EMPTY);
        }
        adapter = new CommonAdapter<MyWealthEntity.BillDetail>(mContext, mList, R.layout.itme_leijifanhuanmingxi) {
            @Override
            public void convert(ViewHolder helper, MyWealthEntity.BillDetail item, int position) {
                helper.setText(R.id.tv_item_time, DateFormatUtils.formatWithYMDHms(item.time));
                // Types 1, 4 and 5 show a minus sign, and types 2, 3, 6 and 8 show a plus sign.
                // Type 3 titles the row with its order number. Any other type sets neither the
                // title nor the price in this call.
                switch (item.type) {
                    case 1:
                        helper.setText(R.id.tv_item_title, "提现");
                        helper.setText(R.id.tv_item_price, "-" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                    case 2:
                        helper.setText(R.id.tv_item_title, "充值");
                        helper.setText(R.id.tv_item_price, "+" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                    case 3:
                        helper.setText(R.id.tv_item_title, "维修编号：" + item.orderNo);
                        helper.setText(R.id.tv_item_price, "+" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                    case 4:
                        helper.setText(R.id.tv_item_title, "退款");
                        helper.setText(R.id.tv_item_price, "-" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                    case 5:
                        helper.setText(R.id.tv_item_title, "代付");
                        helper.setText(R.id.tv_item_price, "-" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                    case 6:
                        helper.setText(R.id.tv_item_title, "打赏");
                        helper.setText(R.id.tv_item_price, "+" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                    case 8:
                        helper.setText(R.id.tv_item_title, "推广返利");
                        helper.setText(R.id.tv_item_price, "+" + StringUtils.getRedStyle(mContext, item.money));
                        break;
                }
            }
        };
        ptrListView.setAdapter(adapter);

        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, BillDetailActivity.class);
                intent.putExtra("bill_detail", 3);
                // The clicked position is shifted down by one before it indexes mList.
                intent.putExtra("item", (Serializable) mList.get(position - 1));
                startActivity(intent);

            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and empties the list before requesting, so the reply replaces the old
        // rows instead of being appended to them.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the page before the request. On failure, getList's callbacks roll it back, so
        // the next pull-up asks for the same page again.
        page++;
        getList(page, rows);
    }

    /**
     * Appends a page and updates the screen state from it. A page shorter than rows means there
     * are no more pages. With rows at 20, a reply of 13 records switches the list to
     * pull-from-start only, while a full 20 keeps pull-up enabled.
     */
    private void setListdata(List<MyWealthEntity.BillDetail> list) {
        mList.addAll(list);
        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_EMPTY);
        }
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }


    private void getList(int page, int rows) {


        // The parameters shadow the fields, which is why the callbacks reach the field through
        // MyWealthFragment.this.page.
        MineApi.getInstance().myTreasureList(mContext, page, rows, systemTypeId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Ends the refresh indicator on every outcome, so the list can be pulled again.
                ptrListView.onRefreshComplete();
                MyWealthEntity.Content entity = ((MyWealthEntity) object).content;
                maxPage = entity.pageNumber;
                setListdata(entity.billList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh; page 1 is never decremented. For
                // example, a failed request for page 3 leaves page at 2, so the next pull-up asks
                // for page 3 again.
                if (MyWealthFragment.this.page > 1) {
                    MyWealthFragment.this.page--;
                }
                ToastUtil.toastShow(mContext, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                if (MyWealthFragment.this.page > 1) {
                    MyWealthFragment.this.page--;
                }
                ToastUtil.toastShow(mContext, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        page = 1;
        mList.clear();
        getList(page, rows);
    }
}
