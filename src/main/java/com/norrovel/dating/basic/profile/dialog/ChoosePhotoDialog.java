/*
 * Wraps an ActionSheetDialog offering two items, take photo and choose from gallery, plus a cancel
 * button, and a tap outside the menu also closes it. show builds a fresh sheet on each call and
 * maps the tapped index to the callback set through setItemClickInterface.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * 选择照片来源：拍照或相册
 */
public class ChoosePhotoDialog {

    public interface onItemClickInterface {
        void userCamera();

        void pickFromGallery();
    }

    private final Context mContext;
    private onItemClickInterface itemClickInterface;

    public ChoosePhotoDialog(Context context) {
        mContext = context;
    }

    public void setItemClickInterface(onItemClickInterface itemClickInterface) {
        this.itemClickInterface = itemClickInterface;
    }

    public void show() {
        new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .addItems(new String[]{ViewUtils.getString(R.string.label_take_photo),
                        ViewUtils.getString(R.string.label_choose_from_gallery)})
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // With no callback set, picking an item does nothing.
                        if (itemClickInterface == null) {
                            return;
                        }
                        // Index 0 is the camera item, following the order given to addItems; any
                        // other index goes to the gallery.
                        if (position == 0) {
                            itemClickInterface.userCamera();
                        } else {
                            itemClickInterface.pickFromGallery();
                        }
                    }
                })
                .showMenu();
    }
}
