/*
 * Lists the parts of one repair service and lets the user confirm receipt, one order per repair
 * level. onCreate reads the service id, builds the list, then getData loads the parts and the
 * per-level order statuses. setListdata drops parts whose nowNumber is 0 before the adapter
 * redraws. Each row's button reads orderStatusList at index item.level, so every level must be a
 * valid index there. Confirming in the dialog calls check2 with that level's orderId, and on
 * success the data is reloaded with refresh true and an EventBusEntity is posted.
 */
package com.brabevan.repair.section.mission;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.EventBusEntity;
import com.brabevan.repair.general.commonadapter.CommonRecyclerAdapter;
import com.brabevan.repair.general.commonadapter.RecycleViewHolder;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.util.CommonUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mission.entity.RepairDetailEntity;
import com.brabevan.repair.section.mission.entity.RepairMoneyEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 配件收货界面
 */
public class ReceivingGoodsActivity extends BaseActivity {

    /**
     * Set from getItemId() before any request runs; getData and check send it as the service key.
     */
    private String serviceId;

    private RecyclerView rv;
    private CommonRecyclerAdapter adapter;

    /**
     * Rows in server order minus zero-quantity parts; button placement compares each row with the
     * next, so same-level parts are expected to be adjacent.
     */
    private List<FittingImageEntity> mList = new ArrayList<>();
    /**
     * Indexed by FittingImageEntity.level, not by row position; each successful load replaces it
     * as a whole.
     */
    private List<RepairDetailEntity.orderStatu> orderStatusList = new ArrayList<>();//订单状态list


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_goods);
        initView();
        // The first load posts its event with RepairDetailActivityRefresh false; later loads from
        // check and check2 pass true.
        getData(false);
    }

    public void initView() {
        getExtra();
        initToolbar();//初始化Toolbar
        rv = (RecyclerView) findViewById(R.id.rv);
        CommonUtils.setRecyclerManage(this, rv, 1);
        initRecyclerViewAdapter();

    }

    //初始化Toolbar
    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("确认收货列表");
    }

    private void getExtra() {
        serviceId = getItemId();
    }


    private void initRecyclerViewAdapter() {
        adapter = new CommonRecyclerAdapter<FittingImageEntity>(this, mList, R.layout.item_receiving_goods) {
            @Override
            public void convert(RecycleViewHolder helper, final FittingImageEntity item, int position) {
                helper.setText(R.id.tv_fitting_name, item.title);
                helper.setText(R.id.tv_fitting_num, "x" + item.nowNumber);
                helper.setText(R.id.tv_fitting_price, StringUtils.getMoneyBlackStyle(ReceivingGoodsActivity.this, item.money));
                helper.setImageResource(R.id.iv_fitting_image, StringUtils.getImageUrl(item.partsUrl));
                // 按钮只在同一维修级别的最后一项显示
                try {
                    // Shows the button only where the next row has a different level, e.g. levels
                    // [0,0,1] show it at positions 1 and 2; the last row has no next item, so the
                    // exception path below shows it.
                    if (item.level != mList.get(position + 1).level) {
                        helper.setVisible(R.id.btn_reveiving, View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.btn_reveiving, View.GONE);
                    }
                } catch (IndexOutOfBoundsException e) {
                    helper.setVisible(R.id.btn_reveiving, View.VISIBLE);
                }

                if (item.isNew == 1) {
                    helper.setVisible(R.id.tv_item_minus, View.VISIBLE);
                    // A newly added part with isPay 0 is labelled as awaiting payment, otherwise
                    // only as new.
                    if (item.isPay == 0) {
                        helper.setText(R.id.tv_item_minus, "新增待付款");
                    } else {
                        helper.setText(R.id.tv_item_minus, "新增");
                    }
                } else {
                    helper.setVisible(R.id.tv_item_minus, View.GONE);
                }

                //按钮设置
                helper.setText(R.id.btn_reveiving, orderStatusList.get(item.level).orderStatus);
                helper.setBackgroundDraw(R.id.btn_reveiving, orderStatusList.get(item.level).orderStatus.equals("待收货") ? R.drawable.btn_login : R.drawable.btn_gray);
                helper.setOnClickListener(R.id.btn_reveiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyDialog myDialog = new MyDialog();
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {

                                // The orderId is looked up when the user confirms, so it comes
                                // from whatever orderStatusList holds at that moment.
                                check2(orderStatusList.get(item.level).orderId);
                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });
                        myDialog.showDialog(ReceivingGoodsActivity.this, "是否确认收货?");
                    }
                });
                helper.setClickable(R.id.btn_reveiving, orderStatusList.get(item.level).orderStatus.equals("待收货"));
            }
        };
        rv.setAdapter(adapter);

    }

    //填充list，去掉数量为0的配件
    private void setListdata(List<FittingImageEntity> list) {
        // Appends rather than replaces; getData clears mList first so a reload does not duplicate
        // rows.
        mList.addAll(list);
        if (mList.size() > 0) {//删除不用显示的数据
            for (int i = 0; i < mList.size(); i++) {
                // Copies nowNumber into editNumber for each kept part; rows rescanned after a
                // removal are simply copied again.
                mList.get(i).editNumber = mList.get(i).nowNumber;
                if (mList.get(i).nowNumber == 0) {
                    mList.remove(i);
                    // Resets to -1 so the loop's i++ restarts at 0 after a removal, e.g.
                    // nowNumbers [2,0,0,3] restart twice and end as [2,3].
                    i = -1;
                }
            }
        }
        adapter.notifySetChange(mList);
    }

    //获取配件列表和订单状态，并通知详情页刷新
    private void getData(final boolean refresh) {
        MissionApi.getInstance().allRepairMoney(this, serviceId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Clears before refilling, so a reload replaces the rows and does not add to them.
                mList.clear();
                RepairMoneyEntity.Content entity = ((RepairMoneyEntity) object).getContent();
                setListdata(entity.partsList);
                orderStatusList = entity.orderStatusList;
                EventBusEntity eventBusEntity = new EventBusEntity();
                // Carries the caller's refresh flag in the posted event, false on the first load
                // and true after a confirmation.
                eventBusEntity.RepairDetailActivityRefresh = refresh;
                EventBus.getDefault().post(eventBusEntity);
            }


            @Override
            public void onNetworkError() {
                // On failure a toast is shown and mList and orderStatusList keep their previous
                // contents.
                ToastUtil.toastShow(ReceivingGoodsActivity.this, R.string.net_error);
            }


            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ReceivingGoodsActivity.this, msg);
            }
        });
    }

    /**
     * Confirms receipt by serviceId and then reloads exactly as check2 does.
     */
    private void check() {
        MissionApi.getInstance().checkGood(this, serviceId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                getData(true);
            }


            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ReceivingGoodsActivity.this, R.string.net_error);
            }


            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(ReceivingGoodsActivity.this, msg);
            }
        });
    }

    /**
     * Confirms receipt of the single order for one repair level, keyed by orderId instead of
     * serviceId.
     */
    private void check2(String orderId) {
        MissionApi.getInstance().checkGood2(this, orderId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Reloads so the button of the confirmed level shows the new status, and posts the
                // event with refresh true.
                getData(true);
            }


            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(ReceivingGoodsActivity.this, R.string.net_error);
            }


            @Override
            public void onFailure(int code, String msg, Object object) {
                // Shows the server's message for a failed confirmation; no reload happens, so the
                // button keeps its old state.
                ToastUtil.toastShow(ReceivingGoodsActivity.this, msg);
            }
        });
    }

}
