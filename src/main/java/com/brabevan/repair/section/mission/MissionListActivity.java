/*
 * Shows a paged list of repair tasks fetched through MissionApi, with pull-down to reload and
 * pull-up to fetch more. The page and rows fields decide what getList asks for, and setListdata
 * appends each result to missionList, the same list the adapter draws from. A pull-up that fails
 * rolls page back. Tapping a row stores the task's member and repair code in Constant's static
 * fields and opens either RepairSuccessActivity or OrderTimeActivity. The phone icon records the
 * row in selPosition and asks for CALL_PHONE through PermissionGen, whose success callback opens
 * the dialer for that row.
 */
package com.brabevan.repair.section.mission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.EventBusEntity;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mission.entity.MissionListEntity;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维修中心任务
 */

public class MissionListActivity extends BaseActivity implements OnRefreshListener2<ListView>,CustomView.OnLoadStateLinstener{
    /**
     * The adapter is built on this same list object, so clearing or appending here and then
     * calling notifySetChange is what changes the rows on screen.
     */
    private List<MissionListEntity.TaskDetail> missionList=new ArrayList<MissionListEntity.TaskDetail>();
    /**
     * The 1-based page last requested; pull-down and retry set it back to 1, and pull-up raises it
     * before asking.
     */
    private int page=1;
    private int maxPage=1;
    /**
     * The page size sent to the server, and also the limit in setListdata: a page shorter than
     * this counts as the last one.
     */
    private int rows=20;
    private PullToRefreshListView ptrListView;
    private ListView listView;
    /**
     * Stays -1 until the first successful load, so a row tapped before then takes the
     * OrderTimeActivity branch.
     */
    private int isOwner=-1;//是否是区域经理 1-是
    private int isCompile=-1;//是否有编辑权限
    private CustomView customview;
    private CommonAdapter<MissionListEntity.TaskDetail> adapter;
    private final int PhonePermissions=100;
    /**
     * Index of the row whose phone icon was tapped last. doSomething reads it later, when the
     * permission result comes back.
     */
    private int selPosition=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mission);
        getExtra();
        initUI();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /*EventBus回调*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEntity entity) {
        // Only empties the list. The reload happens in onResume, which sees an empty list and
        // fetches page 1.
        if (entity.MissionListActivityRefresh){
            missionList.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches only when nothing is loaded (also the first load; onCreate makes none). A
        // non-empty list is kept as it is when returning from a detail screen.
        if(missionList.size()==0){
            page=1;
            getList(page,rows);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getExtra(){
    }

    private void initData(){
        getList(page,rows);
    }

    private void initUI(){
        initToolbar();
        customview= (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        // The empty view shows until setListdata gets at least one item.
        customview.showLoadStateView(CustomView.STATE_EMPTY);
        customview.setEmptyText(getResources().getString(R.string.no_data));
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_mission);
        // BOTH allows pull-down reload and pull-up load-more; setListdata narrows it to
        // PULL_FROM_START once a short page arrives.
        ptrListView.setMode(Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        listView = ptrListView.getRefreshableView();
        adapter=new CommonAdapter<MissionListEntity.TaskDetail>(this,missionList,R.layout.listview_item_mission) {

            @Override
            public void convert(ViewHolder helper, final MissionListEntity.TaskDetail item,final int position) {
                helper.setVisible(R.id.cb_mission,View.GONE);
                helper.setText(R.id.tv_item_num,"维修编号："+item.repairsCode);
                helper.setText(R.id.tv_mission_name,item.name);
                helper.setImageByHead(R.id.iv_mission_head,item.avatarUrl);
                helper.setText(R.id.tv_repair_time, DateFormatUtils.formatWithYMDHms(item.time));
                // States other than 1 and 12 get an empty label from MISSION_CONTANT.
                helper.setText(R.id.tv_item_state,MISSION_CONTANT(item.state));

                if(!TextUtils.isEmpty(item.customFaultType)){
                    helper.setVisible(R.id.tv_mission_type,View.VISIBLE);
                    helper.setText(R.id.tv_mission_type,"故障类型:"+item.customFaultType);
                }else{
                    helper.setVisible(R.id.tv_mission_type,View.GONE);
                }

                if(!TextUtils.isEmpty(item.address)){
                    helper.setText(R.id.tv_mission_address,item.address);
                }else{
                    helper.setText(R.id.tv_mission_address,"地址：无");
                }
                helper.setOnClickListener(R.id.tv_mission_map, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(MissionListActivity.this,PanoramaActivity.class);
                        intent.putExtra("lat",item.latitude);
                        intent.putExtra("lon",item.longitude);
                        intent.putExtra("address",item.address);
                        startActivity(intent);
                    }
                });

                helper.setOnClickListener(R.id.iv_mission_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The permission answer comes back asynchronously, so the row is
                        // remembered here for doSomething.
                        selPosition=position;
                        PermissionGen.with(MissionListActivity.this).addRequestCode(PhonePermissions).permissions(Manifest.permission.CALL_PHONE).request();
                    }
                });
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the ListView position to a missionList index by skipping headers; with
                // one header, position 3 is index 2.
                int i = position - listView.getHeaderViewsCount();

                // Only an owner (isOwner 1) tapping a task in state 17 goes to
                // RepairSuccessActivity. Both branches use request code 5, which onActivityResult
                // does not handle, so those results go straight to super.
                if(isOwner==1&&missionList.get(i).state==17){
                    Constant.FROMTOREPAIR=true;
                    Constant.memberId=missionList.get(i).memberId;
                    Constant.repairNo=missionList.get(i).repairsCode;
                    Intent intent = new Intent(MissionListActivity.this, RepairSuccessActivity.class);
                    intent.putExtra("item_id",missionList.get(i).taskId);
                    startActivityForResult(intent, 5);
                }else {
                    // Uses the flag AccountConfig got from the last successful getList: editors
                    // get FROMTOREPAIR false, everyone else true.
                    if(AccountConfig.isCompile()){
                        Constant.FROMTOREPAIR=false;
                    }else{
                        Constant.FROMTOREPAIR=true;
                    }
                    Constant.memberId=missionList.get(i).memberId;
                    Constant.repairNo=missionList.get(i).repairsCode;
                    Intent intent = new Intent(MissionListActivity.this, OrderTimeActivity.class);
                    intent.putExtra("item_id",missionList.get(i).taskId);
                    startActivityForResult(intent, 5);
                }
            }
        });

    }

    // 标题栏
    private void initToolbar() {
        ((TextView)findViewById(R.id.title_right_tv)).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.title_right_tv)).setText("提交");
        findViewById(R.id.title_right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last checked row wins; with rows 1 and 4 checked, pos ends as 4.
                int pos=-1;
                for (int i=0;i<missionList.size();i++){
                    if(missionList.get(i).isCheck){
                        pos=i;
                    }
                }
                if(pos==-1){
                    ToastUtil.showLong(MissionListActivity.this, "请选择一个任务");
                }else {
                    Constant.FROMTOREPAIR=true;
                    Constant.memberId=missionList.get(pos).memberId;
                    Intent intent = new Intent();
                    intent.setClass(MissionListActivity.this, MissionDetailActivity.class);
                    intent.putExtra("item_id",missionList.get(pos).taskId);
                    startActivity(intent);
                    finish();
                }

            }
        });

        // The submit button is wired above and then hidden here.
        findViewById(R.id.title_right_tv).setVisibility(View.GONE);

        ((TextView)findViewById(R.id.title_name)).setText("任务");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, clears the flag before the default handling runs.
        Constant.FROMTOREPAIR=false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickLeft(View view) {
        Constant.FROMTOREPAIR=false;
        super.onClickLeft(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4 with RESULT_OK and non-null data passes RESULT_OK up to this
        // screen's caller and closes it.
        if(resultCode==Activity.RESULT_OK && null != data){
            switch (requestCode){
                case 4:
                    Intent intent = new Intent();
                          setResult(Activity.RESULT_OK, intent);
                          finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page=1;
        // Emptying before the fetch makes setListdata's append start over instead of adding a
        // repeat of page 1.
        missionList.clear();
        adapter.notifySetChange(missionList);
        getList(page,rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; the failure callbacks lower it again.
        page++;
        getList(page,rows);
    }

    private void setListdata(List<MissionListEntity.TaskDetail> list) {
        // Appends, so pages build up until a pull-down or retry clears the list.
        missionList.addAll(list);
        if(missionList.size()>0){
            customview.showLoadStateView(CustomView.STATE_NONE);
        }else{
            customview.showLoadStateView(CustomView.STATE_EMPTY);
        }
        // A short page, e.g. 7 of 20, ends load-more. A full page of exactly 20 keeps it on, so
        // the next pull-up may return nothing.
        if(list.size()<rows){
            ptrListView.setMode(Mode.PULL_FROM_START);
        }else{
            ptrListView.setMode(Mode.BOTH);
        }
        adapter.notifySetChange(missionList);
    }

    /**
     * The parameters hide the fields with the same names. The callbacks write
     * MissionListActivity.this.page to change the field.
     */
    private void getList(final int page,final int rows){
        MissionApi.getInstance().getMissionList(MissionListActivity.this, page, rows, 0, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Each of the three callbacks ends the refresh spinner first, so it does not keep
                // spinning after a failure.
                ptrListView.onRefreshComplete();
                MissionListEntity.Content entity=((MissionListEntity) object).getContent();
                // Each response also refreshes the owner and edit flags, which are copied into
                // AccountConfig for other screens.
                maxPage=entity.pageNumber;
                isCompile=entity.isCompile;
                AccountConfig.setIsCompile(isCompile);
                isOwner=entity.isOwner;
                AccountConfig.setAccountOwner(isOwner);
                setListdata(entity.servicerList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Rolls back only after a pull-up. If page 3 fails, the field goes back to 2 and
                // the next pull-up asks for 3 again.
                if(page>1){
                    MissionListActivity.this.page=page-1;
                }
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                if(page>1){
                    MissionListActivity.this.page=page-1;
                }
                // A server failure shows the empty view, while a network error above shows the
                // error view.
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });
    }

    @Override
    public void onLoadData() {
        // A retry reloads from the first page: a failed pull-up has already rolled page back.
        page=1;
        missionList.clear();
        adapter.notifySetChange(missionList);
        initData();
    }

    /**
     * Returns "" for any state other than 1 or 12.
     */
    public String MISSION_CONTANT(int state){
        String task_name="";
        switch (state){
            case 1:
                task_name="待处理";
                break;
            case 12:
                task_name="售后待处理";
                break;
        }
        return task_name;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen routes the result to the method annotated with the matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = PhonePermissions)
    public void doSomething() {
        try {
            // Built with the CALL action, then switched to ACTION_DIAL, so the dialer opens with
            // the number but places no call. If setAction is missing at runtime, the
            // NoSuchMethodError branch builds an ACTION_DIAL intent directly.
            Intent intent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + missionList.get(selPosition).mobile));
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastShow(MissionListActivity.this, "没有找到关联程序");
        } catch (NoSuchMethodError e) {
            //解决  java.lang.NoSuchMethodError: android.content.Intent android.content.Intent.setAction
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + missionList.get(selPosition).mobile));
            startActivity(intent);
        }
    }

    @PermissionFail(requestCode = PhonePermissions)
    private void doFailSomething() {
        // On denial no call is made and selPosition is left as it is.
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

}
