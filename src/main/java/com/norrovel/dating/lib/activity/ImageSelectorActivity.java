/*
 * Gets one photo, either from the camera or from a content picker, checks that a non-empty file
 * exists, and then either hands the file back through CropedServiceEvent or uploads it itself. For
 * the camera, photoFile is chosen before launch and the camera writes into it through a
 * FileProvider uri. For the gallery, the picked content uri is copied into the cache and photoFile
 * becomes the copy. A successful upload appends the returned pictures to the stored user and posts
 * PhotoUploadSuccessEvent, and each result path ends with finish.
 */
package com.norrovel.dating.lib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.CropedServiceEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;

/**
 * 取一张照片并上传：show_camera_intent 为 1 时拍照（照片写到交给相机的文件），否则从相册选；
 * 上传成功后更新当前用户的照片并发出 PhotoUploadSuccessEvent；比赛页（ImageSelectorCallFrom 40）取到照片后发出 CropedServiceEvent
 */
public class ImageSelectorActivity extends BaseActivity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera_intent";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /** "ImageSelectorCallFrom" 为 40（比赛页）时不上传，以 CropedServiceEvent 交回照片 */
    private static final int CALL_FROM_CONTEST = 40;

    /**
     * Camera target chosen in takePhoto, or the gallery copy; onActivityResult checks it before
     * any use.
     */
    private File photoFile;
    private CustomProgressDialog loadingDialog;
    private Call<NewAllPhotosBean> call;

    @Override
    protected void initUI() {
        if (getIntent().getIntExtra(EXTRA_SHOW_CAMERA, 0) == 1) {
            takePhoto();
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    private void takePhoto() {
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        // Named by System.currentTimeMillis, so successive shots in the cache photos folder don't
        // overwrite each other.
        photoFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus .fileprovider, which must match a provider
        // declared for the app; the write-grant flag lets the camera app write to this uri.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as the user backing out of the camera or picker, closes the
        // screen without a message.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            // For the camera request photoFile keeps the path set in takePhoto; for the gallery it
            // becomes the copy, or null when no uri came back or copying failed.
            photoFile = data == null || data.getData() == null ? null : copyToCache(data.getData());
        }
        // An empty file counts as failure too, which covers a camera that returned OK without
        // writing anything.
        if (photoFile == null || !photoFile.exists() || photoFile.length() == 0) {
            ToastUtils.textToast(R.string.request_failed, ToastUtils.TOAST_LEVEL_FAIL);
            finish();
            return;
        }
        // Value 40 means the contest flow, so the file goes back as the event's uri with a null
        // second argument and no upload starts from here.
        if (getIntent().getIntExtra("ImageSelectorCallFrom", -1) == CALL_FROM_CONTEST) {
            // 比赛页自己上传：交回照片文件
            EventUtils.post(new CropedServiceEvent(Uri.fromFile(photoFile), null));
            finish();
            return;
        }
        upload(photoFile);
    }

    /**
     * 相册给的是 content uri，先复制成文件
     */
    private File copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
        // Both streams close automatically; a null stream from the resolver shows up as
        // NullPointerException on read and, like an IOException, makes the method return null.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops when read returns 0 or -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    private void upload(File file) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        // Kept in the field so onDestroy can cancel an upload still in flight.
        call = RestClient.uploadPhoto(file);
        call.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean body) {
                UserBean user = App.getUser_2();
                if (user != null) {
                    // Adds the newly returned pictures to the cached user's list and stores the
                    // user again; with no stored user only the event is posted.
                    user.getComplete_profile_info().getPictures().addAll(body.getPicture());
                    App.saveUser(user);
                }
                EventUtils.post(new PhotoUploadSuccessEvent());
                finish();
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(baseBean.getErrmsg(), ToastUtils.TOAST_LEVEL_FAIL);
                finish();
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.textToast(R.string.request_failed, ToastUtils.TOAST_LEVEL_FAIL);
                finish();
            }

            @Override
            public void onFinish(Call<NewAllPhotosBean> call) {
                super.onFinish(call);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }
}
