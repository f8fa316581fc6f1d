/*
 * Shows messages as a paged list with pull-down reload and pull-up paging, and opens a screen
 * chosen by message type when a row is tapped. getList asks HomeApi for one page of rows. Its
 * callback clears messageList on a page 1 reply, and setListdata then appends the rows, switches
 * the state view and limits pulling when a page comes back short. page, messageList and the
 * adapter are shared by the lifecycle, refresh, retry and click handlers, so a full reload must
 * set page to 1 before calling getList. A tap marks the row read in memory, then getInfo's success
 * callback picks the target activity from the row's type.
 */
package com.brabevan.repair.section.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.message.entity.MessageListEntity;
import com.brabevan.repair.section.mine.ApplyAuthActivity;
import com.brabevan.repair.section.mine.AuthResultActivity;
import com.brabevan.repair.section.mine.BillDetailActivity;
import com.brabevan.repair.section.mine.CreditAmountActivity;
import com.brabevan.repair.section.mine.ResultActivity;
import com.brabevan.repair.section.mission.MissionActivity;
import com.brabevan.repair.section.mission.OrdersActivity;
import com.brabevan.repair.section.mission.RepairDetailActivity;
import com.brabevan.repair.section.mission.ReturnRepair02;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener {
    /**
     * Built over messageList; every handler that changes that list calls
     * notifySetChange(messageList) afterwards so the rows redraw.
     */
    private CommonAdapter<MessageListEntity.MessageListDetail> adapter;
    /**
     * State view that shows the no-messages placeholder, the error state, or nothing once rows
     * exist; its load callback is onLoadData.
     */
    private CustomView customview;
    /**
     * Never reassigned, only cleared and appended, so the adapter, the refresh callbacks and the
     * click handler all work on the same instance.
     */
    private List<MessageListEntity.MessageListDetail> messageList = new ArrayList<>();
    private ListView listView;
    private PullToRefreshListView ptrListView;
    /**
     * 1-based page last requested: raised before a pull-up request and stepped back by the failure
     * callbacks.
     */
    private int page = 1;
    private int maxPage = 1;
    /**
     * Page size sent with each request, and also the threshold setListdata uses to decide that a
     * reply was the last page.
     */
    private int rows = 20;
    /**
     * Root view kept across onCreateView calls, so a later call returns the same layout and rows
     * without inflating or requesting again.
     */
    private View view;
    /**
     * Account id the loaded rows belong to; onResume compares it with the current id to detect an
     * account switch.
     */
    private long NowId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Record the account before the first load so onResume does not take that load for a
            // switch.
            NowId = AccountConfig.getAccountId();
            view = inflater.inflate(R.layout.fragment_message, container, false);
            // initUI must run before initData, because getList's callbacks use ptrListView and
            // customview, which initUI assigns.
            initUI();
            initData();
        }
        return view;
    }

    // 账号切换、列表为空或标记需要刷新时重新加载第一页
    @Override
    public void onResume() {
        super.onResume();
        // Each branch resets to page 1 and clears the list before loading; getList replaces the
        // list only with a page 1 reply and appends any later page.
        if (NowId != AccountConfig.getAccountId()) {
            page = 1;
            messageList.clear();
            initData();
            NowId = AccountConfig.getAccountId();
        } else if (messageList.size() == 0) {
            page = 1;
            messageList.clear();
            initData();
        } else if (Constant.msgNeedRefresh) {
            page = 1;
            messageList.clear();
            initData();
            Constant.msgNeedRefresh = false;
        }
    }

    /**
     * Loads whichever page is current; every caller shown sets page to 1 before calling it.
     */
    private void initData() {
        getList(page, rows);
    }

    private void initUI() {
        initToolbar();
        customview = (CustomView) view.findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        // Start on the no-messages placeholder until the first reply decides what to show.
        customview.showLoadStateView(CustomView.STATE_MESSAGE);

        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview_message);
        // Both pull directions are allowed at first; setListdata narrows this to pull-down only
        // after a short page.
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        ptrListView.setOnRefreshListener(this);
        // The inner ListView owns the adapter and click handling; any header views it holds shift
        // click positions, which onItemClick corrects.
        listView = ptrListView.getRefreshableView();
        adapter = new CommonAdapter<MessageListEntity.MessageListDetail>(getContext(), messageList, R.layout.listview_item_message) {
            // Binds one row. The unread dot is shown only when isRead is 0. The title is a fixed
            // string and the time is formatted. Types 3, 4 and 5 put a fixed prefix before title
            // plus content, and any other type shows the content alone.
            @Override
            public void convert(ViewHolder helper, MessageListEntity.MessageListDetail item, int position) {
                if (item.getIsRead() == 0) {
                    helper.setVisible(R.id.iv_message_read, View.VISIBLE);
                } else {
                    helper.setVisible(R.id.iv_message_read, View.GONE);
                }
                helper.setText(R.id.tv_message_title, "系统消息");
                helper.setText(R.id.tv_message_time, DateFormatUtils.formatWithYMDHms(messageList.get(position).getTime()));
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
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Marks the tapped row read only in memory and redraws it at once, then leaves
            // navigation to getInfo's reply.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部数量，得到数据中的位置
                position = position - listView.getHeaderViewsCount();
                if (messageList.get(position).getIsRead() == 0) {
                    messageList.get(position).setIsRead(1);
                }
                // Nothing opens if this request fails, but the row stays marked read.
                getInfo(messageList.get(position).getMessageId(), position);
                adapter.notifySetChange(messageList);
            }
        });
    }

    private void initToolbar() {
        view.findViewById(R.id.title_left).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_name)).setText("消息");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down restarts at page 1. The list is replaced when the response arrives.
        page = 1;
        getList(page, rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advance first; if the request fails, the callbacks step page back so the next pull-up
        // asks for the same page again.
        page = page + 1;
        getList(page, rows);
    }

    /**
     * Appends one reply's rows (the callback has already cleared the list for page 1), then
     * updates the state view and pull mode. Example with rows 20: a reply of 7 rows leaves
     * pull-down only. A reply of exactly 20 keeps pull-up on, so the next pull-up may return 0
     * rows and only then turn it off.
     */
    private void setListdata(List<MessageListEntity.MessageListDetail> list) {
        messageList.addAll(list);
        // Judged on the whole list, so an empty later page still leaves the earlier rows showing.
        if (messageList.size() > 0) {
            customview.showLoadStateView(CustomView.STATE_NONE);
        } else {
            customview.showLoadStateView(CustomView.STATE_MESSAGE);
        }
        // The check uses only the size of this reply, not the page count from the response.
        if (list.size() < rows) {
            ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        adapter.notifySetChange(messageList);
    }


    /**
     * The page parameter shadows the field, and the callbacks use this captured value, so a reply
     * is applied according to the page it asked for.
     */
    private void getList(final int page, int rows) {

        HomeApi.getInstance().getMessageList(getActivity(), page, rows, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Stop the refresh spinner first, whatever the outcome.
                ptrListView.onRefreshComplete();
                // On code 2 the list, page and state view are left as they were before the
                // request.
                if (code == 2) {
                    // 需要重新登录
                    ToastUtil.toastShow(getActivity(), msg);
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    MessageListEntity entity = (MessageListEntity) object;
                    MessageListEntity.Content content = entity.getContent();
                    maxPage = content.getPageNum();
                    // On a pull-down this is where the old rows go, so they stay visible until the
                    // new page arrives.
                    if (page == 1) {
                        messageList.clear();
                    }
                    setListdata(content.getMessageList());
                }
            }

            @Override
            public void onNetworkError() {
                ptrListView.onRefreshComplete();
                // Undo the pull-up increment so page again names the last page loaded; page 1 has
                // nothing to undo. Example: a failed request for page 3 sets the field back to 2.
                if (page > 1) {
                    MessageFragment.this.page = page - 1;
                }
                // Shows the error state however many rows are already loaded; retrying goes
                // through onLoadData.
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // A server-reported failure is handled exactly like a network error.
                ptrListView.onRefreshComplete();
                if (page > 1) {
                    MessageFragment.this.page = page - 1;
                }
                customview.showLoadStateView(CustomView.STATE_ERROR);

            }
        });
    }


    /**
     * Requests the message detail by id and, only on success, opens a screen chosen by the clicked
     * row's type. The response object is not read, and failures open nothing.
     */
    private void getInfo(String id, final int position) {
        // Copy of the list as it was at click time, so position keeps pointing at the clicked item.
        final List<MessageListEntity.MessageListDetail> messageList = new ArrayList<>(this.messageList);
        HomeApi.getInstance().getMessageInfo(getActivity(), id, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                // 按消息类型跳转到对应页面
                switch (messageList.get(position).getType()) {
                    // Type 0 opens the credit amount screen with no extras.
                    case 0:
                        Intent intent = new Intent(getContext(), CreditAmountActivity.class);
                        startActivity(intent);
                        break;
                    // Types 1 and 2 pass the message text with result_type 6 and 7. Types 3 to 5
                    // pass the whole row with a withdraw result type instead.
                    case 1:
                        intent = new Intent();
                        intent.setClass(getContext(), ResultActivity.class);
                        intent.putExtra("item_text", messageList.get(position).getContent());
                        intent.putExtra("result_type", 6);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent();
                        intent.setClass(getContext(), ResultActivity.class);
                        intent.putExtra("item_text", messageList.get(position).getContent());
                        intent.putExtra("result_type", 7);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent();
                        intent.setClass(getContext(), ResultActivity.class);
                        // The cast throws ClassCastException at runtime if the row class does not
                        // implement Serializable.
                        intent.putExtra("item", (Serializable) messageList.get(position));
                        intent.putExtra("result_type", Constant.RESULT_TYPE.WITHDRAW);
                        startActivity(intent);

                        break;
                    case 4:
                        intent = new Intent();
                        intent.setClass(getContext(), ResultActivity.class);
                        intent.putExtra("item", (Serializable) messageList.get(position));
                        intent.putExtra("result_type", Constant.RESULT_TYPE.WITHDRAWFAIL);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent();
                        intent.setClass(getContext(), ResultActivity.class);
                        intent.putExtra("item", (Serializable) messageList.get(position));
                        intent.putExtra("result_type", Constant.RESULT_TYPE.WITHDRAWSUCCES);
                        startActivity(intent);
                        break;
                    // This case and most below pass the row's onlyId as item_id. Types 29 to 32,
                    // 39, 41, 42, 53 and 54 all open the same repair detail screen.
                    case 6:
                        intent = new Intent(getContext(), ReturnRepair02.class);
                        intent.putExtra("item_id",messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    // Type 23 also sends messageId and bill_detail 4, while type 37 sends
                    // bill_detail 5 without messageId.
                    case 23:
                        intent = new Intent(getContext(), BillDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        intent.putExtra("messageId", messageList.get(position).getMessageId());
                        intent.putExtra("bill_detail", 4);
                        startActivity(intent);
                        break;
                    case 27:
                        intent = new Intent();
                        intent.setClass(getContext(), MissionActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        // Only type 27 starts for a result, with request code 5; type 34 opens the
                        // same screen with a plain start.
                        startActivityForResult(intent, 5);
                        break;
                    case 29:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 30:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 31:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 32:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 33:
                        intent = new Intent();
                        intent.setClass(getContext(), OrdersActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 34:
                        intent = new Intent();
                        intent.setClass(getContext(), MissionActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 37:
                        intent = new Intent(getContext(), BillDetailActivity.class);
                        intent.putExtra("bill_detail", 5);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 39:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 41:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 42:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 43:
                        intent = new Intent(getContext(), AuthResultActivity.class);
                        startActivity(intent);
                        break;
                    case 44:
                        // 未认证时进入认证申请，否则查看认证结果
                        if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) {
                            intent = new Intent(getContext(), ApplyAuthActivity.class);
                        } else {
                            intent = new Intent(getContext(), AuthResultActivity.class);
                        }
                        startActivity(intent);
                        break;
                    case 53:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    case 54:
                        intent = new Intent();
                        intent.setClass(getContext(), RepairDetailActivity.class);
                        intent.putExtra("item_id", messageList.get(position).getOnlyId());
                        startActivity(intent);
                        break;
                    // Unlisted types open nothing, though the row was already marked read.
                    default:
                        break;
                }
            }

            // Network errors and failures are ignored here: no message and no navigation.
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    /**
     * Retry from the state view: starts over at page 1 with an emptied list.
     */
    @Override
    public void onLoadData() {
        page = 1;
        messageList.clear();
        getList(page, rows);
    }
}
