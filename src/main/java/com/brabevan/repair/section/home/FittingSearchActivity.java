/*
 * Shows a paged, sortable list of spare parts from the goods API, with an ad banner, a cart
 * counter, and text or voice search that hands off to FittingFilterActivity. Pull-down refresh and
 * the filter taps reset page to 1 and clear mList. Pull-up asks for the next page, and getGoodList
 * feeds each response through setListdata into the CommonAdapter. The sort flags, search word and
 * entry type live in fields that every request re-reads. Voice search asks for RECORD_AUDIO
 * through PermissionGen, starts the NLS client once it is granted, and turns the recognized text
 * into the same filter launch as typed search.
 */
package com.brabevan.repair.section.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.google.gson.Gson;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.NoScrollListView;
import com.brabevan.repair.general.widget.PopupWindowSearchType;
import com.brabevan.repair.general.widget.adcycle.ADInfo;
import com.brabevan.repair.general.widget.adcycle.CycleViewPager;
import com.brabevan.repair.general.widget.pulltorefresh.ObservableScrollView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshScrollView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.home.entity.TypeLevelEntity;
import com.brabevan.repair.section.mine.FittingDetailActivity;
import com.brabevan.repair.section.mission.RepairListActivity;
import com.brabevan.repair.section.mission.entity.ShoppingCartListEntity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Acts as its own refresh, load-state and click listener, so onPullDownToRefresh,
 * onPullUpToRefresh, onLoadData and onClick are where the scroll view, CustomView and the
 * registered views call back in.
 */
public class FittingSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, CustomView.OnLoadStateLinstener, View.OnClickListener {


    /**
     * Set in onCreate and used as the Context for the toasts shown by the recognition listener.
     */
    public static FittingSearchActivity _instant = null;
    //配件搜索
    private PullToRefreshScrollView ptrScrollView;
    /**
     * The adapter is built over the mList object itself, so mList.get(position) in the item click
     * matches the row shown; the list is therefore changed in place with clear and addAll, never
     * reassigned.
     */
    private CommonAdapter<FittingSearchEntity.GoodSearchDetail> adapter;
    private List<FittingSearchEntity.GoodSearchDetail> mList = new ArrayList<FittingSearchEntity.GoodSearchDetail>();
    private List<FittingSearchEntity.AdDetail> mADList = new ArrayList<FittingSearchEntity.AdDetail>();
    private CustomView customview;
    /**
     * Current page of the goods query; starts at 1, is set back to 1 by pull-down, and steps back
     * by one when a later page fails to load.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent to the API and also the threshold in setListdata: a page shorter than this
     * turns pull-up off.
     */
    private int rows = 20;
    private RelativeLayout rl_repiar_list;
    private TextView tv_fitting_total;

    //入口类型 报修列表、售后列表、购物车列表
    private int type;

    private LinearLayout linear_fitting_filter;
    private TextView tv_filter_all;
    private TextView tv_filter_sale;
    private TextView tv_filter_price;
    private TextView tv_filter_filter;

    private RelativeLayout rl_filter_filter;

    private CycleViewPager mCycleViewPager;

    /**
     * Stays null until a result with request code 17 arrives; an empty text from there is also
     * stored as null rather than an empty string.
     */
    String searchWord;

    String subId;

    private RelativeLayout rl_search;
    private EditText et_search;
    private ImageView iv_speech;
    private TextView tv_speech;

    private TextView tv_type;
    private PopupWindowSearchType menuWindow;
    private View bg;

    private LinearLayout linear_suspension;

    //弹框类型  1 .品牌 2.系列 3.型号 4.零件（二级小编码）5.图号（三级小编码）0.所有
    private List<TypeLevelEntity.LevelOne> LevelOneList = new ArrayList<>();   //一级类别的实体类
    /**
     * Search type chosen through setType, 0 by default; it is sent as the "type" extra when a
     * typed or spoken search opens FittingFilterActivity.
     */
    private int poptype = 0;


    //搜索传参
    String isAll = "";  //是否只在图库中搜索
    int isSales = 0;   //销量排序  1升序2降序
    int isPrice = 0;   //价格 1升序2降序
    String brandId = ""; //车型品牌
    String modelId = ""; //车型型号
    String seriesId = ""; //车型
    String partModelId = ""; //零件
    /**
     * Sent as a fixed argument with every goods query.
     */
    String three = "3";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_search);
        _instant = this;

        // The speech client is built first. initView must run before initData because getExtra
        // sets type there, and the request callbacks write to ptrScrollView, tv_fitting_total and
        // the adapter created in initView.
        initAliSpeech();
        initView();
        initData();
    }

    private void initData() {
        // Loads whatever page the field holds with the current filters; at start that is page 1,
        // no search word, and both sort flags at 0.
        getGoodList(page, rows, subId, type, searchWord, isAll, isSales, isPrice, brandId, modelId, seriesId, partModelId);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        com.umeng.socialize.utils.Log.e("FittingSearchActivityonNewIntent");
        super.onNewIntent(intent);

    }

    @Override
    protected void onResume() {
        // Re-reads the shared Constant.inventory, so a cart count changed by another screen while
        // this one was paused shows on return.
        tv_fitting_total.setText("" + Constant.inventory);
        super.onResume();
    }


    private void getExtra() {
        // Defaults to 5 when the launching intent has no "type" extra; the value goes out as the
        // type argument of every goods query until a code 17 result replaces it.
        type = getIntent().getIntExtra("type", 5);
    }

    /**************************************************************************************
     * 初始化控件
     * ***************************************************************************************
     */
    private void initView() {
        getExtra();

        ImageView title_right_tv = (ImageView) findViewById(R.id.title_right_tv);
        title_right_tv.setOnClickListener(this);

        initSearchList();

        customview = (CustomView) findViewById(R.id.customview);
        customview.setLoadStateLinstener(this);

        bg = findViewById(R.id.bg);

        rl_repiar_list = (RelativeLayout) findViewById(R.id.rl_repiar_list);
        tv_fitting_total = (TextView) findViewById(R.id.tv_fitting_total);
        tv_fitting_total.setText("" + Constant.inventory);

        linear_fitting_filter = (LinearLayout) findViewById(R.id.linear_fitting_filter);
        tv_filter_all = (TextView) findViewById(R.id.tv_filter_all);
        tv_filter_sale = (TextView) findViewById(R.id.tv_filter_sale);
        tv_filter_price = (TextView) findViewById(R.id.tv_filter_price);
        tv_filter_filter = (TextView) findViewById(R.id.tv_filter_filter);
        rl_filter_filter = (RelativeLayout) findViewById(R.id.rl_filter_filter);
        findViewById(R.id.rl_repiar_list).setOnClickListener(this);
        findViewById(R.id.rl_fitting_edit).setOnClickListener(this);
        findViewById(R.id.rl_filter_all).setOnClickListener(this);
        findViewById(R.id.rl_filter_sale).setOnClickListener(this);
        findViewById(R.id.rl_filter_price).setOnClickListener(this);
        findViewById(R.id.rl_filter_filter).setOnClickListener(this);
        findViewById(R.id.tv_speech).setOnClickListener(this);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        iv_speech = (ImageView) findViewById(R.id.iv_speech);
        tv_speech = (TextView) findViewById(R.id.tv_speech);
        findViewById(R.id.title_search_right_tv).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        // Fires only for action id 0 (IME_NULL, as sent for the Enter key) or 3
        // (IME_ACTION_SEARCH) together with a non-null KeyEvent, so an IME action delivered
        // without an event is ignored.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == 0 || actionId == 3)
                        && event != null) {
                    // The query is handed to FittingFilterActivity instead of being run here, so
                    // this screen's list is not reloaded.
                    String search_text = et_search.getText().toString().trim();
                    Intent data = new Intent();
                    data.setClass(FittingSearchActivity.this,
                            FittingFilterActivity.class);
                    data.putExtra("type", poptype);
                    com.umeng.socialize.utils.Log.e("type" + poptype);
                    data.putExtra("search_text", search_text);
                    data.putExtra("filter", true);//添加该标示位 从首页筛选进来为true
                    startActivity(data);
                    //清空输入框
                    et_search.setText("");

                    // After the launch, the type selector returns to 0 so the next search starts
                    // from all types, and the search panel closes.
                    setType(0, "全部");
                    rl_search.setVisibility(View.GONE);
                }
                // Returning false leaves the event to the default editor handling as well.
                return false;
            }
        });

        tv_type = (TextView) findViewById(R.id.tv_type);
        // A new popup is created on every tap and kept in menuWindow, which pop_tv later
        // dismisses; pop_tv therefore needs this tap to have happened first.
        tv_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow = new PopupWindowSearchType(FittingSearchActivity.this);
                menuWindow.showAsDropDown(v);
            }
        });

        linear_suspension = (LinearLayout) findViewById(R.id.linear_suspension);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_classify).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_classify).setOnClickListener(this);

    }

    /**************************************************************************************
     * 配件搜索 相关初始化
     * ***************************************************************************************
     */
    private void initSearchList() {
        ptrScrollView = (PullToRefreshScrollView) findViewById(R.id.listview_ptrscrollview);
        // Starts in both directions; setListdata narrows this to pull-down only once a short page
        // shows there is no more data.
        ptrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrScrollView.setOnRefreshListener(this);
        ObservableScrollView refreshableView = (ObservableScrollView) ptrScrollView.getRefreshableView();
        refreshableView.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                //这里是获取AD的高度
                int ADhight = (ScreenUtils.getScreenWidth(FittingSearchActivity.this) / 3) + 20;
                // The threshold is a third of the screen width plus 20 px; for example, a screen
                // 1080 px wide gives 380. The bar stays visible only when the current offset is
                // above it and the previous offset is not below it, because a previous offset
                // under the threshold hides the bar again.
                if (y > ADhight) {
                    findViewById(R.id.linear_suspension).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.linear_suspension).setVisibility(View.GONE);
                }
                if (oldy < ADhight) {
                    findViewById(R.id.linear_suspension).setVisibility(View.GONE);
                }
                AppLog.redLog("onScrollChanged", "ADhight:" + ADhight);
                AppLog.redLog("onScrollChanged", "y:" + y);
                AppLog.redLog("onScrollChanged", "oldy:" + oldy);
            }
        });


        NoScrollListView mListView = (NoScrollListView) findViewById(R.id.listview_no_scroll);
        // An empty specification or applicable value shows as 无. A row without a main picture
        // falls back to a placeholder image, and the source label is made invisible, still taking
        // its space, when isWarehouse is 0.
        adapter = new CommonAdapter<FittingSearchEntity.GoodSearchDetail>(this, mList, R.layout.list_item_fitting_search) {
            @Override
            public void convert(ViewHolder helper, final FittingSearchEntity.GoodSearchDetail item, int position) {
                helper.setText(R.id.tv_fitting_name, item.goodName);
                helper.setText(R.id.tv_fitting_spec, "规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
                helper.setText(R.id.tv_fitting_use, "适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));
                helper.setText(R.id.tv_fitting_price, StringUtils.getString(FittingSearchActivity.this, R.string.rmb) + StringUtils.save2Money(item.goodPrice));
                helper.setVisible(R.id.tv_fitting_from, item.isWarehouse == 0 ? View.INVISIBLE : View.VISIBLE);
                if (!TextUtils.isEmpty(item.goodMainPics)) {
                    helper.setImageByUrl(R.id.iv_fitting_image, StringUtils.getImageUrl(item.goodMainPics));
                } else {
                    helper.setImageResource(R.id.iv_fitting_image, R.drawable.plugin_camera_no_pictures);
                }
                // Adding to the cart needs a login; otherwise LoginActivity opens and nothing is
                // added.
                helper.setOnClickListener(R.id.iv_fitting_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountConfig.isLogin()) {
                            addGoods(item.goodId);
                        } else {
                            Intent intent = new Intent(FittingSearchActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        mListView.setAdapter(adapter);
        // Opens the detail screen with the tapped item's goodId.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(FittingSearchActivity.this, FittingDetailActivity.class);
                intent.putExtra("item_id", mList.get(position).goodId);
                startActivity(intent);
            }
        });
        // Runs on the still empty list; rows appear once the first getGoodList response is
        // appended.
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilt after every successful goods response, later pages included, with each adPic
     * prefixed by ApiConfig.IMAGE_URL to form its image URL.
     */
    private void initAD(List<FittingSearchEntity.AdDetail> list) {
        mCycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cycleViewPager);
        RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
        //设置轮播图的尺寸根据屏幕的尺寸来设定，具体尺寸为宽高的比例为5：2
        ScreenUtils.setParams2(this, relat_banner, 5, 2);
        ArrayList<String> imageUrls = new ArrayList<String>();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                imageUrls.add(ApiConfig.IMAGE_URL + list.get(i).adPic);
            }
        }
        //初始化广告栏，设置滚动、设置图片和监听，具体请参考cycleViewPager的API
        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
        // Exactly one banner image does not auto-rotate; zero or several images turn rotation on.
        if (imageUrls.size() == 1) {
            mCycleViewPager.setWheel(false);
        } else {
            mCycleViewPager.setWheel(true);
        }
        mCycleViewPager.setTime(5000);
        mCycleViewPager.setIndicatorCenter();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled here; anything else goes straight to
        // the superclass.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                //从过滤器页面返回
                case 17:
                    boolean filter = data.getBooleanExtra("filter", false);
                    // Code 17: the returned type and text replace the query fields, an empty text
                    // clears the word, and the list reloads from page 1 through
                    // onPullDownToRefresh. The "filter" flag can only show the filter bar, never
                    // hide it.
                    type = data.getIntExtra("type", 0);
                    String s = data.getStringExtra("text");
                    if (TextUtils.isEmpty(s)) {
                        searchWord = null;
                    } else {
                        searchWord = s;
                    }
                    com.umeng.socialize.utils.Log.e("" + s);
                    com.umeng.socialize.utils.Log.e("" + type);
                    com.umeng.socialize.utils.Log.e("" + filter);

                    if (filter) {
                        linear_fitting_filter.setVisibility(View.VISIBLE);
                    }

                    onPullDownToRefresh(ptrScrollView);

                    break;

                //选择配件后返回前一页
                case 20:
                    com.umeng.socialize.utils.Log.e("查看编辑配件");
                    // Code 20 is the request code used when RepairListActivity is opened from
                    // onClick. This local mList hides the goods list field; it holds cart items,
                    // which are passed on to whoever opened this screen before it finishes.
                    ArrayList<ShoppingCartListEntity.CartDetail> mList = (ArrayList<ShoppingCartListEntity.CartDetail>) data.getSerializableExtra("item_list");
                    Intent intent = new Intent();
                    intent.putExtra("item_list", mList);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Fades the dimmed background overlay out and hides it.
     */
    public void popDismiss() {
        bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_dismiss));
        bg.setVisibility(View.GONE);
    }

    /**
     * Keeps the chosen search type and the selector label in step; poptype is changed only here.
     */
    public void setType(int type, String str) {
        poptype = type;
        tv_type.setText(str);
    }

    public void pop_tv(View v) {
        AppLog.redLog("sk", "");
        // Maps popup options to types: all is 0, brand 1, drawing number 5, part name 4. Any other
        // view falls through, and the popup stays open.
        switch (v.getId()) {
            case R.id.tv_all:
                menuWindow.dismiss();
                setType(0, "全部");
                break;
            case R.id.tv_brand:
                menuWindow.dismiss();
                setType(1, "品牌");
                break;
            case R.id.tv_pic:
                menuWindow.dismiss();
                setType(5, "图号");
                break;
            case R.id.tv_part:
                menuWindow.dismiss();
                setType(4, "零件名称");
                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //开启切换搜索方式的布局
            case R.id.rl_fitting_edit:
                rl_search.setVisibility(View.VISIBLE);
                break;

            //跳转到报修列表
            case R.id.rl_repiar_list:
                // Request code 20 ties this launch to the cart hand-back in onActivityResult.
                if (AccountConfig.isLogin()) {
                    Intent intent = new Intent(this, RepairListActivity.class);
                    intent.putExtra("type", 20);
                    startActivityForResult(intent, 20);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            //蓝区-相册管理
            case R.id.tv_album:
                Intent intent = new Intent(this, ShopAlbumActivity.class);
                startActivity(intent);
                break;

            //蓝区-分类管理
            case R.id.tv_classify:
                intent = new Intent(this, ShopClassifyActivity.class);
                startActivity(intent);
                break;

            //悬浮的相册
            case R.id.btn_album:
                intent = new Intent(this, ShopAlbumActivity.class);
                startActivity(intent);
                break;

            //悬浮的分类
            case R.id.btn_classify:
                intent = new Intent(this, ShopClassifyActivity.class);
                startActivity(intent);

                break;


            case R.id.rl_filter_all:

                // Reloads from page 1 with the current sort flags; it does not reset them.
                onPullDownToRefresh(ptrScrollView);

                break;

            case R.id.rl_filter_sale:
                // Each tap cycles the sales sort through 0, 1, 2 and back to 0. The value is
                // incremented, its icon picked and the list reloaded with it, and only then is 2
                // stored as -1 so the next tap yields 0. Trace: 0 becomes 1 (gray icon, request
                // sends 1), then 2 (red, sends 2, stored -1), then 0 (plain, sends 0).
                isSales++;
                Drawable right = this.getResources().getDrawable(R.drawable.ic_group);
                if (isSales == 0) {
                    right = this.getResources().getDrawable(R.drawable.ic_group);
                } else if (isSales == 1) {
                    right = this.getResources().getDrawable(R.drawable.ic_group_top_gray);
                } else if (isSales == 2) {
                    right = this.getResources().getDrawable(R.drawable.ic_group_top_red);
                }
                tv_filter_sale.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null); //设置右图标
                onPullDownToRefresh(ptrScrollView);
                if (isSales == 2) {
                    isSales = -1;
                }
                break;

            case R.id.rl_filter_price:
                // Same 0, 1, 2 cycle as the sales sort; the two flags are kept apart, so one
                // request can carry both non-zero.
                isPrice++;
                Drawable sRight = this.getResources().getDrawable(R.drawable.ic_group);
                if (isPrice == 0) {
                    sRight = this.getResources().getDrawable(R.drawable.ic_group);
                } else if (isPrice == 1) {
                    sRight = this.getResources().getDrawable(R.drawable.ic_group_top_gray);
                } else if (isPrice == 2) {
                    sRight = this.getResources().getDrawable(R.drawable.ic_group_top_red);
                }
                tv_filter_price.setCompoundDrawablesWithIntrinsicBounds(null, null, sRight, null); //设置右图标
                onPullDownToRefresh(ptrScrollView);
                if (isPrice == 2) {
                    isPrice = -1;
                }
                break;

            case R.id.title_search_right_tv:
                // Closes the search panel, hides the keyboard and cancels any voice recognition in
                // progress.
                reset();
                break;
            case R.id.tv_speech:
                // Request code 200 matches the @PermissionSuccess and @PermissionFail handlers
                // below, which PermissionGen calls from onRequestPermissionsResult.
                PermissionGen.with(FittingSearchActivity.this)
                        .addRequestCode(200)
                        .permissions(Manifest.permission.RECORD_AUDIO)
                        .request();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Starting over means page 1, and the list is cleared and redrawn empty before the
        // request, so old rows never mix with the results of the new query.
        page = 1;
        mList.clear();
        adapter.notifyDataSetChanged();
        getGoodList(page, rows, subId, type, searchWord, isAll, isSales, isPrice, brandId, modelId, seriesId, partModelId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The field is advanced before the request; the failure callbacks step it back if that
        // page does not load.
        page++;
        getGoodList(page, rows, subId, type, searchWord, isAll, isSales, isPrice, brandId, modelId, seriesId, partModelId);
    }


    /**************************************************************************************
     * 配件搜索 相关 设置信息 获取接口
     * ***************************************************************************************
     */
    private void setListdata(List<FittingSearchEntity.GoodSearchDetail> list) {
        // Appends, so callers clear mList before loading page 1. The empty-state view appears only
        // when nothing at all has loaded.
        mList.addAll(list);
        if (mList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_FITTINGSEARCH);
        }
        // A page shorter than rows means the end was reached: for example, 13 items of 20 turns
        // pull-up off, while a full 20 keeps both modes.
        if (list.size() < rows) {
            ptrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifyDataSetChanged();
    }

    //获取配件信息
    private void getGoodList(final int page, int rows, String subId, int type, String word, String isAll, int sales, int price, String brandId, String modelId, String seriesId, String partModelId) {

        // The final page parameter hides the field, so the callbacks know which page this response
        // belongs to. The fixed value three and an empty string go along as two further arguments.
        HomeApi.getInstance().getGoodsList(this, page, rows, subId, type, word, isAll, sales, price, brandId, modelId, seriesId, partModelId, three, "", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The refresh indicator is closed in every outcome.
                ptrScrollView.onRefreshComplete();
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                setListdata(entity.goodAllList);
                // The response's inventory goes into the shared Constant.inventory, which onResume
                // reads and addGoods also writes.
                Constant.inventory = entity.inventory;
                tv_fitting_total.setText("" + Constant.inventory);

                initAD(entity.adManagerList);

            }

            @Override
            public void onNetworkError() {
                ptrScrollView.onRefreshComplete();
                // A failed later page steps the field back so the next pull-up retries the same
                // page; for example, page 3 failing leaves the field at 2.
                if (page > 1) {
                    FittingSearchActivity.this.page = page - 1;
                }
                // The full error state appears only when a first-page load leaves nothing on
                // screen; otherwise the existing rows stay and only a toast is shown.
                if (mList.size() == 0 && page == 1) {
                    customview.showLoadStateView(CustomView.STATE_ERROR);
                }
                ToastUtil.toastShow(FittingSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrScrollView.onRefreshComplete();
                if (page > 1) {
                    FittingSearchActivity.this.page = page - 1;
                }
                if (mList.size() == 0 && page == 1) {
                    customview.showLoadStateView(CustomView.STATE_ERROR);
                }
                ToastUtil.toastShow(FittingSearchActivity.this, msg);
            }
        });

    }


    //添加购物车
    private void addGoods(String id) {
        // Adds one unit of the given goods id. On success, the inventory in the response updates
        // both Constant.inventory and the counter.
        HomeApi.getInstance().goodsAddList(this, id, "1", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingSearchActivity.this, "已成功加入购物车");
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                Constant.inventory = entity.inventory;
                tv_fitting_total.setText("" + entity.inventory);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingSearchActivity.this, msg);
            }
        });
    }

    //获取零部件分类
    private void typelevel() {
        // Fetches the part category tree and replaces LevelOneList with its first level; failures
        // only show a toast.
        HomeApi.getInstance().goodstypelevel(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                TypeLevelEntity.Content entity = ((TypeLevelEntity) object).content;
                LevelOneList = entity.goodTypeLevel1;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingSearchActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingSearchActivity.this, msg);
            }
        });
    }

    @Override
    public void onLoadData() {
        // Called back by CustomView through OnLoadStateLinstener; it clears the list and reloads
        // whichever page the field currently holds.
        mList.clear();
        initData();
    }

    /**
     * AD点击逻辑
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
            }
        }

    };

    //<-------------------阿里语音SDK---------------------->

    //申请录音权限（成功回调）
    @PermissionSuccess(requestCode = 200)
    public void audioSuccess() {
        // Reached only after RECORD_AUDIO is granted for request code 200.
        startASR();
    }

    //申请录音权限（失败回调）
    @PermissionFail(requestCode = 200)
    private void audioFail() {
        Toast.makeText(FittingSearchActivity.this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result so PermissionGen can call the annotated audioSuccess or
        // audioFail.
        PermissionGen.onRequestPermissionsResult(FittingSearchActivity.this, requestCode, permissions, grantResults);
    }


    private NlsRequest mNlsRequest;
    private NlsClient mNlsClient;

    private void initAliSpeech() {

        // The request is built and configured before NlsClient.newInstance receives it together
        // with both listeners, so startASR later only has to authorize and start.
        mNlsRequest = initNlsRequest();
        String appkey = "nls-service-shopping";
        mNlsRequest.setApp_key(appkey);
        mNlsRequest.setAsr_sc("opu");
        NlsClient.openLog(true);
        NlsClient.configure(getApplicationContext());


        mNlsClient = NlsClient.newInstance(this, mRecognizeListener, mStageListener, mNlsRequest);
        // The client's recording limits and volume-callback interval are fixed here for every
        // later start, and automatic stopping is off.
        mNlsClient.setMaxRecordTime(5000);
        mNlsClient.setMaxStallTime(2000);
        mNlsClient.setMinRecordTime(1000);
        mNlsClient.setRecordAutoStop(false);
        mNlsClient.setMinVoiceValueInterval(200);
    }

    private NlsRequest initNlsRequest() {
        NlsRequestProto proto = new NlsRequestProto(this);
        proto.setApp_user_id("YG");
        return new NlsRequest(proto);

    }

    //NlsListener接口抽象类
    private NlsListener mRecognizeListener = new NlsListener() {

        // Status 0 carries asr_out as JSON, parsed into speechResult, and its result text starts
        // the same FittingFilterActivity search as typed input, using the current poptype.
        // Statuses 1, 2, 4 and any other only log and show a toast.
        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            switch (status) {
                // 识别出音频流中的语音，并返回识别结果
                case 0:
                    Gson gson = new Gson();
                    speechResult sr = gson.fromJson(result.asr_out, speechResult.class);
                    Log.e("asr", "[demo] sr " + sr.result);
                    //进入搜索结果页，直接显示筛选页面
                    Intent data = new Intent();
                    data.setClass(FittingSearchActivity.this,
                            FittingFilterActivity.class);
                    data.putExtra("type", poptype);
                    data.putExtra("search_text", sr.result);
                    data.putExtra("filter", true);//添加该标示位 从首页筛选进来为true
                    startActivity(data);
                    //关闭底下弹出的pop
                    reset();


                    break;
                // 没有识别出语音
                case 1:
                    Log.e("asr", "[demo]  RECOGNIZE_ERROR错误码：" + status + "识别失败");
                    Toast.makeText(_instant, "识别失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                // 录音出错
                case 2:
                    Log.e("asr", "[demo]  RECORDING_ERROR错误码：" + status + "识别失败");
                    Toast.makeText(_instant, "识别失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                //语音服务出现异常
                case 4:
                    Log.e("asr", "[demo]  RECOGNIZE_ERROR错误码：" + status + "语音服务异常");
                    Toast.makeText(_instant, "识别失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(_instant, "识别失败，请重试", Toast.LENGTH_SHORT).show();
                    Log.e("asr", "[demo]  ERROR错误码：" + status + "语音服务异常");
                    break;
            }

            // Whatever the status, the microphone animation is stopped and hidden and the prompt
            // is reset. The cast needs R.drawable.baidu_speech to be an AnimationDrawable, or it
            // throws ClassCastException.
            iv_speech.setImageResource(R.drawable.baidu_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_speech.getDrawable();
            animationDrawable.stop();
            iv_speech.setVisibility(View.GONE);
            tv_speech.setText("请点击话筒说话");
        }

    };


    //实时识别事件的StageListener抽象类
    private StageListener mStageListener = new StageListener() {

        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);
            // The prompt changes once recognition begins.
            tv_speech.setText("正在识别，请说话");

        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
            iv_speech.setImageResource(R.drawable.baidu_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_speech.getDrawable();
            animationDrawable.stop();
            iv_speech.setVisibility(View.GONE);
            tv_speech.setText("请点击话筒说话");
        }

        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);
            // Starts the microphone animation when audio capture begins; onStopRecognizing and the
            // result callback stop it again.
            iv_speech.setImageResource(R.drawable.baidu_speech);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_speech.getDrawable();
            animationDrawable.start();
            iv_speech.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);
        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);

        }

    };


    /**
     * Gson target for the asr_out JSON, so its field names must match the JSON keys; only result
     * is read.
     */
    public class speechResult {

        public String version;
        public String uid;
        public String status;

        public String result;

        public String finish;


    }

    /**
     * 语音识别开始 传对应appkey对应的参数
     */
    public void startASR() {
        // Authorization is applied on each start, before mNlsClient.start(); both objects come
        // from initAliSpeech in onCreate.
        mNlsRequest.authorize("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        mNlsClient.start();
    }


    /**
     * Shared close path for the search panel: hides the soft keyboard, hides rl_search and cancels
     * the NLS client, which must already exist.
     */
    private void reset() {
        //关闭下拉弹出框
        hideSoftInput(et_search.getWindowToken());
        rl_search.setVisibility(View.GONE);
        mNlsClient.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search panel is open, any key press closes it and the superclass handling is
        // skipped, so Back closes the panel instead of leaving the screen.
        if (rl_search.getVisibility() == View.VISIBLE) {
            reset();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
