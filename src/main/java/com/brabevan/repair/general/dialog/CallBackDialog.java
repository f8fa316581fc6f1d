package com.brabevan.repair.general.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brabevan.repair.R;

/**
 * Set-up shared by MyDialog and ReducePartDialog: a BaseDialog-styled dialog whose confirm and
 * cancel views each dismiss it and then run the callback set at that moment (handle /
 * cancelHandle). C is the subclass's own callback type.
 */
public abstract class CallBackDialog<C extends CallBackDialog.CallBack> {

    public interface CallBack {
        void handle();

        void cancelHandle();
    }

    protected Dialog mDialog;
    private C mCallBack;

    public void setCallBack(C callBack) {
        mCallBack = callBack;
    }

    /** Makes mDialog from layoutId and wires its sureId and cancelId views; the caller shows it. */
    void createDialog(Context context, int layoutId, int sureId, int cancelId) {
        mDialog = new Dialog(context, R.style.BaseDialog);
        mDialog.setContentView(layoutId);
        mDialog.findViewById(sureId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.handle();
                }
            }
        });
        mDialog.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.cancelHandle();
                }
            }
        });
    }
}
