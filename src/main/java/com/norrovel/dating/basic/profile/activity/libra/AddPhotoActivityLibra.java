/*
 * Hosts AddPhotoFragmentLibra for either the public or the private album, chosen by an int extra,
 * and closes itself when the event bus reports an avatar update or a successful photo upload.
 * initUI uses the type that getExtraData reads from the intent, both for the title and as the
 * fragment's argument. An upload-failure event shows an alert only when
 * ImageUploadFailedEvent.PHTOT_FROM is 1 and the fast-click window has passed. The bus
 * registration made in initUI is undone in onDestroy.
 */
package com.norrovel.dating.basic.profile.activity.libra;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.libra.AddPhotoFragmentLibra;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加照片Activity
 */
@BindLayoutById(layoutId = "activity_add_photo_libra")
public class AddPhotoActivityLibra extends ToolbarActivity {
    private static final String TAG = "AddPhotoActivityLibra";

    /**
     * Holds PHOTO_TYPE_PUBLIC or PHOTO_TYPE_PRIVATE taken from the intent; a missing extra gives
     * public.
     */
    private int type;

    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;

    public static final String EXTRA_PHOTO_TYPE = "photo_type";

    @Override
    protected void initTopBar() {
        // Tints the navigation icon with the disabled colour on press and restores the nav colour
        // on release. It returns false so the touch still reaches the view's own click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void getExtraData() {
        Intent intent = getIntent();
        type = intent.getIntExtra(EXTRA_PHOTO_TYPE, PHOTO_TYPE_PUBLIC);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        initTitle();
        // The fragment gets the same type; commitAllowingStateLoss lets the replace go through
        // even after state has been saved.
        AddPhotoFragmentLibra addPhotoFragmentLibra = AddPhotoFragmentLibra.newInstance(type);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.addPhotoContainer, addPhotoFragmentLibra);
        transaction.commitAllowingStateLoss();
    }

    private void initTitle() {
        // Values other than 0 and 1 leave the toolbar title untouched.
        if (type == PHOTO_TYPE_PUBLIC) {
            mToolbar.setTitle("");
            setCenterTitle(R.string.label_public_album);
        } else if (type == PHOTO_TYPE_PRIVATE) {
            mToolbar.setTitle("");
            setCenterTitle(R.string.label_private_album);
        }
    }

    //Subscribe：订阅事件
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        finish();
    }

    //Subscribe：订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        //上传成功后 关闭Activity
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    //Subscribe：订阅事件
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Only events where the static PHTOT_FROM equals 1 are handled here; all others return at
        // once.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            return;
        }

        // isFastClick doubles as a throttle, so failure events arriving in a burst show a single
        // alert instead of stacking several.
        if (ViewUtils.isFastClick()) {
            return;
        }
        showUploadFailed();
    }

    public void showUploadFailed() {
        new CustomAlertDialog(mContext).builder().setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

}
