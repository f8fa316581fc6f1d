/*
 * Fragment form of the warehouse parts list: twenty parts per page from MineApi.myWarehoust,
 * appended to mList, which the adapter shows directly. The root view is inflated once and cached,
 * so the first load runs only once per instance. Pull-down and the CustomView retry reset page to
 * 1 and clear mList, while pull-up raises page first. setListdata appends each response, sets the
 * empty or normal state and disables pull-up after a short page. Any failure on a page above 1
 * sets page to one less than the requested page.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.entity.MyWarehouseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的仓库
 */
@SuppressLint("ResourceAsColor")
public class MyWarehouseFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, CustomView.OnLoadStateLinstener, View.OnClickListener {

    /**
     * 滚动加载控件
     */
    private PullToRefreshListView mListView;
    /**
     * 加载状态控件
     */
    CustomView mCustom;
    /**
     * adapter
     */
    private CommonAdapter<MyWarehouseEntity.GoodDetail> adapter;
    /**
     * 仓库配件列表
     */
    private List<MyWarehouseEntity.GoodDetail> mList = new ArrayList<MyWarehouseEntity.GoodDetail>();
    /**
     * 上拉加载，请求参数 current page
     */
    private int page = 1;
    /**
     * 上拉最大页数的临时变量
     */
    private int maxPage = 1;
    /**
     * 每页显示条数
     */
    private int rows = 20;
    /**
     * 底部布局
     */
    private LinearLayout linear_fitting_bottom;
    /**
     * 右上角文字-编辑
     */
    private TextView title_right_tv;

    /**
     * Cached root; once set, onCreateView returns it unchanged and skips setup and the first
     * request.
     */
    private View view;

    /**
     * Edit-mode flag read and flipped in onClick; it controls whether every item's isSelectDel is
     * set or cleared.
     */
    boolean isEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation, setup and the first page request run only when no view is cached yet.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_fitting_record, container, false);
            initUI();
            initData();
        }
        return view;
    }

    private void initData() {
        // A shared static flag, cleared before this fragment's first load.
        Constant.FROMTOREPAIR = false;
        getList(page, rows);
    }

    private void initUI() {
        initToolbar();
        mCustom = (CustomView) view.findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        // Parts of activity_fitting_record that this list does not use, the repair header and the
        // selection bar, are hidden.
        view.findViewById(R.id.rl_repiar_list).setVisibility(View.GONE);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview_mission);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        linear_fitting_bottom = (LinearLayout) view.findViewById(R.id.linear_fitting_bottom);
        linear_fitting_bottom.setVisibility(View.GONE);
        // Each row hides the checkbox and shows the image only for a non-empty goodMainPics. It
        // shows name, specification and applyValue, with "无" for empty values, plus the price and
        // allStore. goodPrice must be a numeric string, because Double.parseDouble throws on null
        // or non-numeric text.
        adapter = new CommonAdapter<MyWarehouseEntity.GoodDetail>(getActivity(), mList, R.layout.list_item_fitting) {
            @Override
            public void convert(final ViewHolder helper, MyWarehouseEntity.GoodDetail item, int position) {
                /*直接隐藏*/
                helper.setVisible(R.id.cb_fitting, View.GONE);
                // The image is only set when goodMainPics is non-empty; otherwise it is hidden.
                if (!TextUtils.isEmpty(item.goodInfo.goodMainPics)) {
                    helper.setVisible(R.id.iv_fitting_image, View.VISIBLE);
                    helper.setImageByUrl(R.id.iv_fitting_image, StringUtils.getImageUrl(item.goodInfo.goodMainPics));
                } else {
                    // INVISIBLE keeps the image's space, so rows with and without pictures line
                    // up.
                    helper.setVisible(R.id.iv_fitting_image, View.INVISIBLE);
                }
                /*红色文字描述，是否隐藏*/
                helper.setText(R.id.tv_item_title, "已失效");
                // goodShelfStatus 0 shows tv_fitting_unsel; any other value hides it.
                helper.setVisible(R.id.tv_fitting_unsel, item.goodInfo.goodShelfStatus == 0 ? View.VISIBLE
                        : View.INVISIBLE);
                /*配件名称*/
                helper.setText(R.id.tv_item_title, item.goodInfo.goodName);
                /*规格*/
                helper.setText(R.id.tv_item_info1, "规格:"
                        + (TextUtils.isEmpty(item.goodInfo.specification) ? "无" : item.goodInfo.specification));
                /*适用内容*/
                helper.setText(R.id.tv_item_info2, "适用:"
                        + (TextUtils.isEmpty(item.goodInfo.applyValue) ? "无" : item.goodInfo.applyValue));
                /*配件价格*/
                helper.setText(R.id.tv_item_price, MyWarehouseFragment.this.getResources().getString(R.string.rmb)
                        + StringUtils.save2Money(Double.parseDouble(item.goodInfo.goodPrice)));
                /*配件数量*/
                helper.setText(R.id.tv_item_use_num, "x" + item.allStore);
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    private void initToolbar() {
        ((TextView) view.findViewById(R.id.title_name)).setText("我的仓库");
        // The title's left control is hidden in this fragment; MyWarehouseActivity leaves it as
        // the layout defines.
        view.findViewById(R.id.title_left).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), FittingDetailActivity.class);
        // mList is read at position - 1: a tap reported as position 1 opens the item at index 0.
        intent.putExtra("item_id", mList.get(position - 1).goodId);
        startActivity(intent);

    }

    @Override
    public void onLoadData() {
        // Retry from CustomView's state view. It restarts at page 1, and the cleared list reaches
        // the adapter when setListdata runs.
        page = 1;
        mList.clear();
        getList(page, rows);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_tv:
                // Both branches invert isEdit. True marks every item isSelectDel and shows the
                // bottom bar; false clears every mark and hides the bar.
                if (isEdit) {// 编辑
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isSelectDel = true;
                    }
                    linear_fitting_bottom.setVisibility(View.VISIBLE);
                    title_right_tv.setText("完成");
                    isEdit = !isEdit;
                } else {// 完成
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isSelectDel = false;
                    }
                    linear_fitting_bottom.setVisibility(View.GONE);
                    isEdit = isEdit ? false : true;
                    title_right_tv.setText("编辑");
                }
                // Rows are redrawn so the changed isSelectDel flags take effect.
                adapter.notifySetChange(mList);
                break;
            default:
                break;
        }
    }

    private void setListdata(List<MyWarehouseEntity.GoodDetail> list) {
        mList.addAll(list);
        // Counts everything loaded so far. An empty first page gives STATE_EMPTY, while an empty
        // later page after earlier rows keeps STATE_NONE.
        if (mList.size() > 0) {
            mCustom.showLoadStateView(CustomView.STATE_NONE);
        } else {
            mCustom.showLoadStateView(CustomView.STATE_EMPTY);
        }
        // rows = 20: 12 items on a page switch to PULL_FROM_START, and exactly 20 keep BOTH.
        if (list.size() < rows) {// 不足rows条，禁止上拉更多
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    /**
     * page and rows are final so the callbacks can refer to the page this request asked for.
     */
    private void getList(final int page, final int rows) {

        MineApi.getInstance().myWarehoust(getActivity(), page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onFailure(int code, String msg, Object failureObj) {
                mListView.onRefreshComplete();
                // Uses the requested page, whatever the field holds now. A failed request for page
                // 3 leaves page at 2, even if a pull-down set it to 1 in between.
                if (page > 1) {
                    MyWarehouseFragment.this.page = page - 1;
                }
                // Code 10 selects STATE_WARHOUS; every other failure shows STATE_ERROR.
                if (code == 10) {
                    mCustom.showLoadStateView(CustomView.STATE_WARHOUS);
                } else {
                    mCustom.showLoadStateView(CustomView.STATE_ERROR);
                }
            }

            @Override
            public void onSuccess(int code, String msg, Object t) {
                mListView.onRefreshComplete();
                if (code == 10) {
                    mCustom.showLoadStateView(CustomView.STATE_WARHOUS);
                }
                // The callback object must be a MyWarehouseEntity; whGoods is appended as one
                // page.
                MyWarehouseEntity.Content entity = ((MyWarehouseEntity) t).content;
                maxPage = entity.pageNumber;
                setListdata(entity.whGoods);
            }

            @Override
            public void onNetworkError() {
                mListView.onRefreshComplete();
                // Same rule as onFailure: the field becomes the requested page minus one whenever
                // that page was above 1.
                if (page > 1) {
                    MyWarehouseFragment.this.page = page - 1;
                }
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // The old rows are removed and the adapter notified before the new first page is
        // requested.
        mList.clear();
        adapter.notifySetChange(mList);
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; failures lower it again relative to the requested page.
        page++;
        getList(page, rows);
    }

}
