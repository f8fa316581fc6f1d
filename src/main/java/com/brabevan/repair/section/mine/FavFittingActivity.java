/*
 * Lists the user's favorite parts in a pull-to-refresh list with two tabs and lets several be
 * checked and removed from favorites. getList fetches one page for the current type, tagging each
 * call with a sequence number so only the newest response is applied; setListdata appends that
 * page, sets the empty state and picks the allowed pull directions. Tab changes and pull-down
 * clear mList and restart at page 1, pull-up asks for the next page, and page only advances on
 * success. setEdit toggles checkbox editing, and the delete button joins the checked ids and, once
 * confirmed, calls delCollect.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.Common2Adapter;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏配件页
 */
@SuppressLint("ResourceAsColor")
public class FavFittingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener, View.OnClickListener {

    private PullToRefreshListView ptrListView;
    private Common2Adapter<FittingSearchEntity.GoodSearchDetail> adapter;
    private List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<>();
    private CustomView customview;
    private int page = 1;
    private int maxPage = 1;
    private int rows = 10;
    private TabLayout mTabLayout;
    private LinearLayout container;
    private String[] title;
    private TextView[] content;
    private TextView title_right_tv;
    private TabLayout.Tab tab1, tab2;
    /**
     * True while the list is not being edited; setEdit flips it, and row taps toggle checks only
     * when it is false.
     */
    boolean isEdit = true;
    private CheckBox cb_fitting_all;
    private LinearLayout linear_fitting_bottom;
    /**
     * Sent as the list type: 1 for the first tab, 0 for the second; it also decides whether an
     * empty list shows the favorites empty state.
     */
    private int type = 1;
    private String reFittingId;  //配件id集合
    /**
     * Raised by each getList call; a callback whose captured seq no longer equals it belongs to an
     * older request and returns at once.
     */
    private int requestSeq;
    /**
     * Pull mode saved when edit mode starts, so leaving edit mode restores whatever mode the last
     * page load had set.
     */
    private PullToRefreshBase.Mode modeBeforeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_fitting);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        customview = ((CustomView) findViewById(R.id.data_error));
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_NONE);

        initToolbar();
        mTabLayout = ((TabLayout) findViewById(R.id.title));
        container = ((LinearLayout) findViewById(R.id.container));
        cb_fitting_all = ((CheckBox) findViewById(R.id.cb_fitting_all));
        cb_fitting_all.setOnClickListener(this);
        findViewById(R.id.tv_fitting_del).setOnClickListener(this);
        ptrListView = ((PullToRefreshListView) findViewById(R.id.listview_knowledge));
        // No pull gestures until the first page arrives; setListdata then enables pull-down and,
        // for full pages, pull-up as well.
        ptrListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        ptrListView.setOnRefreshListener(this);

        linear_fitting_bottom = ((LinearLayout) findViewById(R.id.linear_fitting_bottom));

        adapter = new Common2Adapter<FittingSearchEntity.GoodSearchDetail>(this, mList, R.layout.list_item_fitting) {

            @Override
            public void convert(View helper, final FittingSearchEntity.GoodSearchDetail item, int position) {

                TextView tv_item_title = (TextView) helper.findViewById(R.id.tv_item_title);
                TextView tv_fitting_spec = (TextView) helper.findViewById(R.id.tv_item_info1);
                TextView tv_fitting_use = (TextView) helper.findViewById(R.id.tv_item_info2);
                TextView tv_fitting_price = (TextView) helper.findViewById(R.id.tv_item_price);
                TextView tv_item_use_num = (TextView) helper.findViewById(R.id.tv_item_use_num);
                tv_item_title.setText(item.goodName);

                tv_item_use_num.setVisibility(View.GONE);
                // An empty specification or applicable-model value is shown as 无.
                tv_fitting_spec.setText("规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
                tv_fitting_use.setText("适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));

                //判断对象是否在售状态

                if (item.goodShelfStatus == 0) {
                    // Shelf status 0 shows the not-on-sale tag and the gray money style; any other
                    // status hides the tag and uses the normal money style.
                    helper.findViewById(R.id.tv_fitting_unsel).setVisibility(View.VISIBLE);
                    tv_fitting_price.setText(StringUtils.getMoneyGrayStyle(FavFittingActivity.this, item.goodPrice));

                } else {
                    helper.findViewById(R.id.tv_fitting_unsel).setVisibility(View.GONE);
                    tv_fitting_price.setText(StringUtils.getMoneyStyle(FavFittingActivity.this, item.goodPrice));

                }


                ImageView rl_fitting_image = (ImageView) helper.findViewById(R.id.iv_fitting_image);
                // No image load is started when there are no pictures, so a reused row has its
                // earlier image cleared.
                if (!TextUtils.isEmpty(item.goodMainPics)) {
                    // Only the first picture from goodMainPics, as picked by
                    // StringUtils.getImageUrl, is loaded with the image base URL in front.
                    AsyncImageLoader.setAsynImages(rl_fitting_image, ApiConfig.IMAGE_URL + StringUtils.getImageUrl(item.goodMainPics));
                } else {
                    rl_fitting_image.setImageDrawable(null);
                }

                CheckBox cb_fitting = (CheckBox) helper.findViewById(R.id.cb_fitting);
                // Toggles this item's flag, then unchecks select-all as soon as any unchecked item
                // is found, otherwise checks it; the listener is set again on every bind so it
                // always acts on the item now shown.
                cb_fitting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.isCheck = !item.isCheck;
                        for (int i = 0; i < mList.size(); i++) {
                            if (!mList.get(i).isCheck) {
                                cb_fitting_all.setChecked(false);
                                return;
                            }
                        }
                        cb_fitting_all.setChecked(true);

                    }

                });
                // Check state and visibility are reapplied on each bind because rows are recycled;
                // setEdit sets isSelectDel for every loaded item.
                cb_fitting.setChecked(item.isCheck);
                if (item.isSelectDel) {
                    cb_fitting.setVisibility(View.VISIBLE);

                } else {
                    cb_fitting.setVisibility(View.GONE);

                }

            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While editing, a row tap toggles that item's check and recomputes select-all the
                // same way as the row checkbox, and never opens the detail screen.
                if (!isEdit) {
                    // The click position is taken as one past the mList index, so position - 1 is
                    // used both here and for the detail id below.
                    mList.get(position - 1).isCheck = !mList.get(position - 1).isCheck;
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < mList.size(); i++) {
                        if (!mList.get(i).isCheck) {
                            cb_fitting_all.setChecked(false);
                            return;
                        }
                    }
                    cb_fitting_all.setChecked(true);
                    return;
                }


                Intent intent = new Intent();
                intent.putExtra("item_id", mList.get(position - 1).goodId);
                intent.setClass(FavFittingActivity.this, FittingDetailActivity.class);
                // Request code 5 lets onActivityResult reload the list from page 1 when the detail
                // screen returns RESULT_OK with data.
                startActivityForResult(intent, 5);
            }
        });
    }

    private void initData() {

        title = new String[2];
        content = new TextView[2];
        title[0] = "全部(0)";
        title[1] = "失效(0)";
        for (int i = 0; i < 2; i++) {
            TextView tv = new TextView(this);
            tv.setTextSize(30);
            tv.setText("content" + i);
            content[i] = tv;
        }

        // Tab titles start with zero counts; each successful getList rewrites them with allNumber
        // and failNumber.
        tab1 = mTabLayout.newTab().setText("全部(0)");
        mTabLayout.addTab(tab1);
        tab2 = mTabLayout.newTab().setText("失效(0)");
        mTabLayout.addTab(tab2);


        // The first load uses page 1 and type 1, matching the first tab.
        getList(page, rows, type, Constant.AREANAME);
    }

    private void initToolbar() {

        title_right_tv = ((TextView) findViewById(R.id.title_right_tv));
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setTextColor(getResources().getColor(R.color.txt));
        title_right_tv.setText("编辑");
        title_right_tv.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("收藏的配件");
    }

    private void initListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing before the fetch empties the rows at once, so the other tab's items are
                // not shown while waiting; any older request still running is dropped by the
                // sequence check in getList.
                mList.clear();
                adapter.notifyDataSetChanged();

                page = 1;
                // Tab 0 maps to type 1 and tab 1 to type 0; each starts again at page 1.
                if (tab.getPosition() == 0) {
                    type = 1;
                    getList(page, rows, type, Constant.AREANAME);
                }
                if (tab.getPosition() == 1) {
                    type = 0;
                    getList(page, rows, type, Constant.AREANAME);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public void setEdit() {
        if (isEdit) {
            // Saves the pull mode and turns pulls off, so no page load adds to mList while items
            // are being checked.
            modeBeforeEdit = ptrListView.getMode();
            ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isSelectDel = true;
            }
            mTabLayout.setVisibility(View.GONE);
            linear_fitting_bottom.setVisibility(View.VISIBLE);
            title_right_tv.setText("完成");
        } else {
            // Check flags are kept when leaving edit mode; only the checkboxes are hidden and the
            // saved pull mode comes back.
            ptrListView.setMode(modeBeforeEdit);

            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isSelectDel = false;
            }
            mTabLayout.setVisibility(View.VISIBLE);
            linear_fitting_bottom.setVisibility(View.GONE);
            title_right_tv.setText("编辑");
        }
        // Flipped after either branch, then a single redraw applies the new isSelectDel values.
        isEdit = !isEdit;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with RESULT_OK and non-null data reloads, through
        // onPullDownToRefresh, which clears mList and restarts at page 1.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 5:
                    onPullDownToRefresh(ptrListView);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_fitting_all:
                // The CheckBox has already toggled itself when onClick runs, so isChecked is the
                // new state, and it is copied to every loaded item.
                if (cb_fitting_all.isChecked()) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = true;
                    }
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = false;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_fitting_del:
                // Builds the id string with a comma before each id, e.g. checked ids 7 and 9 give
                // ",7,9"; delCollect sends it unchanged.
                reFittingId = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck) {
                        reFittingId = reFittingId + "," + mList.get(i).goodId;
                    }
                }

                // With nothing checked the string stays empty, so a toast is shown and no dialog
                // opens.
                if (TextUtils.isEmpty(reFittingId)) {
                    ToastUtil.toastShow(this, "请选择需要删除的配件");
                    return;
                }
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        // Deletion runs only from the dialog's confirm callback; cancel does
                        // nothing.
                        delCollect();
                    }

                    @Override
                    public void cancelHandle() {

                    }
                });
                myDialog.showDialog(this, "确定要删除？");
                break;
            case R.id.title_right_tv:
                setEdit();
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1 with mList cleared and redrawn before the fresh fetch for
        // the current type.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        getList(page, rows, type, Constant.AREANAME);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for page + 1 without changing page; the success callback commits the number, so a
        // failed load leaves page on the last page that loaded.
        getList(page + 1, rows, type, Constant.AREANAME);
    }

    private void setListdata(List<FittingSearchEntity.GoodSearchDetail> list) {
        // Appends rather than replaces; callers that need a fresh list clear mList first.
        mList.addAll(list);

        if (mList.size() > 0) {
            title_right_tv.setVisibility(View.VISIBLE);
            customview.setVisibility(View.GONE);
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            // With no items only type 1 shows the favorites empty state, while type 0 hides the
            // state view; the edit button is hidden in both cases.
            if (type == 1) {
                customview.setVisibility(View.VISIBLE);
                customview.showLoadStateView(CustomView.STATE_FAV);
            } else {
                customview.setVisibility(View.GONE);
                customview.showLoadStateView(CustomView.STATE_NONE);
            }

            title_right_tv.setVisibility(View.GONE);
        }

        // A page shorter than rows is taken as the last one: with rows 10, a page of 7 allows only
        // pull-down, a page of 10 allows both directions.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    private void getList(final int page, int rows, int type, String area) {
        // Example: switching tabs while page 2 loads makes requestSeq 3 while this callback holds
        // seq 2, so the page-2 response is ignored.
        final int seq = ++requestSeq;
        MineApi.getInstance().myGoodFavList(this, page, rows, type, area, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (seq != requestSeq) return;
                ptrListView.onRefreshComplete();
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                maxPage = entity.pageNum;
                // The page number is stored only here, so page always names the last page that
                // loaded.
                FavFittingActivity.this.page = page;
                setListdata(entity.myGoodCollectList);
                tab1.setText("全部(" + entity.allNumber + ")");
                tab2.setText("失效(" + entity.failNumber + ")");
            }

            @Override
            public void onNetworkError() {
                // Errors only change the refresh and state views; mList is left as it is.
                if (seq != requestSeq) return;
                ptrListView.onRefreshComplete();
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                if (seq != requestSeq) return;
                ptrListView.onRefreshComplete();
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }

    private void delCollect() {
        MineApi.getInstance().delCollectGoods(this, reFittingId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FavFittingActivity.this, "删除成功");
                // Setting i to -1 restarts the scan at index 0 after each removal, because
                // removing shifts later items down: with items 1 and 2 checked, removing 1 moves
                // the old item 2 to index 1, and the rescan finds it.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                adapter.notifyDataSetChanged();
                // Remaining items are unchecked and select-all cleared, so no stale checks carry
                // into the next edit.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).isCheck = false;
                }
                cb_fitting_all.setChecked(false);
                // setEdit toggles; called here while editing, it leaves edit mode, hides the
                // checkboxes and restores the saved pull mode.
                setEdit();
                // An empty list after the delete shows the favorites empty state and hides the
                // edit button whichever tab is open.
                if (mList.size() == 0) {  //如果没有数据了
                    customview.showLoadStateView(CustomView.STATE_FAV);
                    title_right_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FavFittingActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FavFittingActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // A retry reuses the stored page, type and area, and the result is appended to mList.
        getList(page, rows, type, Constant.AREANAME);

    }
}
