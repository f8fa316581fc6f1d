/*
 * Takes an amount, checks it, and asks the server for a recharge order through the channel picked
 * with the three rows or radio buttons. For Alipay the server's order string is signed and paid on
 * a worker thread, whose result comes back through mHandler. For UnionPay the server's content
 * starts the UnionPay plugin, whose answer arrives in onActivityResult. For WeChat the content
 * fields build a PayReq that is sent through the application's msgApi. The Alipay and UnionPay
 * success paths both end in success(), and instance points at the live screen from onCreate until
 * its own onDestroy.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.brabevan.repair.BrabevanApplaciton;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseEntity;
import com.brabevan.repair.general.util.HttpUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.vendors.alipay.Result;
import com.brabevan.repair.vendors.alipay.SignUtils;
import com.brabevan.repair.vendors.unionpay.UnionPay;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 充值: tops up the wallet by Alipay, WeChat or UnionPay through /mobile/weixiu/after/pay/recharge.
 * A WeChat payment is closed by WXPayEntryActivity through instance; the other two open the
 * recharge result page.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference to the live screen. onDestroy clears it only if it still points here, so a
     * newer screen's reference survives when an older screen is destroyed.
     */
    public static RechargeActivity instance;

    /** Alipay answer of the recharge request: content is the order string to sign. */
    public static class result extends BaseEntity {
        private static final long serialVersionUID = 1L;
        /**
         * The order string that alipay() signs. The cast in submit relies on the payment
         * callback's object being this type.
         */
        public String content;
    }

    /**
     * Channel codes. Each is also passed to the server as the pay type of its request, and
     * PAY_ALIPAY is the channel chosen in onCreate.
     */
    private static final int PAY_ALIPAY = 1;
    private static final int PAY_UNION = 2;
    private static final int PAY_WEIXIN = 3;
    /**
     * The what of the Alipay worker thread's message; mHandler ignores messages with any other
     * what.
     */
    private static final int SDK_PAY_FLAG = 2;

    private EditText et_recharge_money;
    private RadioButton rb_recharge_alipay, rb_recharge_weixin, rb_recharge_yinlian;
    /**
     * The chosen channel. It is read when submitting and again inside the UnionPay/WeChat callback
     * to decide how to treat the reply.
     */
    private int payType = PAY_ALIPAY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        instance = this;
        ((TextView) findViewById(R.id.title_name)).setText("充值");
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
        rb_recharge_alipay = (RadioButton) findViewById(R.id.rb_recharge_alipay);
        rb_recharge_weixin = (RadioButton) findViewById(R.id.rb_recharge_weixin);
        rb_recharge_yinlian = (RadioButton) findViewById(R.id.rb_recharge_yinlian);
        findViewById(R.id.linear_recharge_alipay).setOnClickListener(this);
        findViewById(R.id.linear_recharge_weixin).setOnClickListener(this);
        findViewById(R.id.linear_recharge_yinlian).setOnClickListener(this);
        rb_recharge_alipay.setOnClickListener(this);
        rb_recharge_weixin.setOnClickListener(this);
        rb_recharge_yinlian.setOnClickListener(this);
        findViewById(R.id.btn_recharge_submit).setOnClickListener(this);
        // Starts with Alipay checked so that payType and the radio buttons agree from the start.
        choose(PAY_ALIPAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Sets every button from the same type, so exactly one of the three is checked for a known
     * channel and payType matches it.
     */
    private void choose(int type) {
        payType = type;
        rb_recharge_alipay.setChecked(type == PAY_ALIPAY);
        rb_recharge_weixin.setChecked(type == PAY_WEIXIN);
        rb_recharge_yinlian.setChecked(type == PAY_UNION);
    }

    @Override
    public void onClick(View v) {
        // A row and its radio button share one case, so tapping anywhere on a row picks that
        // channel.
        switch (v.getId()) {
            case R.id.linear_recharge_alipay:
            case R.id.rb_recharge_alipay:
                choose(PAY_ALIPAY);
                break;
            case R.id.linear_recharge_weixin:
            case R.id.rb_recharge_weixin:
                choose(PAY_WEIXIN);
                break;
            case R.id.linear_recharge_yinlian:
            case R.id.rb_recharge_yinlian:
                choose(PAY_UNION);
                break;
            case R.id.btn_recharge_submit:
                submit();
                break;
        }
    }

    /**
     * The trimmed text, not the parsed double, is what goes to the server; for example " 10.50 "
     * is sent as "10.50".
     */
    private void submit() {
        String text = et_recharge_money.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.toastShow(this, "请输入充值金额");
            return;
        }
        double money;
        try {
            // Text such as "abc" or "1.2.3" lands in the catch and stops here.
            money = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            ToastUtil.toastShow(this, "请输入正确的充值金额");
            return;
        }
        // Zero and negatives, such as "0" or "-5", are refused before any request is made.
        if (money <= 0) {
            ToastUtil.toastShow(this, "充值金额必须大于0");
            return;
        }
        // The logged-in account's id is sent as the merchant id in every channel's request.
        long merchantId = AccountConfig.getAccountId();
        // A recharge is not a bill payment, so WXPayEntryActivity must treat the answer as one.
        Constant.otherPay = 0;
        if (payType == PAY_ALIPAY) {
            HomeApi.getInstance().payment(this, merchantId, text, PAY_ALIPAY, new BaseApi.RequestCallBack() {
                @Override
                public void onSuccess(int code, String msg, Object object) {
                    // Only code 1 counts as an order. Any other code shows the server's message
                    // and stops.
                    if (code != 1) {
                        ToastUtil.toastShow(RechargeActivity.this, msg);
                        return;
                    }
                    alipay(((result) object).content);
                }

                @Override
                public void onFailure(int code, String msg, Object object) {
                    ToastUtil.toastShow(RechargeActivity.this, msg);
                }

                @Override
                public void onNetworkError() {
                    ToastUtil.toastShow(RechargeActivity.this, R.string.net_error);
                }
            });
        } else {
            // One callback serves both UnionPay and WeChat and tells them apart by payType when
            // the reply arrives.
            HomeApi.wxPayCallback callback = new HomeApi.wxPayCallback() {
                @Override
                public void onSuccess(int code, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        // For UnionPay, content is a plain string handed to the plugin with the
                        // mode from resources. For WeChat, content is an object whose fields fill
                        // the PayReq.
                        if (payType == PAY_UNION) {
                            UnionPay.getInstance(RechargeActivity.this).doStartUnionPayPlugin(
                                    HttpUtils.getJSONString(json, "content"), getString(R.string.pay_union_mode));
                        } else {
                            JSONObject object = HttpUtils.getJSONObject(json, "content");
                            PayReq req = new PayReq();
                            req.appId = HttpUtils.getJSONString(object, "appid");
                            req.partnerId = HttpUtils.getJSONString(object, "partnerid");
                            req.prepayId = HttpUtils.getJSONString(object, "prepayid");
                            req.nonceStr = HttpUtils.getJSONString(object, "noncestr");
                            req.timeStamp = HttpUtils.getJSONString(object, "timestamp");
                            req.packageValue = HttpUtils.getJSONString(object, "package");
                            req.sign = HttpUtils.getJSONString(object, "sign");
                            BrabevanApplaciton.getInstance().msgApi.sendReq(req);
                        }
                    } catch (Exception e) {
                        // A JSON parse error, or any other exception while starting the plugin or
                        // building the request, ends here with a failure toast.
                        ToastUtil.toastShow(RechargeActivity.this, "支付失败");
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtil.toastShow(RechargeActivity.this, msg);
                }

                @Override
                public void onNetworkError() {
                    ToastUtil.toastShow(RechargeActivity.this, R.string.net_error);
                }
            };
            // Both channels use the same callback; only the endpoint differs.
            if (payType == PAY_UNION) {
                HomeApi.getInstance().UnionPayment(this, merchantId, text, PAY_UNION, callback);
            } else {
                HomeApi.getInstance().WXpayment(this, merchantId, text, PAY_WEIXIN, callback);
            }
        }
    }

    /** Signs the order string like PayActivity and hands it to the Alipay SDK on a worker thread. */
    private void alipay(String orderInfo) {
        try {
            // URL-encodes the Base64 signature so that its +, / and = survive inside the payment
            // string. Exceptions while signing or encoding are caught below.
            String sign = URLEncoder.encode(SignUtils.sign(orderInfo, PayActivity.RSA_PRIVATE), "UTF-8");
            // Builds the SDK payment string as orderInfo&sign="<encoded>"&sign_type="RSA".
            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
            // PayTask.pay blocks, so it runs off the main thread and posts its raw result string
            // to mHandler, which handles it on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String res = new PayTask(RechargeActivity.this).pay(payInfo, false);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = res;
                    mHandler.sendMessage(msg);
                }
            }).start();
        } catch (Exception e) {
            ToastUtil.toastShow(this, "支付失败");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            // Result extracts resultStatus from the SDK string. When the part is absent, the
            // status is the empty string, which falls through to the failure toast.
            String resultStatus = new Result((String) msg.obj).resultStatus;
            // 9000 leads to the result page. Every status other than 8000 and 9000 shows a failure
            // toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                success();
            } else if (!TextUtils.equals(resultStatus, "8000")) {
                // 8000: the channel is still confirming; the server's notice decides.
                ToastUtil.toastShow(RechargeActivity.this, "支付失败");
            }
        }
    };

    /** UnionPay plugin answer: extra pay_result = success / fail / cancel. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getExtras() == null) {
            return;
        }
        // pay_result is matched case-insensitively. Any other value, or none, does nothing.
        String str = data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(str)) {
            success();
        } else if ("fail".equalsIgnoreCase(str)) {
            ToastUtil.toastShow(this, "支付失败");
        } else if ("cancel".equalsIgnoreCase(str)) {
            ToastUtil.toastShow(this, "支付取消");
        }
    }

    /**
     * Shared by the Alipay and UnionPay success paths. finish() removes the form so that pressing
     * back on the result page does not return to it.
     */
    private void success() {
        ToastUtil.toastShow(this, "充值成功");
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result_type", Constant.RESULT_TYPE.RECHARGE);
        startActivity(intent);
        finish();
    }
}
