/*
 * Shows the fitting shopping cart as a swipeable list where the user can check rows, change
 * quantities within stock, delete rows and submit the checked ones. Each fetch in
 * getShoppingCartList passes the rows to setListdata, which appends them to mList, drops rows
 * without goodInfo, restores checks from the shared Constant.mGoodIdList and redraws; count then
 * totals price times quantity over the checked rows. Quantity changes send the whole cart back
 * through setEdit and updataShoppingCartList, and swipe deletes go through delShoppingCartList. On
 * submit, the static Constant flags decide whether the checked rows are returned as a result,
 * added to the mission in Constant.ADDFITTINGMISSIONID after a dialog, or followed by opening
 * MissionListActivity.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.brabevan.repair.R;
import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.EventBusEntity;
import com.brabevan.repair.general.commonadapter.CommonSwipeAdapter;
import com.brabevan.repair.general.commonadapter.SwipeViewHolder;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.mine.FittingDetailActivity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mission.entity.GoodsDetailEntity;
import com.brabevan.repair.section.mission.entity.ShoppingCartListEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车列表界面
 */
public class RepairListActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView mListView;
    CustomView mCustom;
    private TextView tv_fitting_del;
    private CheckBox cb_fitting_all;
    private LinearLayout linear_fitting_bottom;
    /**
     * Rows backing the adapter; the adapter is built on this same instance, so code edits it in
     * place and then calls notifySetChange.
     */
    private ArrayList<FittingImageEntity> mList = new ArrayList<>();
    private ArrayList<FittingImageEntity> mSubmitList = new ArrayList<>();
    private TextView tv_total_price, tv_total_price_title;
    private CommonSwipeAdapter adapter;
    private int type;
    private int page = 1;
    /**
     * Taken from the response's pageNumber; nothing here reads it.
     */
    private int maxPage = 1;
    private int rows = 20;

    /**
     * Builds the views only; the first fetch happens in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_record);
        initUI();
    }

    private void initData() {
        getShoppingCartList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are cleared before refetching because setListdata appends. This is also the first
        // load, so onCreate makes none.
        if (mListView != null) {
            mList.clear();
            getShoppingCartList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initUI() {
        initToolbar();


        mCustom = (CustomView) findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        // The load-state view stays hidden until a response shows whether the cart is empty.
        mCustom.showLoadStateView(CustomView.STATE_NONE);


        linear_fitting_bottom = (LinearLayout) findViewById(R.id.linear_fitting_bottom);
        linear_fitting_bottom.setVisibility(View.VISIBLE);

        findViewById(R.id.rl_repiar_list).setOnClickListener(this);

        tv_fitting_del = (TextView) findViewById(R.id.tv_fitting_del);
        tv_fitting_del.setOnClickListener(this);

        tv_total_price_title = (TextView) findViewById(R.id.tv_total_price_title);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);


        tv_total_price_title.setVisibility(View.VISIBLE);
        tv_total_price.setVisibility(View.VISIBLE);

        cb_fitting_all = (CheckBox) findViewById(R.id.cb_fitting_all);
        cb_fitting_all.setOnClickListener(this);

        // The delete button is turned into the submit button, but clicks still arrive under the
        // tv_fitting_del case in onClick.
        tv_fitting_del.setText("提交");
        tv_fitting_del.setBackgroundColor(getResources().getColor(R.color.orange_yellow));


        mListView = (PullToRefreshListView) findViewById(R.id.listview_mission);
        // Pulling is disabled and no refresh listener is set here, so reloads come from onResume
        // and onLoadData.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Binds one cart row; the handlers below change the row object itself, so count and
        // setEdit see the new values.
        adapter = new CommonSwipeAdapter<FittingImageEntity>(this, mList, R.layout.list_item_repair_list) {
            @Override
            public void convert(final com.brabevan.repair.general.commonadapter.SwipeViewHolder helper, final FittingImageEntity item, final int position) {
                if (item.goodInfo != null) {
                    helper.setText(R.id.tv_item_name, item.goodInfo.goodName);
                    // goodPrice is stored as text and must parse as a number here and in count.
                    helper.setText(R.id.tv_item_price, StringUtils.getMoneyStyle(RepairListActivity.this, Double.parseDouble(item.goodInfo.goodPrice)));
                    // Quantity is clamped to stock before display, so with goodNum 5 and allStore
                    // 3 the row shows 3 and totals use 3; item and mList.get(position) are the
                    // same row.
                    if (item.goodNum > mList.get(position).goodInfo.allStore) {
                        item.goodNum = mList.get(position).goodInfo.allStore;
                    }
                    helper.setText(R.id.et_num_num, "" + item.goodNum);
                    if (!TextUtils.isEmpty(item.goodInfo.threeGuaranteesDay)) {
                        helper.setText(R.id.tv_item_guaranteed, "三包时间:" + item.goodInfo.threeGuaranteesDay + "天");
                    } else {
                        helper.setText(R.id.tv_item_guaranteed, "三包时间:无");
                    }
                    if (!TextUtils.isEmpty(item.goodInfo.goodMainPics)) {
                        // The image is the second comma-separated entry; when the string has only
                        // one entry the catch loads an empty URL instead.
                        String[] ss = item.goodInfo.goodMainPics.split(",");
                        try {
                            helper.setImageByUrl(R.id.iv_fitting_image, ss[1]);
                        } catch (IndexOutOfBoundsException e) {
                            helper.setImageByUrl(R.id.iv_fitting_image, "");
                        }
                    } else {
                        helper.setImageResource(R.id.iv_fitting_image, R.drawable.plugin_camera_no_pictures);
                    }


                    // A shelf status of 0 marks the goods as invalid; the label is shown here and
                    // submit refuses any checked row in this state.
                    if (item.goodInfo.goodShelfStatus == 0) {
                        helper.setVisible(R.id.tv_fitting_unsel, View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.tv_fitting_unsel, View.GONE);
                    }

                    final EditText et_num_num = helper.getView(R.id.et_num_num);
                    final ImageView iv_num_plus = helper.getView(R.id.iv_num_plus);
                    final ImageView iv_num_minus = helper.getView(R.id.iv_num_minus);

                    helper.setChecked(R.id.cb_fitting, item.isCheck);
                    // Toggling a row keeps Constant.mGoodIdList in step with its check, so the
                    // selection survives the refetch in setListdata.
                    helper.setOnClick2Listener(R.id.cb_fitting, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.isCheck = !item.isCheck;
                            if (item.isCheck) {
                                Constant.mGoodIdList.add(item.goodId);
                            } else {
                                for (int i = 0; i < Constant.mGoodIdList.size(); i++) {
                                    if (Constant.mGoodIdList.get(i).equals(item.goodId)) {
                                        Constant.mGoodIdList.remove(i);
                                    }
                                }
                            }

                            // After the total is updated, select-all is checked only if no row is
                            // unchecked; the first unchecked row clears it and returns.
                            count();

                            for (int i = 0; i < mList.size(); i++) {
                                if (!mList.get(i).isCheck) {
                                    cb_fitting_all.setChecked(false);
                                    return;
                                }
                            }
                            cb_fitting_all.setChecked(true);
                        }
                    });


                    helper.setOnClickListener(R.id.iv_num_plus, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The plus button stops at stock: with allStore 3 and goodNum 3 it
                            // shows the low-stock toast and greys the button.
                            if (item.goodNum >= item.goodInfo.allStore) {
                                Toast.makeText(RepairListActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
                                iv_num_plus.setBackgroundResource(R.drawable.ic_num_plus_disable);
                            } else {
                                iv_num_minus.setBackgroundResource(R.drawable.ic_num_minus_enable);
                                iv_num_plus.setBackgroundResource(R.drawable.ic_num_plus_enable);
                                item.goodNum++;
                                et_num_num.setText(item.goodNum + "");

                                // Keeps the cursor after the last digit once the text is replaced.
                                et_num_num.setSelection(et_num_num.getText().toString().trim().length());

                                // Only checked rows add to the total, so an unchecked row's change
                                // does not need a recount.
                                if (item.isCheck) {
                                    count();
                                }
                                // The server update carries every row's quantity, not just this
                                // row's.
                                setEdit();
                            }
                        }
                    });
                    helper.setOnClickListener(R.id.iv_num_minus, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One is the lowest quantity; the minus button greys out there instead
                            // of going to zero.
                            if (item.goodNum <= 1) {
                                Toast.makeText(RepairListActivity.this, "数量不能再减少了", Toast.LENGTH_SHORT).show();

                                iv_num_minus.setBackgroundResource(R.drawable.ic_num_minus_disable);
                            } else {
                                iv_num_plus.setBackgroundResource(R.drawable.ic_num_plus_enable);
                                iv_num_minus.setBackgroundResource(R.drawable.ic_num_minus_enable);
                                item.goodNum--;
                                et_num_num.setText(item.goodNum + "");
                                et_num_num.setSelection(et_num_num.getText().toString().trim().length());

                                if (item.isCheck) {
                                    count();
                                }
                                setEdit();
                            }
                        }
                    });
                } else {
                    item.goodInfo.goodShelfStatus = 0;
                    helper.setVisible(R.id.tv_fitting_unsel, View.GONE);
                    helper.setVisible(R.id.rl_num_edit, View.GONE);
                }

            }


            @Override
            public void Open(SwipeLayout swipeLayout, FittingImageEntity item) {
            }

            @Override
            public void del(SwipeLayout swipeLayout, FittingImageEntity item) {
                delShoppingCartList(item.goodId);
            }
        };

        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent();
                intent.setClass(RepairListActivity.this, FittingDetailActivity.class);
                // Click positions are one higher than list indexes because of the pull-to-refresh
                // list's header row, hence the minus one.
                intent.putExtra("item_id", mList.get(position - 1).goodId);
                startActivity(intent);

            }
        });
    }

    private void initToolbar() {
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText(StringUtils.getString(this, R.string.shoppingCart));
    }

    private void getExtra() {
        type = getIntent().getIntExtra("type", -1);

    }

    /**
     * Serializes every row, checked or not, to a JSON array of goodId and goodNum (as text) and
     * sends it as the whole cart's quantities.
     */
    private void setEdit() {
        ArrayList<GoodsDetailEntity> fittingList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            FittingImageEntity cartDetail = mList.get(i);
            GoodsDetailEntity goodsDetailEntity = new GoodsDetailEntity();
            goodsDetailEntity.goodId = cartDetail.goodId;
            goodsDetailEntity.goodNum = cartDetail.goodNum + "";
            fittingList.add(goodsDetailEntity);
        }
        Gson gson = new Gson();
        String goodAllNum = gson.toJson(fittingList);
        updataShoppingCartList(goodAllNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Select-all rebuilds the shared id list from scratch, adding every goodId when
            // checked and leaving it empty when unchecked.
            case R.id.cb_fitting_all://列表中全选的实现
                Constant.mGoodIdList.clear();
                if (cb_fitting_all.isChecked()) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = true;
                        Constant.mGoodIdList.add(mList.get(i).goodId);
                    }
                } else if (!cb_fitting_all.isChecked()) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).isCheck = false;
                    }
                    Constant.mGoodIdList.clear();
                }
                adapter.notifySetChange(mList);

                count();
                break;
            // Collects the checked rows in list order; one checked invalid row stops the submit
            // and empties the collection.
            case R.id.tv_fitting_del://提交所选配件
                mSubmitList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    FittingImageEntity cartDetail = mList.get(i);
                    if (cartDetail.isCheck) {
                        if (cartDetail.goodInfo.goodShelfStatus == 0) {  //当所选商品中有一件失效，就不能提交
                            ToastUtil.showLong(this, "提交商品中有失效商品，请删除后提交");
                            mSubmitList.clear();
                            return;
                        }
                        mSubmitList.add(cartDetail);
                    }
                }

                // With nothing checked the user is asked to pick a fitting and nothing is sent.
                if (mSubmitList.size() == 0) {
                    ToastUtil.showLong(this, "请选择一个配件");
                    break;
                }

                AppLog.redLog("sk", Constant.FROMTOREPAIR + "");
                AppLog.redLog("sk", Constant.FROMADDFITTING + "");

                Constant.mRepairList = mSubmitList;

                // When the cart was opened from the repair flow, the checked rows go back as the
                // item_list extra with RESULT_OK.
                if (Constant.FROMTOREPAIR) {
                    Intent data = new Intent();
                    data.putExtra("item_list", mSubmitList);
                    setResult(Activity.RESULT_OK, data);
                    BrabevanApplaciton.getInstance().closeLoopActivity();
                } else if (Constant.FROMADDFITTING) {

                    final MyDialog d = new MyDialog();
                    d.showDialog(this, "是否确定对所选" + "配件进行新增？");
                    d.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {
                            // Builds three comma-separated strings in the same row order, so the
                            // nth id, quantity and price belong together; rows A×2 at 10 and B×1
                            // at 5 give "A,B", "2,1" and "10,5".
                            String goodsId = "";
                            String nums = "";
                            String prices = "";
                            for (int i = 0; i < mSubmitList.size(); i++) {
                                if (goodsId.length() > 0) {
                                    goodsId = goodsId + "," + mSubmitList.get(i).goodId;
                                } else {
                                    goodsId = mSubmitList.get(i).goodId + "";
                                }

                                if (nums.length() > 0) {
                                    nums = nums + "," + mSubmitList.get(i).goodNum;
                                } else {
                                    nums = mSubmitList.get(i).goodNum + "";
                                }

                                if (prices.length() > 0) {
                                    prices = prices + "," + mSubmitList.get(i).goodInfo.goodPrice;
                                } else {
                                    prices = mSubmitList.get(i).goodInfo.goodPrice + "";
                                }
                            }

                            addFitting(Constant.ADDFITTINGMISSIONID, goodsId, nums, prices);
                        }

                        @Override
                        public void cancelHandle() {
                        }
                    });
                } else {
                    // With neither flag set, submit just opens the mission list.
                    Intent data = new Intent();

                    data.setClass(this, MissionListActivity.class);

                    startActivity(data);
                }
                break;
            case R.id.rl_repiar_list:
                Intent intent = new Intent(RepairListActivity.this, FittingSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sums price times quantity over checked rows only: checked rows at 12.5×2 and 3×1 give 28.0,
     * which is then formatted as money.
     */
    public void count() {
        double total = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isCheck) {
                FittingImageEntity cartDetail = mList.get(i);
                total = total + Double.parseDouble(cartDetail.goodInfo.goodPrice) * cartDetail.goodNum;
            }
        }
        tv_total_price.setText(StringUtils.getMoneyStyle(this, total));

    }

    /**
     * Appends to mList, so callers that reload the whole cart clear it first; stepping j back
     * after a removal re-reads the index the next row moved into.
     */
    private void setListdata(List<FittingImageEntity> list) {
        mList.addAll(list);
        for (int j = 0; j < mList.size(); j++) {
            GoodsDetailEntity goodInfo = mList.get(j).goodInfo;
            if (goodInfo == null) {
                mList.remove(j);
                j--;
            }
        }


        // An empty cart hides the search bar and bottom bar, shows the empty state and drops any
        // remembered selection.
        if (mList.size() > 0) {
            findViewById(R.id.rl_repiar_list).setVisibility(View.VISIBLE);
            mCustom.showLoadStateView(CustomView.STATE_NONE);
            linear_fitting_bottom.setVisibility(View.VISIBLE);
        } else {
            Constant.mGoodIdList.clear();
            findViewById(R.id.rl_repiar_list).setVisibility(View.GONE);

            linear_fitting_bottom.setVisibility(View.GONE);
            linear_fitting_bottom.setVisibility(View.GONE);
            mCustom.showLoadStateView(CustomView.STATE_LIST);
        }

        //恢复之前已选中商品的勾选状态
        for (int i = 0; i < mList.size(); i++) {
            String goodId = mList.get(i).goodId;
            for (int j = 0; j < Constant.mGoodIdList.size(); j++) {
                if (Constant.mGoodIdList.get(j).equals(goodId)) { //已选中的商品id，让checkbox 显示选中
                    mList.get(i).isCheck = true;
                }
            }
        }


        // A still-checked select-all overrides the restored checks: every row is checked and the
        // id list is rebuilt from the current rows.
        if (cb_fitting_all.isChecked()) {
            Constant.mGoodIdList.clear();
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).isCheck = true;
                Constant.mGoodIdList.add(mList.get(i).goodId);
            }
        }

        adapter.notifySetChange(mList);
    }


    private void getShoppingCartList() {

        // The request takes no page or row count; the reply's shCartGoodList replaces nothing by
        // itself and is appended by setListdata.
        MissionApi.getInstance().getShoppingCartList(this, new BaseApi.RequestCallBack<ShoppingCartListEntity>() {
            @Override
            public void onSuccess(int code, String msg, ShoppingCartListEntity object) {
                ShoppingCartListEntity.Content entity = object.getContent();
                maxPage = entity.pageNumber;
                setListdata(entity.shCartGoodList);

                // Runs after setListdata so the total includes the checks restored from the shared
                // id list.
                count();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(RepairListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, ShoppingCartListEntity object) {
                ToastUtil.showLong(RepairListActivity.this, msg);
            }
        });
    }


    private void delShoppingCartList(final String goodsId) {

        // Deletes one goodId on the server; the local list and selection change only after
        // success.
        MissionApi.getInstance().delShoppingCartList(this, goodsId, new BaseApi.RequestCallBack<Object>() {
            @Override
            public void onSuccess(int error, String msg, Object object) {
                ToastUtil.showLong(RepairListActivity.this, msg);
                // Setting i to -1 restarts the scan from the first row after each removal, so
                // every row with this goodId is dropped.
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
                // Posts the deleted id on the default EventBus so subscribers can drop it as well.
                EventBusEntity entity = new EventBusEntity();
                entity.ToRepairDelPatrId = goodsId;
                EventBus.getDefault().post(entity);

                adapter.notifySetChange(mList);
                count();

                // Deleting the last row also clears the shared submit list and selection and
                // switches to the empty state.
                if (mList.size() == 0) {
                    Constant.mRepairList.clear();
                    Constant.mGoodIdList.clear();
                    findViewById(R.id.rl_repiar_list).setVisibility(View.GONE);

                    linear_fitting_bottom.setVisibility(View.GONE);
                    linear_fitting_bottom.setVisibility(View.GONE);
                    mCustom.showLoadStateView(CustomView.STATE_LIST);
                }
                // Select-all is cleared after any delete, whatever is left in the list.
                cb_fitting_all.setChecked(false);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(RepairListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int error, String msg, Object object) {
                ToastUtil.showLong(RepairListActivity.this, msg);
            }
        });
    }


    /**
     * Sends the JSON built by setEdit; on success the total is recomputed from the local
     * quantities.
     */
    private void updataShoppingCartList(final String goodAllNum) {
        MissionApi.getInstance().updataShoppingCartList(this, goodAllNum, new BaseApi.RequestCallBack<Object>() {
            @Override
            public void onSuccess(int error, String msg, Object object) {

                ToastUtil.showLong(RepairListActivity.this, msg);
                count();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(RepairListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int error, String msg, Object object) {
                ToastUtil.showLong(RepairListActivity.this, msg);
            }
        });
    }

    /**
     * Sends the parallel id, quantity and price strings for the given mission id.
     */
    private void addFitting(final String repairsId, String goodIds, String nums, String prices) {
        MissionApi.getInstance().addFitting(this, repairsId, goodIds, nums, prices, new BaseApi.RequestCallBack<Object>() {
            @Override
            public void onSuccess(int error, String msg, Object object) {
                // On success a refresh event is posted, this screen and the looped screens are
                // closed, and FROMADDFITTING is reset so later visits do not take the add path.
                EventBusEntity entity = new EventBusEntity();
                entity.RepairDetailActivityRefresh = true;
                EventBus.getDefault().post(entity);
                finish();
                BrabevanApplaciton.getInstance().closeLoopActivity();
                Constant.FROMADDFITTING = false;
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(RepairListActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int error, String msg, Object object) {
                ToastUtil.showLong(RepairListActivity.this, msg);
            }
        });
    }


    /**
     * Called back by the load-state view registered in initUI; page is reset but the request does
     * not use it, and mList is not cleared before the new rows are appended.
     */
    @Override
    public void onLoadData() {
        page = 1;
        getShoppingCartList();
    }

    /**
     * Clears first because setListdata appends.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mList.clear();
        getShoppingCartList();
    }

    @Override
    protected void onDestroy() {

       // Publishes the number of rows left in the cart through Constant.inventory before the
       // screen goes away.
       Constant.inventory = mList.size();
        super.onDestroy();
    }
}
