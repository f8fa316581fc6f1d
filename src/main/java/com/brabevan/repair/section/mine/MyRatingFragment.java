/*
 * Shows the user's ratings as a paged list filled through MineApi.myRating, ten entries per page.
 * The page field is the only paging state. Pull-down resets it to 1 and empties mList before
 * asking again, while pull-up raises it by one first. Every successful response is appended to
 * mList by setListdata, which also switches pull-up off once a page comes back short. Failure
 * callbacks step page back by one, so the next pull-up asks for the same page again.
 */
package com.brabevan.repair.section.mine;

import android.content.Context;
import android.os.Bundle;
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
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.mine.entity.MyRatingEntity;

import java.util.ArrayList;
import java.util.List;

public class MyRatingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Cached root view: once it is set, later onCreateView calls return it without inflating again
     * and without repeating the first request.
     */
    private View view;
    private Context context;
    /**
     * 滚动加载控件
     */
    private PullToRefreshListView ptrListView;
    /**
     * adapter
     */
    private CommonAdapter<MyRatingEntity.MyRatingDetail> adapter;
    /**
     * 评价列表
     */
    private List<MyRatingEntity.MyRatingDetail> mList = new ArrayList<MyRatingEntity.MyRatingDetail>();
    /**
     * 请求参数 current page
     */
    private int page = 1;
    /**
     * 上拉最大页数的临时变量
     */
    private int maxPage = 1;
    /**
     * 每页显示条数
     */
    private int rows = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Setup and the first page load happen only on the first onCreateView of this instance,
        // which keeps the loaded rows and the current page.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my_rating, container, false);
            // Stored because the adapter is built with this context in initUI, so it must be
            // assigned before initUI runs.
            context = getContext();
            initUI();
            initData();
        }
        return view;
    }

    private void initData() {
        getList(page, rows);
    }

    private void initUI() {
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_my_rating);
        // Starts with both directions enabled; setListdata narrows this to pull-down only after a
        // short page.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        ListView listView = ptrListView.getRefreshableView();
        // The adapter holds mList itself, so adding to or clearing mList and then calling
        // notifySetChange is how the rows change.
        adapter = new CommonAdapter<MyRatingEntity.MyRatingDetail>(context, mList, R.layout.list_item_rating) {
            @Override
            public void convert(ViewHolder helper, final MyRatingEntity.MyRatingDetail item, int position) {
                helper.setText(R.id.tv_rating_num, "维修编号：" + item.serviceNo);
                helper.setText(R.id.tv_rating_time, DateFormatUtils.formatWithYMDHms(item.serviceTime));
                RatingBarView rb_rating_efficiency = (RatingBarView) helper.getView(R.id.rb_rating_efficiency);
                // Each row shows three scores, efficiency, quality and manner, passed to setStar
                // with false as its second argument.
                rb_rating_efficiency.setStar(item.efficiency, false);
                RatingBarView rb_rating_quality = (RatingBarView) helper.getView(R.id.rb_rating_quality);
                rb_rating_quality.setStar(item.quality, false);
                RatingBarView rb_rating_attitude = (RatingBarView) helper.getView(R.id.rb_rating_attitude);
                rb_rating_attitude.setStar(item.manner, false);
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // Clearing and notifying before the request makes the old rows disappear right away; the
        // first page is added back by setListdata when it arrives.
        mList.clear();
        adapter.notifySetChange(mList);
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request is sent; onNetworkError and onFailure undo this step.
        page++;
        getList(page, rows);
    }

    private void setListdata(List<MyRatingEntity.MyRatingDetail> list) {
        mList.addAll(list);
        // Example with rows = 10: a page of 7 entries switches to PULL_FROM_START, while a page of
        // exactly 10 keeps BOTH, even if no further page exists.
        if (list.size() < rows) {// 不足rows条，禁止上拉更多
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    private void getList(int page, int rows) {
        MineApi.getInstance().myRating(getActivity(), page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object t) {
                ptrListView.onRefreshComplete();
                // The response object is cast to MyRatingEntity, so the API must deliver that
                // type; rateList is appended as is.
                MyRatingEntity.Content entity = ((MyRatingEntity) t).content;
                maxPage = entity.pageNumber;
                setListdata(entity.rateList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Rolls back from the field, not from the requested page: if page 3 fails, page
                // becomes 2. Page 1 is never lowered.
                if (MyRatingFragment.this.page > 1) {
                    MyRatingFragment.this.page--;
                }
                ToastUtil.toastShow(getActivity(), R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object failureObj) {
                ptrListView.onRefreshComplete();
                if (MyRatingFragment.this.page > 1) {
                    MyRatingFragment.this.page--;
                }
                ToastUtil.toastShow(getActivity(), msg);
            }

        });
    }

}
