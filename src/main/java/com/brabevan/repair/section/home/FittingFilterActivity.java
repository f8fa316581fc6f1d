/*
 * Lists parts from a paged server search and restarts from page 1 whenever the sort, the filters
 * or a pull-down changes the query. getGoodList records the page and the generation it was sent
 * with, so reload can discard answers to outdated queries and failures can roll the page back.
 * Sort taps and setInfo (called by the filter popup) change fields that the next request reads.
 * The cart count in the title comes from the shared Constant.inventory, updated by list and
 * add-to-cart replies and re-shown on every resume.
 */
package com.brabevan.repair.section.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.PopupWindowFittingFilter;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.entity.FilterEntity;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.mine.FittingDetailActivity;
import com.brabevan.repair.section.mission.RepairListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Parts search results: the goods matching a word of a search type (extras type, search_text or
 * text) or a category (systemId), sorted by sales or price and narrowed by car brand, car model
 * and parts brand through PopupWindowFittingFilter. filter=true shows the sort/filter bar.
 */
public class FittingFilterActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener {

    /**
     * Search type from the "type" extra (default 0), sent unchanged with every list request.
     */
    private int type;
    /**
     * Null when both text extras are missing or empty, and sent as null in the request.
     */
    private String searchWord;
    /**
     * Empty string when the "systemId" extra is absent.
     */
    private String systemId;
    /**
     * Empty strings mean no filter; setInfo replaces all three at once.
     */
    private String brandId = "", modelId = "", partModelId = "";
    /** 0 none, 1 ascending, 2 descending; only one of the two sorts is active. */
    private int sales, price;

    /**
     * 1-based page for the next request; pull-up raises it first, and a failed page request lowers
     * it again.
     */
    private int page = 1;
    /**
     * Page size; a reply with fewer rows is treated as the last page.
     */
    private final int rows = 20;
    /** Bumped whenever the list restarts from page 1, so older responses are dropped. */
    private int generation;

    private PullToRefreshListView ptrListView;
    private CustomView customview;
    private TextView title_right_tv, tv_filter_sale, tv_filter_price;
    private View v_filter_bg;
    private CommonAdapter<FittingSearchEntity.GoodSearchDetail> adapter;
    /**
     * Rows of all loaded pages. It is cleared only when a page-1 reply arrives, so the old rows
     * stay visible during a reload.
     */
    private final List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<FittingSearchEntity.GoodSearchDetail>();

    /**
     * Cached after the first successful brand list load, with every list made non-null, so the
     * popup is built once.
     */
    private FilterEntity.Content filterContent;
    private PopupWindowFittingFilter popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtra must run before initUI, which shows searchWord, and the first request comes
        // last because its callbacks use the list view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_filter);
        getExtra();
        initUI();
        getGoodList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads Constant.inventory again each time the screen returns to the front.
        showCart();
    }

    private void getExtra() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        searchWord = intent.getStringExtra("search_text");
        // "search_text" takes priority, with "text" as the fallback.
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = intent.getStringExtra("text");
        }
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = null;
        }
        systemId = intent.getStringExtra("systemId");
        if (systemId == null) {
            systemId = "";
        }
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title_name)).setText("配件搜索");
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setOnClickListener(this);

        TextView tv_filter_search = (TextView) findViewById(R.id.tv_filter_search);
        tv_filter_search.setText(searchWord);
        tv_filter_search.setOnClickListener(this);

        // The sort and filter bar is hidden unless the "filter" extra is true.
        findViewById(R.id.linear_filter_bar).setVisibility(
                getIntent().getBooleanExtra("filter", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_filter_all).setOnClickListener(this);
        tv_filter_sale = (TextView) findViewById(R.id.tv_filter_sale);
        tv_filter_sale.setOnClickListener(this);
        tv_filter_price = (TextView) findViewById(R.id.tv_filter_price);
        tv_filter_price.setOnClickListener(this);
        findViewById(R.id.tv_filter_filter).setOnClickListener(this);
        v_filter_bg = findViewById(R.id.v_filter_bg);

        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);

        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_filter);
        // Both directions: pull-down reloads from page 1 and pull-up asks for the next page;
        // getGoodList narrows this after a short page.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        adapter = new CommonAdapter<FittingSearchEntity.GoodSearchDetail>(this, mList, R.layout.list_item_fitting_search) {
            @Override
            public void convert(ViewHolder helper, final FittingSearchEntity.GoodSearchDetail item, int position) {
                helper.setText(R.id.tv_fitting_name, item.goodName);
                // Empty specification or applicable-model values fall back to a fixed placeholder
                // text.
                helper.setText(R.id.tv_fitting_spec, "规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
                helper.setText(R.id.tv_fitting_use, "适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));
                helper.setText(R.id.tv_fitting_price, StringUtils.getString(FittingFilterActivity.this, R.string.rmb) + StringUtils.save2Money(item.goodPrice));
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // warehouse label shows.
                helper.setVisible(R.id.tv_fitting_from, item.isWarehouse == 0 ? View.INVISIBLE : View.VISIBLE);
                String pic = firstPicture(item.goodMainPics);
                if (pic != null) {
                    helper.setImageByUrl(R.id.iv_fitting_image, pic);
                } else {
                    helper.setImageResource(R.id.iv_fitting_image, R.drawable.plugin_camera_no_pictures);
                }
                helper.setOnClickListener(R.id.iv_fitting_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to login instead of adding to the cart.
                        if (AccountConfig.isLogin()) {
                            addGoods(item.goodId);
                        } else {
                            startActivity(new Intent(FittingFilterActivity.this, LoginActivity.class));
                        }
                    }
                });
            }
        };
        ptrListView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The instanceof check ignores any position whose item is not a goods row, so no
                // detail screen opens for it.
                if (item instanceof FittingSearchEntity.GoodSearchDetail) {
                    Intent intent = new Intent(FittingFilterActivity.this, FittingDetailActivity.class);
                    intent.putExtra("item_id", ((FittingSearchEntity.GoodSearchDetail) item).goodId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the first non-blank entry of a comma-separated list, trimmed, so " ,a.jpg,b.jpg"
     * gives "a.jpg"; null, empty or all-blank input gives null and the placeholder image.
     */
    private static String firstPicture(String pics) {
        if (TextUtils.isEmpty(pics)) {
            return null;
        }
        for (String pic : pics.split(",")) {
            if (!TextUtils.isEmpty(pic.trim())) {
                return pic.trim();
            }
        }
        return null;
    }

    private void showCart() {
        title_right_tv.setText("购物车(" + Constant.inventory + ")");
    }

    private void reload() {
        page = 1;
        // Makes every request already in flight stale, so its reply cannot clear or append to the
        // new list.
        generation++;
        getGoodList();
    }

    private void getGoodList() {
        // Copied into finals so the callbacks see the values this request was sent with, not later
        // ones.
        final int requestPage = page;
        final int requestGeneration = generation;
        HomeApi.getInstance().getGoodsList(this, requestPage, rows, null, type, searchWord, "", sales, price,
                brandId, modelId, "", partModelId, "3", systemId, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // Stale replies return before onRefreshComplete; the newer request will
                        // end the refresh.
                        if (requestGeneration != generation) {
                            return;
                        }
                        ptrListView.onRefreshComplete();
                        // Any code other than 1 is a failure. The page rolls back so the next
                        // pull-up asks for the same page again; page 3 failing sets page to 2, and
                        // the next pull-up raises it to 3.
                        if (code != 1) {
                            if (requestPage > 1) {
                                page = requestPage - 1;
                            }
                            ToastUtil.toastShow(FittingFilterActivity.this, msg);
                            return;
                        }
                        FittingSearchEntity.Content content = ((FittingSearchEntity) object).getContent();
                        Constant.inventory = content.inventory;
                        showCart();
                        // Only a page-1 reply replaces the list; later pages append.
                        if (requestPage == 1) {
                            mList.clear();
                        }
                        List<FittingSearchEntity.GoodSearchDetail> list = content.goodAllList;
                        // A missing list counts as an empty page, which also turns pull-up off
                        // below.
                        if (list == null) {
                            list = new ArrayList<FittingSearchEntity.GoodSearchDetail>();
                        }
                        mList.addAll(list);
                        if (mList.isEmpty()) {
                            customview.showLoadStateView(CustomView.STATE_FITTINGSEARCH);
                        } else {
                            customview.showLoadStateView(CustomView.STATE_NONE);
                        }
                        // For example, 12 rows out of 20 leave only pull-down. A full page keeps
                        // pull-up, so a total that is an exact multiple of 20 needs one more,
                        // empty request before pull-up turns off.
                        ptrListView.setMode(list.size() < rows ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        adapter.notifySetChange(mList);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        if (requestPage > 1) {
                            page = requestPage - 1;
                        }
                        ptrListView.onRefreshComplete();
                        // The error view appears only when nothing is loaded; with rows already
                        // shown, only the toast appears.
                        if (mList.isEmpty()) {
                            customview.showLoadStateView(CustomView.STATE_ERROR);
                        }
                        ToastUtil.toastShow(FittingFilterActivity.this, msg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (requestGeneration != generation) {
                            return;
                        }
                        if (requestPage > 1) {
                            page = requestPage - 1;
                        }
                        ptrListView.onRefreshComplete();
                        if (mList.isEmpty()) {
                            customview.showLoadStateView(CustomView.STATE_ERROR);
                        }
                        ToastUtil.toastShow(FittingFilterActivity.this, R.string.net_error);
                    }
                });
    }

    private void addGoods(String goodId) {
        // Adds a quantity of "1"; the reply is read as a FittingSearchEntity only to update the
        // cart count.
        HomeApi.getInstance().goodsAddList(this, goodId, "1", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (code != 1) {
                    ToastUtil.toastShow(FittingFilterActivity.this, msg);
                    return;
                }
                ToastUtil.toastShow(FittingFilterActivity.this, "已成功加入购物车");
                Constant.inventory = ((FittingSearchEntity) object).getContent().inventory;
                showCart();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingFilterActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingFilterActivity.this, R.string.net_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // The cart screen is RepairListActivity opened with type 20 and request code 20;
                // logged-out users go to login instead.
                if (AccountConfig.isLogin()) {
                    Intent intent = new Intent(this, RepairListActivity.class);
                    intent.putExtra("type", 20);
                    startActivityForResult(intent, 20);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_filter_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_filter_all:
                // Clears both sorts and reloads from page 1.
                sales = 0;
                price = 0;
                showSort();
                reload();
                break;
            case R.id.tv_filter_sale:
                // Each tap cycles 0, 1, 2 and back to 0, and clears the price sort so only one
                // sort is ever active.
                sales = (sales + 1) % 3;
                price = 0;
                showSort();
                reload();
                break;
            case R.id.tv_filter_price:
                // Same cycle as sales, clearing the sales sort.
                price = (price + 1) % 3;
                sales = 0;
                showSort();
                reload();
                break;
            case R.id.tv_filter_filter:
                showFilter();
                break;
        }
    }

    private void showSort() {
        tv_filter_sale.setText("销量" + arrow(sales));
        tv_filter_price.setText("价格" + arrow(price));
    }

    private static String arrow(int sort) {
        // 1 adds an up arrow, 2 a down arrow, and 0 leaves the label bare.
        return sort == 1 ? "↑" : sort == 2 ? "↓" : "";
    }

    /** Opens the brand / model / parts-brand popup, loading its lists the first time. */
    private void showFilter() {
        // Later opens reuse the cached lists without a request.
        if (filterContent != null) {
            openPopup();
            return;
        }
        HomeApi.getInstance().brandList(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (code != 1) {
                    ToastUtil.toastShow(FittingFilterActivity.this, msg);
                    return;
                }
                FilterEntity.Content content = ((FilterEntity) object).content;
                // Null lists from the server are replaced with empty ones before the popup
                // receives them.
                if (content.motorcycleBrandList == null) {
                    content.motorcycleBrandList = new ArrayList<FilterEntity.Brand>();
                }
                if (content.motorcycleListSix == null) {
                    content.motorcycleListSix = new ArrayList<FilterEntity.Motorcycle>();
                }
                if (content.partsBrandList == null) {
                    content.partsBrandList = new ArrayList<FilterEntity.Parts>();
                }
                filterContent = content;
                openPopup();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingFilterActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingFilterActivity.this, R.string.net_error);
            }
        });
    }

    private void openPopup() {
        // The popup is built once from filterContent and reused on later opens.
        if (popupWindow == null) {
            popupWindow = new PopupWindowFittingFilter(this, filterContent);
        }
        // Shows the dimming view, which popDismiss hides again when the popup closes.
        v_filter_bg.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation((View) findViewById(R.id.ll_filter_root), Gravity.RIGHT | Gravity.TOP, 0, 0);
    }

    /** Called by the popup's confirm button with the chosen ids ("" = any). */
    public void setInfo(String brandId, String modelId, String partModelId) {
        this.brandId = brandId;
        this.modelId = modelId;
        this.partModelId = partModelId;
        // New filter ids restart the list from page 1 and make older replies stale.
        reload();
    }

    /** Called whenever the popup closes. */
    public void popDismiss() {
        v_filter_bg.setVisibility(View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is raised before the request; getGoodList's failure paths lower it again.
        page++;
        getGoodList();
    }

    @Override
    public void onLoadData() {
        // Retry from the load-state view reloads from page 1.
        reload();
    }
}
