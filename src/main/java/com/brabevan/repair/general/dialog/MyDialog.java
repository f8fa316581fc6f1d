package com.brabevan.repair.general.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;

/**
 * Message dialog with a cancel and a confirm button. Each button dismisses the dialog and then
 * runs the callback set at that moment (cancelHandle / handle). The setters change the dialog
 * already shown.
 */
public class MyDialog extends CallBackDialog<MyDialog.DialogCallBack> {

    public interface DialogCallBack extends CallBackDialog.CallBack {
    }

    private TextView mSure;
    private TextView mCancle;

    public void showDialog(Context context, String message) {
        createDialog(context, R.layout.base_dialog_my, R.id.tv_base_dialog_sure, R.id.tv_base_dialog_cancel);
        ((TextView) mDialog.findViewById(R.id.tv_base_dialog_message)).setText(message);
        mSure = (TextView) mDialog.findViewById(R.id.tv_base_dialog_sure);
        mCancle = (TextView) mDialog.findViewById(R.id.tv_base_dialog_cancel);
        mDialog.show();
    }

    public void setSureText(String text) {
        if (mSure != null) {
            mSure.setText(text);
        }
    }

    public void setCancleText(String text) {
        if (mCancle != null) {
            mCancle.setText(text);
        }
    }

    public void setSureGone() {
        if (mSure != null) {
            mSure.setVisibility(View.GONE);
        }
    }

    public void setCancleGone() {
        if (mCancle != null) {
            mCancle.setVisibility(View.GONE);
        }
    }

    public void setCancleBackground(int resId) {
        if (mCancle != null) {
            mCancle.setBackgroundResource(resId);
        }
    }
}
