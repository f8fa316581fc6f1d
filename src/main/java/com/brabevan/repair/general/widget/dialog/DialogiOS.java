/*
 * Builds and shows a new bottom sheet on each show call: one text row per title in list order, a
 * one-pixel divider between neighbouring rows, and a cancel row from the layout. Setters return
 * this so calls can be chained before show. A row tap dismisses the sheet and then passes the
 * row's index and title to the listener; the cancel row and outside taps only dismiss. DialogShare
 * also uses placeAtBottom.
 */
package com.brabevan.repair.general.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action sheet at the bottom of the screen: one row per title and a cancel row. Tapping a row
 * closes the sheet and reports the row's index and title. The titles list is kept by reference
 * and read each time the sheet is shown.
 */
public class DialogiOS {

    public interface OnDialogItemClickListener {
        void onItemClick(int position, String title);
    }

    private final Activity mContext;
    /**
     * Held by reference: edits to the caller's list show up the next time show runs; it must not
     * be null when show runs.
     */
    private List<String> mTitles = new ArrayList<String>();
    /**
     * Default text size of the rows and the cancel row, in sp.
     */
    private int mTextSize = 16;
    private OnDialogItemClickListener mListener;

    public DialogiOS(Activity context) {
        mContext = context;
    }

    public DialogiOS setTitles(List<String> titles) {
        mTitles = titles;
        return this;
    }

    /** Text size of the rows, in sp. */
    public DialogiOS setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public DialogiOS setOnItemClickListener(OnDialogItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(mContext, R.style.widgets_BottomDialog);
        View content = LayoutInflater.from(mContext).inflate(R.layout.widgets_dialog_ios, null);
        LinearLayout items = (LinearLayout) content.findViewById(R.id.widgets_ios_items);
        int rowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widgets_dialog_row_height);
        for (int i = 0; i < mTitles.size(); i++) {
            // Dividers go only between rows, so three titles give three rows and two dividers.
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundResource(R.color.widgets_divider);
                items.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Copied into finals so each row's listener reports its own index and title.
            final int position = i;
            final String title = mTitles.get(i);
            TextView row = new TextView(mContext);
            row.setText(title);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            row.setTextColor(ContextCompat.getColor(mContext, R.color.widgets_dialog_item_text));
            row.setBackgroundResource(R.drawable.widgets_dialog_row_bg);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs with the sheet already closing.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(position, title);
                    }
                }
            });
            items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        TextView cancel = (TextView) content.findViewById(R.id.widgets_ios_cancel);
        // The cancel row shares the item text size so all rows match.
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        placeAtBottom(dialog);
        dialog.show();
    }

    /**
     * Pins the window to the bottom edge at full width and content height; a dialog with no window
     * is left as it is.
     */
    static void placeAtBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
