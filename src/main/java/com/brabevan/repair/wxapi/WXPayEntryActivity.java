/*
 * Receives WeChat payment results: on creation and on each new intent, it hands the intent to the
 * WeChat API, which calls back onResp. On success, the shared Constant.otherPay flag chooses the
 * branch. A value of 1 means an order payment: it closes PayActivity and opens BillDetailActivity
 * for Constant.repairNo. Any other value means a top-up, which closes RechargeActivity. Every
 * other result just closes this screen. Both Constant fields must be set before WeChat returns
 * here.
 */
package com.brabevan.repair.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.BillDetailActivity;
import com.brabevan.repair.section.mine.PayActivity;
import com.brabevan.repair.section.mine.RechargeActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    String TAG = "WXPayEntryActivity";

    private String ACTION_NAME = "PayInfo";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The api must be created here, because onNewIntent reuses it without a null check.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent current when this instance is reused rather
        // than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        Log.e(req.toString());
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        AppLog.redLog(TAG, "onPayFinish, errCode = " + resp.errCode);
        // In the WeChat SDK, an errCode of 0 means success.
        if (resp.errCode == 0) {
            // 支付成功
            if (Constant.otherPay == 1) {
                ToastUtil.toastShow(WXPayEntryActivity.this, "支付成功");
                // The instance is a static reference and is null when the payment screen no longer
                // exists.
                if (PayActivity.instance != null) {
                    PayActivity.instance.finish();
                }
                // Calling finish() only schedules this screen to close, so the startActivity call
                // below still runs from this context.
                WXPayEntryActivity.this.finish();
                Intent intent = new Intent(WXPayEntryActivity.this, BillDetailActivity.class);
                intent.putExtra("item_id", Constant.repairNo);
                intent.putExtra("bill_detail", 1);
                startActivity(intent);
                // Clearing the flag makes the next success take the top-up branch unless otherPay
                // is set to 1 again.
                Constant.otherPay = 0;
            } else {
                ToastUtil.toastShow(WXPayEntryActivity.this, "充值成功");
                finish();
                if (RechargeActivity.instance != null) {
                    RechargeActivity.instance.finish();
                }
            }
        } else if (resp.errCode == -2) {
            // 支付取消(用户主动取消)
            finish();
        } else {
            // 支付失败
            finish();
        }
    }

}
