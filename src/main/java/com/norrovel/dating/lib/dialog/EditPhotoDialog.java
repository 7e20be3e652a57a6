package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

/**
 * A photo with a description and a category before it is uploaded. A flavour inflates its own
 * layout in initView; the photo comes in through setBitmap, the callback takes the photo and hears
 * the description when done.
 */
public abstract class EditPhotoDialog extends Dialog {

    protected Context mContext;
    protected EditPhotoDialogCallBack mEditPhotoDialogCallBack;
    protected Bundle mBundle;
    protected int uploadPhotoType;
    protected int mCategoryVisibility;
    protected View contentView;
    protected MustacheManager mMustacheManager = MustacheManager.getInstance();
    /** the picked category's key, "-1" none */
    protected String activityCategory = "-1";

    @BindViewById
    protected View viewLine;
    @BindViewById
    protected TextView tvTitle, tvPhotoCategory, tvSelectedPhotoCategory, tvPrompt, tvDone;
    @BindViewById
    protected EditText etDesc;
    @BindViewById
    protected ImageView ivPhoto, ivBack;
    @BindViewById
    protected FrameLayout flPhoto;

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, Bundle bundle) {
        this(context, callBack, 0, View.GONE, bundle);
    }

    public EditPhotoDialog(Context context, EditPhotoDialogCallBack callBack, int uploadPhotoType,
                           int categoryVisibility, Bundle bundle) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
        mEditPhotoDialogCallBack = callBack;
        mBundle = bundle;
        mCategoryVisibility = categoryVisibility;
        initView();
        setUploadPhotoType(uploadPhotoType);
    }

    /** Inflates the layout, binds the views and sets them up. */
    protected abstract void initView();

    public abstract void setUploadPhotoType(int uploadPhotoType);

    /** Shows the photo; null clears it. */
    public abstract void setBitmap(Bitmap bitmap);

    /** Shows how many letters the description holds against the limit. */
    public abstract void showLastLetters(int len);

    protected abstract void handleAfterTextChanged(String sString);

    public void showLastLetters() {
        showLastLetters(etDesc.getText().length());
    }

    public int getLetterMaxCount() {
        return ViewUtils.getInteger(R.integer.edit_photo_desc_max_length);
    }

    public String getDescription() {
        return etDesc.getText().toString();
    }

    /** Asks the callback for a photo. */
    protected void doTakePhoto() {
        if (mEditPhotoDialogCallBack != null) {
            mEditPhotoDialogCallBack.onTakePhoto(uploadPhotoType);
        }
    }

    /** Back closes, the description counts its letters up to the limit, done hands it over. */
    protected void setTouchListener() {
        etDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getLetterMaxCount())});
        etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handleAfterTextChanged(s.toString());
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (tvDone != null) {
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditPhotoDialogCallBack != null) {
                        mEditPhotoDialogCallBack.onDone(uploadPhotoType, getDescription(), activityCategory);
                    }
                    dismiss();
                }
            });
        }
    }

    public interface EditPhotoDialogCallBack {
        void onTakePhoto(int uploadPhotoType);

        void onDone(int uploadPhotoType, String description, String category);
    }
}
