/*
 * Paged list of invite relations, one of two lists chosen by the "type" extra. Pages of rows items
 * come from MineApi.getInviteList and are appended to mList, which the CommonAdapter shows. The
 * page counter goes up on pull-up, back to 1 on pull-down or on the error view's reload, and down
 * by one when a request fails. After each page the pull mode decides whether more can be loaded.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mission.entity.InviteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请人列表
 */
public class InviteListActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Shared with the adapter; it only grows by appended pages and is cleared whenever paging
     * restarts at page 1.
     */
    private List<InviteEntity.inviteDetail> mList = new ArrayList<>();
    private PullToRefreshListView ptrListView;
    private CustomView customview;
    private CommonAdapter<InviteEntity.inviteDetail> adapter;
    private int page = 1;
    private int maxPage = 1;//最大页数
    private int rows = 20;//每页条数
    private int listType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        initUI();
        initData();
    }

    private void initData() {
        getList(page, rows);
    }

    private void initUI() {

        initToolbar();

        // 0 or 1 from InviteActivity, passed unchanged as the list type of every request.
        listType = getIntent().getIntExtra("type", 0);
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_NONE);

        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_message);
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);


        //初始化一个适配器
        adapter = new CommonAdapter<InviteEntity.inviteDetail>(this, mList, R.layout.list_item_invite) {
            @Override
            public void convert(ViewHolder helper, InviteEntity.inviteDetail item, int position) {
                helper.setHeadImageByUrl(R.id.iv_head, item.avatarUrl);
                helper.setText(R.id.tv_name, item.realName);
                helper.setText(R.id.tv_phone, item.childMobile);
                // isConsume 0 gives the not-consumed label on gray; any other value gives consumed
                // on red.
                helper.setText(R.id.tv_consum, item.isConsume == 0 ? "未消费" : "已消费");
                helper.setBackgroundColor(R.id.tv_consum, ContextCompat.getColor(InviteListActivity.this, item.isConsume == 0 ? R.color.gray : R.color.red));
            }
        };
        ptrListView.setAdapter(adapter);
    }


    private void initToolbar() {
        TextView tv_title = (TextView)findViewById(R.id.title_name);
        tv_title.setText("邀请人员");
    }



    @Override
    public void onLoadData() {
        //加载数据
        page = 1;
        mList.clear();
        getList(page, rows);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        mList.clear();
        // Unlike onLoadData, the adapter is notified at once so old rows disappear while page 1
        // loads.
        adapter.notifySetChange(mList);
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; the failure callbacks undo it, so a failed page 3 is
        // requested again on the next pull-up.
        page++;
        getList(page, rows);
    }

    private void setListdata(List<InviteEntity.inviteDetail> list){
        mList.addAll(list);
        if(mList.size() > 0){
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.setTipText("暂无数据");
        }
        // A short page marks the end: with rows 20, a page of 7 switches to PULL_FROM_START and
        // turns off pull-up, while a full 20 keeps BOTH even if the next page is empty.
        if(list.size() < rows){
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else{
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(mList);
    }

    /**
     * The page parameter hides the field, so the callbacks adjust the counter through
     * InviteListActivity.this.page.
     */
    private void getList(int page, int rows) {
        MineApi.getInstance().getInviteList(this, page, rows, listType, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                InviteEntity.Content entity = ((InviteEntity)object).getContent();
                setListdata(entity.personnelRelationList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(InviteListActivity.this, R.string.net_error);
                // Never drops below 1, so a failed first page is retried as page 1.
                if (InviteListActivity.this.page > 1) InviteListActivity.this.page--;
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(InviteListActivity.this, msg);
                if (InviteListActivity.this.page > 1) InviteListActivity.this.page--;
            }
        });

    }




}
