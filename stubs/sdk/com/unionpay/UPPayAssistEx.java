// Plain stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay): startPayByJAR opens the
// given pay activity for a result (the stand-in com.unionpay.uppay.PayActivity answers "cancel");
// startPay reports that the UnionPay plugin app is not installed; installing it does nothing.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the pay screen; its result comes back to the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAY = 10;

    public static final int PLUGIN_NOT_FOUND = -1;

    public static void startPayByJAR(Context context, Class<?> payActivityClass, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(context, payActivityClass);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAY);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
