/*
 * Shows one repair task in one of three layouts, chosen by the mission_layout intent extra. Layout
 * 0 loads the full task detail: avatar, time, name, address, fault type, description list and an
 * action bar. Layout 1 hides most of those parts for an owner's repair request, and layout 2 shows
 * the fault type and diagnosis. onCreate reads the extras and binds every view before initData
 * sends the matching request, so each callback finds its views ready. Every action button starts a
 * child screen with request code 4, and a successful result from any of them closes this screen
 * with RESULT_OK.
 */
package com.brabevan.repair.section.mission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brabevan.repair.general.widget.dialog.DialogiOS;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mission.entity.MissionDetailEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 任务详情页
 */
public class SaleDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only 0, 1 and 2 trigger a request in initData. Any other value builds the views but loads
     * nothing.
     */
    private int layout_type;            //布局切换标识符
    private String item_id;             //任务号
    // UI
    private TextView tv_repair_time, tv_mission_address, tv_mission_name, tv_to_repair, tv_mission_giveup, tv_mission_distribute,
            tv_fault_content, tv_diagnosis;
    private DialogiOS giveUpDialog, setTitles;      //查看联系方式
    /**
     * Set only by getDetail. Until that succeeds both stay 0.0, and those zeros are what the map
     * screen receives.
     */
    public double latitude, longitude;      //经纬度
    private CircleImageView iv_mission_head;       // 头像
    private ListView lv_description;        // 故障描述列表
    private LinearLayout linear_mission_head, bottom, liner_diagnosis, liner_mission_time, liner_fault;
    /**
     * Starts as an empty list so the adapter has something to bind before any response arrives.
     * getDetail replaces it with the list from the server.
     */
    private List<MissionDetailEntity.descriptionDetail> missionList = new ArrayList<>();   // 解析出来的故障描述列表
    private CommonAdapter<MissionDetailEntity.descriptionDetail> adapter;
    private List<String> titles;

    /**
     * Static reference to the most recently created instance. It is set in onCreate, and cleared
     * in onDestroy when it still points to this instance.
     */
    public static SaleDetailActivity _instant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        _instant = this;
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance's reference intact when an older instance is destroyed
        // after it.
        if (_instant == this) {
            _instant = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // 订单的详情
        if (layout_type == 0) {
            getDetail(item_id);
        }

        // 车主报修
        if (layout_type == 1) {
            ((TextView) findViewById(R.id.title_name)).setText("车主报修详情");
            // Layout 1 hides the header, action bar, time row and description list, keeping only
            // the title and fault sections.
            findViewById(R.id.linear_mission_head).setVisibility(View.GONE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
            findViewById(R.id.liner_mission_time).setVisibility(View.GONE);
            findViewById(R.id.lv_description).setVisibility(View.GONE);
            carRepairInfo(item_id);
        }

        // 我的维修
        if (layout_type == 2) {
            ((TextView) findViewById(R.id.title_name)).setText("我的维修说明");
            findViewById(R.id.liner_fault).setVisibility(View.GONE);
            findViewById(R.id.liner_mission_time).setVisibility(View.GONE);
            findViewById(R.id.linear_mission_head).setVisibility(View.GONE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
            findViewById(R.id.lv_description).setVisibility(View.GONE);
            // Layout 2 hides the fault row but turns on the fault and diagnosis sections that
            // myRepairsExplain fills.
            findViewById(R.id.liner_mission_fault).setVisibility(View.VISIBLE);
            findViewById(R.id.liner_diagnosis).setVisibility(View.VISIBLE);
            myRepairsExplain(item_id);
        }
    }

    private void initUI() {
        // getExtra runs first so that layout_type and item_id are set before initData reads them.
        getExtra();
        initToolbar();

        // 放弃订单dialog
        List<String> giveUptitles = Arrays.asList("放弃维修", "转单");
        // The two items are positions 0 and 1. The give-up click handler maps them to
        // GiveUpActivity and TurnOrderActivity.
        giveUpDialog = new DialogiOS(this).setTitles(giveUptitles);

        titles = new ArrayList<>();
        // titles starts empty. getDetail later appends the task's mobile number to this same list
        // object.
        setTitles = new DialogiOS(this).setTitles(titles);

        tv_fault_content = (TextView) findViewById(R.id.tv_fault_content);
        tv_repair_time = (TextView) findViewById(R.id.tv_repair_time);
        tv_to_repair = (TextView) findViewById(R.id.tv_to_repair);
        tv_mission_giveup = (TextView) findViewById(R.id.tv_mission_giveup);
        tv_mission_distribute = (TextView) findViewById(R.id.tv_mission_distribute);
        tv_mission_name = (TextView) findViewById(R.id.tv_mission_name);
        tv_mission_address = (TextView) findViewById(R.id.tv_mission_address);
        iv_mission_head = (CircleImageView) findViewById(R.id.iv_mission_head);
        tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);

        linear_mission_head = (LinearLayout) findViewById(R.id.linear_mission_head);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        liner_diagnosis = (LinearLayout) findViewById(R.id.liner_diagnosis);
        liner_fault = (LinearLayout) findViewById(R.id.liner_fault);
        liner_mission_time = (LinearLayout) findViewById(R.id.liner_mission_time);


        tv_to_repair.setOnClickListener(this);
        tv_mission_giveup.setOnClickListener(this);
        tv_mission_distribute.setOnClickListener(this);
        findViewById(R.id.iv_mission_phone).setOnClickListener(this);
        findViewById(R.id.tv_mission_map).setOnClickListener(this);

        // 故障描述列表
        lv_description = (ListView) findViewById(R.id.lv_description);
        adapter = new CommonAdapter<MissionDetailEntity.descriptionDetail>(this, missionList, R.layout.list_item_mission_detail) {
            @Override
            public void convert(ViewHolder helper, MissionDetailEntity.descriptionDetail item, int position) {
                // ListView reuses row views, so all four parts are hidden first. Without this, a
                // recycled row would keep the parts shown for its previous item.
                helper.setVisible(R.id.iv_list_item_img, View.GONE);
                helper.setVisible(R.id.tv_list_item_content, View.GONE);
                helper.setVisible(R.id.linear_voice, View.GONE);
                helper.setVisible(R.id.iv_movie, View.GONE);
                // type selects which single part to show. For example, type 1 shows only the image
                // view and loads item.content as its URL. Type 2 and type 3 only show the voice or
                // movie view, and any other type leaves the row with nothing visible.
                switch (item.type) {
                    case 0:
                        helper.setVisible(R.id.tv_list_item_content, View.VISIBLE);
                        helper.setText(R.id.tv_list_item_content, item.content);
                        break;
                    case 1:
                        helper.setVisible(R.id.iv_list_item_img, View.VISIBLE);
                        helper.setImageByUrl(R.id.iv_list_item_img, item.content);
                        break;
                    case 2:
                        helper.setVisible(R.id.linear_voice, View.VISIBLE);
                        break;
                    case 3:
                        helper.setVisible(R.id.iv_movie, View.VISIBLE);
                        break;
                }
            }
        };
        lv_description.setAdapter(adapter);

        // Only owners see the dispatch button. For anyone else it is GONE, so it takes no space in
        // the bottom bar.
        if (AccountConfig.isOwner()) {
            tv_mission_distribute.setVisibility(View.VISIBLE);
        } else {
            tv_mission_distribute.setVisibility(View.GONE);
        }
    }

    // intent extra
    private void getExtra() {
        // A missing extra defaults to 0, the full detail layout.
        layout_type = getIntent().getIntExtra("mission_layout", 0);
        item_id = getItemId();
    }

    //toolbar
    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("任务详情");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results without a data intent, skip the switch and go straight to
        // super.
        if (resultCode != RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // Every child screen is started with code 4, so a confirmed give-up, transfer,
            // dispatch or accept ends up here. This screen then reports RESULT_OK with an empty
            // intent to its own caller and closes.
            case 4:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 客服
            case R.id.iv_mission_phone:
                try {
                    // The intent is built as ACTION_CALL but switched to ACTION_DIAL before
                    // launch. That opens the dialer with the number filled in and leaves placing
                    // the call to the user. If no app handles it, a toast is shown instead.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000"));
                    phoneIntent.setAction(Intent.ACTION_DIAL);
                    this.startActivity(phoneIntent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.toastShow(this, "没有找到关联程序");
                }
                break;

            // 地图
            case R.id.tv_mission_map: {
                Intent intent = new Intent(SaleDetailActivity.this, PanoramaActivity.class);
                // The coordinates come from the last getDetail response, or are 0.0 if it has not
                // succeeded.
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                startActivity(intent);
                break;
            }

            // 放弃订单
            case R.id.tv_mission_giveup:
                // The listener is attached on every click before the dialog is shown, and it reads
                // item_id at the moment an item is chosen.
                giveUpDialog.setTextSize(16)
                        .setOnItemClickListener(new DialogiOS.OnDialogItemClickListener() {
                            @Override
                            public void onItemClick(int position, String str) {
                                // Both choices start their screen with request code 4, so either
                                // one, when confirmed, closes this screen through
                                // onActivityResult.
                                switch (position) {
                                    case 0: {
                                        Intent intent = new Intent(SaleDetailActivity.this, GiveUpActivity.class);
                                        intent.putExtra("item_id", item_id);
                                        startActivityForResult(intent, 4);
                                        break;
                                    }
                                    case 1: {
                                        Intent intent = new Intent(SaleDetailActivity.this, TurnOrderActivity.class);
                                        intent.putExtra("item_id", item_id);
                                        startActivityForResult(intent, 4);
                                        break;
                                    }
                                }
                            }
                        })
                        .show();
                break;

            // 派工
            case R.id.tv_mission_distribute: {
                Intent intent = new Intent(this, SelectWorkersActivity.class);
                intent.putExtra("item_id", item_id);
                startActivityForResult(intent, 4);
                break;
            }

            // 去维修  接单
            case R.id.tv_to_repair: {
                Intent intent = new Intent(this, OrderTimeActivity.class);
                intent.putExtra("item_id", item_id);
                startActivityForResult(intent, 4);
                break;
            }
        }
    }

    // 任务详情
    private void getDetail(String id) {
        MissionApi.getInstance().getMissionInfo(this, id, new BaseApi.RequestCallBack() {


            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Member id and task number are written into static fields of Constant, where code
                // outside this screen can read them after the response.
                MissionDetailEntity.Content entity = ((MissionDetailEntity) object).getContent();
                Constant.memberId = entity.memberId;     // 存用户id
                Constant.repairNo = entity.taskId;       // 存任务号


                AsyncImageLoader.setAsynAvatarImagesInfo(iv_mission_head, ApiConfig.getImageUrl(entity.avatarUrl));
                tv_repair_time.setText(DateFormatUtils.formatWithYMDHm(entity.time));
                // When the name is empty or null, the row shows the mobile number passed through
                // StringUtils.savePhone instead.
                if (!TextUtils.isEmpty(entity.name)) {
                    tv_mission_name.setText(entity.name);
                } else {
                    tv_mission_name.setText(StringUtils.savePhone(entity.mobile));
                }

                // The field is replaced with the server's list, and the new reference is handed to
                // the adapter so the rows rebind from it.
                missionList = entity.describeList;
                adapter.notifySetChange(missionList);
                tv_mission_address.setText(entity.address);
                tv_fault_content.setText(entity.faultType);
                titles.add(entity.mobile);
                latitude = entity.latitude;
                longitude = entity.longitude;

                // For repairsType 0 or 2, the description list and both fault sections are hidden.
                // Other types keep them as the layout declares.
                if (entity.repairsType == 0 || entity.repairsType == 2) {
                    findViewById(R.id.lv_description).setVisibility(View.GONE);
                    findViewById(R.id.liner_mission_fault).setVisibility(View.GONE);
                    findViewById(R.id.liner_fault).setVisibility(View.GONE);
                }

                // 是否显示底部按钮
                if (entity.status == 1) {
                    bottom.setVisibility(View.VISIBLE);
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

    // 我的维修详情
    private void myRepairsExplain(String id) {
        MissionApi.getInstance().myRepairsExplain(this, id, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Fills the two fields that layout 2 made visible: fault type from faultType and
                // the diagnosis text from description.
                MissionDetailEntity.Content entity = ((MissionDetailEntity) object).getContent();
                tv_fault_content.setText(entity.faultType);
                tv_diagnosis.setText(entity.description);
            }


            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    // 车主报修详情
    private void carRepairInfo(String id) {
        MissionApi.getInstance().carRepairInfo(this, id, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ((MissionDetailEntity) object).getContent();
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }
}
