package com.brabevan.repair.general.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabevan.repair.R;

/**
 * Dialog with a title, a horizontal progress bar and a line of text under it.
 */
public class ProgressBarDialog extends Dialog {

    private TextView mTitle;
    private ProgressBar mProgressBar;
    private TextView mInfo;

    public ProgressBarDialog(Activity context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.base_dialog_progress_bar);
        mTitle = (TextView) findViewById(R.id.tv_base_progress_title);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_base_progress);
        mInfo = (TextView) findViewById(R.id.tv_base_progress_info);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /** Shows tips under the bar and moves the bar to percent (0-100). */
    public void setInfo(String tips, int percent) {
        mInfo.setText(tips);
        mProgressBar.setProgress(percent);
    }
}
