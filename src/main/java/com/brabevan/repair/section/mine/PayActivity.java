/*
 * Shows one bill passed in the intent, lets the user pick a payment method, and runs the payment
 * through the server or a third-party SDK. Balance and shouxin payments first ask for the trade
 * password in a popup and then post through HomeApi. Alipay, UnionPay and WeChat first fetch
 * payment parameters from the server and hand them to the matching SDK. Results come back through
 * mHandler (Alipay's worker-thread result and the UnionPay transaction number) and through
 * onActivityResult (the UnionPay outcome). Every success path finishes this screen and opens
 * BillDetailActivity for the same repairsId, and payentity and money, set once during setup, feed
 * every payment call.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.brabevan.repair.R;
import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.general.util.InputPayPwdPopupWindow2;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.RadioGroupCustom;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.PasswordActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.mine.entity.MyWealthEntity;
import com.brabevan.repair.vendors.alipay.Result;
import com.brabevan.repair.vendors.alipay.SignUtils;
import com.brabevan.repair.vendors.unionpay.UnionPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Handles its own clicks: the row layouts only select a radio button, and the confirm button
 * starts the payment for whichever buttons are checked.
 */
public class PayActivity extends BaseActivity implements OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so an
     * older instance being destroyed after a newer one was created leaves the newer reference in
     * place.
     */
    public static PayActivity instance;
    /**
     * onClick tests each button's checked state separately, so every checked button starts its own
     * payment branch.
     */
    private RadioButton tbtn_pay_balance, tbtn_pay_shouxin, tbtn_pay_alipay, tbtn_pay_weixin, tbtn_pay_yinlian;
    private Button btn_recharge_confirm;
    /**
     * Bill read from the "item" extra; its repairsId or repairsNo identifies the bill in every
     * payment request and in the BillDetailActivity jump.
     */
    private MyWealthEntity.Content payentity;

    /**
     * Payment code set on confirm: 1 for the Alipay row, 2 for yinlian, 3 for WeChat, 5 for
     * balance, 6 for shouxin; the password popup reads it later, so it must be set before
     * showPayDialog runs.
     */
    private int payType;
    private InputPayPwdPopupWindow2 menuWindow;
    /**
     * Amount sent with every payment call, copied from payentity.payMoney during setup; it stays
     * 0.0 when no bill was passed.
     */
    private double money;
    /**
     * Message code for the Alipay result posted from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 2;

    /**
     * Key handed to SignUtils.sign to sign the Alipay order string before it goes to the SDK.
     */
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    public static final int REFRESH_CODE = 2;

    /**
     * Message code carrying the UnionPay transaction number to mHandler.
     */
    private static final int HANDLER_PAY = 100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Published before the UI is built, so the static reference is available as soon as the
        // screen exists.
        instance = this;
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initUI() {
        // Must run before initRadioGroup, which reads payentity to fill the labels and money.
        getExtra();
        TextView titleTv = (TextView) findViewById(R.id.title_name);
        titleTv.setText("在线支付");

        btn_recharge_confirm = (Button) findViewById(R.id.btn_recharge_confirm);
        btn_recharge_confirm.setOnClickListener(this);
        initRadioGroup();
    }

    private void initRadioGroup() {
        RadioGroupCustom rg_pay = (RadioGroupCustom) findViewById(R.id.rg_pay);
        tbtn_pay_balance = (RadioButton) findViewById(R.id.tbtn_pay_balance);
        tbtn_pay_shouxin = (RadioButton) findViewById(R.id.tbtn_pay_shouxin);
        tbtn_pay_alipay = (RadioButton) findViewById(R.id.tbtn_pay_alipay);
        tbtn_pay_weixin = (RadioButton) findViewById(R.id.tbtn_pay_weixin);
        tbtn_pay_yinlian = (RadioButton) findViewById(R.id.tbtn_pay_yinlian);
        LinearLayout linear_pay_balance = (LinearLayout) findViewById(R.id.linear_pay_balance);
        linear_pay_balance.setOnClickListener(this);
        LinearLayout linear_pay_shouxin = (LinearLayout) findViewById(R.id.linear_pay_shouxin);
        linear_pay_shouxin.setOnClickListener(this);
        LinearLayout linear_pay_alipay = (LinearLayout) findViewById(R.id.linear_pay_alipay);
        linear_pay_alipay.setOnClickListener(this);
        LinearLayout linear_pay_weixin = (LinearLayout) findViewById(R.id.linear_pay_weixin);
        linear_pay_weixin.setOnClickListener(this);
        LinearLayout linear_pay_yinlian = (LinearLayout) findViewById(R.id.linear_pay_yinlian);
        linear_pay_yinlian.setOnClickListener(this);
        TextView tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        TextView tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        TextView tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        // Without a bill the labels keep their layout text and money stays 0.0.
        if (payentity != null) {
            // The name falls back to payMobile passed through StringUtils.savePhone when payName
            // is null or empty.
            if (!TextUtils.isEmpty(payentity.payName)) {
                tv_pay_name.setText(payentity.payName);
            } else {
                tv_pay_name.setText(StringUtils.savePhone(payentity.payMobile));
            }

            tv_pay_money.setText(StringUtils.getMoneyBlackStyle(this, payentity.payMoney));
            tv_pay_time.setText(DateFormatUtils.formatWithYMDHms(payentity.payTime));
            // This is the only place money is assigned, so the amount paid always equals the
            // amount shown here.
            money = payentity.payMoney;
        }
    }

    private void getExtra() {
        // getSerializableExtra returns null when the extra is absent; a value of another type
        // fails this cast.
        payentity = (MyWealthEntity.Content) getIntent().getSerializableExtra("item");
    }

    @Override
    public void onClick(View v) {
        // Row clicks only check their own radio button, so tapping anywhere on a row selects it;
        // the confirm case does the actual dispatch.
        switch (v.getId()) {
            case R.id.linear_pay_balance:
                if (!tbtn_pay_balance.isChecked()) {
                    tbtn_pay_balance.setChecked(true);
                }
                break;
            case R.id.linear_pay_alipay:
                if (!tbtn_pay_alipay.isChecked()) {
                    tbtn_pay_alipay.setChecked(true);
                }
                break;
            case R.id.linear_pay_weixin:
                if (!tbtn_pay_weixin.isChecked()) {
                    tbtn_pay_weixin.setChecked(true);
                }
                break;
            case R.id.linear_pay_yinlian:
                if (!tbtn_pay_yinlian.isChecked()) {
                    tbtn_pay_yinlian.setChecked(true);
                }
                break;
            case R.id.linear_pay_shouxin:
                if (!tbtn_pay_shouxin.isChecked()) {
                    tbtn_pay_shouxin.setChecked(true);
                }
                break;
            case R.id.btn_recharge_confirm:
                // Separate if statements, not else-if: with one method selected one branch runs,
                // but each additionally checked button would start another payment.
                if (tbtn_pay_weixin.isChecked()) {
                    payType = 3;
                    OtherPayMoney(payType);
                }
                if (tbtn_pay_alipay.isChecked()) {
                    payType = 1;
                    OtherPayMoney(payType);
                }
                if (tbtn_pay_yinlian.isChecked()) {
                    payType = 2;
                    OtherPayMoney(payType);
                }
                // Balance and shouxin need a trade password; "is_pay_psw" reading 0, which is also
                // the default when unset, sends the user to PasswordActivity with charge_number 4
                // instead of opening the password popup.
                if (tbtn_pay_balance.isChecked()) {
                    payType = 5;
                    if (SharedPreferencesUtil.getInt("is_pay_psw", 0) == 0) {
                        ToastUtil.toastShow(this, "尚未设置交易密码，请设置完后再支付");
                        Intent intent = new Intent(this, PasswordActivity.class);
                        intent.putExtra("charge_number", 4);
                        startActivity(intent);
                        // Leaves the switch at once, skipping the shouxin check below; the shouxin
                        // branch reaches the closing break on its own.
                        break;
                    } else {
                        showPayDialog();
                    }
                }
                if (tbtn_pay_shouxin.isChecked()) {
                    payType = 6;
                    if (SharedPreferencesUtil.getInt("is_pay_psw", 0) == 0) {
                        ToastUtil.toastShow(this, "尚未设置交易密码，请设置完后再支付");
                        Intent intent = new Intent(this, PasswordActivity.class);
                        intent.putExtra("charge_number", 4);
                        startActivity(intent);
                    } else {
                        showPayDialog();
                    }
                }
                break;
        }
    }

    /**
     * Opens the password popup at the bottom of the radio group; inputFinish receives the typed
     * password and routes it by payType, 5 to payment and 6 to CreditPayMoney, while any other
     * code is ignored; clickForget opens PasswordActivity with the same charge_number 4 as the
     * unset-password path.
     */
    public void showPayDialog() {
        menuWindow = new InputPayPwdPopupWindow2(PayActivity.this, new InputPayPwdPopupWindow2.PayPwdListener() {

            @Override
            public void clickForget() {
                Intent intent = new Intent(PayActivity.this, PasswordActivity.class);
                intent.putExtra("charge_number", 4);
                startActivity(intent);
            }

            @Override
            public void inputFinish(String message) {
                switch (payType) {
                    case 5:
                        payment(payType, message);
                        break;
                    case 6:
                        CreditPayMoney(payType, message);
                        break;

                    default:
                        break;
                }
            }
        });
        menuWindow.setTipText("输入交易密码");
        menuWindow.showAtLocation((View) findViewById(R.id.rg_pay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 余额支付
    private void payment(int payWay, String payPwd) {
        // The password is sent as its MD5 hash, with money and repairsId; on success it toasts,
        // finishes and opens BillDetailActivity with bill_detail 1, and on failure it shows the
        // server's message from paramString.
        HomeApi.getInstance().payMoney(this, money, MD5.getMD5ofStr(payPwd), 1, payWay, payentity.repairsId,
                new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int status, String paramString, Object obj) {
                        ToastUtil.toastShow(PayActivity.this, "支付成功");
                        // finish only schedules this activity's destruction, so the startActivity
                        // call below still opens the bill detail.
                        PayActivity.this.finish();
                        Intent intent = new Intent(PayActivity.this, BillDetailActivity.class);
                        intent.putExtra("item_id", payentity.repairsId);
                        intent.putExtra("bill_detail", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(PayActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int status, String paramString, Object obj) {
                        ToastUtil.toastShow(PayActivity.this, paramString);
                    }
                });
    }

    // 授信支付
    private void CreditPayMoney(int payWay, String payPwd) {
        // Same flow as payment, including the MD5 hash and the success jump, but through the
        // CreditPayMoney endpoint for shouxin.
        HomeApi.getInstance().CreditPayMoney(this, money, MD5.getMD5ofStr(payPwd), 1, payWay, payentity.repairsId,
                new BaseApi.RequestCallBack() {

                    @Override
                    public void onSuccess(int status, String paramString, Object obj) {
                        ToastUtil.toastShow(PayActivity.this, "支付成功");

                        PayActivity.this.finish();

                        Intent intent = new Intent(PayActivity.this, BillDetailActivity.class);
                        intent.putExtra("item_id", payentity.repairsId);
                        intent.putExtra("bill_detail", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(PayActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int status, String paramString, Object obj) {
                        ToastUtil.toastShow(PayActivity.this, paramString);
                    }
                });
    }

    // 微信支付/支付宝支付/银联支付
    private void OtherPayMoney(final int payType) {
        // Asks the server for third-party payment data; unlike the password payments it sends an
        // empty password, 2 in place of 1, and repairsNo instead of repairsId, and onSuccess
        // branches on the final parameter, which shadows the field.
        HomeApi.getInstance().OtherPayMoney(this, money, "", 2, payType, payentity.repairsNo,
                new HomeApi.wxPayCallback() {

                    @Override
                    public void onSuccess(int status, String payInfo) {
                        switch (payType) {
                            case 1: // 支付宝
                                String sign;
                                try {
                                    // The server's order string is signed locally, the signature
                                    // URL-encoded as UTF-8 and appended quoted with the sign type,
                                    // so a="1" becomes a="1"&sign="<encoded>"&sign_type="RSA"; an
                                    // encoding failure is only printed and the user sees nothing.
                                    sign = URLEncoder.encode(sign(payInfo), "UTF-8");
                                    payInfo += "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
                                    alipayCall(payInfo);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 2:// 银联
                                try {
                                    // The "content" string of the response is the UnionPay
                                    // transaction number; it is posted to mHandler, which starts
                                    // the plugin, and any parse failure is logged and toasted as a
                                    // failed payment.
                                    JSONObject objJson = new JSONObject(payInfo);
                                    String tn = HttpUtils.getJSONString(objJson, "content");

                                    Message msg = new Message();
                                    msg.what = HANDLER_PAY;
                                    msg.obj = tn;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    Log.e("PAY_GET", "异常：" + e.getMessage());
                                    ToastUtil.toastShow(PayActivity.this, "支付失败");
                                }
                                break;
                            case 3:// 微信
                                // Set before parsing, so the flag stays 1 even when the JSON below
                                // fails to parse.
                                Constant.otherPay = 1;

                                try {
                                    JSONObject objJson = new JSONObject(payInfo);
                                    // The "content" object's fields are copied one by one into the
                                    // WeChat PayReq and sent through the application's msgApi;
                                    // parse errors are only logged, with no toast, unlike the
                                    // UnionPay branch.
                                    JSONObject object = HttpUtils.getJSONObject(objJson, "content");

                                    PayReq req = new PayReq();
                                    req.appId = HttpUtils.getJSONString(object, "appid");
                                    req.partnerId = HttpUtils.getJSONString(object, "partnerid");
                                    req.prepayId = HttpUtils.getJSONString(object, "prepayid");
                                    req.nonceStr = HttpUtils.getJSONString(object, "noncestr");
                                    req.timeStamp = HttpUtils.getJSONString(object, "timestamp");
                                    req.packageValue = HttpUtils.getJSONString(object, "package");
                                    req.sign = HttpUtils.getJSONString(object, "sign");
                                    req.extData = "app data"; // optional

                                    BrabevanApplaciton.getInstance().msgApi.sendReq(req);
                                } catch (Exception e) {
                                    Log.e("PAY_GET", "异常：" + e.getMessage());
                                }
                                break;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(PayActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int status, String paramString) {
                        ToastUtil.toastShow(PayActivity.this, paramString);
                    }
                });
    }

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch the UI even when the Alipay result comes from a
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Result is built from msg.obj for every message, including HANDLER_PAY where obj is
            // the UnionPay number; only the SDK_PAY_FLAG branch reads resultStatus.
            Result resultObj = new Result((String) msg.obj);
            String resultStatus = resultObj.resultStatus; // 获取resultStatus的值

            switch (msg.what) {
                case SDK_PAY_FLAG: {// 支付宝支付结果
                    // The progress dialog is shown and dismissed within this same call, before the
                    // success toast and the jump to BillDetailActivity for the paid bill.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ProgressDialog mProgressDialog = new ProgressDialog(PayActivity.this);
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setMessage("正在提交数据...");
                        mProgressDialog.show();
                        AppLog.redLog("CashDeskActivity", "支付成功");
                        mProgressDialog.dismiss();
                        ToastUtil.toastShow(PayActivity.this, "支付成功");
                        PayActivity.this.finish();

                        Intent intent = new Intent(PayActivity.this, BillDetailActivity.class);
                        intent.putExtra("item_id", payentity.repairsId);
                        intent.putExtra("bill_detail", 1);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {

                        } else {

                            // Any status other than 9000 and 8000 ends here; 8000 leaves the
                            // screen unchanged with no message.
                            ToastUtil.toastShow(PayActivity.this, "支付失败");
                        }
                    }
                }
                break;
                case HANDLER_PAY:
                    String tn = (String) msg.obj;

                    // The pay_union_mode string resource selects the plugin mode; the plugin's
                    // outcome arrives in onActivityResult.
                    UnionPay.getInstance(PayActivity.this).doStartUnionPayPlugin(tn,
                            getString(R.string.pay_union_mode));
                    break;
            }
        }
    };

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void alipayCall(final String alipayData) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
        // string is posted to mHandler with SDK_PAY_FLAG; the catch covers only creating and
        // starting the thread, not exceptions thrown inside run.
        AppLog.redLog("RechargeActivity", "支付宝参数： " + alipayData);
        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(PayActivity.this);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(alipayData, false);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(PayActivity.this, "remote_call_failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Quoted like the sign value appended in OtherPayMoney, giving sign_type="RSA".
        return "sign_type=\"" + "RSA" + "\"";
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Signs with the RSA_PRIVATE constant through SignUtils; the caller URL-encodes the
        // returned signature.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    // /////////////////银行卡等支付结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the UnionPay plugin result without checking requestCode or resultCode.
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String msg = "";
        // "pay_result" is compared ignoring case: success toasts, closes, opens the bill detail
        // and returns before the dialog; fail and cancel toast and then show the dialog with the
        // same text; any other value shows the dialog without a toast.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            ToastUtil.toastShow(PayActivity.this, msg);
            finish();
            finish();

            Intent intent = new Intent(PayActivity.this, BillDetailActivity.class);
            intent.putExtra("item_id", payentity.repairsId);
            intent.putExtra("bill_detail", 1);
            startActivity(intent);
            return;
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败";
            ToastUtil.toastShow(PayActivity.this, msg);
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "支付取消";
            ToastUtil.toastShow(PayActivity.this, msg);
        }

        // Reached only for non-success results; the single button just dismisses the dialog and
        // the user stays on this screen to pick another method.
        AlertDialog.Builder builder = new AlertDialog.Builder(PayActivity.this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
