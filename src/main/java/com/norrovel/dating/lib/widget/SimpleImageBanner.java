/*
 * A banner that shows one BannerBean at a time, with an image filling the frame and a centered
 * title over it. setSource copies the list and shows the first item. startScroll posts the next
 * Runnable, which moves current forward with wrap-around and posts itself again while scrolling is
 * set; stopScroll clears the flag and removes the pending post. A click anywhere passes the bean
 * at current to the listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播横幅：一次显示一条，每隔 intervalMillis 换下一条，点击回调当前条目
 */
public class SimpleImageBanner extends FrameLayout {

    /**
     * 一条横幅：type 决定点击后去哪里
     */
    public static class BannerBean implements Serializable {
        private int type;
        private String imageUrl;
        private String title;

        public BannerBean() {
        }

        public BannerBean(int type, String imageUrl, String title) {
            this.type = type;
            this.imageUrl = imageUrl;
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getTitle() {
            return title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BannerBean bean);
    }

    /**
     * Holds a copy of the caller's list, but getSource returns this list itself, so changes made
     * through it affect what is shown and clicked.
     */
    private final List<BannerBean> source = new ArrayList<>();
    private SimpleDraweeView ivImage;
    private TextView tvTitle;
    /**
     * setSource with an empty list leaves this index unchanged, which the bounds check in the
     * click handler covers.
     */
    private int current;
    private long intervalMillis = 3000;
    private boolean scrolling;
    private OnItemClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Returns without posting again once stopped or emptied, which ends the loop.
            if (!scrolling || source.isEmpty()) {
                return;
            }
            // Wraps to the start, e.g. with 3 items, index 2 becomes 0.
            showItem((current + 1) % source.size());
            // Posts itself again with whatever interval is set at this moment.
            postDelayed(this, intervalMillis);
        }
    };

    public SimpleImageBanner(Context context) {
        super(context);
        init(context);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ivImage = new SimpleDraweeView(context);
        addView(ivImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against current pointing past a source that has shrunk.
                if (listener != null && current < source.size()) {
                    listener.onItemClick(source.get(current));
                }
            }
        });
    }

    public void setSource(List<BannerBean> beans) {
        source.clear();
        if (beans != null) {
            source.addAll(beans);
        }
        // An empty list leaves the previous image and title on screen.
        if (!source.isEmpty()) {
            showItem(0);
        }
    }

    public List<BannerBean> getSource() {
        return source;
    }

    public int getCurrentPosition() {
        return current;
    }

    private void showItem(int position) {
        current = position;
        BannerBean bean = source.get(position);
        // A null URL keeps the previous image instead of clearing it.
        if (bean.getImageUrl() != null) {
            ivImage.setImageURI(Uri.parse(bean.getImageUrl()));
        }
        tvTitle.setText(bean.getTitle());
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void startScroll() {
        // Removing any pending post first keeps repeated starts from running two loops.
        stopScroll();
        // With zero or one item there is nothing to rotate to, so no loop starts.
        if (source.size() > 1) {
            scrolling = true;
            postDelayed(next, intervalMillis);
        }
    }

    public void stopScroll() {
        // removeCallbacks drops the queued advance, and the cleared flag stops any later run from
        // posting again.
        scrolling = false;
        removeCallbacks(next);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
