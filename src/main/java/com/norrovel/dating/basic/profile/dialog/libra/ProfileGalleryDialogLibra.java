/*
 * Shows one user's public or private photos full-screen in a swipeable pager, with a position
 * indicator, a tap that toggles the top bar, and a menu to block, unblock or report the user.
 * newInstance packs the arguments, onAttach reads them and picks the picture list by photo type,
 * and onCreateView builds the pager adapter from the same profile and tracks currentPos as pages
 * change. Block and unblock send a request through RestClient, show a progress dialog while it
 * runs, update the profile's block status and post UserBlockEvent on the event bus. onDismiss
 * cancels any pending block request and reports the last viewed position to mOnDismissListener.
 */
package com.norrovel.dating.basic.profile.dialog.libra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.libra.LargeAlbumPagerAdapterLibra;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ProfileGalleryDialogLibra extends DialogFragment {
    private final static String ARG_KEY_USER_PROFILE = "userProfileBean";
    private final static String ARG_KEY_INDEX = "index";
    private final static String ARG_KEY_PHOTO_TYPE = "photo_type";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";

    private static final String ARG_KEY_IS_PURE = "isPure";
    public final static String TAG = "GalleryDialogFragment";

    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private View ivReport;
    @BindViewById
    private RelativeLayout rlGalleryTop;
    @BindViewById
    private FrameLayout flContentView;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private ImageView iv_dismiss_gallery;

    private UserProfileBean userProfileBean;
    private int index;
    private String userId;


    private LargeAlbumPagerAdapterLibra largeAlbumWithPrivateViewPagerAdapter;
    private Call<BaseBean> blockCall;
    private Call<BaseBean> unBlockCall;
    /**
     * Set by the caller; it receives currentPos when the dialog is dismissed.
     */
    public OnDismissListener mOnDismissListener;
    /**
     * Pictures for the chosen photo type. It stays null when the profile is missing or photoType
     * matches neither layout value, and then the indicator is hidden.
     */
    private LinkedList<PictureBean> mProfileBeanPictures;
    /**
     * Zero-based index of the page on screen; it starts at index and then follows page selection.
     */
    private int currentPos;

    private int photoType;
    protected boolean isApproved = false;
    /**
     * X position of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    private float lastX = 0;
    /**
     * True after a tap has hidden the top bar; the next tap shows it again.
     */
    private boolean isHideBar = false;
    /**
     * Decides whether a tap that brings back the top bar also brings back the description.
     */
    private boolean isShowDescription = false;

    /**
     * Labels of the action sheet rows in the order they were added, so a clicked position maps
     * straight back to its label; it is cleared and refilled each time the menu opens.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Puts the start page, photo type and profile into the fragment arguments so they are read
     * back in onAttach, including after the fragment is recreated.
     */
    public static ProfileGalleryDialogLibra newInstance(int index, UserProfileBean userProfileBean, int photo_type) {
        ProfileGalleryDialogLibra fragment = new ProfileGalleryDialogLibra();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putInt(ARG_KEY_PHOTO_TYPE, photo_type);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme with no title bar, so the gallery covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With no arguments nothing is read, so userProfileBean, index and photoType keep their
        // defaults.
        if (getArguments() == null) {
            return;
        }
        userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
        index = getArguments().getInt(ARG_KEY_INDEX, 0);
        photoType = getArguments().getInt(ARG_KEY_PHOTO_TYPE);
        if (userProfileBean != null) {
            userId = userProfileBean.getAccount().getUsr_id();

            // photoType is matched against integer resources. For example, a value equal to
            // photo_edit_layout_private selects the private pictures, and any value matching
            // neither resource leaves mProfileBeanPictures null.
            if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
               mProfileBeanPictures = userProfileBean.getPictures();
            } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private)) {
                mProfileBeanPictures = userProfileBean.getPrivate_pictures();
            }
        }
    }

    /**
     * Shows a one-based "current/total" label; for example, currentPos 0 with 5 pictures gives
     * "1/5". Locale.US keeps plain ASCII digits on any device locale. The label is hidden when the
     * list is null or empty.
     */
    private void setIndexText() {
        if (mProfileBeanPictures != null && mProfileBeanPictures.size() > 0) {
            tvIndicator.setVisibility(View.VISIBLE);
            tvIndicator.setText(String.format(Locale.US, "%d/%d", currentPos+1, mProfileBeanPictures.size()));
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_gallery, container, false);
        // Injection fills the @BindViewById fields from rootView, so it must run before any of
        // those views is used below.
        MasonViewUtils.getInstance(getContext()).inject(this, rootView);

        // The private album counts as approved only when the status string is exactly "1"; the
        // adapter receives this flag.
        isApproved = "1".equals(userProfileBean.getStatus().getRequested_private_album_approved());
        tvDescription.setVisibility(View.GONE);

        // The report button appears only on another user's profile; the two ids are compared as
        // strings.
        if (!userProfileBean.getAccount().getUsr_id().equals(App.getUser_2().getUsr_id())) {
            ivReport.setVisibility(View.VISIBLE);
        } else {
            ivReport.setVisibility(View.GONE);
        }
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        // The adapter is handed a runnable that dismisses this dialog, so a page can close the
        // gallery itself.
        largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumPagerAdapterLibra(getActivity(), userProfileBean, isApproved, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, photoType);
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        // The page listener is added later, so this initial setCurrentItem sends it no callback;
        // currentPos is set by hand and setIndexText shows the starting page.
        mViewPager.setCurrentItem(index);
        currentPos = index;
        // Keeps two pages on each side of the current one alive, so nearby photos do not reload on
        // short swipes.
        mViewPager.setOffscreenPageLimit(2);
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        setIndexText();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPos in step with the pager, so the indicator and the dismiss
                // callback both use the latest page.
                currentPos = position;
                setIndexText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap (little horizontal movement) toggles the top bar and description
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A move of under 10 px between down and up counts as a tap. For example,
                        // down at 200 and up at 205 gives 5 and toggles the bar, while up at 260
                        // gives 60, which is a swipe and changes nothing.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            if (!isHideBar) {
                                rlGalleryTop.setVisibility(View.GONE);
                                tvDescription.setVisibility(View.GONE);
                                isHideBar = true;
                            } else {
                                rlGalleryTop.setVisibility(View.VISIBLE);
                                // The description comes back only if isShowDescription is set;
                                // otherwise it stays hidden.
                                if (isShowDescription) {
                                    tvDescription.setVisibility(View.VISIBLE);
                                }
                                isHideBar = false;
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works alongside
                // the tap check.
                return false;
            }
        });
        return rootView;
    }

    /**
     * The first row reads Block or Unblock depending on whether isBlocked is "1", and the second
     * row is Report. The list is rebuilt each time the menu opens, so the first label matches the
     * current block status.
     */
    private void showReportDialog() {
        if (userProfileBean == null) {
            return;
        }
        reportTypeList.clear();
        reportTypeList.add(ViewUtils.getString(!"1".equals(userProfileBean.getStatus().getIsBlocked()) ? R.string.BLOCK_USER : R.string.Unblock_user));
        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        new ActionSheetDialog(getContext()).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Repeated taps in quick succession are ignored.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        String selectedType = reportTypeList.get(position);
                        if (selectedType.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                            // While Utils.isReportingConcern is set, choosing Report does nothing.
                            if (Utils.isReportingConcern) {
                                return;
                            }
                            openReport();
                        }
                        // Both block labels lead here, and the profile's current isBlocked value,
                        // not the label text, decides which request is sent.
                        if (selectedType.equals(ViewUtils.getString(R.string.BLOCK_USER)) || selectedType.equals(ViewUtils.getString(R.string.Unblock_user))) {

                            if (!"1".equals(userProfileBean.getStatus().getIsBlocked())) {
                                doBlock();
                            } else {
                                unBlock();
                            }

                        }
                    }
                })
                .showMenu();
    }

    /**
     * Does nothing unless the profile is currently marked blocked ("1"). On success it records
     * status 0 through Utils.upBlockStatus, sets isBlocked to "0" and posts UserBlockEvent with
     * "0". onError posts "1" instead, so listeners keep the blocked state.
     */
    public void unBlock() {
        final CustomProgressDialog dialog = new CustomProgressDialog(getContext());
        if (userProfileBean == null || !"1".equals(userProfileBean.getStatus().getIsBlocked())) {
            return;
        }
        dialog.show();
        unBlockCall = RestClient.block("un_block", userProfileBean.getAccount().getUsr_id());
        unBlockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Integer.parseInt throws NumberFormatException if the user id is not a decimal
                // integer.
                Utils.upBlockStatus(Integer.parseInt(userProfileBean.getAccount().getUsr_id()), 0);

                if (userProfileBean != null) {
                    userProfileBean.getStatus().setIsBlocked("0");
                }
                EventBus.getDefault().post(new UserBlockEvent(userProfileBean.getAccount().getUsr_id(), "0"));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                showNetWorkTip();
            }

            // onFinish also closes the progress dialog; the isShowing check stops a second dismiss
            // when a success or error handler already closed it.
            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new UserBlockEvent(userProfileBean.getAccount().getUsr_id(), "1"));
            }
        });
    }

    /**
     * Sends the block request without checking the current status. On success it posts
     * UserBlockEvent "1" and LetMeetRemoveEvent for this user, records status 1, marks the profile
     * blocked and closes the gallery. onError posts UserBlockEvent "0".
     */
    public void doBlock() {
        final CustomProgressDialog dialog = new CustomProgressDialog(getContext());
        blockCall = RestClient.block("block", userProfileBean.getAccount().getUsr_id());
        dialog.show();

        blockCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventBus.getDefault().post(new UserBlockEvent(userProfileBean.getAccount().getUsr_id(), "1"));

                Utils.upBlockStatus(Integer.parseInt(userProfileBean.getAccount().getUsr_id()), 1);
                userProfileBean.getStatus().setIsBlocked("1");

                EventUtils.post(new LetMeetRemoveEvent(userProfileBean.getAccount().getUsr_id()));
                // Dismissing runs onDismiss, which reports the last viewed position to
                // mOnDismissListener.
                dismiss();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable throwable) {
                super.onFailure(call, throwable);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean baseBean) {
                EventBus.getDefault().post(new UserBlockEvent(userProfileBean.getAccount().getUsr_id(), "0"));
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Picks one of two toast messages depending on whether NetworkUtil reports a network as
     * available.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Opens ReportActivity with the user id, the report option strings and the report type
     * "profile"; nothing happens while getContext() is null.
     */
    private void openReport() {
        String[] reportOptionList = ViewUtils.getStringArray(R.array.reportOption);
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), ReportActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            bundle.putStringArray("reportList", reportOptionList);
            bundle.putString("reportType", "profile");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels any block or unblock request still running when the gallery closes.
        if (blockCall != null) {
            blockCall.cancel();
        }
        if (unBlockCall != null) {
            unBlockCall.cancel();
        }
        if (mOnDismissListener != null) {
            // The listener gets the last viewed zero-based position, so the caller can move its
            // own view to the same photo.
            mOnDismissListener.onDismiss(currentPos);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Callback given the zero-based position that was on screen when the gallery closed.
     */
    public interface OnDismissListener {
        void onDismiss(int index);
    }


}
