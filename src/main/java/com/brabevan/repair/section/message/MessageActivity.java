/*
 * Shows a paged, pull-to-refresh list of messages in one of two modes chosen by the "type" intent
 * extra: 0 loads system notices through getSysMessageList, and any other value loads user messages
 * through getMessageList. The page and rows fields feed each request, and every successful
 * response appends its page to messageList, the list the adapter reads from. setListdata then
 * decides whether pull-up loading stays enabled by comparing the returned count with rows.
 * Pull-down refresh and the error view's reload reset page to 1 and clear the list before
 * reloading, and failed requests step page back so a later pull-up asks for the same page again.
 * Tapping a notice opens its detail screen; tapping a message marks it read locally, requests its
 * detail, and then opens a screen chosen by the message's numeric type.
 */
package com.brabevan.repair.section.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.message.entity.MessageListEntity;
import com.brabevan.repair.section.mine.ApplyAuthActivity;
import com.brabevan.repair.section.mine.AuthResultActivity;
import com.brabevan.repair.section.mine.BillDetailActivity;
import com.brabevan.repair.section.mine.CreditAmountActivity;
import com.brabevan.repair.section.mine.ResultActivity;
import com.brabevan.repair.section.mission.FllowRepairActivity;
import com.brabevan.repair.section.mission.MissionActivity;
import com.brabevan.repair.section.mission.OrdersActivity;
import com.brabevan.repair.section.mission.RepairDetailActivity;
import com.brabevan.repair.section.mission.ReturnRepair02;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener for both pull directions and as the reload callback of the
 * CustomView state overlay (onLoadData).
 */
public class MessageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,CustomView.OnLoadStateLinstener {

    private PullToRefreshListView ptrListView;
    private ListView listView;
    /**
     * Built over the same messageList instance, so every change to that list must be followed by
     * notifySetChange before the rows reflect it.
     */
    private CommonAdapter<MessageListEntity.MessageListDetail> adapter;
    /**
     * Accumulates entries across pages: pull-up appends, and pull-down or reload clears it first.
     */
    private List<MessageListEntity.MessageListDetail> messageList = new ArrayList<>();
    /**
     * 1-based number of the page to request next; onPullUpToRefresh increments it before the call
     * and rollbackPage decrements it when the call fails.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent with every request; setListdata also compares each returned page against it
     * to decide whether more pages may exist.
     */
    private int rows = 20;
    private CustomView customview;
    /**
     * Read from the "type" extra with default 0; the value 0 selects system-notice mode in the
     * title, the request, the row binding and the click handling alike.
     */
    private int extra_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initData, because initData reads extra_type and the request
        // callbacks use ptrListView, adapter and customview, which initUI assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        initUI();
        initData();
    }

    private void initData() {
        // Both endpoints receive the current page field, so callers set page before calling this.
        if (extra_type==0){
            getsysList(page, rows);
        }else {
            getList(page, rows);
        }
    }

    private void initUI() {
        // Read first, since initToolbar and the adapter's convert both branch on it.
        extra_type = getIntent().getIntExtra("type", 0);

        initToolbar();

        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        // The empty-message state stays visible until a non-empty page arrives in setListdata.
        customview.showLoadStateView(CustomView.STATE_MESSAGE);
        ptrListView = (PullToRefreshListView) findViewById(R.id.listview_message);
        // BOTH allows pull-down refresh and pull-up load-more; setListdata later narrows this to
        // PULL_FROM_START when a short page shows the end was reached.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        // The inner ListView carries the adapter and the click listener; it may have header views,
        // which the click handler subtracts.
        listView = ptrListView.getRefreshableView();
        adapter = new CommonAdapter<MessageListEntity.MessageListDetail>(this, messageList, R.layout.listview_item_message) {
            @Override
            public void convert(ViewHolder helper, MessageListEntity.MessageListDetail item, int position) {
                // Notice rows never show the unread dot; they use a fixed title, the createdTime
                // field for the time and the content field for the subtitle.
                if(extra_type==0){
                    helper.setVisible(R.id.iv_message_read, View.GONE);
                    helper.setText(R.id.tv_message_title, "系统公告");
                    helper.setText(R.id.tv_message_time, DateFormatUtils.formatWithYMDHms(messageList.get(position).createdTime));
                    helper.setText(R.id.tv_message_subtitle, messageList.get(position).content);
                }else {
                    // An isRead value of 0 shows the unread dot; any other value hides it.
                    if (item.getIsRead() == 0) {
                        helper.setVisible(R.id.iv_message_read, View.VISIBLE);
                    } else {
                        helper.setVisible(R.id.iv_message_read, View.GONE);
                    }
                    helper.setText(R.id.tv_message_title, "系统消息");
                    helper.setText(R.id.tv_message_time, DateFormatUtils.formatWithYMDHms(messageList.get(position).getTime()));
                    // Types 3, 4 and 5 prefix the subtitle with a fixed phrase followed by title
                    // and content joined directly; every other type shows content alone.
                    switch (messageList.get(position).getType()) {
                        case 3:
                            helper.setText(R.id.tv_message_subtitle, "您已提交了提现申请，" + messageList.get(position).getTitle() + messageList.get(position).getContent());
                            break;
                        case 4:
                            helper.setText(R.id.tv_message_subtitle, "您已提交了提现申请失败，" + messageList.get(position).getTitle() + messageList.get(position).getContent());
                            break;
                        case 5:
                            helper.setText(R.id.tv_message_subtitle, "您已提现成功，" + messageList.get(position).getTitle() + messageList.get(position).getContent());
                            break;
                        default:
                            helper.setText(R.id.tv_message_subtitle, messageList.get(position).getContent());
                            break;
                    }
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position counts header views, so they are subtracted to index
                // messageList. Example: with one header view, tapping position 1 gives index 0.
                int index = position - listView.getHeaderViewsCount();
                if(extra_type==0){
                    Intent intent = new Intent(MessageActivity.this, SysMessageDetailActivity.class);
                    // The entry is cast to Serializable for the "item" extra; if the entry class
                    // did not implement Serializable the cast would throw ClassCastException.
                    intent.putExtra("item", (Serializable) messageList.get(index));
                    startActivity(intent);
                }else {
                    // The read flag is changed locally before any server call, so the dot
                    // disappears on the notifySetChange below whatever the detail request returns.
                    if (messageList.get(index).getIsRead() == 0) {
                        messageList.get(index).setIsRead(1);
                    }
                    // Navigation happens later, inside getInfo's success callback, not here.
                    getInfo(messageList.get(index).getMessageId(), index);

                    adapter.notifySetChange(messageList);
                }
            }
        });
    }


    /**
     * Sets the toolbar title per mode, so it must run after extra_type is read.
     */
    private void initToolbar(){
        if(extra_type==0){
            ((TextView) findViewById(R.id.title_name)).setText("系统通知");
        }else {
            ((TextView) findViewById(R.id.title_name)).setText("系统消息");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page, emptying the list and redrawing before the request makes the first page
        // replace the old rows instead of being appended to them.
        page = 1;
        messageList.clear();
        adapter.notifySetChange(messageList);
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advancing before the request means a failure must undo it; rollbackPage does that in
        // each error callback.
        page++;
        initData();
    }

    /**
     * Keeps page at 1 or more. Example: a pull-up from page 2 asks for page 3, fails, and returns
     * to 2; a failing first-page refresh stays at 1.
     */
    private void rollbackPage() {
        if (page > 1) {
            page--;
        }
    }

    /**
     * The list passed in must be non-null; its entries are appended and the overlay is hidden only
     * if the whole list is non-empty afterwards.
     */
    private void setListdata(List<MessageListEntity.MessageListDetail> list) {
        messageList.addAll(list);
        if (messageList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_MESSAGE);
        }

        // A short page ends paging, e.g. 7 entries against rows 20 leaves only pull-down. A full
        // page of exactly 20 keeps BOTH, so one more pull-up may return an empty page before
        // paging switches off.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(messageList);
    }

    /**
     * Loads one page of user messages into messageList through setListdata.
     */
    private void getList(int page, int rows) {
        HomeApi.getInstance().getMessageList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The refresh spinner is stopped first in each callback so it ends whatever the
                // outcome.
                ptrListView.onRefreshComplete();
                // A success callback carrying code 2 shows the server message and opens
                // LoginActivity, leaving list and page unchanged.
                if (code == 2) {
                    ToastUtil.toastShow(MessageActivity.this, msg);
                    Intent intent = new Intent(MessageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The response object is cast to MessageListEntity, and its content's message
                    // list is appended.
                    MessageListEntity.Content entity = ((MessageListEntity) object).getContent();
                    maxPage = entity.getPageNum();
                    setListdata(entity.getMessageList());
                }
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // The page step is undone and the error overlay shown; entries already in
                // messageList stay in place under it.
                rollbackPage();
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                rollbackPage();
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }
        });

    }

    /**
     * Loads one page of system notices; it differs from getList by reading the systemNoticeList
     * field and by treating every success code alike.
     */
    private void getsysList(int page, int rows) {
        HomeApi.getInstance().getSysMessageList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                MessageListEntity.Content entity = ((MessageListEntity) object).getContent();
                maxPage = entity.getPageNum();
                setListdata(entity.systemNoticeList);
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                rollbackPage();
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ptrListView.onRefreshComplete();
                rollbackPage();
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }
        });

    }


    /**
     * Requests the message detail, then opens a screen chosen by the message's type. position
     * indexes messageList as it was at click time. Types not listed here open nothing.
     */
    private void getInfo(String id, final int position) {
        // Shallow copy that shadows the field, so later refreshes cannot shift the entries under
        // position; the elements remain the same objects as in the field.
        final List<MessageListEntity.MessageListDetail> messageList = new ArrayList<>(this.messageList);
        HomeApi.getInstance().getMessageInfo(this, id, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                Intent intent;
                // The response object is not read; the clicked entry's type alone picks the target
                // screen.
                switch (messageList.get(position).getType()) {
                    case 0:
                        // Type 0 opens the credit amount screen with no extras.
                        intent = new Intent(MessageActivity.this, CreditAmountActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // Types 1 and 2 both open ResultActivity with the content as "item_text",
                        // differing only in result_type 6 versus 7.
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, ResultActivity.class);
                        intent.putExtra("item_text", messageList.get(position).getContent());
                        intent.putExtra("result_type",6);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, ResultActivity.class);
                        intent.putExtra("item_text", messageList.get(position).getContent());
                        intent.putExtra("result_type",7);
                        startActivity(intent);
                        break;
                    case 3:
                        //提现申请被受理
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, ResultActivity.class);
                        // Types 3 to 5 pass the whole entry as "item" together with a withdraw
                        // result-type constant.
                        intent.putExtra("item", (Serializable) messageList.get(position));
                        intent.putExtra("result_type",Constant.RESULT_TYPE.WITHDRAW);
                        startActivity(intent);
                        break;
                    case 4:
                        //提现申请失败
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, ResultActivity.class);
                        intent.putExtra("item", (Serializable) messageList.get(position));
                        intent.putExtra("result_type",Constant.RESULT_TYPE.WITHDRAWFAIL);
                        startActivity(intent);
                        break;
                    case 5:
                        //提现申请成功
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, ResultActivity.class);
                        intent.putExtra("item", (Serializable) messageList.get(position));
                        intent.putExtra("result_type",Constant.RESULT_TYPE.WITHDRAWSUCCES);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(MessageActivity.this, ReturnRepair02.class);
                        // Most target screens receive the entry's onlyId under the "item_id" key.
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 23:
                        intent = new Intent(MessageActivity.this, BillDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        intent.putExtra("messageId", messageList.get(position).getMessageId());
                        // Types 23 and 37 both open BillDetailActivity, with bill_detail 4 and 5
                        // respectively; only type 23 also passes the messageId.
                        intent.putExtra("bill_detail", 4);
                        startActivity(intent);
                        break;
                    case 27:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, MissionActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        // Started for a result with request code 5, as type 61 is; type 34 opens
                        // the same activity with plain startActivity.
                        startActivityForResult(intent, 5);
                        break;
                    case 29:
                        intent = new Intent();
                        // Types 29 to 32, 39, 41, 42, 53 and 54 all open RepairDetailActivity with
                        // only the "item_id" extra.
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 30:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 31:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 32:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 33:
                        intent = new Intent();
                        // Type 33 opens the orders screen for the entry's onlyId.
                        intent.setClass(MessageActivity.this, OrdersActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 34:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, MissionActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 37:
                        intent = new Intent(MessageActivity.this, BillDetailActivity.class);
                        intent.putExtra("bill_detail", 5);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 39:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 41:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 42:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 43:
                        // Type 43 always opens the auth result screen, while type 44 below chooses
                        // by the stored "is_auth" flag.
                        intent = new Intent(MessageActivity.this, AuthResultActivity.class);
                        startActivity(intent);
                        break;
                    case 44:
                        //未认证时去申请认证，否则查看认证结果
                        if (SharedPreferencesUtil.getInt("is_auth", 0) == 0)
                            intent = new Intent(MessageActivity.this, ApplyAuthActivity.class);
                        else
                            intent = new Intent(MessageActivity.this, AuthResultActivity.class);
                        startActivity(intent);
                        break;
                    case 45:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        // Type 45 differs from the other repair-detail types only by adding the
                        // "workerintent" flag set to true.
                        intent.putExtra("workerintent", true);
                        startActivity(intent);
                        break;
                    case 53:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 54:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 61:
                        intent = new Intent();
                        intent.setClass(MessageActivity.this, MissionActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivityForResult(intent, 5);
                        break;
                    case 62:
                        //投诉 消息
                        intent = new Intent();
                        // ComplainActivity is in this package, so it needs no import.
                        intent.setClass(MessageActivity.this, ComplainActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 66:
                        // Type 66 opens the follow-repair screen with the entry's onlyId.
                        intent = new Intent(MessageActivity.this, FllowRepairActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;

                }
            }

            // On either failure nothing opens, and the read flag set in the click handler stays
            // set.
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    @Override
    public void onLoadData() {
        // Same reset as pull-down refresh, but the adapter is not notified until setListdata runs
        // when the response arrives.
        page = 1;
        messageList.clear();
        initData();
    }
}
