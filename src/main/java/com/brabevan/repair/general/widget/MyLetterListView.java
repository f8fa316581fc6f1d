/*
 * Draws 27 index entries, "#" then A to Z, in equal-height rows and turns touches into row
 * indices. onTouchEvent computes the row under the finger, reports it only when it differs from
 * mChoose, and redraws; onDraw highlights mChoose and tints the background while mPressed is set.
 * Lifting or cancelling clears both, so the next touch on the same letter reports again.
 */
package com.brabevan.repair.general.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brabevan.repair.R;

/**
 * Side index bar showing "#" and A to Z. Touching or sliding over it reports the letter under
 * the finger each time it changes.
 */
public class MyLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row currently highlighted; -1 means none.
     */
    private int mChoose = -1;
    private boolean mPressed;

    public MyLetterListView(Context context) {
        super(context);
        init(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(context.getResources().getDimension(R.dimen.widgets_letter_text_size));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPressed) {
            canvas.drawColor(ContextCompat.getColor(getContext(), R.color.widgets_letter_pressed_bg));
        }
        int height = getHeight();
        int width = getWidth();
        float singleHeight = height / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(),
                    i == mChoose ? R.color.widgets_letter_chosen : R.color.widgets_letter_text));
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the text in its row: with height 540 each row is 20 px, row 1 centres at 30,
            // and subtracting half of descent plus the negative ascent moves the baseline down so
            // the glyphs sit around that centre.
            float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row from the touch position: y 35 of height 540 gives 35 / 540 * 27 = 1.75, truncated to
        // 1, which is "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mPressed = true;
                // Rows outside 0..26, such as a finger dragged below the bar, are ignored, and
                // moving within one row reports nothing new.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                mChoose = -1;
                invalidate();
                return true;
            // Consuming every event keeps the whole gesture coming to this view.
            default:
                return true;
        }
    }
}
