/*
 * Shows the worker's task list, fetched 20 per page from MissionApi.getMissionList, in a
 * pull-to-refresh list, and only fetches when AccountConfig reports account auth 1. Each
 * successful load records the role flags isOwner and isCompile returned by the server, saves them
 * to AccountConfig, and then appends the tasks with state 12 removed. The row adapter reads those
 * flags to choose which action buttons to show. Give-up, distribute, catch, repair-done and detail
 * screens are all started with request code 5, and a RESULT_OK reply with data reloads the list
 * from page 1. Calling a customer first requests CALL_PHONE through PermissionGen, and the
 * annotated callbacks then open the dialer for the remembered row.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mission.entity.MissionListEntity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MissionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,CustomView.OnLoadStateLinstener  {

    private CommonAdapter<MissionListEntity.TaskDetail> adapter;

    private PullToRefreshListView ptrListView;

    private CustomView customview;

    private ListView listView;

    /**
     * Backing list shared with the adapter; loads append to it and reloads clear it.
     */
    private List<MissionListEntity.TaskDetail> missionList = new ArrayList<>();

    /**
     * One-based page requested next, raised on pull-up and lowered again if that request fails.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 20;

    /**
     * Role flags from the last successful load; at -1 none of the adapter's button branches match,
     * so rows show no actions.
     */
    private int isCompile = -1;
    private int isOwner = -1;

    private final int PhonePermissions = 100;
    /**
     * Row chosen for a phone call, remembered because the permission callbacks receive no
     * position.
     */
    private int selPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mission);
        initUI();
        initData();
    }

    public void initData() {
        // Accounts whose auth is not 1 get the identification state view and no request at all.
        if(AccountConfig.getAccountAuth() !=1)
        {
            customview.showLoadStateView(CustomView.STATE_IDEN);
        }else {
            getList(page, rows);
        }
    }

    private void initUI() {
        initToolbar();
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);

        if (AccountConfig.getAccountAuth() != 1) {
            customview.showLoadStateView(CustomView.STATE_IDEN);
        }else {
            // Pre-shows the empty-mission view until the first load replaces it.
            customview.showLoadStateView(CustomView.STATE_MISSION);
        }
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_mission);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);

        listView = ptrListView.getRefreshableView();

        adapter = new CommonAdapter<MissionListEntity.TaskDetail>(this, missionList, R.layout.listview_item_mission) {
            @Override
            public void convert(ViewHolder helper, final MissionListEntity.TaskDetail item, final int position) {

                // Every button is hidden first so a reused row view does not keep buttons left
                // over from the item it showed before.
                helper.setVisible(R.id.bottom, false);
                helper.setVisible(R.id.tv_mission_giveup, false);
                helper.setVisible(R.id.tv_mission_distribute, false);
                helper.setVisible(R.id.tv_catch, false);
                helper.setVisible(R.id.tv_to_repair, false);

                // The owner check wins over isCompile. An owner sees give-up, distribute and
                // catch, or only to-repair when state is 17. A non-owner sees catch when isCompile
                // is 0, and give-up plus catch when isCompile is 1.
                if (isOwner == 1 && item.state != 17) {
                    helper.setVisible(R.id.bottom, true);
                    helper.setVisible(R.id.tv_mission_giveup, true);
                    helper.setVisible(R.id.tv_mission_distribute, true);
                    helper.setVisible(R.id.tv_catch, true);
                } else if (isOwner == 1 && item.state == 17) {
                    helper.setVisible(R.id.bottom, true);
                    helper.setVisible(R.id.tv_to_repair, true);
                } else if(isCompile == 0){
                    helper.setVisible(R.id.bottom, true);
                    helper.setVisible(R.id.tv_catch, true);
                }else if(isCompile == 1){
                    helper.setVisible(R.id.bottom, true);
                    helper.setVisible(R.id.tv_mission_giveup, true);
                    helper.setVisible(R.id.tv_catch, true);
                }

                // Applied after the role branches, so a state-14 task hides the action bar
                // whatever the role.
                if (item.state == 14){
                    helper.setVisible(R.id.bottom, View.GONE);
                }

                // All four action screens share request code 5, so a successful return from any of
                // them reloads the list.
                helper.setOnClickListener(R.id.tv_mission_giveup, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                            Intent intent = new Intent(MissionActivity.this, GiveUpActivity.class);
                            intent.putExtra("item_id", item.taskId);
                            startActivityForResult(intent, 5);
                    }
                });

                helper.setOnClickListener(R.id.tv_mission_distribute, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        Intent intent = new Intent(MissionActivity.this, SelectWorkersActivity.class);
                        intent.putExtra("item_id", item.taskId);
                        startActivityForResult(intent, 5);
                    }
                });
                helper.setOnClickListener(R.id.tv_catch, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The statics are set before the launch so the next screen can read the
                        // chosen task's member and repair code.
                        Constant.FROMTOREPAIR = false;
                        Constant.memberId = missionList.get(position).memberId;
                        Constant.repairNo = missionList.get(position).repairsCode;
                        Intent intent = new Intent(MissionActivity.this, OrderTimeActivity.class);
                        intent.putExtra("item_id", item.taskId);
                        startActivityForResult(intent, 5);
                    }
                });
                helper.setOnClickListener(R.id.tv_to_repair, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        Constant.FROMTOREPAIR = false;
                        Constant.memberId = missionList.get(position).memberId;
                        Constant.repairNo = missionList.get(position).repairsCode;
                        Intent intent = new Intent(MissionActivity.this, RepairSuccessActivity.class);
                        intent.putExtra("item_id", item.taskId);
                        startActivityForResult(intent, 5);
                    }
                });

                helper.setText(R.id.tv_item_num, "维修编号：" + item.repairsCode);
                helper.setText(R.id.tv_item_time, "报修时间:" + DateFormatUtils.formatWithYMDHms(item.time));
                helper.setText(R.id.tv_repair_time, DateFormatUtils.formatWithYMDHms(item.time));
                helper.setText(R.id.tv_item_state, MISSION_CONTANT(item.state));

                helper.setText(R.id.tv_mission_name, !TextUtils.isEmpty(item.name) ? item.name : StringUtils.savePhone(item.mobile));
                helper.setText(R.id.tv_mission_distance, item.distance);

                helper.setImageByHead(R.id.iv_mission_head, item.avatarUrl);

                helper.setOnClickListener(R.id.tv_mission_map, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        Intent intent = new Intent(MissionActivity.this, PanoramaActivity.class);
                        // latitude and longitude must be numeric strings, since Double.parseDouble
                        // throws on anything else.
                        intent.putExtra("lat", Double.parseDouble(item.latitude));
                        intent.putExtra("lon", Double.parseDouble(item.longitude));
                        intent.putExtra("address", item.address);
                        startActivity(intent);
                    }
                });

                helper.setOnClickListener(R.id.iv_mission_phone, new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        selPosition = position;
                        // The call itself happens in doSomething once PermissionGen reports the
                        // grant for request code 100.
                        PermissionGen.with(MissionActivity.this).addRequestCode(PhonePermissions)
                                .permissions("android.permission.CALL_PHONE").request();
                    }
                });

                // The fault-type line is collapsed entirely when there is no custom fault type,
                // rather than shown blank.
                if(!TextUtils.isEmpty(item.customFaultType)){
                    helper.setVisible(R.id.tv_mission_type, View.VISIBLE);
                    helper.setText(R.id.tv_mission_type, "故障类型:" + item.customFaultType);
                }else {
                    helper.setVisible(R.id.tv_mission_type, View.GONE);
                }

                if(!TextUtils.isEmpty(item.address)){
                    helper.setText(R.id.tv_mission_address, "地址：" + item.address);
                }else {
                    // An empty address still shows the label with a placeholder, so the row layout
                    // keeps the same shape.
                    helper.setText(R.id.tv_mission_address, "地址：" + "无");
                }

            }

        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header
                Intent intent = new Intent(MissionActivity.this, MissionDetailActivity.class);
                intent.putExtra("item_id", missionList.get(position - 1).taskId);
                startActivityForResult(intent, 5);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the system result lets PermissionGen call the method annotated for request
        // code 100 on success or failure.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = PhonePermissions)
    public void doSomething() {
        AppLog.redLog("sk", "doSomething");
        try {
            Intent intent = new Intent(
                    Intent.ACTION_CALL,
                    Uri.parse("tel:" + missionList.get(selPosition).mobile));
            // setAction replaces ACTION_CALL, so the intent opens the dialer with the number
            // filled in.
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);
        }catch (ActivityNotFoundException e){
            ToastUtil.toastShow(this,"没有找到关联程序");
        }catch (NoSuchMethodError e){
            // The NoSuchMethodError branch builds the dial intent directly with the same tel URI.
            Intent intent = new Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + missionList.get(selPosition).mobile));
            startActivity(intent);
        }
    }

    @PermissionFail(requestCode = PhonePermissions)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult");
        // Replies without data or without RESULT_OK leave the list as it is.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 5:
                    // Clears without notifying the adapter; the reload's setListdata notifies once
                    // the new page arrives.
                    missionList.clear();
                    page = 1;
                    initData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("任务");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down starts over at page 1 and empties the visible list before fetching.
        page = 1;
        missionList.clear();
        adapter.notifySetChange(missionList);
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page; a failure makes the callbacks step page back down.
        page++;
        getList(page, rows);
    }

    private void setListdata(List<MissionListEntity.TaskDetail> list) {
        missionList.addAll(list);

        if (missionList.size() > 0) {
            // drop after-sales tasks, restarting the scan after each removal
            for (int i = 0; i < missionList.size(); i++) {
                // Example: states [12, 1, 12]. Index 0 is removed giving [1, 12], and the scan
                // restarts at 0. State 1 is kept, and index 1 is removed giving [1], and the scan
                // restarts and ends.
                if (missionList.get(i).state == 12) {
                    missionList.remove(i);
                    i = -1;
                }
            }
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_MISSION);
        }
        // Uses the size of the page as the server returned it, before state-12 removal, so
        // filtered tasks do not end paging early; with rows 20, a page of 15 disables pull-up.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(missionList);
    }

    private void getList(int page, int rows) {
        MissionApi.getInstance().getMissionList(this, page, rows, 1, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                // isCompile and isOwner are stored before setListdata so the adapter binds the new
                // rows with the current role flags.
                MissionListEntity.Content entity = ((MissionListEntity) object).getContent();
                isCompile = entity.isCompile;
                isOwner = entity.isOwner;
                maxPage = entity.pageNumber;
                AccountConfig.setAccountOwner(isOwner);
                AccountConfig.setIsCompile(isCompile);
                setListdata(entity.servicerList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Lowers page only if it is above 1, so a failed pull-up from page 2 to 3 leaves
                // page at 2 for the next try.
                if (MissionActivity.this.page > 1) MissionActivity.this.page--;
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                ptrListView.onRefreshComplete();
                if (MissionActivity.this.page > 1) MissionActivity.this.page--;
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }
        });
    }

    @Override
    public void onLoadData() {
        // A retry reloads from the first page: a failed pull-up has already rolled page back.
        page = 1;
        missionList.clear();
        adapter.notifySetChange(missionList);
        // initData applies the auth check again, so a retry by an unauthorised account still shows
        // the identification view.
        initData();
    }

    /**
     * Maps a task state to its status label; states other than 1, 12 and 14, such as 17, give an
     * empty string.
     */
    public String MISSION_CONTANT(int state) {
        String CONTANT = "";
        switch (state) {
            case 1:
                CONTANT = "待处理";
                break;
            case 12:
                CONTANT = "售后待处理";
                break;
            case 14:
                CONTANT = "已放弃";
                break;
        }
        return CONTANT;
    }
}
