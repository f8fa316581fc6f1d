/*
 * Shows a dispatched repair order before the worker sets out. onCreate binds the views and reads
 * the item id, then getInfo fetches the order detail and fills in the name, address, avatar and
 * expected start time. The success callback also stores the customer phone, coordinates and
 * address in fields that the phone and map click handlers read later, so those handlers use the
 * field defaults until the response arrives. Tapping submit asks for confirmation through MyDialog
 * and then calls toWork, which on success opens OutWorkActivity with the same item id and closes
 * this screen. Dialing goes through PermissionGen, and request code 100 ties the request to the
 * two annotated result methods.
 */
package com.brabevan.repair.section.mission;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.util.timer.CountDownUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.section.mission.entity.OrdersDetailEntity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 接单Activity
 */
public class OrdersActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_result;
    private TextView tv_order_result1, tv_order_result2;
    private CircleImageView iv_mission_head;
    private TextView tv_mission_name, tv_mission_address;

    private String itemId;
    private Button submit;

    //计时器用到的变量
    private long countDownTime;
    /**
     * This is the shared CountDownUtil instance. It is only assigned in VisibleCountDown, and
     * onDestroy calls removeCallBack on it when it exists.
     */
    private CountDownUtil countDown;
    /**
     * Filled from the order detail in getInfo. Until then the phone handler dials an empty number,
     * and the map screen gets 0.0 coordinates and an empty address.
     */
    private String mobile = "";
    private String address = "";
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        iniUI();
        getInfo();
    }

    private void iniUI() {
        getExtra();
        ((TextView) findViewById(R.id.title_name)).setText("接单");

        iv_result = (ImageView) findViewById(R.id.iv_result);
        tv_order_result1 = (TextView) findViewById(R.id.tv_order_result1);
        tv_order_result2 = (TextView) findViewById(R.id.tv_order_result2);
        findViewById(R.id.tv_order_result3).setVisibility(View.VISIBLE);
        tv_mission_name = (TextView) findViewById(R.id.tv_mission_name);
        tv_mission_address = (TextView) findViewById(R.id.tv_mission_address);
        iv_mission_head = (CircleImageView) findViewById(R.id.iv_mission_head);

        submit = (Button) findViewById(R.id.submit);
        submit.setText("出工");

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.iv_mission_phone).setOnClickListener(this);
        findViewById(R.id.tv_mission_map).setOnClickListener(this);
    }

    private void getExtra() {
        itemId = getItemId();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // countDown is only set when VisibleCountDown has run, so it can still be null here.
        if (countDown != null) {
            countDown.removeCallBack();
        }
    }



    /**
     * Runs a countdown in tv_order_result2 from countDownTime, wrapped in the given before and
     * after texts. When it finishes, the submit button gets the btn_login background and becomes
     * clickable. The same happens right away when onStart sees a negative time. countDownTime must
     * already be set by getInfo; otherwise it is 0.
     */
    private void VisibleCountDown() {
        countDown = CountDownUtil.getInstance();
        countDown.setCountDownType(2);
        countDown.setCountDownText("预计", "后您将出工");
        countDown.setCountDownOverText("00:00:00");
        countDown.startCountingDown(tv_order_result2, countDownTime, new CountDownUtil.OnCountDownListener() {
            @Override public void onStart() {
                // A negative remaining time means the expected start has already passed, so the
                // button is enabled at once instead of waiting for onFinish.
                if (countDownTime < 0) {
                    countDown.setCountDownOverText("00:00:00");
                    submit.setBackgroundResource(R.drawable.btn_login);
                    submit.setClickable(true);
                }
            }

            @Override public void onFinish() {
                submit.setBackgroundResource(R.drawable.btn_login);
                submit.setClickable(true);
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mission_phone:
                // This only requests the call permission. PermissionGen then runs doSomething on
                // success for code 100, or doFailSomething on denial.
                PermissionGen.with(this)
                        .addRequestCode(100)
                        .permissions(
                                android.Manifest.permission.CALL_PHONE
                        )
                        .request();
                break;
            case R.id.tv_mission_map:
                // Passes the values stored by getInfo under the keys lat, lon and address, which
                // are the keys PanoramaActivity reads.
                Intent intent = new Intent(OrdersActivity.this, PanoramaActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                intent.putExtra("address", address);
                startActivity(intent);
                break;
            case R.id.submit:
                // The order is only started after the user confirms. Cancel does nothing and
                // leaves the screen as it is.
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override public void handle() {
                        toWork();
                    }

                    @Override public void cancelHandle() {

                    }
                });
                myDialog.showDialog(OrdersActivity.this, "您确定要出工吗？");

                break;
            default:
                break;
        }
    }

    /**
     * Forwards the system result to PermissionGen, which dispatches it to the method annotated
     * with the matching request code.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        AppLog.redLog("sk", "doSomething");

        try {
            // The CALL action is replaced by ACTION_DIAL before starting. The dialer therefore
            // opens with the number filled in rather than placing the call.
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastShow(OrdersActivity.this, "没有找到关联程序");
        } catch (NoSuchMethodError e) {
            // On NoSuchMethodError a fresh ACTION_DIAL intent is built and started directly.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
            startActivity(intent);
        }

    }

    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取派单详情
     */
    private void getInfo() {
        MissionApi.getInstance().pickUpOrderInfo(this, itemId, new BaseApi.RequestCallBack() {
            @Override public void onSuccess(int code, String msg, Object object) {
                OrdersDetailEntity.Content entity = ((OrdersDetailEntity)object).getContent();
                // endTime is divided by 1000 before nowTime is subtracted. For example, endTime
                // 90000 and nowTime 30 give 90 - 30 = 60. Only VisibleCountDown reads this value.
                countDownTime = entity.endTime/1000 - entity.nowTime;


                String time = DateFormatUtils.formatWithYMDHm(entity.endTime);
                // The text shows the absolute end time formatted by formatWithYMDHm, with the time
                // part styled through StringUtils.getRedText.
                tv_order_result2.setText("预计您将在"+ StringUtils.getRedText(OrdersActivity.this, time) + "出工");
                // Falls back to memberTel, passed through StringUtils.savePhone, when memberName
                // is null or empty.
                tv_mission_name.setText(TextUtils.isEmpty(entity.memberName) ? StringUtils.savePhone(entity.memberTel) : entity.memberName);
                tv_mission_address.setText(entity.address);
                AsyncImageLoader.setAsynAvatarImagesInfo(iv_mission_head,
                        ApiConfig.IMAGE_URL + entity.memberImg);

                // These values are stored for the phone and map click handlers, which read them at
                // tap time rather than when the views were bound.
                mobile = entity.memberTel;
                latitude = entity.latitude;
                address = entity.address;
                longitude = entity.longitude;
            }

            @Override public void onNetworkError() {
                ToastUtil.toastShow(OrdersActivity.this, R.string.net_error);
            }

            @Override public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(OrdersActivity.this, msg);
            }
        });
    }

    /**
     * 出工
     */
    private void toWork() {
        // On success the next screen receives item_id and this one finishes, so going back does
        // not return to the order. Failures only show a toast and leave the submit button
        // available for another attempt.
        MissionApi.getInstance().toWork(this, itemId, new BaseApi.RequestCallBack() {
            @Override public void onSuccess(int code, String msg, Object object) {
                Intent intent = new Intent();
                intent.setClass(OrdersActivity.this, OutWorkActivity.class);
                intent.putExtra("item_id", itemId);
                startActivity(intent);
                OrdersActivity.this.finish();
            }

            @Override public void onNetworkError() {
                ToastUtil.toastShow(OrdersActivity.this, R.string.net_error);
            }

            @Override public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(OrdersActivity.this, msg);
            }
        });
    }


}
