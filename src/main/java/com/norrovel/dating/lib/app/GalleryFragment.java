/*
 * Base for a full-screen photo pager dialog. onCreate applies a no-title fullscreen style and
 * reads the picture list and start index from the arguments. onViewCreated then attaches the
 * subclass's adapter to the subclass's pager, jumps to the start page and keeps currentIndex and
 * the page counter in step with swipes. Subclasses supply every view and the adapter, so those
 * getters must return built views by the time onViewCreated runs.
 */
package com.norrovel.dating.lib.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏照片对话框的基类：参数 "picture_bean_list"（List&lt;PictureBean&gt;）与 "default_index"；
 * 子类给出布局里的翻页控件、页码、说明文字和适配器，左右滑动时更新页码（"2/5"）
 */
public abstract class GalleryFragment extends DialogFragment {

    protected List<PictureBean> pictureBeans = new ArrayList<>();
    protected int currentIndex;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            List<PictureBean> list = (List<PictureBean>) args.getSerializable("picture_bean_list");
            if (list != null) {
                // A missing list keeps the empty list from the field initializer, so size() below
                // never sees null.
                pictureBeans = list;
            }
            // Without the key, the start page is 0; a value outside the list is stored but not
            // used to position the pager.
            currentIndex = args.getInt("default_index", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultipleTouchViewPager viewPager = getViewPager();
        viewPager.setAdapter(getAdapter());
        // An out-of-range index, e.g. 5 with 3 pictures, leaves the pager on its own current item,
        // and the counter shows that page.
        if (currentIndex >= 0 && currentIndex < pictureBeans.size()) {
            viewPager.setCurrentItem(currentIndex, false);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showPage(position);
            }
        });
        // Drawn once here because the listener fires only on later page changes; with 5 pictures
        // on page index 1 the counter reads 2/5, and with a single picture it is hidden.
        showPage(viewPager.getCurrentItem());
    }

    /** 页码；说明文字按 isShowDesc 显示或隐藏 */
    private void showPage(int position) {
        TextView indicator = getIndicatorView();
        if (indicator != null) {
            indicator.setVisibility(pictureBeans.size() > 1 ? View.VISIBLE : View.GONE);
            indicator.setText((position + 1) + "/" + pictureBeans.size());
        }
        TextView description = getDescriptionView();
        if (description != null) {
            description.setVisibility(isShowDesc() ? View.VISIBLE : View.GONE);
        }
    }

    /** 照片区域 */
    protected abstract View getContentView();

    protected abstract MultipleTouchViewPager getViewPager();

    /** 页码，没有时为 null */
    protected abstract TextView getIndicatorView();

    /** 说明文字，没有时为 null */
    protected abstract TextView getDescriptionView();

    protected abstract GalleryFullScreenAdapter getAdapter();

    /** 是否显示说明文字 */
    public abstract boolean isShowDesc();
}
