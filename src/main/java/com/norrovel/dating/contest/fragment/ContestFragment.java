/*
 * Hosts three contest list pages under a tab strip and keeps one of them visible in the fl_content
 * container by hiding the previous page and showing, or first adding, the chosen one through the
 * child fragment manager. Tab clicks and the onCreateContestClick callback from the vote and
 * newest pages both go through changeTab and then showFragment, so the tab highlight and the
 * visible page move together. mCurrentFragment is the shared state that decides which page gets
 * hidden and makes choosing the page already shown do nothing. Event bus registration happens in
 * viewCreated and ends in onDestroy; in between, a successful profileImage report brings up a
 * short-delayed alert.
 */
package com.norrovel.dating.contest.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.contest.R;
import com.norrovel.dating.contest.model.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.CustomTabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContestFragment extends BaseFragment implements OnPageChangeListener {
    /**
     * Order matters: changeTab uses index 0 for votes, 1 for newest and 2 for my contest. The
     * array is filled in viewCreated after view binding, so changeTab cannot run before that.
     */
    private CustomTabLayout[] tabList;
    @BindViewById
    private CustomTabLayout tabSortByVotes;
    @BindViewById
    private CustomTabLayout tabNewestFirst;
    @BindViewById
    private CustomTabLayout tabMyContest;

    @BindViewById
    private FrameLayout fl_content;

    private SortByVotesFragment sortByVotesFragment;

    private NewestFirstFragment newestFirstFragment;

    private MyContestFragment myContestFragment;

    /**
     * Null until the first showFragment call; afterwards it is the page hidden on the next switch.
     */
    private BaseFragment mCurrentFragment;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contest, container, false);
    }

    @Override
    protected void viewCreated(View rootView, Bundle savedInstanceState) {
        tabList = new CustomTabLayout[]{tabSortByVotes,tabNewestFirst,tabMyContest};
        // Matches the votes page shown at the end of this method, so highlight and page agree from
        // the start.
        tabSortByVotes.setSelected(true);

        // The pages the child manager restored after a re-creation give way to the new ones below.
        if (savedInstanceState != null) {
            FragmentTransaction restored = getChildFragmentManager().beginTransaction();
            for (Fragment page : getChildFragmentManager().getFragments()) {
                restored.remove(page);
            }
            restored.commitAllowingStateLoss();
        }

        // MyContestFragment gets no listener; only the votes and newest pages can call
        // onCreateContestClick.
        myContestFragment = new MyContestFragment();

        newestFirstFragment = new NewestFirstFragment();
        newestFirstFragment.setOnPageChangeListener(this);

        sortByVotesFragment = new SortByVotesFragment();
        sortByVotesFragment.setOnPagechangeListener(this);

        showFragment(sortByVotesFragment);
        // Paired with the unregister call in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"tabSortByVotes", "tabNewestFirst","tabMyContest"})
    public void onClick(View v) {
        super.onClick(v);
        int vID = v.getId();

        if (vID == R.id.tabSortByVotes) {
            changeTab(0);
            showFragment(sortByVotesFragment);
        } else if (vID == R.id.tabNewestFirst) {
            changeTab(1);
            showFragment(newestFirstFragment);
        } else if (vID == R.id.tabMyContest) {
            changeTab(2);
            showFragment(myContestFragment);
        }
    }

    private void changeTab(int index) {
        // Clears every tab before marking one, so exactly one stays selected; an index outside 0
        // to 2 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tabList.length; i++) {
            tabList[i].setSelected(false);
        }
        tabList[index].setSelected(true);
    }

    private void showFragment(BaseFragment fragment) {
        // Identity comparison: tapping the tab of the page already shown commits no transaction.
        if (mCurrentFragment != fragment) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
            }
            // Set before the commit, which is only scheduled, so a quick second switch hides the
            // page just requested.
            mCurrentFragment = fragment;
            // The first selection of a page adds it to fl_content; later ones only show it, and
            // because hide does not remove it, its list and scroll state survive tab switches.
            if (!fragment.isAdded()) {
                ft.add(R.id.fl_content, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                ft.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreateContestClick() {
        // Same route as tapping the third tab, so the highlight moves along with the page.
        changeTab(2);
        showFragment(myContestFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSuccessEvent(final ReportSuccessEvent event) {
        if (event == null) {
            return;
        }
        // Only contest reports (of a contest photo) show the dialog here; other report types are ignored.
        if (!event.reportType.equals("profileImage")) {
            return;
        }
        // The subscriber runs on the main thread, so this Handler posts to the main looper; the
        // dialog appears 200 ms after the event.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                new CustomAlertDialog(mActivity).builder()
                        .setCanceledOnTouchOutside(true)
                        .setTitle(ViewUtils.getString(R.string.Reported_common_words))
                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
