/*
 * Drives the photo step of profile setup, where the user adds a photo from the camera or gallery
 * or skips the step. Camera and gallery clicks request the runtime permissions that suit the
 * device's API level and then open ImageSelectorActivity with a bundle that tags where the request
 * came from. When an upload-success event arrives on the event bus, the fragment shows the new
 * avatar and disables the buttons. After GOTO_NEXT_PAGE_TIMEOUT milliseconds a handler message
 * then tells the host activity that the photo step is done. Skipping stores a per-user flag in
 * SharedPreferences and hands control to the host.
 */
package com.norrovel.dating.basic.main.fragment.taurus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.basic.sign.fragment.Clickable;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadPhotoFragmentTaurus extends UploadPhotoFragment {

    /**
     * Delay in milliseconds between a successful upload and moving to the next page: 3000 ms is 3
     * seconds.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3000;
    /**
     * The only message code that mHandler acts on.
     */
    private static final int MSG_UPLOADED_PHOTO = 1;
    private OnInitUserProfileListener mOnInitUserProfileListener;
    private SharedPreferences pre;
    @BindViewById
    private Button btnCamera;
    @BindViewById
    private Button btnGallery;
    @BindViewById
    private TextView tvSkip;
    @BindViewById
    private TextView tvWarningContent;
    @BindViewById
    private ImageView ivUploadPhotoTips;
    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    /**
     * Delivers the delayed advance; it checks for a null listener because the fragment may detach
     * during the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOADED_PHOTO:
                    if (mOnInitUserProfileListener != null) {
                        mOnInitUserProfileListener.onPhotoUploadedSuccessful();
                    }
                    break;
            }
        }
    };


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_photo_taurus, container, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registers for upload events only once the views exist, because the event handlers update
        // those views.
        initAgreement(tvWarningContent, ViewUtils.getColor(R.color.colorPrimary), true);
        EventUtils.registerEventBus(this);
    }


    /**
     * The label_service_agreement text must appear in the TextView's current text, because indexOf
     * gives the span bounds. For example, text "Read our Terms" with label "Terms" gives the span
     * 9 to 14. LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
     * highlight hides the tap background.
     */
    public void initAgreement(final TextView textView, final int highlightColor, final boolean showUnderline) {
        final String agreementTips = textView.getText().toString();
        final SpannableString sp = new SpannableString(agreementTips);
        final String serviceAgreement = ViewUtils.getString(R.string.label_service_agreement);
        sp.setSpan(new Clickable(onServiceAgreementClick, highlightColor, showUnderline), agreementTips.indexOf(serviceAgreement), agreementTips.indexOf(serviceAgreement) + serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    /**
     * Opens the "Settings" page with extra_target_page 274 and target_tab 272.
     */
    protected View.OnClickListener onServiceAgreementClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 274);
            bundle.putInt("target_tab", 272);
            openPage("Settings", bundle);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInitUserProfileListener) {
            mOnInitUserProfileListener = (OnInitUserProfileListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnInitUserProfileListener");
        }
    }

    @Override
    public void onDetach() {
        mOnInitUserProfileListener = null;
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Repeats the unregistration from onDetach.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = {"btnCamera", "btnGallery", "tvSkip"})
    public void onClickEvent(View view) {
        // Taps within the debounce window are dropped, so one tap cannot open the picker twice.
        if (ViewUtils.isFastClick()) {// 防快速点击
            return;
        }
        int id = view.getId();
        // Skipping works only while a host is attached. It writes true under "<usr_id>_isSkipped"
        // in the "is_upload_photo_skipped" preferences (user 42 gives the key "42_isSkipped").
        // commit finishes the write before the host is told to move on.
        if (id == R.id.tvSkip) {
                if (mOnInitUserProfileListener != null) {
                    pre = getActivity().getSharedPreferences("is_upload_photo_skipped",
                            Context.MODE_APPEND);
                    pre.edit().putBoolean(getUser().getUsr_id() + "_isSkipped", true).commit();
                    mOnInitUserProfileListener.onSkipClickListener(view);
                }
        } else if (id == R.id.btnCamera || id == R.id.btnGallery) {
                // One bundle serves both sources; each branch then adds show_camera_intent to it
                // before opening the picker.
                Bundle bundle = new Bundle();
                bundle.putInt("ImageSelectorCallFrom", 2);
                bundle.putBoolean("UploadPhotoWithoutDesc", true);// 是否带描述
                bundle.putString("UploadPhotoFrom", "uploadPhoto");
                if (id == R.id.btnCamera) {
                    takePhoto(bundle);
                } else if (id == R.id.btnGallery) {
                    chooseFromLib(bundle);
                }
        }
    }

    private void takePhoto(Bundle bundle) {
        // On Android 13 (TIRAMISU) and later the camera and READ_MEDIA_IMAGES are requested;
        // earlier versions ask for the camera plus legacy external-storage read and write.
        String[] permissionArr;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissionArr = new String[]{ Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES };
        }else {
            permissionArr = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        ((BaseActivity) mActivity).requestRunTimePermission(permissionArr, new BasePermissionListener(mActivity) {

            @Override
            public void onLessTarget() {
                // onLessTarget and onGranted open the same picker, with show_camera_intent set to
                // 1 to start on the camera. FLAG_ACTIVITY_REORDER_TO_FRONT is passed as the switchActivity flag.
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> grantedPermissions) {

            }
        },PermissionEnum.CAMERA);
    }

    private void chooseFromLib(Bundle bundle) {

        // Same split by API level as takePhoto, without the camera permission; show_camera_intent
        // 0 opens the picker without starting on the camera.
        String[] permissionArr;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissionArr = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES};
        }else {
            permissionArr = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        ((BaseActivity) mActivity).requestRunTimePermission(permissionArr, new BasePermissionListener(mContext) {

            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> grantedPermissions) {

            }
        },PermissionEnum.PHOTO);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setVisibility(View.GONE);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnCamera.setEnabled(false);
        btnGallery.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event) {
        tvSkip.setVisibility(View.GONE);
        ivUploadPhotoTips.setVisibility(View.GONE);
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnCamera.setEnabled(false);
        btnGallery.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

}
