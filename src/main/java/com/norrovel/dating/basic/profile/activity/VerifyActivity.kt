/*
 * Runs a screen that captures a verification photo and uploads it. A Camera2Helper is built over a
 * TextureView that sits first in rlTakePhoto, and the take-picture button asks it to capture.
 * Capture results arrive as main-thread event-bus events: a success switches to the confirm panel
 * and shows the saved file, and a failure toasts the event's message. Retry tears down the helper
 * and preview surface and builds new ones, while submit uploads the preview bitmap behind a
 * progress dialog. The event-bus registration made in onCreate is undone in onDestroy, which also
 * releases the camera and its thread.
 */
package com.norrovel.dating.basic.profile.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.am.utility.utils.NetworkUtil
import com.norrovel.dating.basic.R
import com.norrovel.dating.basic.http.HttpApiClient
import com.norrovel.dating.basic.profile.widget.Camera2Helper
import com.norrovel.dating.lib.app.App
import com.norrovel.dating.lib.bean.BaseBean
import com.norrovel.dating.lib.dialog.CustomProgressDialog
import com.norrovel.dating.lib.event.VerifySuccessEvent
import com.norrovel.dating.lib.event.VerifyTakePhotoFailedEvent
import com.norrovel.dating.lib.event.VerifyTakePhotoSuccessEvent
import com.norrovel.dating.lib.http.CustomCallBack
import com.norrovel.dating.lib.utils.CacheUtils
import com.norrovel.dating.lib.utils.EventUtils
import com.norrovel.dating.lib.utils.ProgressDialogUtil
import com.norrovel.dating.lib.utils.ToastUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class VerifyActivity : AppCompatActivity() {
    /**
     * Nullable because retry clears it between releasing the old helper and building a new one,
     * and the take-picture click checks for null.
     */
    private var mCamera2Helper: Camera2Helper? = null
    private lateinit var rlTakePhoto: RelativeLayout
    private lateinit var textureView: TextureView
    private lateinit var flConfirm: FrameLayout
    private lateinit var ivPreview: ImageView
    private lateinit var tvRetry: TextView
    private lateinit var tvSubmit: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)
        //定义全屏参数
        val flag: Int = WindowManager.LayoutParams.FLAG_FULLSCREEN
        //设置Flag标识
        window.setFlags(flag, flag)
        rlTakePhoto = findViewById(R.id.rlTakePhoto)
        addTextureView()
        // Must follow addTextureView, because the helper is handed the textureView instance that
        // call just created.
        mCamera2Helper = Camera2Helper(this, textureView)


        findViewById<View>(R.id.btnTakePic)
                .setOnClickListener(View.OnClickListener {
                    if (mCamera2Helper != null) mCamera2Helper!!.takePic()
                })

        flConfirm = findViewById(R.id.flConfirm)
        ivPreview = findViewById(R.id.ivPreview)
        tvRetry = findViewById(R.id.tvRetry)
        tvRetry.setOnClickListener(View.OnClickListener {
            // The old helper's camera and thread are released before the surface it was given is
            // removed and replaced.
            mCamera2Helper?.releaseCamera()
            mCamera2Helper?.releaseThread()
            mCamera2Helper = null
            // replace the old preview surface (always at index 0) with a fresh one
            rlTakePhoto.removeViewAt(0)
            addTextureView()
            mCamera2Helper = Camera2Helper(this, textureView)
            // Back to capture mode, the reverse of what verifyTakePhotoSuccess shows and hides.
            flConfirm.visibility = View.GONE
            rlTakePhoto.visibility = View.VISIBLE
        })
        tvSubmit = findViewById(R.id.tvSubmit)
        tvSubmit.setOnClickListener(View.OnClickListener {
            // The upload sends the picture shown in the preview; if there is none, nothing is sent.
            (ivPreview.drawable as? BitmapDrawable)?.bitmap?.let { bitmap -> uploadVerifyPhoto(bitmap) }
        })

        // Needed for the two @Subscribe handlers to receive events, and paired with the unregister
        // in onDestroy.
        EventUtils.registerEventBus(this)

    }

    /**
     * Each call makes a new TextureView and inserts it at index 0, so it lies beneath
     * rlTakePhoto's other children. It also becomes the child that retry later removes.
     */
    private fun addTextureView() {
        textureView = TextureView(this)
        rlTakePhoto.addView(textureView, 0)
        // Layout params are read only after addView, because a freshly created view has none until
        // its parent assigns defaults.
        val layoutParams = textureView.getLayoutParams()
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT
        textureView.setLayoutParams(layoutParams)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses ?. since the helper may already be null.
        mCamera2Helper?.releaseCamera()
        mCamera2Helper?.releaseThread()
        EventUtils.unregisterEventBus(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun verifyTakePhotoSuccess(event: VerifyTakePhotoSuccessEvent) {
        // Shows the confirm panel in place of the capture layout before loading the picture.
        flConfirm.visibility = View.VISIBLE
        rlTakePhoto.visibility = View.GONE
        setImage(event.savePath)
    }


    private fun setImage(path: String) {
        // The preview shows the picture the camera saved at path.
        ivPreview.setImageBitmap(BitmapFactory.decodeFile(path))
    }
    /**
     * Created lazily on the first upload and reused until closeLoadingDialog clears it, after
     * which the next upload builds a new one.
     */
    private var mLoadingDialog: CustomProgressDialog? = null

    private fun uploadVerifyPhoto(bitmap: Bitmap) {
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this)
        }
        mLoadingDialog?.show()
        HttpApiClient.uploadVerify("[\"photo\"]", null, bitmap,"")
                .enqueue(object : CustomCallBack<BaseBean>() {
                    override fun onSuccess(call: Call<BaseBean>, response: BaseBean) {
                        // If onFinish also runs, its closeLoadingDialog call finds the field null
                        // or the dialog hidden and does nothing.
                        closeLoadingDialog()
                        EventUtils.post(VerifySuccessEvent())
                        // Records that the current user, looked up by usr_id, has sent a
                        // verification photo, just before the screen closes.
                        CacheUtils.getInstance().putIsVerifyPhoto(App.getUser_2().getUsr_id());
                        finish()
                    }

                    override fun onFinish(call: Call<BaseBean>) {
                        super.onFinish(call)
                        closeLoadingDialog()
                    }
                    override fun onFailure(call: Call<BaseBean>, t: Throwable) {
                        if(NetworkUtil.isNetworkAvaliable(App.getInstance())){
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline)
                        }else{
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg)
                        }
                        closeLoadingDialog()
                    }

                    override fun onError(errorBean: BaseBean) {
                        ToastUtils.textToastOnce(App.getInstance(), R.string.tips_upload_verify_photo_failed)
                        closeLoadingDialog()
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun verifyTakePhotoFailedEvent(event: VerifyTakePhotoFailedEvent) {
        // Shows the message carried by the failure event, and the capture layout stays visible.
        ToastUtils.textToast(event.msg)
    }

    private fun closeLoadingDialog() {
        // Cancels and forgets the dialog only while it is showing; a hidden dialog is kept for
        // reuse.
        mLoadingDialog?.let { if (it.isShowing) {it.cancel();mLoadingDialog = null } }
    }
}
