/*
 * Builds a bottom sheet dialog from settings collected through chained setters: an optional tip
 * line, a list of text items and an optional cancel button. The setters only record values, and
 * showMenu inflates a fresh dialog from them on each call, so changes made after showing apply on
 * the next show. Tapping an item dismisses the dialog, then calls the listener with the item's
 * zero-based position.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 底部弹出的选项菜单：可选的提示文字、选项列表、取消按钮
 */
public class ActionSheetDialog {

    public interface MenuItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<String> items = new ArrayList<>();
    /**
     * By default, tapping outside closes the sheet, the tip is hidden, tip and items are
     * left-aligned, and items use the normal style and the layout's own text color.
     */
    private boolean cancelableOnTouchOutside = true;
    private String cancelTitle;
    private boolean showTip;
    private boolean showTipCenter;
    private boolean showItemCenter;
    private String tip;
    /**
     * 0 keeps the color from the item layout; any other value is a color resource id resolved in
     * showMenu.
     */
    private int itemTextColorRes;
    private int itemFont = Typeface.NORMAL;
    private MenuItemClickListener itemClickListener;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        cancelTitle = title;
        return this;
    }

    public ActionSheetDialog setShowTip(boolean show) {
        showTip = show;
        return this;
    }

    /**
     * false 时不显示标题（提示）行
     */
    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        // An alias of setShowTip, so the last call to either one wins.
        return setShowTip(needTitle);
    }

    public ActionSheetDialog setShowTipCenter(boolean center) {
        showTipCenter = center;
        return this;
    }

    public ActionSheetDialog setShowItemCenter(boolean center) {
        showItemCenter = center;
        return this;
    }

    public ActionSheetDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    /**
     * @param colorRes 颜色资源
     */
    public ActionSheetDialog setItemTextColor(int colorRes) {
        itemTextColorRes = colorRes;
        return this;
    }

    /**
     * @param font Typeface 的 style
     */
    public ActionSheetDialog setItemFont(int font) {
        itemFont = font;
        return this;
    }

    public ActionSheetDialog addItems(String[] titles) {
        // Appends rather than replaces, so calling it twice keeps both arrays' titles, duplicates
        // included.
        Collections.addAll(items, titles);
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * The dialog most recently created by showMenu, used only for toggling; it is replaced on each
     * show.
     */
    private Dialog shownDialog;

    /** Closes the sheet when it is open, or opens it. */
    public void showOrDismissMenu() {
        // Checks isShowing, so a sheet already closed by a tap or back press opens again instead
        // of being dismissed a second time.
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        // A new Dialog is made on each call; calling showMenu twice without dismissing leaves two
        // sheets, and shownDialog tracks only the second.
        final Dialog dialog = new Dialog(mContext);
        shownDialog = dialog;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_action_sheet, null);
        TextView tvTip = view.findViewById(R.id.tvActionSheetTip);
        LinearLayout llItems = view.findViewById(R.id.llActionSheetItems);
        TextView tvCancel = view.findViewById(R.id.tvActionSheetCancel);

        tvTip.setVisibility(showTip ? View.VISIBLE : View.GONE);
        tvTip.setText(tip);
        tvTip.setGravity(showTipCenter ? Gravity.CENTER : Gravity.START);

        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each click handler reports its own index, e.g. the third
            // item reports 2.
            final int position = i;
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_action_sheet, llItems, false);
            item.setText(items.get(i));
            // Items that are not centered are left-aligned but still centered vertically in their
            // row.
            item.setGravity(showItemCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            item.setTypeface(null, itemFont);
            if (itemTextColorRes != 0) {
                item.setTextColor(ContextCompat.getColor(mContext, itemTextColorRes));
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the listener runs with the sheet already closing.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            llItems.addView(item);
        }

        // A null cancel title hides the cancel button; an empty string still shows it.
        tvCancel.setVisibility(cancelTitle == null ? View.GONE : View.VISIBLE);
        tvCancel.setText(cancelTitle);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom at full width while its height follows the content;
            // getWindow can return null, hence the check.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}
