/*
 * Shows one car owner's avatar and name, followed by a paged history list loaded from the server.
 * The owner comes from one of two intent extras. "item" holds a repair record; when it is absent,
 * "itemcarlist" holds a row from the owner list. initUI resolves that owner and itemId, and
 * initData then fills the header and calls getInfo. Each getInfo response is appended to mList
 * through setListdata, which also decides whether another page can be pulled. A pull-down restarts
 * at page 1, a pull-up moves to the next page, and a failed request steps the page back.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.NoScrollListView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshScrollView;
import com.brabevan.repair.section.mine.entity.CarOwnerEntity;
import com.brabevan.repair.section.mine.entity.OwnerDetailEntity;
import com.brabevan.repair.section.mine.entity.RepairRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户车主详情
 */
public class CarOwnerDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, CustomView.OnLoadStateLinstener {
    private CircleImageView iv_car_owner;
    private TextView tv_car_owner;
    private NoScrollListView listview_car_owner_detail;
    private CommonAdapter<OwnerDetailEntity.HistoryDetail> adapter;
    /**
     * Backing list shared with the adapter; each loaded page is appended to it, and only a
     * pull-down refresh clears it.
     */
    private List<OwnerDetailEntity.HistoryDetail> mList = new ArrayList<>();
    private PullToRefreshScrollView scrollView;
    /**
     * 1-based page index sent with each request; a pull-up raises it before the request and a
     * failure lowers it again, so a retry asks for the same page.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent to the server; setListdata also compares each response against it to detect
     * the last page.
     */
    private int rows = 10;
    /**
     * Owner id for the history request, taken from whichever intent extra was present.
     */
    private String itemId;
    private RepairRecordEntity.RecordDetail entity;
    private CarOwnerEntity.CarerDetail carentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_owner_detail);
        initUI();
        initData();
    }

    private void initData() {
        // A non-null entity means the screen was opened from a repair record; otherwise the header
        // uses the owner-list row in carentity.
        if(entity!=null){
            AsyncImageLoader.setAsynAvatarImagesInfo(iv_car_owner, ApiConfig.IMAGE_URL + entity.avatarUrl);
            if (!TextUtils.isEmpty(entity.carOwnersName)) {
                tv_car_owner.setText(entity.carOwnersName);
            } else {
                // With no name, the header shows the phone number passed through
                // StringUtils.savePhone.
                tv_car_owner.setText(StringUtils.savePhone(entity.phoneNo));
            }
        }else{
            AsyncImageLoader.setAsynAvatarImagesInfo(iv_car_owner, ApiConfig.IMAGE_URL + carentity.carerUrl);
            if (!TextUtils.isEmpty(carentity.carerName)) {
                tv_car_owner.setText(carentity.carerName);
            } else {
                tv_car_owner.setText(StringUtils.savePhone(carentity.mobile));
            }
        }
        // The header comes straight from intent data, while the history list arrives later through
        // the async callback.
        getInfo(itemId);
    }

    private void initUI() {
        // Must run before initData, because it sets entity or carentity and itemId, which initData
        // reads.
        entity = (RepairRecordEntity.RecordDetail) getIntent().getSerializableExtra("item");
        if (entity != null) {
            itemId = entity.carOwnersId;
        } else {
            carentity = (CarOwnerEntity.CarerDetail) getIntent().getSerializableExtra("itemcarlist");
            itemId = carentity.carerId;
        }
        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("车主详情");
        iv_car_owner = (CircleImageView) findViewById(R.id.iv_car_owner);
        tv_car_owner = (TextView) findViewById(R.id.tv_car_owner);
        initScrollView();
        initListView();
    }

    /**
     * 初始化下拉刷新
     */
    private void initScrollView() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_car_owner_detail);
        // BOTH lets the user pull down and pull up until a short page switches pull-up off.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
    }

    /**
     * 初始化下拉刷新下的NoScrollListview
     */
    private void initListView() {

        listview_car_owner_detail = (NoScrollListView) findViewById(R.id.listview_car_owner_detail);
        adapter = new CommonAdapter<OwnerDetailEntity.HistoryDetail>(this, mList, R.layout.list_item_car_owner_detail) {

            @Override
            public void convert(ViewHolder helper, OwnerDetailEntity.HistoryDetail item, int position) {
                helper.setText(R.id.tv_owner_detail_num, item.number);
                helper.setText(R.id.tv_owner_detail_time, DateFormatUtils.formatWithYMDHms(item.time));
                helper.setText(R.id.tv_owner_detail_type, item.type);
                helper.setText(R.id.tv_owner_detail_remark, item.description);
            }
        };
        listview_car_owner_detail.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        page = 1;
        // The list is cleared before the request so that page 1 replaces the old rows instead of
        // being appended after them.
        mList.clear();
        adapter.notifyDataSetChanged();
        getInfo(itemId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        page++;
        getInfo(itemId);
    }

    /**
     * 列表数据处理
     *
     * @param list
     */
    private void setListdata(List<OwnerDetailEntity.HistoryDetail> list) {
        mList.addAll(list);
        if (mList.size() <= 0)
            listview_car_owner_detail.setVisibility(View.GONE);
        else
            listview_car_owner_detail.setVisibility(View.VISIBLE);
        // A page shorter than rows is treated as the last one. For example, 7 entries when 10 were
        // asked for leaves only pull-down, while a full 10 keeps pull-up enabled.
        if (list.size() < rows) {
            scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    /**
     * 获取车主详情
     */
    private void getInfo(String id) {
        MineApi.getInstance().getCarOwnerInfo(this, id, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Each callback ends the refresh indicator, whether the request succeeded or
                // failed.
                scrollView.onRefreshComplete();
                OwnerDetailEntity.Content entity = ((OwnerDetailEntity) object).getContent();
                setListdata(entity.repairsList);
            }

            @Override
            public void onNetworkError() {
                scrollView.onRefreshComplete();
                // The page > 1 guard keeps page at least 1. For example, a pull-up to page 3 that
                // fails returns page to 2.
                if (page > 1) page--;
                ToastUtil.toastShow(CarOwnerDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                scrollView.onRefreshComplete();
                if (page > 1) page--;
                ToastUtil.toastShow(CarOwnerDetailActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // Retry from the state view reloads the header and the current page; page and mList are
        // not reset here.
        initData();
    }
}
