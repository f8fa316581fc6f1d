/*
 * Keeps one process-wide loading spinner that the back key or a touch outside cannot cancel.
 * createLoadingDialog always closes the previous spinner first. It then walks the given Context
 * down to its Activity and shows a new Dialog only when that Activity exists and is not finishing.
 * dismissDialog closes the spinner and clears the reference, so repeated calls do nothing.
 */
package com.brabevan.repair.general.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.brabevan.repair.R;

/**
 * Singleton loading spinner. createLoadingDialog replaces any dialog still showing; dismissDialog
 * closes the current one and is safe to call when none is shown.
 */
public class ProgressDialog {

    private static ProgressDialog mInstance;
    private Dialog mDialog;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ProgressDialog getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressDialog();
        }
        return mInstance;
    }

    public void createLoadingDialog(Context context) {
        dismissDialog();
        Activity activity = findActivity(context);
        // An Application or Service context unwraps to null, so no spinner is shown for it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new Dialog(activity, R.style.BaseLoadingDialog);
        mDialog.setContentView(R.layout.base_dialog_loading);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null) {
            try {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (RuntimeException e) {
                // the window of a destroyed Activity is already gone
            }
            // Cleared even when dismiss threw, so the next call starts from an empty state.
            mDialog = null;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
