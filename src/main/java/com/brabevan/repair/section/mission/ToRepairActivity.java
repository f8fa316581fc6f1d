/*
 * Builds and submits a repair order: the user picks a car, a fault type, parts and a delivery
 * address on child screens, then types a repair fee, other fee, time and diagnosis, and the totals
 * are recalculated on every fee edit. Chosen parts come in through the static
 * Constant.mRepairList, which onResume adopts whenever Constant.FROMTOREPAIR is set.
 * getShoppingCartList turns that list into comma-joined id, quantity and price strings plus
 * partsPrice, and sumPrice must run after it because the order total adds partsPrice. Removing a
 * part, from the adapter's confirm dialog or from an EventBus message, updates the local list and
 * Constant.mGoodIdList before both recalculations run. Submission checks the fields in a fixed
 * order and, on success, clears the shared lists and the flag.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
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
import com.brabevan.repair.general.util.EditEmojiInputFilter;
import com.brabevan.repair.general.util.EditPriceInputFilter;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.mine.MineApi;
import com.brabevan.repair.section.mine.entity.AddressEntity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mine.info.AddressEditActivity;
import com.brabevan.repair.section.mine.info.AddressListActivity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable row and the toolbar button, and as the TextWatcher
 * for the two fee fields, so one onClick switch and one afterTextChanged serve them all.
 */
public class ToRepairActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    protected static final Object String = null;
    private LinearLayout linear_sel_fitting, linear_address, linear_none_address, linear_price_layout;
    private LinearLayout linear_check_fitting;
    private TextView tv_sel_car, tv_sel_fitting, tv_fault_type;
    private TextView tv_check_num, tv_check_price;
    private TextView tv_fitting_price, tv_income_price;
    private EditText et_repair_price, et_repair_other_price, et_repair_time, et_repair_info;
    private TextView tv_total_price, tv_check_income;


    /**
     * Taken from the base class's getItemId in initToolbar, then sent with both the order and the
     * income request.
     */
    private String serviceId = ""; //服务包id；
    /**
     * Empty means no address is chosen; getShoppingCartList then asks the server for the default,
     * and submission demands an address only when parts are selected.
     */
    private String addressId = ""; //收货地址id；
    private String carId = ""; //车辆id；
    /**
     * partsIds, partsNumbers and repairsPrices are parallel comma-joined lists in mList order,
     * rebuilt from empty on every getShoppingCartList call; two parts could give "a,b", "2,1" and
     * "12.5,30".
     */
    private String partsIds = ""; //配件ID；
    private String partsNumbers = "";//配件数量；
    private String repairsPrices = "";//配件单价；

    /**
     * onResume may point this at Constant.mRepairList, after which both names share one list, so
     * removals here also change the shared list and onDestroy's clear empties both.
     */
    private ArrayList<FittingImageEntity> mList = new ArrayList<>();
    private TextView tv_order_address_name,tv_order_address_phone, tv_order_address_address;
    private TextView tv_repair_time,tv_result;
    private String faultName ="";



    /**
     * Replaced in initHorizaontal by an adapter built on the current mList; getShoppingCartList
     * later hands it the current list through notifySetChange.
     */
    private FittingHorizontalAdapter adapter = new FittingHorizontalAdapter(mList);
    /**
     * Sum of unit price times quantity over mList, recomputed by getShoppingCartList and added
     * into allPrice by sumPrice.
     */
    private double partsPrice = 0.00;
    /**
     * Set only by sumPrice and sent unchanged by toRepair and toRepair2, so it reflects the last
     * fee edit or part change.
     */
    private double allPrice; // 总费用；
    /**
     * Locally estimated part commission computed in sumPrice and added to the two fees for the
     * income label.
     */
    private double incomePrice;

    /**
     * These strings are re-read from the inputs just before use, and sumPrice writes "0" into
     * servicePrice and otherPrice when their fields are empty.
     */
    private String servicePrice;//维修费用...
    private String otherPrice;//  其他费用
    private String remark;
    private String time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_repair);
        // initUI binds every view and listener that later steps and callbacks write to, so it has
        // to come first.
        initUI();
        initHorizaontal();
        initData();

        // Paired with the unregister call in onDestroy; events are delivered to onMessageEvent on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEntity entity) {
        // Only events carrying a part id to delete are acted on; any other event passes through
        // with no effect.
        if (!TextUtils.isEmpty(entity.ToRepairDelPatrId)) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).goodId.equals(entity.ToRepairDelPatrId)) {
                    mList.remove(i);
                    // Setting i to -1 restarts the scan at index 0 after each removal, so
                    // consecutive entries with the same id are not skipped.
                    i = -1;
                }
            }
            // Removes the matching id from the shared Constant.mGoodIdList as well.
            for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                if (Constant.mGoodIdList.get(i).equals(entity.ToRepairDelPatrId)) {
                    Constant.mGoodIdList.remove(i);
                }
            }
            // The joined strings and partsPrice are rebuilt first, then sumPrice refreshes the
            // totals that depend on partsPrice.
            getShoppingCartList();
            sumPrice();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and the shared list keeps a later instance of this screen from
        // adopting these parts in its onResume.
        Constant.FROMTOREPAIR = false;
        Constant.mRepairList.clear();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // Empties the list the adapter currently holds and zeroes the parts total; this runs once,
        // at creation.
        mList.clear();
        partsPrice = 0.00;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set just before the part pickers are opened from onClick, so returning from
        // them takes this branch; this class resets it only in onDestroy and after a successful
        // submission.
        if (Constant.FROMTOREPAIR) {
            mList = new ArrayList<>();
            // Assigns the shared list itself, not a copy, so later edits to mList are visible
            // through Constant.mRepairList.
            mList = Constant.mRepairList;
            getShoppingCartList();
            sumPrice();
            AppLog.redLog("sk", Constant.mRepairList.toString());
            AppLog.redLog("sk mList", mList.toString());
        }
    }

    private void initUI() {
        initToolbar();
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_sel_car = (TextView) findViewById(R.id.tv_sel_car);

        linear_sel_fitting = (LinearLayout) findViewById(R.id.linear_sel_fitting);
        tv_sel_fitting = (TextView) findViewById(R.id.tv_sel_fitting);

        linear_check_fitting = (LinearLayout) findViewById(R.id.linear_check_fitting);

        tv_check_num = (TextView) findViewById(R.id.tv_check_num);
        tv_check_price = (TextView) findViewById(R.id.tv_check_price);

        linear_address = (LinearLayout) findViewById(R.id.linear_address);
        tv_order_address_name = (TextView) findViewById(R.id.tv_order_address_name);
        tv_order_address_phone = (TextView) findViewById(R.id.tv_order_address_phone);
        tv_order_address_address = (TextView) findViewById(R.id.tv_order_address_address);
        linear_none_address = (LinearLayout) findViewById(R.id.linear_none_address);
        linear_price_layout = (LinearLayout) findViewById(R.id.linear_price_layout);

        tv_fitting_price = (TextView) findViewById(R.id.tv_fitting_price);

        // One filter array is shared by both fee fields.
        InputFilter[] filters = {new EditPriceInputFilter()};

        et_repair_price = (EditText) findViewById(R.id.et_repair_price);
        et_repair_price.setFilters(filters);
        // Every change in either fee field reaches afterTextChanged and so reruns sumPrice.
        et_repair_price.addTextChangedListener(this);

        et_repair_other_price = (EditText) findViewById(R.id.et_repair_other_price);
        et_repair_other_price.setFilters(filters);
        et_repair_other_price.addTextChangedListener(this);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_income_price = (TextView) findViewById(R.id.tv_income_price);
        tv_check_income = (TextView) findViewById(R.id.tv_check_income);
        tv_check_income.setOnClickListener(this);
        et_repair_time = (EditText) findViewById(R.id.et_repair_time);
        tv_repair_time = (TextView) findViewById(R.id.tv_repair_time);
        et_repair_info = (EditText) findViewById(R.id.et_repair_info);
        InputFilter[] emojifilters = {new EditEmojiInputFilter()};
        et_repair_info.setFilters(emojifilters);
        tv_fault_type = (TextView) findViewById(R.id.tv_fault_type);


        linear_check_fitting.setOnClickListener(this);
        findViewById(R.id.linear_sel_car).setOnClickListener(this);
        linear_sel_fitting.setOnClickListener(this);
        findViewById(R.id.linear_sel_fault).setOnClickListener(this);
        findViewById(R.id.linear_address).setOnClickListener(this);
        findViewById(R.id.linear_none_address).setOnClickListener(this);

        // Role 1 hides the fee section and the part picker; the fee section's visibility later
        // decides which validation branch submission takes.
        if (AccountConfig.getAccountRole() == 1) { //个人版
            linear_price_layout.setVisibility(View.GONE);
            linear_sel_fitting.setVisibility(View.GONE);
        }
    }


    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("报单");
        ((TextView) findViewById(R.id.title_right_tv)).setText("提交");
        ((TextView) findViewById(R.id.title_right_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_right_tv)).setOnClickListener(this);

        serviceId = getItemId();
    }

    private void initHorizaontal() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter created in the field initializer is dropped here and this one, over the
        // current mList, is the one attached.
        adapter = new FittingHorizontalAdapter(mList);
        adapter.setOnItemClickListener(new FittingHorizontalAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, final int postion) {
                MyDialog dialog = new MyDialog();
                dialog.showDialog(ToRepairActivity.this, "是否删除该配件?");
                dialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        // The position is resolved against mList only when the user confirms;
                        // delShoppingCartList then drops the part locally whatever the server
                        // answers.
                        delShoppingCartList(mList.get(postion).goodId);
                    }

                    @Override
                    public void cancelHandle() {

                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }


    public void getShoppingCartList() {
        // Resetting the totals and strings first makes every call a rebuild, so repeated calls
        // never append duplicates.
        partsPrice = 0.00;
        partsIds = "";
        partsNumbers = "";
        repairsPrices = "";
        if (mList.size() > 0) {
            // The default address is fetched only when parts exist and none is chosen yet, since
            // an address is needed only for parts.
            if (TextUtils.isEmpty(addressId)) {
                setDefault();
            } else {
                linear_address.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mList.size(); i++) {
                FittingImageEntity detail = mList.get(i);
                detail.isDel = 1;
                if (partsIds.length() > 0) {
                    partsIds = partsIds + "," + detail.goodId;
                } else {
                    partsIds = detail.goodId;
                }
                if (partsNumbers.length() > 0) {
                    partsNumbers = partsNumbers + "," + detail.goodNum;
                } else {
                    partsNumbers = "" + detail.goodNum;
                }

                if (repairsPrices.length() > 0) {
                    repairsPrices = repairsPrices + "," + detail.goodInfo.goodPrice;
                } else {
                    repairsPrices = detail.goodInfo.goodPrice;
                }

                // Two parts priced "12.5" with quantity 2 and "30" with quantity 1 give 12.5*2 +
                // 30*1 = 55.0; a price that is not a number makes Double.parseDouble throw
                // NumberFormatException, which this method does not catch.
                partsPrice += Double.parseDouble(detail.goodInfo.goodPrice) * detail.goodNum;


                // A part with no main picture gets an empty url; otherwise the url is derived from
                // the picture string by StringUtils.getImageUrl.
                if (!TextUtils.isEmpty(detail.goodInfo.goodMainPics)) {
                    String imageUrl = StringUtils.getImageUrl(detail.goodInfo.goodMainPics);
                    detail.partsUrl = imageUrl;
                } else {
                    detail.partsUrl = "";
                }
            }
            AppLog.redLog("sk", mList.toString());
            adapter.notifySetChange(mList);

            linear_sel_fitting.setVisibility(View.GONE);
            linear_check_fitting.setVisibility(View.VISIBLE);

            // The badge counts total quantity, not distinct parts: quantities 2 and 1 show
            // "已选配件(3)".
            int goodNum = 0;
            for (int i = 0; i < mList.size(); i++) {
                goodNum = goodNum + mList.get(i).goodNum;
            }
            tv_check_num.setText("已选配件(" + goodNum + ")");
            tv_check_price.setText(StringUtils.getString(this, R.string.rmb) + StringUtils.save2Money(partsPrice) + "元");
            tv_fitting_price.setText(StringUtils.getString(this, R.string.rmb) + StringUtils.save2Money(partsPrice));

        } else {
            // With no parts, partsPrice stays at 0.00 and the address block is hidden, because an
            // address is only required for parts.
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
        // Cancelled results and results without data are ignored; codes 19 and 20 from the part
        // pickers have no case here, since their parts arrive through Constant.mRepairList in
        // onResume.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 18:
                    carId = data.getStringExtra("item_id");
                    tv_sel_car.setText(data.getStringExtra("item_text"));
                    break;
                case 7:
                    faultName = data.getStringExtra("item_text");
                    tv_fault_type.setText(data.getStringExtra("item_text"));
                    break;
                case 0:
                    // After a new address is added, the default is fetched again from the server
                    // instead of being read from the result.
                    setDefault();
                    break;
                case 2:
                    AddressEntity.AddressDetail addressDetail = (AddressEntity.AddressDetail) data.getSerializableExtra("item");
                    if (addressDetail != null) {
                        // A missing country or the literal string "null" becomes empty before
                        // being joined into the address line.
                        if (TextUtils.isEmpty(addressDetail.country) || "null".equals(addressDetail.country)) {
                            addressDetail.country = "";
                        }
                        linear_address.setVisibility(View.VISIBLE);
                        linear_none_address.setVisibility(View.GONE);
                        tv_order_address_name.setText(addressDetail.name);
                        tv_order_address_phone.setText(addressDetail.mobile);
                        tv_order_address_address.setText(addressDetail.province + addressDetail.city + addressDetail.country + addressDetail.address);
                        addressId = addressDetail.addressId;
                    } else {
                        addressId = "";
                        linear_address.setVisibility(View.GONE);
                        linear_none_address.setVisibility(View.VISIBLE);
                    }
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
                servicePrice = et_repair_price.getText().toString().trim(); //维修服务费
                otherPrice = et_repair_other_price.getText().toString().trim();//其他费
                time = et_repair_time.getText().toString().trim();//预计时间
                remark = et_repair_info.getText().toString().trim();//诊断说明
                // Checks run in order: car, then an address only when parts are selected, then the
                // fee section if it is shown, then fault type, time and diagnosis; the first
                // failure shows a toast and stops.
                if (TextUtils.isEmpty(carId)) {
                    ToastUtil.showLong(this, "请选择维修车辆");
                } else if (!TextUtils.isEmpty(partsIds) && TextUtils.isEmpty(addressId)) {
                    ToastUtil.showLong(this, "请选择地址");
                } else if (linear_price_layout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(servicePrice)) {
                        ToastUtil.showLong(this, "请填写维修费用");
                    } else if (Double.parseDouble(servicePrice) == 0) {
                        ToastUtil.showLong(this, "维修费用不能为0");
                    } else {
                        // An empty other fee is submitted as "0".
                        if (TextUtils.isEmpty(otherPrice)) {
                            otherPrice = "0";
                        }
                        if (TextUtils.isEmpty(faultName)) {
                            ToastUtil.showLong(this, "请选择故障类型");
                        } else if (TextUtils.isEmpty(time)) {
                            ToastUtil.showLong(this, "请填写维修时间");
                        } else if (TextUtils.isEmpty(remark)) {
                            ToastUtil.showLong(this, "请填写诊断说明");
                        } else {
                            AppLog.redLog("sk", Constant.mRepairList.toString());
                            AppLog.redLog("sk mList", mList.toString());
                            AppLog.redLog("partsIds", partsIds);
                            // Both routes send the same fields; only the API call and the screen
                            // opened on success differ.
                            if (AccountConfig.getAccountRole() == 1) {//个人报单
                                toRepair2();
                            } else {//机构报单
                                toRepair();
                            }
                        }
                    }
                } else {
                    // With the fee section hidden, the repair fee is not checked and is sent as
                    // read from the field.
                    if (TextUtils.isEmpty(otherPrice)) {
                        otherPrice = "0";
                    }
                    if (TextUtils.isEmpty(faultName)) {
                        ToastUtil.showLong(this, "请选择故障类型");
                    } else if (TextUtils.isEmpty(time)) {
                        ToastUtil.showLong(this, "请填写维修时间");
                    } else if (TextUtils.isEmpty(remark)) {
                        ToastUtil.showLong(this, "请填写诊断说明");
                    } else {
                        AppLog.redLog("sk", Constant.mRepairList.toString());
                        AppLog.redLog("sk mList", mList.toString());
                        AppLog.redLog("partsIds", partsIds);
                        if (AccountConfig.getAccountRole() == 1) {//个人报单
                            toRepair2();
                        } else {//机构报单
                            toRepair();
                        }
                    }
                }
                break;
            case R.id.linear_sel_car:
                intent.setClass(this, CarListActivity.class);
                intent.putExtra("car_list", 0);
                startActivityForResult(intent, 18);
                break;
            case R.id.linear_sel_fitting:
                // The flag is set before launching so that onResume adopts Constant.mRepairList on
                // return.
                Constant.FROMTOREPAIR = true;
                Intent intent1 = new Intent(this, FittingSearchActivity.class);
                startActivityForResult(intent1, 19);
                break;
            case R.id.linear_check_fitting:
                Constant.FROMTOREPAIR = true;
                intent = new Intent(this,RepairListActivity.class);
                intent.putExtra("type",20);
                startActivityForResult(intent,20);
                break;
            case R.id.linear_address:  //地址列表
                intent1 = new Intent(this, AddressListActivity.class);
                intent1.putExtra("address_type",2);
                // The current addressId goes along to the list screen, whose pick comes back under
                // request code 2.
                intent1.putExtra("address_id",addressId);
                startActivityForResult(intent1,2);
                break;
            case R.id.linear_none_address: //添加地址
                intent1 = new Intent(this, AddressEditActivity.class);
                intent1.putExtra("address_type", 0);
                startActivityForResult(intent1, 0);
                break;
            case R.id.tv_check_income:  //预计收益
                servicePrice = et_repair_price.getText().toString().trim(); //维修服务费
                otherPrice = et_repair_other_price.getText().toString().trim();//其他费
                // The income estimate needs only the repair fee; the other fee may still be an
                // empty string here, unlike on submission.
                if (TextUtils.isEmpty(servicePrice)) {
                    ToastUtil.showLong(this, "请填写维修费用");
                } else {
                    getIncome(serviceId, partsIds, partsNumbers, servicePrice, partsPrice, otherPrice);
                }
                break;
            case R.id.linear_sel_fault:
                intent.setClass(this, ListDisplayActivity.class);
                intent.putExtra("display",Constant.DISPLAY.FAULTTYPE);
                startActivityForResult(intent,7);
                break;
        }
    }



    private void toRepair() {
        // allPrice is the value left by the last sumPrice run and is not recomputed here.
        MissionApi.getInstance().toRepair(this, carId, partsIds, partsNumbers, repairsPrices, addressId, servicePrice, partsPrice, otherPrice
        , allPrice, faultName, remark, time, serviceId, Constant.memberId,Constant.AREANAME,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                RepairDetailEntity.Content entity = ((RepairDetailEntity) object).getContent();

                Intent intent = new Intent();
                intent.setClass(ToRepairActivity.this, RepairDetailActivity.class);
                intent.putExtra("item_id", entity.id);
                startActivity(intent);
                // The result intent is the same one used to open the detail screen, so the caller
                // also receives item_id.
                setResult(Activity.RESULT_OK, intent);
                finish();
                EventBusEntity entity1 = new EventBusEntity();
                entity1.MissionListActivityRefresh = true;
                EventBus.getDefault().post(entity1);
                // Clearing after success also empties mList when it shares the shared list, so the
                // next order starts with no parts.
                Constant.mRepairList.clear();
                Constant.mGoodIdList.clear();
                Constant.FROMTOREPAIR = false;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ToRepairActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ToRepairActivity.this, msg);
            }
        });
    }

    /**
     * 个人报单
     */
    private void toRepair2() {
        // Same request and success handling as toRepair, except that success opens
        // RepairSuccessActivity.
        MissionApi.getInstance().toRepair2(this, carId, partsIds, partsNumbers, repairsPrices, addressId, servicePrice, partsPrice, otherPrice
                , allPrice, faultName, remark, time, serviceId, Constant.memberId,Constant.AREANAME,new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        RepairDetailEntity.Content entity = ((RepairDetailEntity) object).getContent();
                Intent intent = new Intent();
                intent.setClass(ToRepairActivity.this, RepairSuccessActivity.class);
                intent.putExtra("item_id", entity.id);
                startActivity(intent);
                setResult(Activity.RESULT_OK, intent);
                finish();
                EventBusEntity entity1 = new EventBusEntity();
                entity1.MissionListActivityRefresh = true;
                EventBus.getDefault().post(entity1);
                Constant.mRepairList.clear();
                Constant.mGoodIdList.clear();
                Constant.FROMTOREPAIR = false;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ToRepairActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ToRepairActivity.this, msg);
            }
        });
    }

    /**
     * 设置默认地址
     */
    private void setDefault() {
        // Network errors and failures are ignored, leaving the address blocks as they were.
        MineApi.getInstance().getDefautAddress(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // A null content shows the add-address block but leaves linear_address as it was.
                if (((AddressEntity) object).getContent() != null){
                    linear_address.setVisibility(View.VISIBLE);
                    linear_none_address.setVisibility(View.GONE);
                    AddressEntity.Content entity = ((AddressEntity) object).getContent();
                    tv_order_address_name.setText(entity.name);
                    tv_order_address_phone.setText(entity.mobile);
                    // Unlike result code 2, a missing or "null" country is not blanked here before
                    // joining.
                    tv_order_address_address.setText(entity.province + entity.city + entity.country + entity.address);
                    addressId = entity.addressId;
                }else{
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

    //计算预估收益
    private void getIncome(String serviceId,String partsIds,String partsNumbers,String servicePrice,double partsPrice,String otherPrice){
        MineApi.getInstance().getIncome(this,serviceId,partsIds,partsNumbers,servicePrice,partsPrice,otherPrice,new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                try {
                    // The response is a JSON string whose "content" field holds the income; any
                    // parse error is only printed and the label keeps its old text.
                    JSONObject jsonObject = new JSONObject((String)object);
                    Double income = HttpUtils.getJSONDouble(jsonObject,"content");
                    AppLog.redLog("sk", income+"");
                    // The server's value replaces the local estimate written by sumPrice until the
                    // next fee edit recomputes it.
                    tv_income_price.setText(StringUtils.save2Money(income) + "元");
                }catch (Exception e){
                    e.printStackTrace();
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
     * 删除此界面显示的配件
     */
    private void delShoppingCartList(final String goodsId) {
        // Success, network error and failure all remove the part locally, so the screen drops it
        // whatever the server replies; only success shows the server's message.
        MissionApi.getInstance().delShoppingCartList(this,goodsId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.showLong(ToRepairActivity.this, msg);
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                getShoppingCartList();
                sumPrice();
            }

            @Override
            public void onNetworkError() {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                getShoppingCartList();
                sumPrice();
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).goodId.equals(goodsId)) {
                        mList.remove(i);
                        i = -1;
                    }
                }
                for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                    if (Constant.mGoodIdList.get(i).equals(goodsId)) {
                        Constant.mGoodIdList.remove(i);
                    }
                }
                getShoppingCartList();
                sumPrice();
            }
        });
    }


    private void sumPrice() {//显示总计，一次本单的总价格
        // The total is zeroed first so a stale value never survives the recalculation.
        allPrice = 0;
        servicePrice = et_repair_price.getText().toString().trim();
        otherPrice = et_repair_other_price.getText().toString().trim();
        // Empty fees count as "0", and that string is stored back into the fields that onClick and
        // getIncome later read.
        if (TextUtils.isEmpty(servicePrice)) {
            servicePrice = "0";
        }
        if (TextUtils.isEmpty(otherPrice)) {
            otherPrice = "0";
        }
        incomePrice = 0;
        boolean incomeOk = true;
        // A parse error in any part ends the loop, and the income label then shows the error
        // instead of a partial sum.
        try {
            for (int i = 0; i < mList.size(); i++) {
                // Per part: (sale price − purchase price) × quantity × merchantBack percent, so
                // price 100, purchase 80, quantity 2 and merchantBack 50 give 20 × 2 × 0.5 = 20.
                incomePrice += (Double.parseDouble(mList.get(i).goodInfo.goodPrice) - Double.parseDouble(mList.get(i).purchasePrice)) * mList.get(i).goodNum * mList.get(i).merchantBack * 0.01;
            }
        }catch (Exception e){
            AppLog.redLog("sk","收益计算错误");
            incomeOk = false;
        }

        // The income label adds both fees to the parts income, so repair fee 50, other fee 0 and
        // income 20 show 70; the fee parsing here is outside the try block.
        tv_income_price.setText(incomeOk ? StringUtils.save2Money(Double.parseDouble(servicePrice) + Double.parseDouble(otherPrice) + incomePrice) + "元" : "收益计算错误");


        // Both strings were defaulted to "0" above, so this check never skips the sum.
        if (TextUtils.isEmpty(servicePrice) || TextUtils.isEmpty(otherPrice)) {
        } else {
            // Repair fee 50, other fee 0 and partsPrice 55 give a total of 105.
            allPrice = Double.parseDouble(servicePrice) + Double.parseDouble(otherPrice) + partsPrice;
        }
        tv_total_price.setText(StringUtils.save2Money(allPrice) + "元");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit to either fee field, keeping both the total and the income label
        // current.
        sumPrice();
    }


}
