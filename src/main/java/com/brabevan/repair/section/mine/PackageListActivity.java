/*
 * Lists the goods of a package passed in through the "item" intent extra and lets the user tick
 * items and add them to the cart. Each tick recomputes the total price of all ticked goods and
 * syncs the select-all box. The select-all box ticks or clears every item and recomputes the same
 * total. The tv_fitting_del button joins the ticked good ids and sends them to
 * HomeApi.goodsAddList. Tapping a row opens FittingDetailActivity for that good.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐 Package
 */
public class PackageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    private PullToRefreshListView ptrListView;
    private CommonAdapter<GoodsDetailEntity> adapter;
    private CheckBox cb_fitting_all;
    private List<GoodsDetailEntity> mList = new ArrayList<>();
    /**
     * Sum of goodPrice over the ticked items. It is always rebuilt from scratch rather than
     * adjusted per click, so it stays in step with the isCheck flags.
     */
    private double total_price = 0;
    private TextView tv_total_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);


        initUI();
        initData();
    }

    /**
     * Replaces mList with the list passed in the intent. It has to run before setAdapter, because
     * the adapter keeps the list that mList refers to when the adapter is built.
     */
    private void getExrta() {
        mList = (List<GoodsDetailEntity>) getIntent().getSerializableExtra("item");
    }

    private void initToolbar() {
        getExrta();
        ((TextView) findViewById(R.id.title_name)).setText("套餐");
    }

    private void initData() {


    }

    private void initUI() {
        // initToolbar loads the extra first, and the adapter created further down depends on it.
        initToolbar();
        cb_fitting_all = (CheckBox) findViewById(R.id.cb_fitting_all);
        cb_fitting_all.setOnClickListener(this);
        findViewById(R.id.tv_fitting_del).setOnClickListener(this);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_price.setText(StringUtils.getMoneyStyle(this, total_price));

        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_fitting);
        // Pull-to-refresh is disabled, so the refresh callbacks below are not used for loading.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.setOnRefreshListener(this);
        setAdapter(ptrListView);
    }

    private void setAdapter(PullToRefreshListView listView) {
        adapter = new CommonAdapter<GoodsDetailEntity>(PackageListActivity.this, mList, R.layout.list_item_package_list) {
            @Override
            public void convert(ViewHolder helper, GoodsDetailEntity item, int position) {
                helper.setChecked(R.id.cb_fitting, item.isCheck);
                helper.setText(R.id.tv_title, item.goodName);
                helper.setText(R.id.tv_info1, "规格：" + (TextUtils.isEmpty(item.specification) ? "无" : item.specification));
                helper.setText(R.id.tv_info2, "适用：" + (TextUtils.isEmpty(item.applyValue) ? "无" : item.applyValue));
                // The image is set only when a picture path is present.
                if (!TextUtils.isEmpty(item.goodMainPics)) {
                    helper.setImageByUrl(R.id.iv_fitting_image, StringUtils.getImageUrl(item.goodMainPics));
                }
                // goodPrice is a string, parsed as a double here and in every total.
                helper.setText(R.id.tv_fitting_price, StringUtils.getMoneyStyle(PackageListActivity.this, Double.parseDouble(item.goodPrice)));


                helper.setOnClickListener(R.id.cb_fitting, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips the stored flag, then recomputes the total over all items. For
                        // example, ticked prices "10.5" and "4" give 14.5.
                        item.isCheck = !item.isCheck;
                        total_price = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isCheck) {
                                total_price = total_price + Double.parseDouble(mList.get(i).goodPrice);
                            }
                        }
                        tv_total_price.setText(StringUtils.getMoneyStyle(PackageListActivity.this, total_price));
                        // Select-all ends up checked only if every item is ticked. The loop clears
                        // it and returns at the first unticked item, so an empty list leaves it
                        // checked.
                        for (int i = 0; i < mList.size(); i++) {
                            if (!mList.get(i).isCheck) {
                                cb_fitting_all.setChecked(false);
                                return;
                            }
                        }
                        cb_fitting_all.setChecked(true);

                    }
                });
            }
        };
        listView.setAdapter(adapter);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent intent = new Intent();
                intent.setClass(PackageListActivity.this, FittingDetailActivity.class);
                // The clicked position is shifted down by one before it indexes mList.
                intent.putExtra("item_id", mList.get(arg2 - 1).goodId);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When onClick runs, the box already shows its new state, so isChecked tells whether
            // to tick or clear every item.
            case R.id.cb_fitting_all:
                if (cb_fitting_all.isChecked()) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = true;
                    }
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = false;
                    }
                }
                // Redraws the rows so each per-item checkbox matches the new flags before the
                // total is recomputed.
                adapter.notifyDataSetChanged();
                total_price = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck) {
                        total_price = total_price + Double.parseDouble(mList.get(i).goodPrice);
                    }
                }
                tv_total_price.setText(StringUtils.getMoneyStyle(this, total_price));
                break;

            case R.id.tv_fitting_del:
                // Builds a comma-separated id list from the ticked items. For ids 12 and 15 it
                // becomes "12,15,", and the trailing comma is then cut to give "12,15". With
                // nothing ticked, the string stays empty and a toast asks the user to pick an item
                // instead.
                String item_id = "";
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isCheck) {
                        item_id += mList.get(i).goodId + ",";
                    }
                }
                if (item_id.length() > 0) {
                    item_id = item_id.substring(0, item_id.length() - 1);
                    addGoods(item_id);
                } else {
                    ToastUtil.toastShow(PackageListActivity.this, "请选择一件配件");
                }
                break;
            default:
                break;
        }
    }

    private void addGoods(String item_id) {

        // Sends the ids with the fixed value "1" as goodsAddList's other argument. The list and
        // the ticks are left unchanged whatever the outcome.
        HomeApi.getInstance().goodsAddList(PackageListActivity.this, item_id, "1", new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(PackageListActivity.this, "已成功加入购物车");
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(PackageListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(PackageListActivity.this, msg);
            }
        });
    }
}
