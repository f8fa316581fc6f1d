/*
 * Lets the user accept a task in one of two ways: promise to start work within a chosen time, or
 * start work now. The date picker turns the chosen future moment into whole minutes from now and
 * keeps them in orderTime. Submitting checks that value, asks for confirmation through MyDialog,
 * calls pickUpOrder and opens OrdersActivity. The "now" button confirms, calls toWork and opens
 * OutWorkActivity. Each success path sets RESULT_OK and finishes.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.dialog.birthdialog.SelectDataDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.ToastUtil;

import java.util.Calendar;

/**
 * 接单时间
 */

public class OrderTimeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in initUI. Both requests send it, and both next screens get it as "item_id".
     */
    private String itemId;
    private TextView et_time;
    /**
     * Minutes between now and the chosen time, as a decimal string. It stays null until a time
     * that is not in the past is picked.
     */
    private String orderTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_time);
        initUI();
    }

    private void initUI() {
        itemId = getItemId();
        //标题
        ((TextView) findViewById(R.id.title_name)).setText("接单");

        findViewById(R.id.linear_edit).setOnClickListener(this);
        et_time = (TextView) findViewById(R.id.et_time);

        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("提交");
        // Wired like tv_sumbit below but hidden, so tv_sumbit is the visible submit.
        title_right_tv.setVisibility(View.GONE);
        title_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty value means no valid time was picked yet. A pick less than a minute
                // ahead truncates to "0" and is refused by the next check.
                if (TextUtils.isEmpty(orderTime)) {
                    ToastUtil.toastShow(OrderTimeActivity.this, "请输入时长");
                }else if(Integer.parseInt(orderTime)==0){
                    ToastUtil.toastShow(OrderTimeActivity.this, "时间不能为0");
                }else{
                    // pickUp runs only when the dialog is confirmed; cancel does nothing.
                    final MyDialog myDialog = new MyDialog();
                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {
                            pickUp(orderTime);
                        }

                        @Override
                        public void cancelHandle() {

                        }
                    });
                    myDialog.showDialog(OrderTimeActivity.this, "您确定会在该时间内出工吗？");
                }
            }
        });

        // Same checks and confirmation as the title button.
        findViewById(R.id.tv_sumbit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(orderTime)) {
                    ToastUtil.toastShow(OrderTimeActivity.this, "请输入时长");
                }else if(Integer.parseInt(orderTime)==0){
                    ToastUtil.toastShow(OrderTimeActivity.this, "时间不能为0");
                }else{
                    final MyDialog myDialog = new MyDialog();
                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {
                            pickUp(orderTime);
                        }

                        @Override
                        public void cancelHandle() {

                        }
                    });
                    myDialog.showDialog(OrderTimeActivity.this, "您确定会在该时间内出工吗？");
                }
            }
        });

        // Skips the time entirely and starts work after a single confirmation.
        findViewById(R.id.tv_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        toWork();
                    }

                    @Override
                    public void cancelHandle() {

                    }
                });
                myDialog.showDialog(OrderTimeActivity.this, "您确定要出工吗？");

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_edit:
                Calendar c = Calendar.getInstance();
                SelectDataDialog mChangeBirthDialog = new SelectDataDialog(OrderTimeActivity.this, true);
                // Calendar.MONTH counts from zero, so 1 is added to show today's month.
                mChangeBirthDialog.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH));
                mChangeBirthDialog.show();
                mChangeBirthDialog.setBirthdayListener(new SelectDataDialog.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        // Formed as "year-month-day hour:minute" for DateFormatUtils.parseToYMDHM
                        // to read back as epoch milliseconds.
                        String time = year + "-" + month + "-" + day+" "+hour+":"+minute;
                        AppLog.redLog("sk",time);

                        long selTime=DateFormatUtils.parseToYMDHM(time);
                        long nowTime=System.currentTimeMillis();
                        AppLog.redLog("sk","selTime:"+selTime);
                        AppLog.redLog("sk","nowTime:"+nowTime);
                        AppLog.redLog("sk","nowTime:"+ DateFormatUtils.formatWithYMDHm(nowTime));
                        // A time exactly equal to now passes and gives 0 minutes.
                        if(selTime<nowTime){
                            Toast.makeText(OrderTimeActivity.this, "出工时间应大于当前时间", Toast.LENGTH_SHORT).show();
                        }else{
                            // Whole minutes, rounded down. A pick of 10:30 at 10:00:20 gives
                            // 1,780,000 ms, which is 29.67 minutes, stored as 29.
                            int i=(int)((selTime-nowTime)/(60*1000));
                            orderTime=""+i;
                            AppLog.redLog("sk",orderTime);
                            // The field shows the chosen clock time, while orderTime keeps the
                            // minutes that are sent.
                            et_time.setText(time);
                        }
                    }
                });
                break;
        }
    }

    //接单
    private void pickUp(String orderTime) {
        // The server receives the minutes string and the task id.
        MissionApi.getInstance().pickUpOrder(this, orderTime, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                Intent intent = new Intent();
                intent.setClass(OrderTimeActivity.this, OrdersActivity.class);
                intent.putExtra("item_id", itemId);
                startActivity(intent);
                // The same intent, holding item_id, becomes the result data, so the caller sees
                // RESULT_OK with non-null data.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(OrderTimeActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // Shows the server's message; the screen stays open so the user can retry.
                ToastUtil.toastShow(OrderTimeActivity.this, msg);
            }
        });
    }

    //出工
    private void toWork() {
        // Sends only the task id; no time is needed for starting now.
        MissionApi.getInstance().toWork(this, itemId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                Intent intent = new Intent();
                intent.setClass(OrderTimeActivity.this, OutWorkActivity.class);
                intent.putExtra("item_id", itemId);
                startActivity(intent);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(OrderTimeActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(OrderTimeActivity.this, msg);
            }
        });
    }
}
