/*
 * Starts China UnionPay payments through the UPPayAssistEx SDK, either with the bundled
 * PayActivity or through a separately installed plugin. A process-wide singleton holds a weak
 * reference to the Activity most recently passed to getInstance. Both start methods read that
 * reference, so getInstance should be called with a live Activity before each payment. When the
 * plugin path reports the plugin missing or outdated, a dialog offers to install it.
 */
package com.brabevan.repair.vendors.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPay {

    /**
     * Weak so the singleton does not keep a finished Activity alive; get() returns null once the
     * Activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * One shared instance; each getInstance call makes the passed activity the one that starts
     * the plugin and receives its result.
     */
    private static UnionPay mUnionPay;
    private static final Object syncObj = new Object();


    public static UnionPay getInstance(Activity activity){
        // The lock makes creation and the reference swap one step, so two threads cannot each
        // build an instance.
        synchronized (syncObj) {
            if (mUnionPay == null) {
                  mUnionPay=new UnionPay(activity);
            }
            // Replaced on every call even when the instance already exists; if Activity A and then
            // B call getInstance, later payments start from B.
            mUnionPay.activityRef = new WeakReference<Activity>(activity);
            return mUnionPay;
        }
    }


    private UnionPay(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }


    /**
     * 插件类型
     */
    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * Compared with the return value of startPay; a result of 0 shows no dialog.
     */
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * 调用插件支付
     */
    public void doStartUnionPayPlugin(String tn, String mode) {
       UPPayAssistEx.startPayByJAR(activityRef.get(), PayActivity.class, null, null, tn, mode);

    }

    public void doStartUnionPayPluginByApk(String tn, String mode) {
        final Activity activity = activityRef.get();
        int ret= UPPayAssistEx.startPay(activity,null,null,tn,mode);
        // Only these two codes prompt for installation; any other code, including 0, returns
        // silently.
        if(ret== PLUGIN_NEED_UPGRADE||ret== PLUGIN_NOT_INSTALLED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The confirm label sits on the negative button and triggers installation, while the
            // positive button carries the cancel label.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(activity);
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
}
