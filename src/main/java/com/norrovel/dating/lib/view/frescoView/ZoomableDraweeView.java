/*
 * Zooms and pans a Fresco image by scaling and translating the whole view rather than its
 * drawable. onTouchEvent feeds every event to a pinch detector and a gesture detector. Both route
 * changes through setScale and setTranslation, which clamp scale to 1–4 and translation to
 * ±size·(scale−1). Any drop to scale 1 goes through reset, which also clears translation. While
 * zoomed, or with more than one finger down, the parent is asked not to intercept, so a pager does
 * not swipe.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 图片控件，双指缩放、双击放大或还原，放大后可拖动
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Current zoom factor, mirrored into scaleX and scaleY and held between MIN_SCALE and
     * MAX_SCALE.
     */
    private float scale = MIN_SCALE;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies by the factor since the last event, so the scale accumulates over a
                // pinch: 2 × 1.5 = 3, and a further 1.5 would give 4.5, clamped to 4.
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap at any zoom above 1 resets; at 1 it jumps to 2 around the tap
                // point.
                if (scale > MIN_SCALE) {
                    reset();
                } else {
                    setScale(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 dragging does not move the view.
                if (scale <= MIN_SCALE) {
                    return false;
                }
                // The distance is multiplied by the zoom, so a 10 px scroll at scale 2 shifts the
                // view 20 px; subtracting makes the picture follow the finger.
                setTranslation(getTranslationX() - distanceX * scale, getTranslationY() - distanceY * scale);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps arrive only after the double-tap timeout, so the click
                // listener does not fire on the first tap of a double tap.
                return performClick();
            }
        });
    }

    public float getScale() {
        return scale;
    }

    /** Back to the unzoomed picture. */
    public void reset() {
        scale = MIN_SCALE;
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(0);
        setTranslationY(0);
    }

    private void setScale(float newScale, float focusX, float focusY) {
        // Clamps the value: 0.8 becomes 1 and 5 becomes 4.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        // Returning to 1 goes through reset, so a pinch back to normal also clears any offset.
        if (scale == MIN_SCALE) {
            reset();
            return;
        }
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
        // Re-applies the current translation so it is clamped to the new limit, which is smaller
        // after zooming out.
        setTranslation(getTranslationX(), getTranslationY());
    }

    /** Keeps the zoomed picture covering the view. */
    private void setTranslation(float x, float y) {
        // The limit grows with zoom: a 1000 px wide view at scale 3 may move up to ±2000 px, and
        // at scale 1 the limit is 0.
        float maxX = getWidth() * (scale - 1);
        float maxY = getHeight() * (scale - 1);
        setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the gesture detector runs even when the pinch detector
        // handled it, and its result is ORed in.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        // 放大时不让父控件（ViewPager）翻页
        if (getParent() != null) {
            // Re-evaluated on every event, so interception is allowed again once the view is back
            // at scale 1 with one finger.
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        }
        return handled || super.onTouchEvent(event);
    }
}
