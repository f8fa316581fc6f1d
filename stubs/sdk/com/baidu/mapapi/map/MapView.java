// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map); no map tiles or map service are
// reached. A plain View that draws, on a flat background, what the app puts on its BaiduMap
// (markers, text labels, the user's location dot) around the map status centre, with a simple
// linear projection (256 * 2^zoom px per 360 degrees); a tap on a marker goes to the map's
// OnMarkerClickListener. Lifecycle calls only pause/resume/stop the drawing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * BaiduMap holds the overlays, markers, status and location data and calls invalidate on each
 * change, so onDraw repaints from them; taps are hit-tested against the same marker bounds used
 * for drawing, newest marker first.
 */
public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPaused;
    private boolean mDestroyed;
    private float mDownX, mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFEDEAE2);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        mPaused = false;
        invalidate();
    }

    public void onPause() {
        mPaused = true;
    }

    /**
     * Only stops drawing and taps; unlike the real MapView, no map resources are freed.
     */
    public void onDestroy() {
        mDestroyed = true;
    }

    private float scale() {
        return (float) (256 * Math.pow(2, mMap.mStatus.zoom) / 360.0);
    }

    private float toX(LatLng p) {
        return getWidth() / 2f + (float) (p.longitude - mMap.mStatus.target.longitude) * scale();
    }

    private float toY(LatLng p) {
        return getHeight() / 2f - (float) (p.latitude - mMap.mStatus.target.latitude) * scale();
    }

    private Drawable icon(Marker m) {
        if (m.mOptions.mIcon == null) return null;
        try {
            return getResources().getDrawable(m.mOptions.mIcon.mResId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** Screen area of a marker: its icon standing on the marker's point. */
    private Rect markerBounds(Marker m) {
        Drawable d = icon(m);
        float density = getResources().getDisplayMetrics().density;
        int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (24 * density);
        int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (24 * density);
        int x = (int) toX(m.mOptions.mPosition);
        int y = (int) toY(m.mOptions.mPosition);
        return new Rect(x - w / 2, y - h, x + w / 2, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDestroyed) return;
        for (OverlayOptions o : new ArrayList<OverlayOptions>(mMap.mOverlays)) {
            if (o.getPosition() == null) continue;
            if (o instanceof MarkerOptions) {
                for (Marker m : mMap.mMarkers) {
                    if (m.mOptions != o) continue;
                    Rect r = markerBounds(m);
                    Drawable d = icon(m);
                    if (d != null) {
                        d.setBounds(r);
                        d.draw(canvas);
                    } else {
                        mPaint.setColor(Color.RED);
                        canvas.drawOval(new RectF(r), mPaint);
                    }
                }
            } else if (o instanceof TextOptions) {
                TextOptions t = (TextOptions) o;
                if (t.mText == null) continue;
                mPaint.setTextSize(t.mFontSize);
                float w = mPaint.measureText(t.mText);
                Paint.FontMetrics fm = mPaint.getFontMetrics();
                float x = toX(t.mPosition), y = toY(t.mPosition);
                mPaint.setColor(t.mBgColor);
                canvas.drawRect(x - w / 2 - 4, y + fm.ascent - 4, x + w / 2 + 4, y + fm.descent + 4, mPaint);
                mPaint.setColor(t.mFontColor);
                canvas.drawText(t.mText, x - w / 2, y, mPaint);
            }
        }
        MyLocationData me = mMap.mMyLocationData;
        if (mMap.mMyLocationEnabled && me != null) {
            float x = toX(new LatLng(me.latitude, me.longitude));
            float y = toY(new LatLng(me.latitude, me.longitude));
            mPaint.setColor(0x332196F3);
            canvas.drawCircle(x, y, Math.max(me.accuracy * scale() / 111000f, 8), mPaint);
            mPaint.setColor(0xFF2196F3);
            canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, mPaint);
        }
    }

    /**
     * Unlike the real MapView, dragging or pinching neither pans nor zooms; a press released
     * within touch slop counts as a tap, and every other event is swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    tap((int) event.getX(), (int) event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(int x, int y) {
        if (mPaused || mDestroyed) return;
        for (int i = mMap.mMarkers.size() - 1; i >= 0; i--) {
            Marker m = mMap.mMarkers.get(i);
            if (m.mOptions.mPosition != null && markerBounds(m).contains(x, y)) {
                if (mMap.mMarkerClickListener != null) mMap.mMarkerClickListener.onMarkerClick(m);
                invalidate();
                return;
            }
        }
        performClick();
    }
}
