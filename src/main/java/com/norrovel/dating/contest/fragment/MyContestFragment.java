/*
 * Shows a paged list of contest entries from `HttpApiClient.getContestList`, lets the user like or
 * delete an entry, and lets the user upload a new photo from the camera or gallery.
 * `DataLoadFragment` drives loading: `getRequestCall` supplies each page request, and
 * `onRefreshSuccess` and `onLoadMoreSuccess` merge results into the shared `dataList` that
 * `ContestAdapter` renders. Photo picking asks for runtime permissions and then opens
 * `ImageSelectorActivity`. The result comes back as a `CropedServiceEvent` on the event bus, which
 * previews the photo, uploads it and, on success, may show a rate-us prompt before the list
 * reloads. Network calls are kept in fields so `onDestroy` can cancel them, and the event-bus
 * registration made in `viewCreated` is undone there too.
 */
package com.norrovel.dating.contest.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norrovel.dating.contest.R;
import com.norrovel.dating.contest.adapter.ContestAdapter;
import com.norrovel.dating.contest.http.HttpApiClient;
import com.norrovel.dating.contest.model.ContestBean;
import com.norrovel.dating.contest.model.ContestBeanList;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.cache.RateUsStatusStore;
import com.norrovel.dating.lib.cache.RateUsTimeStore;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.MessageRateUsDialog;
import com.norrovel.dating.lib.event.CropedServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyContestFragment extends DataLoadFragment<ContestBeanList> implements ContestAdapter.ContestItemListener {
    /**
     * Holds the labels of the action-sheet menu and is rebuilt on every more-button tap. The click
     * handler matches the tapped label text, not its index, to choose an action.
     */
    protected List<String> reportTypeList = new ArrayList<>();
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private ImageView iv_image;
    @BindViewById
    private SimpleDraweeView sdv_image;
    @BindViewById
    private View tvUseCamera;
    @BindViewById
    private View tvPickFromGallery;

    private ContestAdapter contestAdapter;

    //Upload Photo
    private String imagePath;
    private Bitmap uploadBitmap;
    /**
     * Keeps `postContest` from starting a second upload while one is in flight. It is set to true
     * before the request is queued and cleared in `onFinish`.
     */
    private boolean isLoading = false;
    /**
     * Created in `viewCreated`. `deleteContest` and `postContest` call `show()` on it, so neither
     * may run before `viewCreated`.
     */
    private CustomProgressDialog loadingDialog;

    //Call
    private Call likeCall, postContestCall, deleteContestCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_contest, container, false);
    }

    @Override
    protected Call getRequestCall() {
        // `mPageNum` belongs to the base class; the two string arguments are passed through
        // unchanged.
        return HttpApiClient.getContestList(mPageNum, "0", "1");
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // The adapter wraps the shared `dataList` itself, so every change to `dataList` below is
        // followed by `notifyDataSetChanged`.
        contestAdapter = new ContestAdapter(mActivity, dataList, true, false);
        // Needs the fragment to be attached, since `getActivity()` is dereferenced here.
        contestAdapter.mFragmentManager = getActivity().getSupportFragmentManager();
        contestAdapter.setContestItemListener(this);
        return contestAdapter;
    }

    @Override
    protected void initLayoutManager() {
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onRefreshSuccess(ContestBeanList datas) {
        // A refresh replaces the whole list. It also turns load-more back on, because an earlier
        // empty page may have turned it off.
        dataList.clear();
        dataList.addAll(datas.getList());
        mProgressCombineView.showContent();
        mBaseAdapter.notifyDataSetChanged();
        mXRecyclerView.setLoadingMoreEnabled(true);
    }

    @Override
    protected void onLoadMoreSuccess(ContestBeanList datas) {
        // An empty page means there is no more data. Load-more is disabled instead of completed,
        // so no further page is requested.
        if (datas.getList().size() > 0) {
            dataList.addAll(datas.getList());
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /********************************ContestItemListener********************************/
    @Override
    public void onLikeBtnClick(int position) {
        // The like is applied optimistically before the request. For example, 5 likes show as 6 at
        // once, and `onError` or `onFailure` brings the count back to 5 and resets the flag to
        // "0". The callbacks capture the bean, not the position, so the rollback still reaches the
        // right entry if the list has shifted.
        ContestBean contestBean = (ContestBean) dataList.get(position);
        contestBean.setNumber_of_like(contestBean.getNumber_of_like() + 1);
        contestBean.setIs_picture_liked("1");
        mBaseAdapter.notifyDataSetChanged();
        likeCall = HttpApiClient.likeContest(contestBean.getExtra_picture().getItem_id());
        likeCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                Log.d("likeTag", "success");
            }

            @Override
            public void onError(BaseBean bean) {
                contestBean.setNumber_of_like(contestBean.getNumber_of_like() - 1);
                contestBean.setIs_picture_liked("0");
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                contestBean.setNumber_of_like(contestBean.getNumber_of_like() - 1);
                contestBean.setIs_picture_liked("0");
                mBaseAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onMoreBtnClick(final int position) {
        // The menu has a single entry, delete, so index 0 is the only item that can be clicked.
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.btn_delete));
        ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(mContext);
        mActionSheetDialog.setCancelableOnTouchMenuOutside(true).setCancelButtonTitle(ViewUtils.getString(R.string.Cancel)).setNeedTitle(false).addItems(reportTypeList.toArray(new String[reportTypeList.size()])).setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Taps that `isFastClick` reports are dropped, so a fast double tap doesn't send
                // two delete requests.
                if (!ViewUtils.isFastClick()) {
                    if (reportTypeList.get(index).equals(ViewUtils.getString(R.string.btn_delete))) {
                        deleteContest(position);
                    }
                }
            }
        }).showMenu();
    }

    private void deleteContest(final int position) {
        // The dialog is shown before the request and dismissed only in `onFinish`.
        loadingDialog.show();
        deleteContestCall = HttpApiClient.deleteContest(((ContestBean) dataList.get(position)).getExtra_picture().getItem_id());
        deleteContestCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                // Removes the entry at the position captured when the menu was opened. `showView`
                // then switches to the empty state if this was the last entry.
                dataList.remove(position);
                mBaseAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(BaseBean bean) {
                ToastUtils.textToast(bean.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showView() {
        // Does nothing until the fragment is attached and the adapter exists.
        if (getActivity() != null) {
            if (mBaseAdapter != null) {
                // With no entries, the list is hidden and the custom state is shown, with the
                // `iv_image` placeholder visible instead of the `sdv_image` preview.
                if (dataList.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mProgressCombineView.showCustom();
                    sdv_image.setVisibility(View.GONE);
                    iv_image.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mProgressCombineView.showContent();
                }
            }
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // `contestAdapter` is assigned only in `getAdapter`, so `getAdapter` must have run before
        // this line.
        contestAdapter.setHeaderStr(ViewUtils.getString(R.string.my_contest_tip));
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // Registration here is paired with unregistration in `onDestroy`. `onPhotoUploaded` only
        // receives events in between.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"tvUseCamera", "tvPickFromGallery"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.tvUseCamera) {
            Bundle mTakePhotoBundle = new Bundle();
            // Both buttons send the same "ImageSelectorCallFrom" value of 40. They differ only in
            // "show_camera_intent", which the permission callbacks set to 1 for the camera and 0
            // for the gallery.
            mTakePhotoBundle.putInt("ImageSelectorCallFrom", 40);
            takePhoto(mActivity, mTakePhotoBundle);
        } else if (id == R.id.tvPickFromGallery) {
            Bundle mPickPhotoBundle = new Bundle();
            mPickPhotoBundle.putInt("ImageSelectorCallFrom", 40);
            chooseFromLib(mActivity, mPickPhotoBundle);
        }
    }

    private void chooseFromLib(final Context context, final Bundle bundle) {
        // On API 33 and later only `READ_MEDIA_IMAGES` is requested; older versions ask for read
        // and write access to external storage.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        BasePermissionListener listener = new BasePermissionListener(context) {
            @Override
            public void onLessTarget() {
                // `onLessTarget` and the no-argument `onGranted` both open the selector the same
                // way. The list overload of `onGranted` does nothing.
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 0);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }
        };
        ((BaseActivity) mActivity).requestRunTimePermission(permissions, listener, PermissionEnum.PHOTO);
    }

    public void takePhoto(final Context context, final Bundle bundle) {
        // Asks for the camera together with the same image-read permissions that `chooseFromLib`
        // uses.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES} : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        BasePermissionListener listener = new BasePermissionListener(context) {
            @Override
            public void onLessTarget() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted() {
                bundle.putInt("show_camera_intent", 1);
                ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            @Override
            public void onGranted(List<String> grantedPermission) {
            }
        };
        ((BaseActivity) context).requestRunTimePermission(permissions, listener, PermissionEnum.CAMERA);
    }

    @Subscribe
    public void onPhotoUploaded(CropedServiceEvent event) {
        // Events without a `photoUri` are ignored. Otherwise the preview replaces the placeholder:
        // `sdv_image` is shown and `iv_image` is hidden.
        if (event.photoUri == null)
            return;
        Automatic_ImageViewParams(event);
        sdv_image.setVisibility(View.VISIBLE);
        iv_image.setVisibility(View.GONE);
    }

    public void showUploadFailed() {
        new CustomAlertDialog(mContext).builder().setMsg(R.string.upload_photo_failed_tip).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    //----------------------------------------Automatic ImageViews Setting Begin--------------------------------
    private void Automatic_ImageViewParams(CropedServiceEvent event) {
        // 设置圆角
        GenericDraweeHierarchy hierarchy = sdv_image.getHierarchy();
        // The hierarchy is made circular before any image is set, so the preview appears round
        // from the start.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);
        // 设置到图片控件中
        sdv_image.setHierarchy(hierarchy);
        //----------------------------------------Automatic ImageViews Setting End----------------------------

        try {
            // Uses the bitmap carried in the clip data when there is one. Otherwise it decodes a
            // scaled bitmap from `photoUri`, which may throw the `IOException` handled below.
            Bitmap bitmap = event.clipData.getBitmap() == null ? BitmapUtil.scaleImage(mActivity, event.photoUri, null) : event.clipData.getBitmap();
            // `insertImage` saves the bitmap to the media store and returns its content URI as a
            // string. When that string is empty or null, the preview falls back to the event's own
            // URI.
            String uri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null);
            if (!TextUtils.isEmpty(uri)) {
                sdv_image.setImageURI(Uri.parse(uri));
            } else {
                sdv_image.setImageURI(event.photoUri);
            }
            // The upload runs even when the preview fell back to the event URI; an IOException
            // from scaling skips it and says so.
            postContest(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // The user gets an alert, and no upload is made for this photo.
            showUploadFailed();
        }
    }

    private void postContest(Bitmap uploadPhoto) {
        // A photo picked while an upload is running stays in the preview but is not uploaded.
        if(isLoading) {
            return;
        }
        loadingDialog.show();
        isLoading = true;
        // The bitmap goes straight to `HttpApiClient.contestPost`; `imagePath` and `uploadBitmap`
        // are not involved.
        postContestCall = HttpApiClient.contestPost(uploadPhoto);
        postContestCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean bean) {
                // After a successful upload, the rate prompt may appear first. The progress view
                // then shows loading and the base class's `onRefresh` reloads the list.
                if (isCanRate()) {
                    createRateDialog();
                }
                mProgressCombineView.showLoading();
                onRefresh();
            }

            @Override
            public void onError(BaseBean bean) {
                // A server-reported error shows the failure dialog. `onFailure` below only calls
                // super, so transport failures show no dialog from this class.
                showUploadFailed();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                loadingDialog.dismiss();
                // Cleared only here, so the next upload is allowed once this one has fully
                // finished.
                isLoading=false;
            }
        });
    }

    /**
     *  判断是否可以弹出评分框
     */
    private boolean isCanRate() {
        //服务器控制
        if (App.getUser_2().getComplete_profile_info().getRate_style() != 0) {
            // An empty stored status means the prompt has never been answered, so the prompt may
            // show.
            String rateStatusValue = RateUsStatusStore.fetch(mActivity);
            if (TextUtils.isEmpty(rateStatusValue)) {
                return true;
            }
            // Only "STATUS_LATER" and "STATUS_NO" can allow the prompt again, each under its own
            // time limit. Any other value, such as the "STATUS_HAVE_RATE" written by the in-app
            // review below, returns false. A `rate_style` of 0 returns false without reading the
            // store at all.
            if (rateStatusValue.equals("STATUS_LATER") && !RateUsTimeStore.hasShowToday(mActivity)) { //每天最多显示一次
                return true;
            } else if ((rateStatusValue.equals("STATUS_NO") && !RateUsTimeStore.hasShowOneWeek(mActivity))) { //7天內只显示一次
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private void createRateDialog() {
        MessageRateUsDialog rateUsDialog = new MessageRateUsDialog(mContext);
        // The image title is enabled by a resource flag; the -1 is passed through as it stands.
        if(ViewUtils.getBoolean(R.bool.app_pop_rate_show_image_title)){
            rateUsDialog.displayImgTitle(-1);
        }

        // With server control, `rate_style` chooses the path. 0 shows nothing; 1 and 2 set their
        // own texts on the custom dialog; 3 skips the dialog and runs the Play in-app review
        // directly. Any other value shows the dialog with its default texts.
        if (ViewUtils.getBoolean(R.bool.rate_us_control_by_server)){
            int rateStyle = App.getUser_2().getComplete_profile_info().getRate_style();
            if(rateStyle == 0){
                return;
            }
            if (rateStyle == 1) {
                rateUsDialog.setMessage(R.string.rate_us_tip_one).setRateTitle(ViewUtils.getString(R.string.rate_us_title_one)).setRateButton(R.string.label_do_like).setNoButton(R.string.label_do_not_like).setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rateStyle == 2) {
                rateUsDialog.setMessage(R.string.rate_us_tip_two).setRateTitle(ViewUtils.getString(R.string.rate_us_title_two)).setRateButton(R.string.label_give_it_five).setNoButton(R.string.label_not_satisfied).setCancelText(ViewUtils.getString(R.string.label_maybe_later));
            } else if (rateStyle == 3) {
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We got the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // A completed review flow is recorded as
                                        // "STATUS_HAVE_RATE", which `isCanRate` never allows
                                        // again. A failed flow, or a failed request for the review
                                        // info, stores "STATUS_LATER", which allows the prompt
                                        // again on a later day.
                                        RateUsStatusStore.store(mContext, "STATUS_HAVE_RATE");
                                    }else {
                                        RateUsStatusStore.store(mContext, "STATUS_LATER");
                                    }
                                }
                            });
                        } else {
                            // There was some problem, ask again later
                            RateUsStatusStore.store(mContext, "STATUS_LATER");
                        }
                    }
                });
                // Returning here keeps the custom dialog from also appearing after the in-app
                // review starts.
                return;
            }
        }else {
            // Without server control, fixed follow-rate texts are used and `rate_style` is never
            // read in this method.
            rateUsDialog.setMessage(R.string.label_follows_rate_msg).setRateButton(R.string.btn_follows_rate).setNoButton(R.string.btn_follows_rate_no);
        }


        // The rate button starts the Play in-app review. Its outcome is ignored here, and nothing
        // is stored to `RateUsStatusStore` from this listener.
        rateUsDialog.setOnRateBtnClickListener(new MessageRateUsDialog.OnRateBtnClickListener() {
            @Override
            public void onRateBtnClick() {
                final ReviewManager manager = ReviewManagerFactory.create(mActivity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // We got the ReviewInfo object
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
                        }
                    }
                });
            }
        });
        rateUsDialog.show();
    }

    /**
     * Left empty; this fragment fills its list in `onRefreshSuccess` and `onLoadMoreSuccess`
     * instead.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> dataList, ContestBeanList response) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending like, upload or delete request still held in the call fields. Each
        // is checked for null first, because a call field stays null until its first request.
        if (likeCall != null) {
            likeCall.cancel();
        }
        if (postContestCall != null) {
            postContestCall.cancel();
        }
        if(deleteContestCall != null){
            deleteContestCall.cancel();
        }
        // Matches the registration in `viewCreated`, so the destroyed fragment no longer receives
        // `CropedServiceEvent`s.
        EventUtils.unregisterEventBus(this);
    }
}
