package com.brabevan.repair.general.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;

/**
 * Number picker dialog: minus/plus between 1 and the upper bound; confirm runs handle() (read the
 * value with getNum()), cancel runs cancelHandle(); both dismiss.
 */
public class ReducePartDialog extends CallBackDialog<ReducePartDialog.DialogCallBack> {

    public interface DialogCallBack extends CallBackDialog.CallBack {
    }

    private TextView mNumView;
    private int mNum;
    private int mMax;

    /**
     * @param num the starting value
     * @param max the largest value that can be picked
     */
    public void showDialog(Context context, String title, int num, int max) {
        mMax = Math.max(1, max);
        mNum = Math.min(Math.max(1, num), mMax);
        createDialog(context, R.layout.base_dialog_reduce_part, R.id.tv_base_reduce_sure, R.id.tv_base_reduce_cancel);
        ((TextView) mDialog.findViewById(R.id.tv_base_reduce_title)).setText(title);
        mNumView = (TextView) mDialog.findViewById(R.id.tv_base_reduce_num);
        mNumView.setText(String.valueOf(mNum));
        mDialog.findViewById(R.id.tv_base_reduce_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNum > 1) {
                    mNum--;
                    mNumView.setText(String.valueOf(mNum));
                }
            }
        });
        mDialog.findViewById(R.id.tv_base_reduce_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNum < mMax) {
                    mNum++;
                    mNumView.setText(String.valueOf(mNum));
                }
            }
        });
        mDialog.show();
    }

    public int getNum() {
        return mNum;
    }
}
