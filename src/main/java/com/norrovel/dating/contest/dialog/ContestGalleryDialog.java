/*
 * Shows one contest picture full screen as a dialog built on GalleryFragment, supplying the views
 * and adapter the base class asks for. The owner's id and the contest entry travel in the fragment
 * arguments and are read back in onCreate. Viewers other than the owner get a report button that
 * opens a block or report menu. Report opens ReportActivity. Block sends a request with a progress
 * dialog showing, broadcasts the outcome as events, and closes this dialog on success.
 */
package com.norrovel.dating.contest.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.contest.R;
import com.norrovel.dating.contest.model.ContestBean;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ContestGalleryDialog extends GalleryFragment {
    @BindViewById
    FrameLayout flContentView;

    @BindViewById(id = "mViewPager")
    MultipleTouchViewPager mViewPager;

    @BindViewById(id = "tvIndicator")
    TextView tvIndicator;


    @BindViewById
    private ImageView ivReport;

    @BindViewById
    private ImageView iv_dismiss_gallery;

    /**
     * The picture owner's id, used for the own-picture check, the report screen and the block
     * request.
     */
    private String userId;
    private boolean isLiked;

    /**
     * Menu labels in display order. The click handler matches the chosen label by its text, not by
     * its index.
     */
    private List<String> reportTypeList = new ArrayList<>();
    private ContestBean contestBean;
    private boolean isCommented;
    /**
     * The pending block request, kept so onDismiss can cancel it.
     */
    private Call<BaseBean> blockCall;


    /** The system's constructor for a dialog it recreates; its arguments come back with it. */
    public ContestGalleryDialog() {
    }

    /**
     * Arguments are built here, so the gallery always opens a single-picture list at index 0 under
     * the keys "default_index" and "picture_bean_list", with the owner and the entry.
     */
    public ContestGalleryDialog(PictureBean pictureBean, String userId, ContestBean contestBean) {
        this.userId = userId;
        this.contestBean = contestBean;

        Bundle bundle = new Bundle();
        bundle.putInt("default_index", 0);
        List<PictureBean> pictureBeanList = new ArrayList<>();
        pictureBeanList.add(pictureBean);
        bundle.putSerializable("picture_bean_list", (Serializable) pictureBeanList);
        bundle.putString("user_id", userId);
        bundle.putSerializable("contest_bean", contestBean);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here makes userId and contestBean valid whichever constructor
        // created the instance.
        userId = getArguments().getString("user_id");
        contestBean = (ContestBean) getArguments().getSerializable("contest_bean");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels a block request that is still running when the dialog closes.
        if (blockCall != null) {
            blockCall.cancel();
        }
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contest_gallery, container, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Report and block are hidden when viewing one's own picture.
        if (userId.equals(App.getUser_2().getUsr_id())) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        // Listeners are attached after injection in onCreateView has filled the views.
        initListener();
    }


    private void initListener() {
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });
    }


    private void showReportDialog() {
        // With no owner id there is nothing to block or report, so no menu appears.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Cleared first so repeated taps do not add the labels twice.
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(R.string.label_block));
        reportTypeList.add(ViewUtils.getString(R.string.label_report));
        new ActionSheetDialog(getContext())
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Rapid repeated taps are dropped, so a single tap cannot send two block
                        // requests.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String label = reportTypeList.get(position);

                        if (label.equals(ViewUtils.getString(R.string.label_report))) {
                            //当正有一个问题反馈信息被举报时才会进入这个条件
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            openReport();
                        }

                        if (label.equals(ViewUtils.getString(R.string.label_block))) {
                            doBlock();
                        }
                    }
                }).showMenu();
    }


    private void openReport() {
        // ReportActivity gets the owner id, the option list from resources and the type
        // "profileImage".
        String[] reportOptions = ViewUtils.getStringArray(R.array.reportOption);
        Intent intent = new Intent(getContext(), ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userId);
        bundle.putStringArray("reportList", reportOptions);
        bundle.putString("reportType", "profileImage");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void doBlock() {
        // The progress dialog is shown before the request is enqueued. Each callback checks
        // isShowing before dismissing, so closing it from more than one branch does no harm.
        final CustomProgressDialog dialog = new CustomProgressDialog(getContext());
        blockCall = RestClient.block("block", userId);
        dialog.show();
        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean o) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On success, a UserBlockEvent with "1" and a LetMeetRemoveEvent tell other
                // screens about the block before this dialog closes.
                UserBlockEvent event = new UserBlockEvent(userId, "1");
                EventBus.getDefault().post(event);
                // Integer.parseInt throws NumberFormatException unless userId is a decimal
                // integer.
                Utils.upBlockStatus(Integer.parseInt(userId), 1);
                EventUtils.post(new LetMeetRemoveEvent(userId));
                dismiss();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // The progress dialog is also closed here, guarded like the other branches.
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                // An error response posts a UserBlockEvent with "0" and leaves this dialog open.
                UserBlockEvent event = new UserBlockEvent(userId, "0");
                EventBus.getDefault().post(event);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void showNetWorkTip() {
        // Uses the app instance as context, so the toast does not depend on this fragment still
        // being attached.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    @Override
    protected View getContentView() {
        // These hooks hand the injected views to GalleryFragment.
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        // No description view is supplied; isShowDesc also returns false.
        return null;
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // A fresh adapter over the inherited pictureBeans list. Its Runnable closes the dialog
        // whenever the adapter runs it.
        return new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    public boolean isShowDesc() {

        return false;
    }
}
