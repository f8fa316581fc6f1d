/*
 * Shows the user's service records as a paged list, loading 10 rows per request through
 * MineApi.myRatingTwo. The first page loads lazily, only once the fragment is both attached to an
 * activity (isPrepared) and visible in its pager (isVisible), and only the first time both hold.
 * Pull-down reloads page 1 and replaces the list, while pull-up asks for the next page and appends
 * it. Each response decides whether pull-up stays enabled, and a failed later page rolls the page
 * counter back so that page can be requested again.
 */
package com.brabevan.repair.section.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.entity.MyRatingEntity;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    private Context context;
    private PullToRefreshListView ptrListView;
    /**
     * Backing list shared with the adapter; cleared only when page 1 arrives, otherwise new rows
     * are appended.
     */
    private List<MyRatingEntity.MyRatingDetail> mList = new ArrayList<>();
    private CommonAdapter<MyRatingEntity.MyRatingDetail> adapter;
    /**
     * The page the list has reached; advanced before a pull-up request and moved back if that
     * request fails.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 10;
    protected boolean isVisible;
    private boolean isPrepared = false;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so when the pager recreates this fragment's view, the same inflated
        // view and adapter are returned and initUI does not run again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_orders, container, false);
            context =getContext();
            initUI();
        }
        return view;
    }

    private void initData() {
        getList(page,rows);
    }

    private void initUI() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_my_orders);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        ListView listView = ptrListView.getRefreshableView();
        adapter = new CommonAdapter<MyRatingEntity.MyRatingDetail>(context,mList,R.layout.list_item_my_orders) {
            @Override
            public void convert(ViewHolder helper, MyRatingEntity.MyRatingDetail item, int position) {
                helper.setHeadImageByUrl(R.id.iv_rating_avatars, item.logo);
                helper.setText(R.id.tv_repair_time, "维修时间:"+ DateFormatUtils.formatWithYMDHms(item.serviceTime));
                helper.setText(R.id.tv_repair_num,StringUtils.ToDBC("维修编号:" + item.serviceNo));

            }
        };
        listView.setAdapter(adapter);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before onCreateView; lazyLoad then returns early on isPrepared,
        // and onActivityCreated retries the load.
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Whichever of setUserVisibleHint and onActivityCreated comes second triggers the single first
     * load, because each sets its own flag and then calls this.
     */
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        getList(page,rows);
        isFirst = false;
    }

    protected void onInvisible() {
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            page = 1;
            // The list is cleared when page 1 arrives, so it replaces the old rows instead of
            // being appended to them.
            getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        getList(page, rows);
    }

    private void setListdata(List<MyRatingEntity.MyRatingDetail> list) {
        mList.addAll(list);
        // A short page means no more data: with rows 10, a reply of 7 switches to pull-down only.
        // A full page of 10 keeps pull-up on, even if the next page then turns out empty.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }


    /**
     * The page parameter is captured by the callback, so each response is handled for the page it
     * asked for, not for the field's current value.
     */
    private void getList(final int page, int rows) {
        MineApi.getInstance().myRatingTwo(getActivity(), page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                MyRatingEntity entity=(MyRatingEntity)object;
                MyRatingEntity.Content content=entity.content;
                maxPage=content.pageNumber;
                if (page == 1) {
                    mList.clear();
                }
                setListdata(content.rateListTwo);

            }
            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Rolls back only a later page, and only if no newer request has moved the field
                // since. For example, a pull-up to page 3 fails, the field goes from 3 to 2, and
                // the next pull-up asks for page 3 again. Page 1 is never rolled back.
                if (page > 1 && MyOrdersFragment.this.page == page) {
                    MyOrdersFragment.this.page--;
                }
                ToastUtil.toastShow(getActivity(),R.string.net_error);

            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                if (page > 1 && MyOrdersFragment.this.page == page) {
                    MyOrdersFragment.this.page--;
                }
                ToastUtil.toastShow(getActivity(),msg);

            }
        });

    }
}
