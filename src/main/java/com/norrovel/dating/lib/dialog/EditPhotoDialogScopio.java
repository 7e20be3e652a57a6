/*
 * Shows a photo-upload dialog with its own layout, a luxury title, category label and hint, and a
 * take-photo row that stands in for the photo frame until an image arrives. initView inflates and
 * injects the layout and wires the row to doTakePhoto. setBitmap then swaps the frame and the row
 * and sizes the image. The two text-count overrides keep tvPrompt showing the typed length over
 * the allowed maximum. ll_TakePhoto is assigned only by the injection in initView, so setBitmap
 * and the row's click need initView to have run first.
 */
package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EditPhotoDialogScopio extends EditPhotoDialog {

    @BindViewById(id = "ll_TakePhoto")
    protected LinearLayout ll_TakePhoto;

    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack mEditPhotoDialogCallBack, Bundle bundle) {
        super(context, mEditPhotoDialogCallBack, bundle);
    }

    public EditPhotoDialogScopio(Context context, EditPhotoDialogCallBack mEditPhotoDialogCallBack, int uploadPhotoType, int categoryVisibility,
                                 Bundle bundle) {
        super(context, mEditPhotoDialogCallBack, uploadPhotoType, categoryVisibility, bundle);
    }

    /**
     * The given type is only stored. Whatever its value, the divider is shown and the title is
     * reset to the luxury string.
     */
    @Override
    public void setUploadPhotoType(int uploadPhotoType) {
        this.uploadPhotoType = uploadPhotoType;

        viewLine.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.show_my_luxury);
    }

    @Override
    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_photo_scopio, null);
        // Fields marked @BindViewById, ll_TakePhoto among them, are filled by this call against
        // the inflated tree; nothing else here assigns them.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);

        final Window window = getWindow();
        window.getAttributes();
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the description field stays
        // reachable while typing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Both the category label and its selected-value text take the same visibility passed at
        // construction, so they are always shown or hidden together.
        tvPhotoCategory.setVisibility(mCategoryVisibility);
        tvSelectedPhotoCategory.setVisibility(mCategoryVisibility);

        tvTitle.setText(ViewUtils.getString(R.string.show_my_luxury));
        tvPhotoCategory.setText(R.string.luxury_type);
        etDesc.setHint(R.string.say_about_photo);

        ivPhoto.setImageDrawable(new BitmapDrawable(null, ""));

        showLastLetters();
        mMustacheManager.getActivityPickCategory().selected = "";
        activityCategory = "-1";

        ivBack.setImageDrawable(ViewUtils.getDrawable(R.drawable.back_button_normal));
        ivBack.setColorFilter(ViewUtils.getColor(R.color.black), PorterDuff.Mode.SRC_IN);

        setTouchListener();

        ll_TakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTakePhoto();
            }
        });
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            flPhoto.setVisibility(View.VISIBLE);
            ll_TakePhoto.setVisibility(View.GONE);
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPhoto.getLayoutParams();
            // The image fills the screen width less 30 dp, and its height keeps the bitmap's
            // aspect ratio. For example, a 1080 px screen at density 3 gives 1080 - 90 = 990, and
            // a 2000x1500 bitmap gives 990 * 1500 / 2000 = 742 (integer division). The multiply
            // comes first so the ratio is not truncated.
            params.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30);
            params.height = params.width * bitmapHeight / bitmapWidth;
            ivPhoto.setLayoutParams(params);
            ivPhoto.setImageBitmap(bitmap);

            // new Handler() binds to the calling thread's Looper, so setBitmap must run on a
            // thread that has one, such as the main thread. The keyboard is hidden 50 ms later,
            // not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.hideSoftKeyboardIfShow(EditPhotoDialogScopio.this);
                }
            }, 50);

        } else {
            // A null bitmap brings the take-photo row back and clears the image view, so the same
            // method both sets and removes the photo.
            flPhoto.setVisibility(View.GONE);
            ll_TakePhoto.setVisibility(View.VISIBLE);
            ivPhoto.setImageBitmap(null);
        }
    }

    @Override
    public void showLastLetters(int len) {
        // For example, 12 characters with a limit of 200 shows "12/200".
        int allowLen = getLetterMaxCount();
        tvPrompt.setText(len + "/" + allowLen);
    }

    @Override
    protected void handleAfterTextChanged(String sString) {
        // String.length() counts UTF-16 units, so a character outside the Basic Multilingual
        // Plane, such as many emoji, adds 2 to the count.
        int allowLen = getLetterMaxCount();
        tvPrompt.setText(sString.length() + "/" + allowLen);
    }

}
