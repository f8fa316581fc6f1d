/*
 * Wraps a cancelable dialog that shows a message with confirm and cancel buttons, each of which
 * runs its optional listener and then dismisses the dialog. Listeners are attached through chained
 * setters and looked up at click time, so they can be set after construction.
 */
package com.brabevan.repair.general.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;

public class DialogConfirm implements View.OnClickListener {

    private Dialog dialog;
    private OnPositiveListener positiveListener;
    private OnNegativeListener negativeListener;
    private TextView cancel;

    public DialogConfirm setOnPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }


    public DialogConfirm setOnNegativeListene(OnNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }


    public DialogConfirm(Context context, String text) {
        dialog = new Dialog(context, R.style.Dialog_confirm);
        dialog.setContentView(R.layout.dialog_order);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        tv.setText(text);
        TextView confirm = (TextView) dialog.findViewById(R.id.confirm);
        cancel = (TextView) dialog.findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Passing false also stops touches outside from closing it, because outside-touch cancelling
     * requires the dialog to be cancelable.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
    /**
     * Hides the cancel button, leaving confirm as the only button that closes the dialog.
     */
    public void GoneCancle() {
        cancel.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Closing by the back key or an outside touch skips this method, so neither listener runs
        // then.
        switch (view.getId()) {
            case R.id.cancel:
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                dialog.dismiss();
                break;
            case R.id.confirm:
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                dialog.dismiss();
                break;
        }
    }


    public interface OnPositiveListener {
        void onClick();
    }

    public interface OnNegativeListener {
        void onClick();
    }
}
