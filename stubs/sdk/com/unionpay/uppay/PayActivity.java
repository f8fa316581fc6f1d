// Plain stand-in for the UnionPay SDK's pay screen (com.unionpay.uppay.PayActivity): no payment
// host is reached; it finishes at once with extra "pay_result" = "cancel", so nothing is paid.
// Needs a manifest entry: <activity android:name="com.unionpay.uppay.PayActivity"/>.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}
