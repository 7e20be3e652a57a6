/*
 * Pager adapter that builds one full-size zoomable image view per picture on demand and removes it
 * when the pager drops the page. The object returned from instantiateItem is the view itself,
 * which is why isViewFromObject compares by identity. Tapping a photo runs the optional onTap
 * callback.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;

import java.util.List;

/**
 * 全屏看照片：每页一张可缩放的照片（PictureBean.getPicture，没有时用 getUrl），点一下执行 onTap
 */
public class GalleryFullScreenAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<PictureBean> pictures;
    private final Runnable onTap;

    public GalleryFullScreenAdapter(Context context, List<PictureBean> pictures, Runnable onTap) {
        this.mContext = context;
        this.pictures = pictures;
        this.onTap = onTap;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomableDraweeView photo = new ZoomableDraweeView(mContext);
        PictureBean bean = pictures.get(position);
        // Uses picture and falls back to url only when picture is null; an empty picture string
        // still wins over url.
        photo.setImageURI(bean.getPicture() != null ? bean.getPicture() : bean.getUrl());
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTap != null) {
                    onTap.run();
                }
            }
        });
        container.addView(photo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return photo;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
