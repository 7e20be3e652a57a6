/*
 * Lets the user take or pick a photo and uploads it to the public or private album chosen by the
 * type argument. A button starts either the camera, writing into a temp file, or a content picker.
 * onActivityResult then settles on a local file and calls upload. On success the returned pictures
 * are appended to the cached user's matching list and saved before PhotoUploadSuccessEvent is
 * posted, while every failure path goes through uploadFailed.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.libra.AddPhotoActivityLibra;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;

/**
 * 添加照片：拍照或从相册选一张，上传到公开（0）或私密（1）相册。成功发 PhotoUploadSuccessEvent，
 * 失败发 ImageUploadFailedEvent（来源 1，由 AddPhotoActivityLibra 提示）
 */
public class AddPhotoFragmentLibra extends BaseFragment {

    private static final String ARG_TYPE = "photo_type";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private int type;
    /**
     * This field carries the camera's target file across the trip to the other app; for gallery
     * picks it is replaced by the copied file.
     */
    private File photoFile;
    private CustomProgressDialog loadingDialog;

    public static AddPhotoFragmentLibra newInstance(int type) {
        AddPhotoFragmentLibra fragment = new AddPhotoFragmentLibra();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing key fall back to the public album.
        type = getArguments() == null ? AddPhotoActivityLibra.PHOTO_TYPE_PUBLIC
                : getArguments().getInt(ARG_TYPE, AddPhotoActivityLibra.PHOTO_TYPE_PUBLIC);
        View view = inflater.inflate(R.layout.fragment_add_photo_libra, container, false);
        view.findViewById(R.id.btnAddPhotoCamera).setOnClickListener(this);
        view.findViewById(R.id.btnAddPhotoGallery).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddPhotoCamera) {
            photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (photoFile == null) {
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app receives the file as a uri built for this intent and writes the
            // picture there.
            Uri uri = FileProviderUriUtil.getUriForFileWithIntent(mContext, intent, photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The lock page is held off while the other app is in front, and onActivityResult
            // turns it back on.
            LifeCycleHandler.allowShowLockPage = false;
            startActivityForResult(intent, REQUEST_CAMERA);
        } else if (v.getId() == R.id.btnAddPhotoGallery) {
            LifeCycleHandler.allowShowLockPage = false;
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // It is re-enabled before the result check, so a cancelled pick also restores it, and a
        // cancel returns without any failure event.
        LifeCycleHandler.allowShowLockPage = true;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            // A gallery result without a uri, or one whose copy fails, leaves photoFile null and
            // is reported as a failure below.
            photoFile = data == null || data.getData() == null ? null : copyToFile(data.getData());
        }
        // A missing or zero-byte file, such as one left when the camera saved nothing, counts as a
        // failure.
        if (photoFile == null || !photoFile.exists() || photoFile.length() == 0) {
            uploadFailed();
            return;
        }
        upload(photoFile);
    }

    /**
     * Copies the picked content into a new temp file in 8 KB chunks and returns it. It returns
     * null when no temp file is available or opening or reading fails; a null stream from the
     * resolver ends in the caught NullPointerException.
     */
    private File copyToFile(Uri uri) {
        File file = FileUtil.getTempFile(FileUtil.FileType.IMG);
        if (file == null) {
            return null;
        }
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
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
        final boolean isPrivate = type == AddPhotoActivityLibra.PHOTO_TYPE_PRIVATE;
        Call<NewAllPhotosBean> call = isPrivate ? RestClient.uploadPrivatePhoto(file) : RestClient.uploadPhoto(file);
        call.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean body) {
                UserBean user = App.getUser_2();
                if (user != null && user.getComplete_profile_info() != null) {
                    // isPrivate is captured when the upload starts, so the pictures land in the
                    // list that matches the endpoint used.
                    if (isPrivate) {
                        user.getComplete_profile_info().getPrivate_pictures().addAll(body.getPicture());
                    } else {
                        user.getComplete_profile_info().getPictures().addAll(body.getPicture());
                    }
                    // The user is saved only when a cached user with profile info exists, but the
                    // success event is posted either way.
                    App.saveUser(user);
                }
                EventUtils.post(new PhotoUploadSuccessEvent());
            }

            @Override
            public void onError(BaseBean baseBean) {
                uploadFailed();
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                super.onFailure(call, t);
                uploadFailed();
            }

            @Override
            public void onFinish(Call<NewAllPhotosBean> call) {
                super.onFinish(call);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void uploadFailed() {
        // The source is a static field set just before posting, so the event object itself carries
        // no source.
        ImageUploadFailedEvent.PHTOT_FROM = 1;
        EventUtils.post(new ImageUploadFailedEvent());
    }
}
