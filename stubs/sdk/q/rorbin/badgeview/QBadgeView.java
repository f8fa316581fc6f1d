// Stand-in for the badge library's QBadgeView (q.rorbin.badgeview), written from HomeFragment's
// calls: bound to a target view, it draws a red count bubble ("99+" above 99, nothing for 0) in the
// target's top-right corner through the target's overlay, so the target keeps its place in the
// layout. The library's own R (q/rorbin/badgeview/R.java in src/main/java) is left as it is; these
// classes use no resources.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Each setter stores its value and redraws one pill-shaped bubble. The bubble's height is the text
 * height plus 4 dp, and its width is at least that height. It sits inset from the top-right corner
 * by the offsets, which are 1 dp each by default. The library shows a small dot for a negative
 * number, but this stub draws nothing for any number below 1.
 */
public class QBadgeView extends View implements Badge {

    private View mTarget;
    private int mBadgeNumber;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mShowShadow = true;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable mBadgeDrawable = new BadgeDrawable();

    public QBadgeView(Context context) {
        super(context);
        mBgPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(10));
        mOffsetX = dp(1);
        mOffsetY = dp(1);
    }

    public Badge bindTarget(final View target) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mBadgeDrawable);
        }
        mTarget = target;
        mBadgeDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.getOverlay().add(mBadgeDrawable);
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == mTarget) mBadgeDrawable.setBounds(0, 0, right - left, bottom - top);
            }
        });
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeNumber = badgeNum;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        refresh();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        refresh();
        return this;
    }

    private void refresh() {
        if (mShowShadow) {
            mBgPaint.setShadowLayer(dp(1), 0, dp(1), 0x55000000);
        } else {
            mBgPaint.clearShadowLayer();
        }
        mBadgeDrawable.invalidateSelf();
        if (mTarget != null) mTarget.invalidate();
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private String badgeText() {
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    private void drawBadge(Canvas canvas, Rect bounds) {
        if (mBadgeNumber <= 0) return;
        String text = badgeText();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float pad = dp(4);
        float height = textHeight + pad;
        float width = Math.max(height, mTextPaint.measureText(text) + 2 * pad);
        float right = bounds.right - mOffsetX;
        float top = bounds.top + mOffsetY;
        float radius = height / 2;
        canvas.drawRoundRect(right - width, top, right, top + height, radius, radius, mBgPaint);
        canvas.drawText(text, right - width / 2, top + height / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBadge(canvas, new Rect(0, 0, getWidth(), getHeight()));
    }

    /** Draws the badge over the bound target, through the target's overlay. */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
