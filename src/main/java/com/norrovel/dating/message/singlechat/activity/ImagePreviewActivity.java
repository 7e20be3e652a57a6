/*
 * Full-screen preview of one picture before it is sent in a chat. The caller passes a path and a
 * "from" code in the intent. The image is compressed, its pixel size is read, and the compressed
 * file is shown in a zoomable view. Sending returns the compressed path, width, height and the
 * send-original checkbox state as RESULT_OK data. Re-choosing reopens the album picker or the
 * camera according to "from", and that result runs back through the same compress-and-show path,
 * replacing the current picture.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.ImageCompressorUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.message.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

@BindLayoutById(layoutId = "activity_image_preview")
public class ImagePreviewActivity extends ToolbarActivity {

    @BindViewById
    private ZoomableDraweeView ivPreview;
    @BindViewById
    private Button btnRechoose;
    @BindViewById
    private CheckBox cbSendOriginalImage;

    /**
     * The request codes double as the "from" values: "200" means the picture came from the album
     * and "100" from the camera, which decides the button label and what re-choosing opens.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private String mPath;
    private String from;
    /**
     * Camera output target, as a content URI from the file provider plus the matching absolute
     * path; the camera result uses the URI on Android Q and later and the path before it.
     */
    private Uri fileUri;
    private String mCurrentPhotoPath;

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate, which may already set the
        // content view; requesting them after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideStatusBar(true);
    }

    @SuppressLint("WrongConstant")
    private void hideStatusBar(boolean bHide) {


        // Sets or clears the full-screen flag on the window's current attributes and reapplies
        // them; only the hiding branch is used here.
        if (bHide) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            getWindow().setAttributes(attrs);
        } else {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();

            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_preview, menu);
        return true;
    }

    @OnClickEvent(ids = {"btnSend", "btnRechoose"})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSend) {
            // Hands back the compressed path and its decoded size; width and height stay 0 if no
            // image has been measured yet.
            Intent intent = new Intent();
            intent.putExtra("path", mPath);
            intent.putExtra("height", mHeight);
            intent.putExtra("width", mWidth);
            intent.putExtra("cbSendOriginalImage", cbSendOriginalImage.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btnRechoose) {
            reSelectImage();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_send) {
            // Builds the same result as the send button.
            Intent intent = new Intent();
            intent.putExtra("path", mPath);
            intent.putExtra("height", mHeight);
            intent.putExtra("width", mWidth);
            intent.putExtra("cbSendOriginalImage", cbSendOriginalImage.isChecked());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getExtraData() {
        // path is the first image to show, and from selects album or camera for re-choosing;
        // initUI reads both.
        mPath = getIntent().getStringExtra("path");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_image_preview);
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Child 0 is taken as the navigation button. The icon is tinted with the disabled colour
        // while pressed and back to the theme colour on release, and returning false lets the
        // normal click still run.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        // The toolbar is configured but hidden, leaving the full screen to the image.
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The picker launches clear this flag before leaving, and it is set again whenever this
        // screen returns to the foreground.
        LifeCycleHandler.allowShowLockPage = true;
    }

    private void sendImageByAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(intent, IMAGE_STORE);

    }

    private void sendImageByCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Only proceeds when some app can handle the capture intent; otherwise nothing happens.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            // If no temp file can be made, fileUri keeps its previous value, which may be null.
            if (photoFile != null) {
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), intent, photoFile);
                mCurrentPhotoPath = photoFile.getAbsolutePath();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            LifeCycleHandler.allowShowLockPage = false;
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A cancelled capture or a missing target URI leaves the current picture in place.
            if (resultCode == RESULT_OK && fileUri != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    initImage(fileUri.toString());
                } else {
                    initImage(mCurrentPhotoPath);
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK && data != null) {
                // On Q and later the content URI string is passed on as is; earlier versions
                // resolve it to a file path first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    initImage(data.getData().toString());
                } else {
                    initImage(FileUtil.getFilePath(ImagePreviewActivity.this, data.getData()));
                }
            }
        }
    }

    @Override
    protected void initUI() {
        // Any other from value keeps the button text from the layout.
        if (from.equals("200")) {
            btnRechoose.setText(R.string.btn_rechoose);
        } else if (from.equals("100")) {
            btnRechoose.setText(R.string.btn_retake);
        }
        initImage(mPath);
    }

    private void initImage(String path) {
        // Covers a missing path from the intent or an unresolvable picker result: the user is
        // told, and the screen closes.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.textToast(R.string.pictures_not_find);
            finish();
            return;
        }

        // The callback replaces mPath with the compressed file, so the result sent later points at
        // the compressed copy, not the source.
        ImageCompressorUtils.INSTANCE.compressByCompressor(path, new ImageCompressorUtils.Callback<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // A null result leaves the previous image and path in place. An error closes the
                // preview, as a missing picture does.
                if (file == null) {
                    return;
                }
                mPath = file.getPath();
                android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
                // Reads only the header: for a 4000 by 3000 JPEG, outWidth becomes 4000 and
                // outHeight 3000 without loading the pixels; if decoding fails, both are -1.
                size.inJustDecodeBounds = true;
                android.graphics.BitmapFactory.decodeFile(mPath, size);
                mWidth = size.outWidth;
                mHeight = size.outHeight;
                showImage(mPath);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.textToast(R.string.pictures_not_find);
                finish();
            }

        }, mContext);
    }

    /**
     * Sent with the result; 0 until the first compressed image is measured.
     */
    private int mHeight = 0, mWidth = 0;


    private void showImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        // A missing or empty file closes the preview without a message.
        if (!file.exists() || file.length() <= 0) {
            finish();
            return;
        }

        try {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(file)).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(ivPreview.getController())
                    .build();
            ivPreview.setController(controller);
        } catch (Exception e) {
            ToastUtils.textToast(R.string.tips_image_load_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void reSelectImage() {
        // Any from value other than the two codes makes the rechoose button do nothing.
        if (from.equals("200")) {
            sendImageByAlbum();
        } else if (from.equals("100")) {
            sendImageByCamera();
        }
    }
}
