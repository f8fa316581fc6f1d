package com.brabevan.repair.general.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brabevan.repair.R;

/**
 * Share-target picker: WeChat friend (0), WeChat Moments (1) or QQ (2).
 * A tap closes the sheet and hands the target's number to the callback set at that time.
 */
public class DialogShare implements View.OnClickListener {

    public interface DialogShareCallBack {
        void handle(int type);
    }

    private final int mLayoutId;
    private Dialog mDialog;
    private DialogShareCallBack mCallBack;

    public DialogShare() {
        this(R.layout.widgets_dialog_share);
    }

    /**
     * @param layoutId the sheet's layout, holding the three target views and the cancel view
     */
    DialogShare(int layoutId) {
        mLayoutId = layoutId;
    }

    public void showDialog(Context context) {
        mDialog = new Dialog(context, R.style.widgets_BottomDialog);
        View content = LayoutInflater.from(context).inflate(mLayoutId, null);
        content.findViewById(R.id.widgets_share_wx).setOnClickListener(this);
        content.findViewById(R.id.widgets_share_circle).setOnClickListener(this);
        content.findViewById(R.id.widgets_share_qq).setOnClickListener(this);
        content.findViewById(R.id.widgets_share_cancel).setOnClickListener(this);
        mDialog.setContentView(content);
        mDialog.setCanceledOnTouchOutside(true);
        DialogiOS.placeAtBottom(mDialog);
        mDialog.show();
    }

    public void setCallBack(DialogShareCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        int type;
        int id = v.getId();
        if (id == R.id.widgets_share_wx) {
            type = 0;
        } else if (id == R.id.widgets_share_circle) {
            type = 1;
        } else if (id == R.id.widgets_share_qq) {
            type = 2;
        } else {
            return;
        }
        if (mCallBack != null) {
            mCallBack.handle(type);
        }
    }
}
