/*
 * Guides the user through submitting one profile photo for verification: the button opens a
 * chooser for camera or gallery, each path requests the runtime permissions that match the
 * device's Android version, then starts a system activity for a result. onActivityResult decodes
 * the returned image into a Bitmap, rotating camera shots by their stored orientation, and uploads
 * it. On success it posts a VerifySuccessEvent that this same activity receives, swapping the
 * guide layout for a success message. The camera path saves the output file's Uri and path in
 * fields before the capture starts, because onActivityResult reads them back afterwards.
 */
package com.norrovel.dating.basic.profile.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.dialog.ChoosePhotoDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.VerifySuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.PhotoRotateUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The layout is bound by its resource name through the annotation, so renaming the layout file
 * means updating this string.
 */
@BindLayoutById(layoutId = "activity_verify_guide")
public class VerifyGuideActivity extends ToolbarActivity {
    @BindViewById
    private LinearLayout lnlVerifyGuide; //未提交验证引导页面
    @BindViewById
    private TextView tvVerifySuccess; //提交验证成功的提示信息

    /**
     * The two request codes tell onActivityResult which source returned: 100 for a camera capture,
     * 101 for a gallery pick.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK = 101;

    /**
     * Created on the first upload and set to null by closeLoadingDialog, so a later upload builds
     * a new dialog.
     */
    private CustomProgressDialog mLoadingDialog;
    /**
     * Absolute path of the camera's temp file; below Android Q the result is decoded and its
     * orientation read from this path.
     */
    private String mCurrentPhotoPath;
    /**
     * Content Uri for the same temp file, passed to the camera as EXTRA_OUTPUT and read back on
     * Android Q and later.
     */
    private Uri fileUri;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_verify_profile_photo);
    }

    @Override
    protected void initUI() {
        // Registering here pairs with the unregister in onDestroy; without it verifySuccessEvent
        // would never receive the event posted after an upload.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"btnVerifyNow"})
    public void onClickEvent(View v) {
        // Taps are ignored when ViewUtils.isFastClick reports a rapid repeat or once the context
        // is gone.
        if (mContext != null && !ViewUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.btnVerifyNow:
                    showChooseDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The camera item goes through a confirmation alert before any permission request; the gallery
     * item asks for storage access directly.
     */
    private void showChooseDialog() {
        ChoosePhotoDialog choosePhotoDialog = new ChoosePhotoDialog(this);
        choosePhotoDialog.setItemClickInterface(new ChoosePhotoDialog.onItemClickInterface() {
            @Override
            public void userCamera() {
                takePhoto();
            }

            @Override
            public void pickFromGallery() {
                // Below Android 13 (TIRAMISU) gallery access needs the legacy read and write
                // storage permissions; from 13 on, READ_MEDIA_IMAGES takes their place.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    String[] permissionArr = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Both onLessTarget and the no-argument onGranted open the gallery, so the
                    // picker starts whether or not the device needs a runtime prompt.
                    requestRunTimePermission(permissionArr, new BasePermissionListener(mActivity) {
                        @Override
                        public void onLessTarget() {
                            chooseImageFromAlbum();
                        }

                        @Override
                        public void onGranted() {
                            chooseImageFromAlbum();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermissions) {
                        }
                    }, PermissionEnum.PHOTO);

                } else {
                    String[] permissionArr = {Manifest.permission.READ_MEDIA_IMAGES};
                    requestRunTimePermission(permissionArr, new BasePermissionListener(mActivity) {
                        @Override
                        public void onLessTarget() {
                            chooseImageFromAlbum();
                        }

                        @Override
                        public void onGranted() {
                            chooseImageFromAlbum();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermissions) {
                        }
                    }, PermissionEnum.PHOTO);
                }
            }
        });
        choosePhotoDialog.show();
    }

    private void chooseImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK);
    }

    /**
     * Requests camera and storage permissions and then opens VerifyActivity; each of the three
     * listener callbacks starts the same intent.
     */
    private void goToVerify() {
        ((BaseActivity) mActivity).requestRunTimePermission(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(mActivity) {
                    @Override
                    public void onLessTarget() {
                        Intent intent = new Intent(mContext, VerifyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(mContext, VerifyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {
                        Intent intent = new Intent(mContext, VerifyActivity.class);
                        startActivity(intent);
                    }
                }, PermissionEnum.CAMERA);

    }

    private void takePhoto() {
        // Only the positive button leads on to the permission request; dismissing the alert ends
        // the camera path.
        new CustomAlertDialog(mContext).builder().setMsg(R.string.Select_photo_tips).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionForCamera();
            }
        }).show();
    }

    private void requestPermissionForCamera() {
        String[] permissions;
        // Uses the same version split as the gallery path, with CAMERA added to each permission
        // set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }else {
            permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        }

        requestRunTimePermission(permissions,new BasePermissionListener(this) {
            @Override
            public void onLessTarget() {
                choosePhotoByCamera();
            }

            @Override
            public void onGranted() {
                choosePhotoByCamera();
            }
            @Override
            public void onGranted(List<String> grantedPermissions) {
            }
        }, PermissionEnum.CAMERA);
    }

    private void choosePhotoByCamera(){
        //用于拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // On a device without any camera the method returns without feedback, and nothing further
        // happens.
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // There is no camera
            return;
        }

        // A null temp file aborts the capture, because the camera needs a target to write to.
        File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);

        if (tempFile == null) {
            return;
        }

        // The Uri and the path are both kept in fields, since onActivityResult uses the Uri on
        // Android Q and later and the path on older versions.
        fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), intent, tempFile);
        mCurrentPhotoPath = tempFile.getAbsolutePath();

        // Adds the read grant flag for the Uri handed to the camera through EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        LifeCycleHandler.allowShowLockPage = false; // Do not show lock page.
        //开启 action 是 ACTION_IMAGE_CAPTURE 的activity
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

    }

    @Subscribe
    public void verifySuccessEvent(VerifySuccessEvent event) {
        // Hides the guide and shows the success text; the view fields come from the layout
        // binding, so this relies on the layout already being inflated.
        if (event != null) {
            lnlVerifyGuide.setVisibility(View.GONE);
            tvVerifySuccess.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result skips both decoding and upload.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            int degree = 0;

            if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE_PICK) {//说明是从相册选择

                // From Android Q the picked Uri is decoded through the ContentResolver; earlier
                // versions resolve it to a file path first. An IOException leaves bitmap null, so
                // nothing is uploaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String path = FileUtil.getFilePath(mActivity, data.getData());
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {//说明是拍照

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The stream is opened a second time on the same Uri just to read the
                    // orientation. If getBitmap fails, bitmap stays null; if only the orientation
                    // read fails, degree stays 0 and the photo goes up unrotated.
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                        InputStream inputStream = getContentResolver().openInputStream(fileUri);
                        degree = PhotoRotateUtils.INSTANCE.readPictureDegree(inputStream, "");
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
                    degree = PhotoRotateUtils.INSTANCE.readPictureDegree(null, mCurrentPhotoPath);
                }
                if (bitmap != null) {
                    // Only camera shots are rotated; gallery images are uploaded with degree 0 and
                    // never passed through rotateBitmap.
                    bitmap = PhotoRotateUtils.INSTANCE.rotateBitmap(degree, bitmap);
                }
            }

            // A null bitmap from any failed decode ends the flow silently, with no upload and no
            // message.
            if (bitmap != null) {
                uploadVerifyPhoto(bitmap);
            }

        }
    }

    /**
     * 上传头像审核
     */
    private void uploadVerifyPhoto(Bitmap bitmap) {
        // Reuses a dialog that survived an earlier call, and otherwise builds a new one.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(VerifyGuideActivity.this);
        }
        mLoadingDialog.show();

        // types is a JSON array string holding the single entry "photo"; the other arguments are
        // passed as null and an empty string.
        String types = "[\"photo\"]";
        Call<BaseBean> call = HttpApiClient.uploadVerify(types, null, bitmap, "");
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean result) {
                closeLoadingDialog();
                // The posted event reaches this activity's verifySuccessEvent, which switches to
                // the success view; the cache then records a verified photo under the current
                // user's id.
                EventUtils.post(new VerifySuccessEvent());
                CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
            }

            @Override
            public void onError(BaseBean result) {
                ToastUtils.textToastOnce(App.getInstance(), R.string.tips_upload_verify_photo_failed);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Shows one of two messages depending on whether the network is available. Every
                // callback closes the loading dialog, whatever the outcome.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                }

                closeLoadingDialog();
            }
        });
    }

    private void closeLoadingDialog() {
        // Only a showing dialog is cancelled and dropped; one that isn't showing keeps its
        // reference for the next upload.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }
}
