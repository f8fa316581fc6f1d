package com.brabevan.repair.general.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brabevan.repair.R;

/**
 * Picker for where to send an invitation: WeChat friend (0), WeChat Moments (1) or QQ (2).
 * A tap closes the sheet and hands the target's number to the callback set at that time.
 */
public class DialogInviteShare implements View.OnClickListener {

    public interface DialogShareCallBack {
        void handle(int type);
    }

    private Dialog mDialog;
    private DialogShareCallBack mCallBack;

    public void showDialog(Context context) {
        mDialog = new Dialog(context, R.style.widgets_BottomDialog);
        View content = LayoutInflater.from(context).inflate(R.layout.widgets_dialog_invite_share, null);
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
