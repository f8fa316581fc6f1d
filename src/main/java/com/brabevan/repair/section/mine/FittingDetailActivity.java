/*
 * Shows one spare part's detail screen. It loads the part by the id from getItemId, fills the
 * name, price, spec, stock, picture pager, parameters, bundled goods and album, and stores the
 * part in entity. The quantity box, the plus and minus buttons, favorite toggling and add-to-cart
 * all read entity, so they depend on a successful getInfo first. The cart count badge is mirrored
 * in the static Constant.inventory, which getInfo, addGoods and onResume read or write. finish
 * reports RESULT_OK only after a favorite tap.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.PopupWindowAlbum;
import com.brabevan.repair.general.widget.adcycle.ADInfo;
import com.brabevan.repair.general.widget.adcycle.CycleViewPager;
import com.brabevan.repair.general.widget.flowlayout.FlowLayout;
import com.brabevan.repair.general.widget.flowlayout.TagAdapter;
import com.brabevan.repair.general.widget.flowlayout.TagFlowLayout;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.mine.entity.FittingDetailEntity;
import com.brabevan.repair.section.mission.PackageHorizontalAdapter;
import com.brabevan.repair.section.mission.RepairListActivity;
import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FittingDetailActivity extends BaseActivity implements View.OnClickListener, CustomView.OnLoadStateLinstener {

    private TextView tv_fitting_name, tv_fitting_price;
    private TextView tv_fitting_spec, tv_fitting_use, tv_fitting_stock;
    private TextView tv_fitting_address, tv_fitting_pic, tv_fitting_fav;
    private TextView tv_fitting_num, tv_fitting_submit, tv_fitting_down;
    private WebView wv_detail;
    private EditText et_num_num;
    private ImageView iv_num_plus, iv_num_minus;
    private TextView tv_tab_fitting_info;
    private RecyclerView recyclerView;
    private CycleViewPager mCycleViewPager;
    private String itemId;
    /**
     * Quantity to add to the cart. It starts at 1 and is kept in step with et_num_num by the text
     * watcher and the plus and minus buttons.
     */
    private int num = 1;
    private View bg;
    private PopupWindowAlbum menuWindow;
    private CustomView customview;
    private ArrayList<String> imageUrls = new ArrayList<>();
    private List<String> desciImgList = new ArrayList<>();
    private TagFlowLayout flowLayout;
    private TagAdapter<FittingDetailEntity.AttrDetail> fadapter;
    /**
     * The last loaded part. It stays null until getInfo succeeds, and click and text handlers read
     * its allStore and isCollect.
     */
    private FittingDetailEntity.Content entity;
    private List<FittingDetailEntity.AttrDetail> AttrList = new ArrayList<>();
    private List<GoodsDetailEntity> packageList = new ArrayList<>();
    private List<FittingDetailEntity.AlbumDetail> AlbumList = new ArrayList<>();
    private Set<Integer> selView = new HashSet<>();
    private List<FittingDetailEntity.AttrDetail> otherGoodList = new ArrayList<>();
    /**
     * Set when a logged-in user taps favorite, so that finish returns RESULT_OK and the calling
     * screen can reload its list.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_detail);
        initUI();
        initData();
    }

    /**
     * Re-reads the shared Constant.inventory each time the screen returns to the front, so the
     * badge shows the current shared value rather than the one from load time. A count of zero
     * hides the badge but keeps its space, because the view is made INVISIBLE rather than GONE.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Constant.inventory == 0) {
            tv_fitting_num.setVisibility(View.INVISIBLE);
        } else {
            tv_fitting_num.setVisibility(View.VISIBLE);
            tv_fitting_num.setText(Constant.inventory + "");

        }
    }

    /**
     * Starts the first load with the id that getExtra stored during initUI, so initUI must run
     * before this.
     */
    private void initData() {
        getInfo(itemId);
    }


    /**
     * Binds the views and wires the listeners. getExtra runs early because itemId must be set
     * before initData and onLoadData use it.
     */
    private void initUI() {
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        getExtra();
        initToolbar();
        initTabLayout();
        initHorizaontal();
        bg = findViewById(R.id.bg);
        tv_fitting_name = (TextView) findViewById(R.id.tv_fitting_name);
        tv_fitting_price = (TextView) findViewById(R.id.tv_fitting_price);
        tv_fitting_spec = (TextView) findViewById(R.id.tv_fitting_spec);
        tv_fitting_use = (TextView) findViewById(R.id.tv_fitting_use);
        tv_fitting_stock = (TextView) findViewById(R.id.tv_fitting_stock);
        tv_fitting_address = (TextView) findViewById(R.id.tv_fitting_address);
        tv_fitting_pic = (TextView) findViewById(R.id.tv_fitting_pic);
        tv_fitting_fav = (TextView) findViewById(R.id.tv_fitting_fav);
        tv_fitting_num = (TextView) findViewById(R.id.tv_fitting_num);
        tv_fitting_submit = (TextView) findViewById(R.id.tv_fitting_submit);
        tv_fitting_down = (TextView) findViewById(R.id.tv_fitting_down);
        et_num_num = (EditText) findViewById(R.id.et_num_num);
        et_num_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Clamps typed input to the stock. For example, with allStore 5, typing 12 sets num to
            // 5, rewrites the text and shows a toast. Typing 0 with stock 5 resets num to 1. When
            // allStore is 0, a typed 0 stays 0. Empty text leaves num unchanged, so the submit
            // handler resets it.
            @Override
            public void afterTextChanged(Editable s) {
                String trim = et_num_num.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    num = Integer.parseInt(trim);
                    if (num > entity.allStore) {
                        num = entity.allStore;
                        et_num_num.setText(num + "");
                        ToastUtil.showLong(FittingDetailActivity.this, "超过库存");
                    }
                    if (num <= 0 && entity.allStore > 0) {
                        num = 1;
                        et_num_num.setText(num + "");
                    }
                }
                // Moves the cursor to the end after any rewrite, because setText would otherwise
                // leave it at the start.
                et_num_num.setSelection(et_num_num.getText().toString().trim().length());
            }
        });
        iv_num_plus = (ImageView) findViewById(R.id.iv_num_plus);
        iv_num_minus = (ImageView) findViewById(R.id.iv_num_minus);
        wv_detail = (WebView) findViewById(R.id.wv_detail);
        tv_tab_fitting_info = (TextView) findViewById(R.id.tv_tab_fitting_info);
        mCycleViewPager = (CycleViewPager) getSupportFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        RelativeLayout relat_banner = (RelativeLayout) findViewById(R.id.relat_banner);
        LinearLayout.LayoutParams vpLayout = (LinearLayout.LayoutParams) relat_banner.getLayoutParams();
        // Makes the banner as tall as the screen is wide, giving a square picture pager.
        vpLayout.height = ScreenUtils.getScreenWidth(this);

        findViewById(R.id.iv_num_plus).setOnClickListener(this);
        findViewById(R.id.iv_num_minus).setOnClickListener(this);
        findViewById(R.id.tv_fitting_search).setOnClickListener(this);
        findViewById(R.id.tv_fitting_submit).setOnClickListener(this);
        findViewById(R.id.rl_fitting_record).setOnClickListener(this);
        findViewById(R.id.linear_fitting_address).setOnClickListener(this);
        findViewById(R.id.linear_fitting_pic).setOnClickListener(this);
        findViewById(R.id.linear_fitting_package).setOnClickListener(this);
        findViewById(R.id.tv_fitting_fav).setOnClickListener(this);

    }

    /**
     * Builds a tag list from otherGoodList, showing each fullName. Tapping a tag calls getInfo
     * with that tag's goodId, so the screen reloads in place with another part.
     */
    private void initFlowLayout() {
        flowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        flowLayout.setVisibility(View.VISIBLE);
        fadapter = new TagAdapter<FittingDetailEntity.AttrDetail>(otherGoodList) {
            @Override
            public View getView(FlowLayout parent, int position, FittingDetailEntity.AttrDetail t) {
                TextView tv = (TextView) getLayoutInflater().inflate(
                        R.layout.flowlayout_textview, flowLayout, false);
                tv.setText(t.fullName);
                return tv;
            }
        };
        flowLayout.setAdapter(fadapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int itemPosition, FlowLayout parent) {
                getInfo(otherGoodList.get(itemPosition).goodId);
                return true;
            }
        });
    }

    /**
     * Adds two tabs. The first shows the web description and the second shows the text parameter
     * list, and the selection listener switches which of the two is visible. The first tab is
     * selected before the listener is attached.
     */
    @SuppressLint("NewApi")
    private void initTabLayout() {
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        TabLayout.Tab tab1 = mTabLayout.newTab().setText("商品描述");
        TabLayout.Tab tab2 = mTabLayout.newTab().setText("商品参数");
        mTabLayout.addTab(tab1);
        mTabLayout.addTab(tab2);
        tab1.select();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {
                Log.e("onTabUnselected" + arg0.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab arg0) {
                boolean info = (arg0.getPosition() == 0);
                wv_detail.setVisibility(info ? View.VISIBLE : View.GONE);
                tv_tab_fitting_info.setVisibility(info ? View.GONE : View.VISIBLE);

            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {
                Log.e("onTabReselected" + arg0.getPosition());

            }
        });

        // The tab strip is a private field of TabLayout, read it by reflection to adjust tab margins
        Class<?> tablayout = mTabLayout.getClass();
        Field tabStrip;
        LinearLayout ll_tab = null;
        try {
            tabStrip = tablayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            ll_tab = (LinearLayout) tabStrip.get(mTabLayout);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // If reflection failed, the tabs keep their default layout and the method returns early.
        if (ll_tab == null) {
            return;
        }
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 gives each tab an equal share of the strip. Padding is
            // cleared, and a margin of R.dimen.ten on each side spaces the tabs apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.ten);
            params.setMargins(dimensionPixelSize, 0, dimensionPixelSize, 0);
            child.setLayoutParams(params);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * Sets a horizontal list for the bundled goods. Its adapter is attached later in getInfo once
     * packageList is known.
     */
    private void initHorizaontal() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        recyclerView.setOnClickListener(this);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Feeds imageUrls to the pager. It is called from getInfo after the list is rebuilt. With
     * exactly one picture the wheel is turned off, so a single image does not auto-scroll. With
     * two or more, it rotates at the interval of 5000 passed to setTime.
     */
    private void initAD() {
        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
        if (imageUrls.size() == 1) {
            mCycleViewPager.setWheel(false);
        } else {
            mCycleViewPager.setWheel(true);
        }
        mCycleViewPager.setTime(5000);
        mCycleViewPager.setIndicatorCenter();
    }

    /**
     * Handles taps on a banner image. Its body only checks isCycle and takes no action.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {
            }
        }

    };


    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("配件详情");
    }

    /**
     * Stores the part id that getInfo, collect, delCollect and addGoods send to the server.
     */
    private void getExtra() {
        itemId = getItemId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // At num 1 or lower, the button refuses and turns grey. Otherwise it decrements num,
            // re-enables both buttons and writes the new value back to the box. The text watcher
            // then runs on that value again.
            case R.id.iv_num_minus:
                if (num <= 1) {
                    Toast.makeText(this, "数量不能再减少了", Toast.LENGTH_SHORT).show();
                    iv_num_minus.setImageResource(R.drawable.ic_num_minus_disable);
                } else {
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
                    iv_num_minus
                            .setImageResource(R.drawable.ic_num_minus_enable);
                    num--;
                    et_num_num.setText("" + num);
                    et_num_num.setSelection(et_num_num.getText().toString().trim().length());
                }
                break;
            // Stops at the stock. With num 5 and allStore 5 it shows a toast and greys the plus
            // button. With num 3 it goes to 4 and re-enables both buttons.
            case R.id.iv_num_plus:
                if (num >= entity.allStore) {
                    Toast.makeText(this, "库存不足", Toast.LENGTH_SHORT).show();
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_disable);
                } else {
                    iv_num_minus
                            .setImageResource(R.drawable.ic_num_minus_enable);
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_enable);
                    num++;
                    et_num_num.setText("" + num);
                    et_num_num.setSelection(et_num_num.getText().toString().trim().length());
                }
                break;

            // Opens the album popup only when the last load returned albums. The background view
            // bg is shown with a fade first, and popDismiss hides it again.
            case R.id.linear_fitting_pic://画册
                if (AlbumList.size() > 0) {
                    bg.setVisibility(View.VISIBLE);
                    bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_into));
                    menuWindow = new PopupWindowAlbum(this, AlbumList);
                    menuWindow.showAtLocation((View) findViewById(R.id.tv_fitting_fav),
                            Gravity.RIGHT, 0, 0);
                } else {
                    ToastUtil.showLong(this, "尚未添加图册");
                }
                break;

            case R.id.linear_fitting_package://搭配商品
                Intent intent2 = new Intent(this, PackageListActivity.class);
                // Passes the bundled goods list from the last load as a Serializable extra. This
                // cast needs the List implementation the server layer produced to be serializable.
                intent2.putExtra("item", (Serializable) packageList);
                startActivity(intent2);
                break;

            // Toggles favorite based on entity.isCollect. A value of 0 adds the favorite and
            // anything else removes it. needRefresh is set before the request, so a result is
            // reported even if the request fails.
            case R.id.tv_fitting_fav://收藏商品
                if (AccountConfig.isLogin()) {
                    needRefresh = true;
                    if (entity.isCollect == 0) {
                        collect();
                    } else {
                        delCollect();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_fitting_search://配件搜索
                Intent intent = new Intent(this, FittingSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_fitting_record://申请记录
                if (AccountConfig.isLogin()) {
                    startActivity(new Intent(this, RepairListActivity.class));
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                }
                break;
            // An empty box is reset to 1 before sending. Zero stock blocks the add with a toast. A
            // logged-out user is sent to login instead, and nothing is added.
            case R.id.tv_fitting_submit://加入购物车
                String trim = et_num_num.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    num = 1;
                    et_num_num.setText(num + "");
                }
                if(entity.allStore==0){
                    ToastUtil.toastShow(this, "库存不足");
                }else if(AccountConfig.isLogin()) {
                    addGoods();
                }else{
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                }


                break;
        }
    }

    /**
     * Reverses the dim background shown when the album popup opens, fading it out and hiding it.
     */
    public void popDismiss() {
        bg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_dismiss));
        bg.setVisibility(View.GONE);

    }

    /**
     * Loads a part by id and repaints the whole screen from the response. It is used for the first
     * load, for retries through onLoadData and for tag taps. entity is replaced before any view is
     * touched, so the handlers see the new part.
     */
    private void getInfo(final String id) {
        MineApi.getInstance().getGoodInfo(this, id, Constant.AREANAME, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                entity = ((FittingDetailEntity) object).content;
                tv_fitting_name.setText(entity.goodName);
                tv_fitting_price.setText(StringUtils.getMoneyStyle(FittingDetailActivity.this, entity.goodPrice));
                tv_fitting_spec.setText("规格：" + (TextUtils.isEmpty(entity.specification) ? "无" : entity.specification));
                tv_fitting_use.setText("适用：" + (TextUtils.isEmpty(entity.applyValue) ? "无" : entity.applyValue));
                // With zero stock, both quantity buttons go grey, the stock text reads zero and
                // the submit button gets a grey background. The bottom bar is also hidden further
                // down.
                if (entity.allStore > 0) {
                    tv_fitting_stock.setText("库存充足");
                } else {
                    iv_num_plus.setImageResource(R.drawable.ic_num_plus_disable);
                    iv_num_minus.setImageResource(R.drawable.ic_num_minus_disable);
                    tv_fitting_stock.setText("库存:0");
                    tv_fitting_submit.setBackgroundColor(Color.parseColor("#ADADAD"));
                }
                if (entity.inventory == 0) {
                    tv_fitting_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_fitting_num.setVisibility(View.VISIBLE);
                    tv_fitting_num.setText(entity.inventory + "");

                }
                // Publishes the server's cart count to the shared Constant.inventory, which
                // onResume reads back.
                Constant.inventory = entity.inventory;
                if (entity.isCollect == 0) {
                    Drawable top = getResources().getDrawable(R.drawable.fitting_fav);
                    tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                } else {
                    Drawable top = getResources().getDrawable(R.drawable.ic_collect_red);
                    tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                }

                // Rebuilds the picture list from a comma-separated string, starting at index 1, so
                // the first entry is not shown. For example, "a,b,c" yields b and c. When the
                // string is empty, one fixed entry is added so the pager still gets a single item,
                // and initAD then turns the wheel off.
                imageUrls.clear();
                if (!TextUtils.isEmpty(entity.goodMainPics)) {
                    String[] split = entity.goodMainPics.split(",");
                    for (int i = 1; i < split.length; i++) {
                        String s = split[i];
                        imageUrls.add(s);
                    }

                } else {
                    imageUrls.add("asdasdasdad");
                }
                initAD();
                AttrList = entity.goodAttrList;
                // Joins every attribute as "name:value" on its own line for the parameters tab. An
                // empty list clears the text.
                if (AttrList.size() > 0) {
                    String a = "";
                    for (int i = 0; i < AttrList.size(); i++) {
                        a += AttrList.get(i).attrName + ":" + AttrList.get(i).attrValue + "\n";
                    }
                    tv_tab_fitting_info.setText(a);
                } else {
                    tv_tab_fitting_info.setText("");
                }
                packageList = entity.goodOfJointList;
                // A null bundled list leaves the section as it was. An empty list hides both the
                // entry row and the horizontal list.
                if (packageList != null) {
                    if (packageList.size() > 0) {
                        PackageHorizontalAdapter adapter = new PackageHorizontalAdapter(packageList, FittingDetailActivity.this);
                        recyclerView.setAdapter(adapter);
                    } else {
                        findViewById(R.id.linear_fitting_package).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                // The first album's name labels the album row. With no albums the row is hidden,
                // which also prevents the click handler's empty-list toast.
                AlbumList = entity.sysList;
                if (AlbumList.size() > 0) {
                    String albumName = AlbumList.get(0).albumName;
                    tv_fitting_pic.setText(albumName);
                } else {
                    findViewById(R.id.linear_fitting_pic).setVisibility(View.GONE);
                }
                // The state is cleared first and then switched to the deleted state when isDelete
                // is 1, so a deleted part shows that view on top of the filled data.
                customview.showLoadStateView(CustomView.STATE_NONE);
                if (entity.isDelete == 1) {
                    customview.showLoadStateView(CustomView.STATE_DEL);
                }

                // An off-shelf part (goodShelfStatus 0) or an out-of-stock part hides the bottom
                // bar and shows the down label instead. A reload does not restore them, because
                // nothing here sets them back to visible.
                if (entity.goodShelfStatus == 0 || entity.allStore == 0) {
                    findViewById(R.id.buttom).setVisibility(View.GONE);
                    tv_fitting_down.setVisibility(View.VISIBLE);
                }
                // With no description URL, the web view is hidden. The first tab's listener can
                // still make it visible again.
                String wvUrl = entity.goodDetailDescUrl;
                if (!TextUtils.isEmpty(wvUrl)) {
                    wv_detail.loadUrl(wvUrl);
                } else {
                    wv_detail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetworkError() {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(FittingDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(FittingDetailActivity.this, msg);
            }
        });
    }

    /**
     * Adds the part to favorites by itemId. Only on success is entity.isCollect set to 1 and the
     * icon turned red, so a failed request leaves the local state unchanged.
     */
    private void collect() {
        MineApi.getInstance().collectGoods(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this, msg);
                entity.isCollect = 1;
                Drawable top = getResources().getDrawable(R.drawable.ic_collect_red);
                tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this, msg);
            }
        });
    }

    /**
     * Removes the favorite. It mirrors collect, resetting isCollect to 0 and the outline icon only
     * after the server confirms.
     */
    private void delCollect() {
        MineApi.getInstance().delCollectGoods(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                entity.isCollect = 0;
                Drawable top = getResources().getDrawable(R.drawable.fitting_fav);
                tv_fitting_fav.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                ToastUtil.toastShow(FittingDetailActivity.this, "取消收藏");
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this, msg);
            }
        });
    }

    /**
     * Sends itemId and the current num as a string. The cart response carries the new cart count,
     * which updates both the badge and the shared Constant.inventory. Its local entity is the cart
     * response and hides the field of the same name.
     */
    private void addGoods() {
        HomeApi.getInstance().goodsAddList(this, itemId, num + "", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this, "已成功加入购物车");
                FittingSearchEntity.Content entity = ((FittingSearchEntity) object).getContent();
                tv_fitting_num.setVisibility(View.VISIBLE);
                tv_fitting_num.setText(entity.inventory + "");
                Constant.inventory = entity.inventory;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingDetailActivity.this, msg);
            }
        });
    }

    /**
     * Retry from the error view reloads the id from the intent, not any id picked through a tag.
     */
    @Override
    public void onLoadData() {
        getInfo(itemId);

    }


    @Override
    public void finish() {
        if (needRefresh) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }
}
