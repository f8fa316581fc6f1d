package com.brabevan.repair.general.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;

/**
 * Message dialog with a cancel and a confirm button. Each button dismisses the dialog and then
 * runs the callback set at that moment (cancelHandle / handle). The setters change the dialog
 * already shown.
 */
public class MyDialog {

    private Dialog mDialog;
    private TextView mSure;
    private TextView mCancle;
    private DialogCallBack mCallBack;

    public interface DialogCallBack {
        void handle();

        void cancelHandle();
    }

    public void setCallBack(DialogCallBack callBack) {
        mCallBack = callBack;
    }

    public void showDialog(Context context, String message) {
        mDialog = new Dialog(context, R.style.BaseDialog);
        mDialog.setContentView(R.layout.base_dialog_my);
        ((TextView) mDialog.findViewById(R.id.tv_base_dialog_message)).setText(message);
        mSure = (TextView) mDialog.findViewById(R.id.tv_base_dialog_sure);
        mCancle = (TextView) mDialog.findViewById(R.id.tv_base_dialog_cancel);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.handle();
                }
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.cancelHandle();
                }
            }
        });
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
