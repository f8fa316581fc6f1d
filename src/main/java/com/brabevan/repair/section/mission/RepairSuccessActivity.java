/*
 * Shows the result screen for a reported repair: it loads the repair record for itemId, lets the
 * user attach parts and a delivery address, and takes a labour fee and an extra fee before
 * submitting the final report. Chosen parts live in mList, which onResume swaps for the shared
 * Constant.mRepairList whenever Constant.FROMTOREPAIR was set by a parts picker. Each change to
 * the list goes through getShoppingCartList, which rebuilds the comma-joined id, quantity and
 * price strings and partsPrice. sumPrice then derives the total and the income from those values
 * and the two price fields. toRepair sends all of this state in one request.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.EventBusEntity;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.EditPriceInputFilter;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.mine.MineApi;
import com.brabevan.repair.section.mine.entity.AddressEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mine.info.AddressEditActivity;
import com.brabevan.repair.section.mine.info.AddressListActivity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;
import com.brabevan.repair.section.mission.entity.RepairSuccessEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the retry listener for the load-state view, as the click handler for every clickable
 * row, and as the one TextWatcher shared by both price fields.
 */
public class RepairSuccessActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, View.OnClickListener, TextWatcher {
    /**
     * Set only when getInfo succeeds; toRepair reads its car id and repair fields.
     */
    private RepairSuccessEntity.Content detailEntity;
    private CustomView customview;
    //选配件
    private LinearLayout linear_sel_fitting, linear_check_fitting;
    private TextView tv_sel_fitting, tv_check_num, tv_check_price, tv_fitting_price, tv_order_address_name, tv_order_address_phone, tv_order_address_address;
    //地址
    private LinearLayout linear_address;
    private LinearLayout linear_none_address;
    private LinearLayout linear_price_layout;
    //总价
    private EditText et_repair_price, et_repair_other_price;
    //总价
    private TextView tv_total_price, tv_income_price;
    /**
     * Filled by initToolbar and used as the key for both getInfo and toRepair.
     */
    String itemId;

    /**
     * Comma-joined in mList order, so the nth entry of partsIds, partsNumbers and repairsPrices
     * all describe the same part; getShoppingCartList rebuilds all three from scratch.
     */
    private String partsIds = "";
    private String partsNumbers = "";
    private String repairsPrices = "";
    //配件总价
    private double partsPrice = 0;
    /**
     * An empty value means no address is chosen, and submission is then blocked whenever parts are
     * selected.
     */
    private String addressId = "";
    /**
     * Trimmed text of the two price fields; sumPrice and onClick replace an empty value with "0"
     * (onClick does so only for otherPrice).
     */
    private String servicePrice, otherPrice;
    /**
     * Holds the value from the last sumPrice call, which toRepair submits unchanged.
     */
    private double allPrice;//配件工时的总价
    private double incomePrice;//收益
    /**
     * After onResume with the flag set, this holds the same object as Constant.mRepairList, so
     * removals here also change the shared list.
     */
    private ArrayList<FittingImageEntity> mList = new ArrayList<>();
    private FittingHorizontalAdapter adapter = new FittingHorizontalAdapter(mList);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_success);
        // initUI must run first, because initToolbar inside it sets itemId, which getInfo in
        // initData needs.
        initUI();
        initHorizaontal();
        initData();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEntity entity) {
        // Only events that carry a deleted part id are handled; other EventBusEntity posts are
        // ignored.
        if (!TextUtils.isEmpty(entity.ToRepairDelPatrId)) {
            int i;
            // 删除后从头重新查找，移除所有匹配项
            for (i = 0; i < mList.size(); i++) {
                if (mList.get(i).goodId.equals(entity.ToRepairDelPatrId)) {
                    mList.remove(i);
                    i = -1;
                }
            }
            for (i = 0; i < Constant.mGoodIdList.size(); i++) {
                if (Constant.mGoodIdList.get(i).equals(entity.ToRepairDelPatrId)) {
                    Constant.mGoodIdList.remove(i);
                }
            }
            // The aggregates and prices are rebuilt from the shortened list, in the same order as
            // after a delete request.
            getShoppingCartList();
            sumPrice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag and list so a later screen does not pick up this screen's parts.
        Constant.FROMTOREPAIR = false;
        Constant.mRepairList.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set just before a parts picker opens, so returning from the address screens
        // or from the first launch skips this block.
        if (Constant.FROMTOREPAIR) {
            mList = new ArrayList<FittingImageEntity>();
            // Shares the list by reference, so later edits here and in the picker screens see the
            // same entries.
            mList = Constant.mRepairList;
            getShoppingCartList();
            sumPrice();
            AppLog.redLog("sk", Constant.mRepairList.toString());
            AppLog.redLog("sk mList", mList.toString());
        }
    }

    /**
     * 初始化视图控件
     */
    private void initUI() {
        initToolbar();
        // The load-state view covers the screen until getInfo reports success or an error.
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);

        //选配件
        linear_sel_fitting = (LinearLayout) findViewById(R.id.linear_sel_fitting);
        tv_sel_fitting = (TextView) findViewById(R.id.tv_sel_fitting);
        linear_check_fitting = (LinearLayout) findViewById(R.id.linear_check_fitting);
        tv_check_num = (TextView) findViewById(R.id.tv_check_num);
        tv_check_price = (TextView) findViewById(R.id.tv_check_price);
        // 地址
        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        tv_order_address_name = (TextView) findViewById(R.id.tv_order_address_name);
        tv_order_address_phone = (TextView) findViewById(R.id.tv_order_address_phone);
        tv_order_address_address = (TextView) findViewById(R.id.tv_order_address_address);
        linear_none_address = (LinearLayout) findViewById(R.id.linear_none_address);
        linear_price_layout = (LinearLayout) findViewById(R.id.linear_price_layout);
        //总价
        tv_fitting_price = (TextView) findViewById(R.id.tv_fitting_price);
        // One filter array is shared by both price fields, so both get the same input limits.
        InputFilter[] filters = {new EditPriceInputFilter()};
        et_repair_price = (EditText) findViewById(R.id.et_repair_price);
        et_repair_price.setFilters(filters);
        // Each keystroke in either field ends in afterTextChanged, which recomputes the totals.
        et_repair_price.addTextChangedListener(this);
        et_repair_other_price = (EditText) findViewById(R.id.et_repair_other_price);
        et_repair_other_price.setFilters(filters);
        et_repair_other_price.addTextChangedListener(this);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        //收益
        tv_income_price = (TextView) findViewById(R.id.tv_income_price);
        findViewById(R.id.linear_sel_fitting).setOnClickListener(this);
        findViewById(R.id.linear_check_fitting).setOnClickListener(this);
        findViewById(R.id.linear_address).setOnClickListener(this);
        findViewById(R.id.linear_none_address).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);
    }

    private void initData() {
        // The request is asynchronous, so the clear and reset below take effect before its
        // response arrives.
        getInfo();
        mList.clear();
        partsPrice = 0;
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("报单成功");
        itemId = getItemId();
    }

    private void initHorizaontal() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        // The RecyclerView and its adapter are set up here and are bound to the mList object that
        // exists at this point.
        recyclerView.setOnClickListener(this);
        //线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Replaces the adapter made in the field initializer, so the one given to the RecyclerView
        // and the one updated in getShoppingCartList are the same.
        adapter = new FittingHorizontalAdapter(mList);
        adapter.setOnItemClickListener(new FittingHorizontalAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                MyDialog d = new MyDialog();
                d.showDialog(RepairSuccessActivity.this, "是否删除该配件?");
                d.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        // The position is read when the user confirms, not when the row was
                        // tapped.
                        delShoppingCartList(mList.get(postion).goodId);
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
            }
        });
        //设置适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds every value derived from mList and switches the parts panel between its empty and
     * filled states; sumPrice must follow to refresh the totals.
     */
    public void getShoppingCartList() {
        partsPrice = 0;
        partsIds = "";
        partsNumbers = "";
        repairsPrices = "";
        //读取地址
        if (mList.size() > 0) {
            // With parts chosen and no address yet, the account's default address is requested;
            // otherwise the address row is shown again.
            if (TextUtils.isEmpty(addressId)) {
                setDefault();
            } else {
                linear_address.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < mList.size(); i++) {
                FittingImageEntity entity = mList.get(i);
                entity.isDel = 1;
                // For example, A with quantity 2 at "10.5" and B with quantity 1 at "3" give
                // partsIds "A,B", partsNumbers "2,1", repairsPrices "10.5,3" and partsPrice 24.0.
                if (partsIds.length() > 0) {
                    partsIds = partsIds + "," + entity.goodId;
                } else {
                    partsIds = entity.goodId;
                }
                if (partsNumbers.length() > 0) {
                    partsNumbers = partsNumbers + "," + entity.goodNum;
                } else {
                    partsNumbers = "" + entity.goodNum;
                }
                if (repairsPrices.length() > 0) {
                    repairsPrices = repairsPrices + "," + entity.goodInfo.goodPrice;
                } else {
                    repairsPrices = entity.goodInfo.goodPrice;
                }
                // A price string that Double.parseDouble cannot read throws NumberFormatException
                // out of this method.
                partsPrice = partsPrice + Double.parseDouble(entity.goodInfo.goodPrice) * entity.goodNum;
                if (!TextUtils.isEmpty(entity.goodInfo.goodMainPics)) {
                    entity.partsUrl = StringUtils.getImageUrl(entity.goodInfo.goodMainPics);
                } else {
                    entity.partsUrl = "";
                }

            }
            AppLog.redLog("sk", mList.toString());
            adapter.notifySetChange(mList);

            linear_sel_fitting.setVisibility(View.GONE);
            linear_check_fitting.setVisibility(View.VISIBLE);
            // num counts units, not rows, so the example above shows 3 rather than 2.
            int num = 0;
            for (int i = 0; i < mList.size(); i++) {
                num = num + mList.get(i).goodNum;
            }
            tv_check_num.setText("已选配件(" + num + ")");
            tv_check_price.setText(StringUtils.getString(this, R.string.rmb) + StringUtils.save2Money(partsPrice) + "元");
            tv_fitting_price.setText(StringUtils.getString(this, R.string.rmb) + StringUtils.save2Money(partsPrice));
        } else {
            // The empty branch shows the add-parts entry and hides the address row; partsPrice is
            // 0 after the reset above.
            linear_check_fitting.setVisibility(View.GONE);
            linear_sel_fitting.setVisibility(View.VISIBLE);
            tv_check_price.setText(StringUtils.getString(this, R.string.rmb) + StringUtils.save2Money(partsPrice) + "元");
            tv_fitting_price.setText(StringUtils.getString(this, R.string.rmb) + StringUtils.save2Money(partsPrice));
            linear_check_fitting.setVisibility(View.GONE);
            linear_address.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored, so the current address stays in place.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request 0 comes from the new-address screen; the default address is fetched
                // again instead of reading the result.
                case 0:
                    setDefault();
                    break;
                // Request 2 comes from the address list, which returns the chosen address as the
                // serializable "item".
                case 2:
                    AddressEntity.AddressDetail item = (AddressEntity.AddressDetail) data.getSerializableExtra("item");
                    if (item != null) {
                        // Both an empty value and the literal text "null" become "", so the joined
                        // address line below never shows "null".
                        if (TextUtils.isEmpty(item.country) || "null".equals(item.country)) {
                            item.country = "";
                        }
                        linear_address.setVisibility(View.VISIBLE);
                        linear_none_address.setVisibility(View.GONE);
                        tv_order_address_name.setText(item.name);
                        tv_order_address_phone.setText(item.mobile);
                        tv_order_address_address.setText(item.province + item.city + item.country + item.address);
                        addressId = item.addressId;
                    } else {
                        // No item in the result clears the selection and shows the empty-address
                        // prompt.
                        addressId = "";
                        linear_address.setVisibility(View.GONE);
                        linear_none_address.setVisibility(View.VISIBLE);
                    }
                    break;
                // Requests 19 and 20 from the parts pickers end here; their results are read in
                // onResume through the shared list.
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_right_tv:
                servicePrice = et_repair_price.getText().toString().trim();
                otherPrice = et_repair_other_price.getText().toString().trim();
                // An address is required only when at least one part is selected.
                if (!TextUtils.isEmpty(partsIds)) {
                    if (TextUtils.isEmpty(addressId)) {
                        ToastUtil.showLong(RepairSuccessActivity.this, "请选择地址");
                        return;
                    }
                }
                //维修页面验证
                if (linear_price_layout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(servicePrice)) {
                        ToastUtil.showLong(RepairSuccessActivity.this, "请填写维修费用");
                        return;
                    } else if (Double.parseDouble(servicePrice) == 0) {
                        ToastUtil.showLong(RepairSuccessActivity.this, "维修费用不能为0");
                        return;
                    }
                }
                if (TextUtils.isEmpty(otherPrice)) {
                    otherPrice = "0";
                }
                // toRepair sends allPrice and partsPrice as they were last computed, not values
                // read here.
                toRepair();

                break;
            case R.id.linear_sel_fitting:
                // Set before leaving so onResume reloads mList from Constant.mRepairList on
                // return.
                Constant.FROMTOREPAIR = true;
                intent = new Intent(this, FittingSearchActivity.class);
                startActivityForResult(intent, 19);
                break;
            case R.id.linear_check_fitting:
                Constant.FROMTOREPAIR = true;
                intent = new Intent(this, RepairListActivity.class);
                // The same value is passed as the "type" extra and as the request code.
                intent.putExtra("type", 20);
                startActivityForResult(intent, 20);
                break;
            case R.id.linear_address:
                intent = new Intent(RepairSuccessActivity.this, AddressListActivity.class);
                intent.putExtra("address_type", 2);
                // Sends the current addressId, which may be empty; the choice comes back under
                // request code 2.
                intent.putExtra("address_id", addressId);
                startActivityForResult(intent, 2);
                break;
            case R.id.linear_none_address:
                intent = new Intent(this, AddressEditActivity.class);
                intent.putExtra("address_type", 0);
                // Request code 0 routes the result to the default-address refresh in
                // onActivityResult.
                startActivityForResult(intent, 0);

                break;
            default:
                break;
        }
    }

    /**
     * Only afterTextChanged does any work; these two methods exist to satisfy TextWatcher.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //计算总价
    private void sumPrice() {
        // Reads both fields each time, so the totals always reflect the current text, with empty
        // treated as 0.
        servicePrice = et_repair_price.getText().toString().trim();
        otherPrice = et_repair_other_price.getText().toString().trim();
        if (TextUtils.isEmpty(servicePrice)) {
            servicePrice = "0";
        }
        if (TextUtils.isEmpty(otherPrice)) {
            otherPrice = "0";
        }
        incomePrice = 0;
        boolean incomeOk = true;
        try {
            for (int i = 0; i < mList.size(); i++) {
                // Income per part is merchantBack percent of the margin times quantity; for
                // example, merchantBack 10, price 100, purchasePrice 80 and quantity 2 give 10 ×
                // (20 × 2) × 0.01 = 4.
                incomePrice = mList.get(i).merchantBack * ((Double.parseDouble(mList.get(i).goodInfo.goodPrice) - Double.parseDouble(mList.get(i).purchasePrice)) * mList.get(i).goodNum) * 0.01 + incomePrice;
            }
        } catch (Exception e) {
            AppLog.redLog("sk", "收益计算错误");
            // Any parse failure in the loop replaces the whole income figure with an error text,
            // while the total below is still shown.
            incomeOk = false;
        }
        // The displayed income adds the labour and extra fees to the parts income.
        tv_income_price.setText(incomeOk ? StringUtils.save2Money(Double.parseDouble(servicePrice) + Double.parseDouble(otherPrice) + incomePrice) + "元" : "收益计算错误");
        if (!TextUtils.isEmpty(servicePrice) && !TextUtils.isEmpty(otherPrice)) {
            // The total is labour fee plus extra fee plus partsPrice, and toRepair sends it as
            // allPrice.
            allPrice = Double.parseDouble(servicePrice) + Double.parseDouble(otherPrice) + partsPrice;
        }
        tv_total_price.setText(StringUtils.save2Money(allPrice) + "元");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both price fields end here, so the total updates after every edit.
        sumPrice();
    }


    private void setDefault() {
        // Requests the account's default address asynchronously; only a response with content
        // fills the address row and addressId.
        MineApi.getInstance().getDefautAddress(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (((AddressEntity) object).getContent() != null) {
                    linear_address.setVisibility(View.VISIBLE);
                    linear_none_address.setVisibility(View.GONE);
                    AddressEntity.Content entity = ((AddressEntity) object).getContent();
                    tv_order_address_name.setText(entity.name);
                    tv_order_address_phone.setText(entity.mobile);
                    tv_order_address_address.setText(entity.province + entity.city +
                            entity.country + entity.address);
                    addressId = entity.addressId;
                } else {
                    // With no default address the empty-address prompt appears and addressId stays
                    // as it was.
                    linear_none_address.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });
    }

    /**
     * 报单
     */
    private void toRepair() {
        // Reads detailEntity for the car and repair fields, so it relies on getInfo having
        // succeeded.
        MissionApi.getInstance().toRepair(this, detailEntity.myCar.myCarId, partsIds, partsNumbers, repairsPrices,
                addressId, servicePrice, partsPrice, otherPrice, allPrice
                , detailEntity.repairsInfo.faultName, detailEntity.repairsInfo.description
                , detailEntity.repairsInfo.maintainTime, itemId,
                Constant.memberId, Constant.AREANAME, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // The response content supplies the id of the new record that the detail
                        // screen opens with.
                        RepairDetailEntity.Content content = ((RepairDetailEntity) object).getContent();
                        Intent intent = new Intent();
                        intent.setClass(RepairSuccessActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", content.id);
                        startActivity(intent);
                        // The same intent serves as the result data, carrying "item_id" back to
                        // the caller before this screen finishes.
                        setResult(RESULT_OK, intent);
                        finish();
                        // Clears the shared list and flag right away as well as in onDestroy.
                        Constant.mRepairList.clear();
                        Constant.FROMTOREPAIR = false;

                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(RepairSuccessActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(RepairSuccessActivity.this, msg);
                    }
                });
    }

    /**
     * 删除购物车配件
     */
    private void delShoppingCartList(final String goodsId) {
        // Deletes the part on the server by id; each of the three callbacks then removes it
        // locally in the same way, so the screen drops the part even when the request fails.
        MissionApi.getInstance().delShoppingCartList(this, goodsId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Only the success path shows the server's message.
                ToastUtil.showLong(RepairSuccessActivity.this, msg);
                int i;
                for (i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                getShoppingCartList();
                sumPrice();
            }

            @Override
            public void onNetworkError() {
                // A network error gets the same local removal as a success, just without a toast.
                int i;
                for (i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                getShoppingCartList();
                sumPrice();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // A failure reply also removes the part locally and refreshes the totals.
                int i;
                for (i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                getShoppingCartList();
                sumPrice();
            }
        });
    }

    /**
     * 获取详情
     */
    public void getInfo() {
        // Loads the repair record for itemId; success fills the read-only fields and, for role 0,
        // enables parts, prices and submission.
        MissionApi.getInstance().getFRepairInfo(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Hides the load-state view so the form is visible.
                customview.showLoadStateView(CustomView.STATE_NONE);
                detailEntity = ((RepairSuccessEntity) object).content;

                ((TextView) findViewById(R.id.tv_sel_car)).setText(detailEntity.myCar.carframeNo + "+" + detailEntity.myCar.engineNo);
                ((TextView) findViewById(R.id.tv_fault_type)).setText(detailEntity.repairsInfo.faultName);
                ((TextView) findViewById(R.id.et_repair_time)).setText(detailEntity.repairsInfo.maintainTime);
                ((TextView) findViewById(R.id.tv_repair_info)).setText(detailEntity.repairsInfo.description);

                // Role 0 swaps the result text for the detail block and reveals the add-parts
                // entry, the price fields and the "提交" button.
                if (AccountConfig.getAccountRole() == 0) {
                    findViewById(R.id.tv_result).setVisibility(View.GONE);
                    findViewById(R.id.tv_detail).setVisibility(View.VISIBLE);
                    // The order time shows pickUpOrderTime when it formats to text, and falls back
                    // to toWorkTime when it formats to an empty value.
                    String repairSuccessDetail = "技师:" + detailEntity.repairsInfo.serviceManName + "\n\n" +
                            "接单时间:" + (TextUtils.isEmpty(DateFormatUtils.formatWithYMDHms(detailEntity.repairsInfo.pickUpOrderTime)) ?
                            DateFormatUtils.formatWithYMDHms(detailEntity.repairsInfo.toWorkTime) : DateFormatUtils.formatWithYMDHms(detailEntity.repairsInfo.pickUpOrderTime)) + "\n" +
                            "出工时间:" + DateFormatUtils.formatWithYMDHms(detailEntity.repairsInfo.toWorkTime) + "\n" +
                            "报修时间:" + DateFormatUtils.formatWithYMDHms(detailEntity.repairsInfo.baoxiuTime);
                    ((TextView) findViewById(R.id.tv_detail)).setText(repairSuccessDetail);
                    //可添加配件
                    linear_sel_fitting.setVisibility(View.VISIBLE);
                    linear_price_layout.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.title_right_tv)).setText("提交");
                    findViewById(R.id.title_right_tv).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetworkError() {
                // The error state lets the user retry through onLoadData.
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(RepairSuccessActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(RepairSuccessActivity.this, msg);
            }
        });
    }

    /**
     * 自定义视图方法
     */
    @Override
    public void onLoadData() {
        // A retry reruns the full load, which also clears mList and partsPrice.
        initData();
    }
}
