/*
 * Binds each repair work-order record to one row of the technician's order list, and wires the
 * row's buttons to screens, confirmation dialogs and server calls. convert fills the row in a
 * fixed order: the horizontal parts strip and part count, then owner name, time, order code and
 * price, then a status label, then a status-specific message and set of buttons. Click listeners
 * capture the bound item and position; most taps open another activity with the order's serviceId.
 * Confirmed "start" and "complete" actions call MissionApi, and a successful reply makes the
 * hosting RepairRecordActivity reload its list via initData.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.CarOwnerDetailActivity;
import com.brabevan.repair.section.mine.entity.FittingImageEntity;
import com.brabevan.repair.section.mine.entity.RepairRecordEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 工单列表适配器
 */
public class RecordAdapter extends CommonAdapter<RepairRecordEntity.RecordDetail> {

    /**
     * Typed as RepairRecordActivity rather than a plain Context so that beginRepair and
     * evaluateOwners can call initData on it after a successful server reply.
     */
    RepairRecordActivity mContext;
    /**
     * When true, the row hides the evaluate, complete and start buttons after the status switch.
     * It also sends status 15 and 16 detail taps to FllowRepairActivity and is passed to
     * RepairDetailActivity as the "workerintent" extra.
     */
    boolean isworkerintent;
    /**
     * Replaced on every tap of the complete button. The start button builds its own local dialog
     * instead of using this field.
     */
    private MyDialog myDialog;

    /**
     * The activity is passed both to the superclass and to mContext, so it serves as the inflating
     * context and as the target for reloads.
     */
    public RecordAdapter(RepairRecordActivity context, List<RepairRecordEntity.RecordDetail> mDatas,
                         int layoutId, boolean isworkerintent) {
        super(context, mDatas, layoutId);
        this.isworkerintent = isworkerintent;
        this.mContext = context;
    }

    /**
     * @param helper
     * @param item
     * @param position status: 2:车主撤销了本次维修
     *                 status: 3:发起了维修申请，赶紧联系车主维修吧
     *                 status: 4:车主已付款，赶紧开始为车主维修
     *                 status: 5:车主已付款，维修完成请评价
     *                 status: 6:您发出了延迟维修时间的申请，等待车主处理
     *                 status: 7:车主同意延迟维修时间，维修完成请评价
     *                 status: 8:车主拒绝延迟维修时间，维修完成请评价
     *                 status: 9:您已对配件清单进行减少，差额已退还车主
     *                 status: 10:等待车主评价
     *                 status: 11:车主已评价，本次维修已完成
     *                 status: 12:车主已评价，本次维修已完成
     *                 status: 13:车主已评价，本次维修已完成
     *                 status: 14:车主撤销了本次维修
     */
    @Override
    public void convert(ViewHolder helper, final RepairRecordEntity.RecordDetail item, final int position) {
        // Both views belong to the row's footer. The RecyclerView shows the part images, and the
        // RelativeLayout is the container that is shown or hidden as a whole.
        RecyclerView recyclerView = helper.getView(R.id.recyclerview_horizontal);    //footer
        RelativeLayout rl_recyclerview_horizontal = helper.getView(R.id.rl_recyclerview_horizontal);  //footer

        // A new horizontal LinearLayoutManager and a new adapter (see initHorizaontal) are
        // attached on each bind, so a recycled row never keeps the previous record's layout or
        // parts.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置横向流动
        recyclerView.setLayoutManager(layoutManager);

        // partsList is read without a null check, so it must be non-null; an empty list takes the
        // else branch and hides the footer.
        if (item.partsList.size() > 0) {
            for (int i = 0; i < item.partsList.size(); i++) {
                // isEmpty is checked first, so subSequence(0, 1) never runs on an empty or null
                // URL. A URL that starts with a comma is rewritten by StringUtils.getImageUrl and
                // stored back into the entity, so the item itself is changed by binding.
                if (!TextUtils.isEmpty(item.partsList.get(i).partsUrl)
                        && ",".equals(item.partsList.get(i).partsUrl.subSequence(0, 1))) {
                    item.partsList.get(i).partsUrl = StringUtils
                            .getImageUrl(item.partsList.get(i).partsUrl);
                }
            }

            initHorizaontal(recyclerView, item.partsList);  //初始化脚（表格配件显示
            rl_recyclerview_horizontal.setVisibility(View.VISIBLE);
            // Adds up oldNumber over every part, for example parts with oldNumber 2 and 3 give the
            // label "(共5件)".
            int oldNumber = 0;
            for (int i = 0; i < item.partsList.size(); i++) {
                oldNumber += item.partsList.get(i).oldNumber;
            }
            helper.setText(R.id.tv_record_total, "(共" + oldNumber + "件)");
        } else {  //没有配件
            rl_recyclerview_horizontal.setVisibility(View.GONE);
            // Cleared explicitly so a recycled row does not keep the previous record's part count.
            helper.setText(R.id.tv_record_total, "");
        }

        // name
        String CarOwnersName;
        // TextUtils.isEmpty covers both null and "", and either one falls back to the phone number
        // passed through StringUtils.savePhone. The result is placed inside a red font tag in most
        // of the status messages below.
        if (!TextUtils.isEmpty(item.carOwnersName)) {
            CarOwnersName = item.carOwnersName;
        } else {
            CarOwnersName = StringUtils.savePhone(item.phoneNo);
        }
        // head
        helper.setImageByHead(R.id.iv_head, item.avatarUrl);

        // other
        helper.setText(R.id.tv_record_time,
                DateFormatUtils.formatWithYMDHms(item.time));
        // The time set just above is overwritten with evaluateTime for statuses 11 to 13, so this
        // must stay before the status chain.
        helper.setText(R.id.tv_record_num, "维修编号：" + item.repairsCode);

        // A positive totalPrice wins, otherwise money is shown. For example, a totalPrice of 0
        // with a money of 120 displays 120.
        if (item.totalPrice > 0) {
            helper.setText(R.id.tv_record_price,
                    StringUtils.getMoneyStyle(mContext, item.totalPrice));
        } else {
            helper.setText(R.id.tv_record_price,
                    StringUtils.getMoneyStyle(mContext, item.money));
        }
        // Every action button is reset to GONE before the status switch because row views are
        // recycled. Each case then turns on only the buttons its status needs.
        helper.setVisible(R.id.tv_delay, View.GONE);
        helper.setVisible(R.id.tv_detail, View.GONE);
        helper.setVisible(R.id.tv_evaluate, View.GONE);
        helper.setVisible(R.id.tv_complete, View.GONE);
        helper.setVisible(R.id.tv_appraise_carer, View.GONE);   //评价
        helper.setVisible(R.id.tv_start, View.GONE);

        // The price row and button row start visible. Statuses 2, 14, 15, 16 and 17 hide the price
        // row again inside the switch.
        helper.setVisible(R.id.linear_price, View.VISIBLE);
        helper.setVisible(R.id.linear_button, View.VISIBLE);

        // Maps status codes to a short label: 3 waiting for payment, 4 to 10 in repair, 11 to 13
        // completed, 2 and 14 cancelled, and 15, 16 and 17 each with their own label.
        if (item.status == 3) {
            helper.setText(R.id.tv_record_status, "待付款");
        } else if (item.status == 4 || item.status == 5
                || item.status == 6 || item.status == 7 || item.status == 8
                || item.status == 9 || item.status == 10) {  //普通工单
            helper.setText(R.id.tv_record_status, "维修中");
        } else if (item.status == 11 || item.status == 12 || item.status == 13) {
            // Completed orders show the evaluation time in place of the record time set earlier.
            helper.setText(R.id.tv_record_time,
                    DateFormatUtils.formatWithYMDHms(item.evaluateTime));
            helper.setText(R.id.tv_record_status, "已完成");
        } else if (item.status == 14 || item.status == 2) {
            helper.setText(R.id.tv_record_status, "已撤销");
        } else if (item.status == 15) {
            helper.setText(R.id.tv_record_status, "已出工");
        } else if (item.status == 16) {
            helper.setText(R.id.tv_record_status, "已接单");
        } else if (item.status == 17) {
            helper.setText(R.id.tv_record_status, "已报单");
        }

        // Sets the row's main message and turns on buttons per status. Messages that include the
        // owner's name are built as HTML through Html.fromHtml, while statuses 15 to 17 use plain
        // text.
        switch (item.status) {
            // Status 2 and status 14 produce the same cancelled message, hide the price row and
            // offer only the detail button.
            case 2:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>撤销了本次维修任务。"));
                helper.setVisible(R.id.linear_price, View.GONE);
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            case 3:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>发起了维修申请，赶紧联系车主维修吧"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            // Only status 4 shows the start button, whose handler can call beginRepair.
            case 4:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>已付款，赶紧开始为车主维修。"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_start, View.VISIBLE);
                break;

            // Statuses 5, 7, 8 and 9 each show the complete button, which leads to the
            // order-status checks in its click handler.
            case 5:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>已付款，维修完成请评价。"));
                helper.setVisible(R.id.tv_delay, View.GONE);
                helper.setVisible(R.id.tv_complete, View.VISIBLE);
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            case 6:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("您发出了延迟维修时间的申请，等待车主"
                                + "<font color='#ff0000'>[" + CarOwnersName + "]"
                                + "</font>进行处理。"));
                // Status 6 leaves the detail button hidden, so a row waiting on the owner's reply
                // to a delay request has no button from this switch.
                helper.setVisible(R.id.tv_detail, View.GONE);
                break;

            case 7:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>同意延迟维修时间，维修完成请评价。"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_delay, View.GONE);
                helper.setVisible(R.id.tv_complete, View.VISIBLE);
                break;

            case 8:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>拒绝延迟维修时间，维修完成请评价。"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_delay, View.GONE);
                helper.setVisible(R.id.tv_complete, View.VISIBLE);
                break;

            case 9:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("您已对配件清单进行减少，差额已退还车主"
                                + "<font color='#ff0000'>[" + CarOwnersName + "]"
                                + "</font>。"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_delay, View.GONE);
                helper.setVisible(R.id.tv_complete, View.VISIBLE);
                break;

            case 10:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("等待车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>进行评价完成此次维修。"));
                // jishiIsAppraise equal to 0 shows the button for rating the car owner. Statuses
                // 10 to 13 apply the same rule.
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                //评价车主
                if (item.jishiIsAppraise == 0) {
                    helper.setVisible(R.id.tv_appraise_carer, View.VISIBLE);
                }
                break;

            case 11:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>已评价，本次维修已完成。")
                );
                // Statuses 11, 12 and 13 produce identical rows: the completed message, the detail
                // button, and tv_evaluate shown with the fixed text "已评价".
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_evaluate, View.VISIBLE);
                helper.setText(R.id.tv_evaluate, "已评价");
                //评价车主
                if (item.jishiIsAppraise == 0) {
                    helper.setVisible(R.id.tv_appraise_carer, View.VISIBLE);
                }
                break;

            case 12:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>已评价，本次维修已完成。"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_evaluate, View.VISIBLE);
                helper.setText(R.id.tv_evaluate, "已评价");
                //评价车主
                if (item.jishiIsAppraise == 0) {
                    helper.setVisible(R.id.tv_appraise_carer, View.VISIBLE);
                }
                break;

            case 13:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>已评价，本次维修已完成。"));
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                helper.setVisible(R.id.tv_evaluate, View.VISIBLE);
                helper.setText(R.id.tv_evaluate, "已评价");

                //评价车主
                if (item.jishiIsAppraise == 0) {
                    helper.setVisible(R.id.tv_appraise_carer, View.VISIBLE);
                }
                break;

            case 14:
                helper.setText(
                        R.id.tv_record_content1,
                        Html.fromHtml("车主" + "<font color='#ff0000'>["
                                + CarOwnersName + "]" + "</font>撤销了本次维修任务。"));
                helper.setVisible(R.id.linear_price, View.GONE);
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            // Statuses 15, 16 and 17 hide the price row. Their detail taps open separate screens,
            // chosen in the detail listener below.
            case 15://已出工
                helper.setText(
                        R.id.tv_record_content1,
                        "您已出工，请根据现场的实际情况，赶紧维修吧。");
                helper.setVisible(R.id.linear_price, View.GONE);
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            case 16:
                helper.setText(
                        R.id.tv_record_content1,
                        "您已接单成功，赶紧去现场勘查吧。");
                helper.setVisible(R.id.linear_price, View.GONE);
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            case 17:
                helper.setText(R.id.tv_record_content1,
                        "您已报单成功，等待厂主处理。");
                helper.setVisible(R.id.linear_price, View.GONE);
                helper.setVisible(R.id.tv_detail, View.VISIBLE);
                break;

            default:
                break;
        }

        // This runs after the switch so it can override any buttons the switch turned on for this
        // status.
        if (isworkerintent) {
            helper.setVisible(R.id.tv_evaluate, View.GONE);
            helper.setVisible(R.id.tv_complete, View.GONE);
            helper.setVisible(R.id.tv_start, View.GONE);
        }

        // Before launching, the listener writes two shared globals on Constant, FROMTOREPAIR set
        // to false and memberId set to the owner's id, which the next screen can read.
        helper.setOnClickListener(R.id.tv_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.FROMTOREPAIR = false;
                Constant.memberId = item.carOwnersId;
                // Starts as an empty Intent. The worker branches replace it with a new explicit
                // Intent, and every other branch calls setClass on it.
                Intent intent = new Intent();

                // Status 15 in worker mode goes to FllowRepairActivity with the repair code;
                // otherwise it goes to OutWorkActivity. Status 16 follows the same pattern but
                // uses OrdersActivity for the non-worker case.
                if (item.status == 15) {  //出工
                    if (isworkerintent) {
                        intent = new Intent(mContext, FllowRepairActivity.class);
                        intent.putExtra("item_id", mDatas.get(position).serviceId);
                        intent.putExtra("repairNum", mDatas.get(position).repairsCode);
                    } else {
                        intent.setClass(mContext, OutWorkActivity.class);
                        intent.putExtra("item_id", mDatas.get(position).serviceId);
                    }
                } else if (item.status == 16) {
                    if (isworkerintent) {
                        intent = new Intent(mContext, FllowRepairActivity.class);
                        intent.putExtra("item_id", mDatas.get(position).serviceId);
                        intent.putExtra("repairNum", mDatas.get(position).repairsCode);
                    } else {
                        intent.setClass(mContext, OrdersActivity.class);
                        intent.putExtra("item_id", mDatas.get(position).serviceId);
                    }
                } else if (item.status == 14 || item.status == 2) {  //已撤销
                    intent.setClass(mContext, ReturnRepair02.class);
                    intent.putExtra("item_id", mDatas.get(position).serviceId);
                } else if (item.status == 17) { //已报单
                    intent.setClass(mContext, RepairSuccessActivity.class);
                    intent.putExtra("item_id", mDatas.get(position).serviceId);
                } else { //普通工单
                    intent.setClass(mContext, RepairDetailActivity.class);
                    intent.putExtra("item", (Serializable) mDatas.get(position));
                    intent.putExtra("item_id", mDatas.get(position).serviceId);
                    intent.putExtra("workerintent", isworkerintent);
                }
                mContext.startActivity(intent);

            }
        });

        // Sends only the serviceId to DelayActivity.
        helper.setOnClickListener(R.id.tv_delay,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DelayActivity.class);
                        intent.putExtra("item_id", mDatas.get(position).serviceId);
                        mContext.startActivity(intent);

                    }
                }

        );

        // Opens DriverEvaluateActivity with the serviceId. In worker mode this button is always
        // hidden.
        helper.setOnClickListener(R.id.tv_evaluate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, DriverEvaluateActivity.class);
                intent.putExtra("item_id", mDatas.get(position).serviceId);
                mContext.startActivity(intent);

            }
        });

        helper.setOnClickListener(R.id.tv_complete,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog's confirm callback completes the repair through
                        // evaluateOwners. The cancel callback does nothing.
                        myDialog = new MyDialog();
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                evaluateOwners(item.serviceId);
                            }

                            @Override
                            public void cancelHandle() {
                            }
                        });
                        // Works out a single orderStatus from orderStatusList. An empty list
                        // counts as received.
                        if (item.orderStatusList.size() == 0) {
                            mDatas.get(position).orderStatus = "已收货";  //无总单
                        } else {
                            // The four passes run in the order received, awaiting receipt,
                            // awaiting shipment, awaiting payment, and a later match overwrites an
                            // earlier one, so the strongest blocker wins. For example, the list
                            // [已收货, 待发货] ends as 待发货. If no entry matches, the previous
                            // orderStatus is kept. Entries are compared with equals on
                            // orderStatus, so each entry's orderStatus must be non-null.
                            for (int i = 0; i < item.orderStatusList.size(); i++) {           //已收货
                                if (item.orderStatusList.get(i).orderStatus.equals("已收货")) {
                                    item.orderStatus = "已收货";
                                }
                            }

                            for (int i = 0; i < item.orderStatusList.size(); i++) {
                                if (item.orderStatusList.get(i).orderStatus.equals("待收货")) {       //待收货
                                    item.orderStatus = "待收货";
                                }
                            }

                            for (int i = 0; i < item.orderStatusList.size(); i++) {
                                if (item.orderStatusList.get(i).orderStatus.equals("待发货")) {       //待发货
                                    item.orderStatus = "待发货";
                                }
                            }

                            for (int i = 0; i < item.orderStatusList.size(); i++) {
                                if (item.orderStatusList.get(i).orderStatus.equals("待付款")) {       //待付款
                                    item.orderStatus = "待付款";
                                }
                            }
                        }

                        // Checks are made in order. Goods not yet received shows a notice that
                        // calls setSureGone and relabels cancel. The same happens when isAudit is
                        // 1, which means a parts return is under approval. If parts exist, the
                        // dialog warns that parts can no longer be returned. Otherwise a plain
                        // confirmation is shown.
                        if (!"已收货".equals(mDatas.get(position).orderStatus)) {
                            myDialog.showDialog(mContext, "请先收货，再完成维修。");
                            myDialog.setSureGone();
                            myDialog.setCancleText("确定");
                            myDialog.setCancleBackground(R.drawable.btn_login);
                        } else if (item.isAudit == 1) {
                            myDialog.showDialog(mContext, "目前您有退货配件正在审批中，审批结束后才可完成维修。");
                            myDialog.setSureGone();
                            myDialog.setCancleText("确定");
                            myDialog.setCancleBackground(R.drawable.btn_login);
                        } else if (item.partsList.size() > 0) {
                            myDialog.showDialog(mContext, "完成维修后配件不可退货。");
                        } else {
                            myDialog.showDialog(mContext, "是否确定完成维修");
                        }
                    }
                }

        );

        helper.setOnClickListener(R.id.tv_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local dialog, separate from the myDialog field. Its confirm callback starts
                // the repair for the order's serviceId.
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {

                        beginRepair(mDatas.get(position).serviceId);
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });

                // orderStatus here is whatever the entity holds at tap time, which may include a
                // value written earlier by the complete handler. Goods still awaiting shipment get
                // a yes/no question instead of the plain confirmation.
                if ("待发货".equals(item.orderStatus)) {  //待发货
                    myDialog.showDialog(mContext, "您的货物还未发货，是否继续开始维修？");
                    myDialog.setCancleText("否");
                    myDialog.setSureText("是");
                } else {
                    myDialog.showDialog(mContext, "确定开始维修吗？");
                }
            }
        });

        helper.setOnClickListener(R.id.iv_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole serialized record so CarOwnerDetailActivity can read the
                // owner's data from it.
                Intent intent = new Intent(mContext, CarOwnerDetailActivity.class);
                intent.putExtra("item", (Serializable) mDatas.get(position));
                mContext.startActivity(intent);
            }
        });

        // Registers a listener that does nothing on the parts footer.
        helper.setOnClickListener(R.id.rl_recyclerview_horizontal, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        helper.setOnClickListener(R.id.tv_appraise_carer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the owner's avatar, the serviceId, the name and the phone to
                // EvaluateActivity. The name here is the raw carOwnersName, not the phone fallback
                // used in the row text.
                Intent intent = new Intent();
                intent.setClass(mContext, EvaluateActivity.class);
                intent.putExtra("item_text", item.avatarUrl);
                intent.putExtra("item_id", item.serviceId);
                intent.putExtra("NAME", item.carOwnersName);
                intent.putExtra("MOBILE", item.phoneNo);
                mContext.startActivity(intent);
            }
        });
    }

    /*
     配件清单
    */
    private void initHorizaontal(RecyclerView recyclerView, List<FittingImageEntity> list) {
        // A new FittingHorizontalAdapter is built from the record's parts list on each bind.
        FittingHorizontalAdapter adapter = new FittingHorizontalAdapter(list);

        recyclerView.setAdapter(adapter);
    }

    /**
     * 开始维修 并刷新页面
     *
     */
    private void beginRepair(String serviceId) {
        // A success response reloads the hosting activity's data, so the row is rebuilt with its
        // new status. A network error shows the string resource R.string.net_error, and a failure
        // shows the server's message.
        MissionApi.getInstance().beginRepair(mContext, serviceId,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        mContext.initData();
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(mContext, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        //异常/失败
                        ToastUtil.toastShow(mContext, msg);
                    }
                });
    }

    //完成维修并刷新
    private void evaluateOwners(String serviceId) {
        // Sends the serviceId with a fixed 0 and an empty string. The callbacks handle success,
        // network errors and failures in the same way as beginRepair.
        MissionApi.getInstance().evaluateOwners(mContext, serviceId, 0, "",
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        mContext.initData();
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(mContext, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        //异常/失败
                        ToastUtil.toastShow(mContext, msg);
                    }
                });
    }
}
