/*
 * Draws rings that grow outward from the view's centre and fade as they grow. Each ring is stored
 * only as its creation time in circles. onDraw turns the elapsed time into progress over duration,
 * passes it through the interpolator, and uses the result for both radius and opacity. While
 * running, createCircle adds a ring and posts itself again every SPEED ms, and onDraw asks for a
 * new frame every 10 ms until all rings have expired.
 */
package com.norrovel.dating.browse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹：start 后每隔一段时间从中心发出一个圆，在 duration 内扩到最大半径并淡出；stop 后不再发出新的圆
 */
public class WaveView extends View {

    /**
     * The gap between rings, 500 ms; newCircle also enforces it, so extra calls within that gap
     * add no ring.
     */
    private static final long SPEED = 500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> circles = new ArrayList<>();
    /**
     * The largest ring diameter as a share of the shorter side: 0.85 on a 400 px wide, 600 px tall
     * view gives a radius of 170.
     */
    private float maxRadiusRate = 0.85f;
    private long duration = 2000L;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private long lastCreateTime;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(createCircle, SPEED);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!running) {
            running = true;
            // Adds the first ring at once; the runnable then schedules the rest.
            createCircle.run();
        }
    }

    /** 不再发出新的圆，已有的圆扩完为止 */
    public void stop() {
        running = false;
        removeCallbacks(createCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Prevents two rings within SPEED ms: for example, stop followed by start 200 ms later
        // adds no extra ring, and the next one comes from the repost.
        if (now - lastCreateTime < SPEED) {
            return;
        }
        circles.add(now);
        lastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) * maxRadiusRate / 2f;
        int color = paint.getColor();
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = circles.iterator();
        while (iterator.hasNext()) {
            long created = iterator.next();
            // For example, with duration 2000 a ring that is 500 ms old has progress 0.25; with
            // the linear default, its radius is a quarter of the maximum and its alpha is 191.
            float progress = (now - created) / (float) duration;
            if (progress >= 1f) {
                // Expired rings are removed through the iterator during drawing, the only place
                // where circles shrinks.
                iterator.remove();
                continue;
            }
            float value = interpolator.getInterpolation(progress);
            paint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, paint);
        }
        // setAlpha changes the paint's colour, so the saved colour is put back for the next frame.
        paint.setColor(color);
        if (!circles.isEmpty()) {
            // Keeps redrawing while any ring is alive; once circles is empty, drawing stops until
            // newCircle invalidates again.
            postInvalidateDelayed(10);
        }
    }
}
