/*
 * Loads the user's purchase history into a RecyclerView, with a ProgressCombineView covering the
 * loading, empty and error states. accessPurchaseHistory runs from initUI and again each time the
 * retry listener fires. On success the list is filled and the first non-free item is shown in a
 * PurchaseInfoFragment. The latest request is kept in a field so onDestroy can cancel it.
 */
package com.norrovel.dating.payment.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PurchaseListAdapter;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.PurchaseInfo;
import com.norrovel.dating.payment.model.PurchaseItem;

import java.util.ArrayList;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_purchase_list")
public class PurchaseListActivity extends ToolbarActivity {
    @BindViewById(id = "purchasesListRecyclerView")
    private RecyclerView mRecyclerView;

    @BindViewById(id = "purchasesListProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * Holds only the latest request, since a retry overwrites it, so onDestroy cancels that one
     * alone.
     */
    Call<PurchaseInfo> call;

    private PurchaseListAdapter mPurchaseListAdapter;
    /**
     * One shared retry handler, passed to every empty and error state.
     */
    private View.OnClickListener mProgressCombineViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accessPurchaseHistory();
        }
    };

    @Override
    protected void initUI() {
        mPurchaseListAdapter = new PurchaseListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPurchaseListAdapter);

        // The adapter is attached first because onSuccess fills it directly.
        accessPurchaseHistory();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_purchase_title);
    }

    private void accessPurchaseHistory() {
        mProgressCombineView.showLoading();
        call = HttpApiClient.getPurchaseHistory();
        call.enqueue(new CustomCallBack<PurchaseInfo>() {
            @Override
            public void onSuccess(Call<PurchaseInfo> call, PurchaseInfo result) {
                // A null or empty res gets the custom state with the retry listener, as does a
                // list whose items are all "Free".
                if (result.res != null && result.res.size() > 0) {
                    // When isFinished() is true the response is dropped before the adapter or
                    // fragment manager is touched.
                    if (isFinished()) {
                        return;
                    }
                    // The adapter receives the data before the paid-item check, so it is filled in
                    // both outcomes below.
                    mPurchaseListAdapter.setData(result.res);
                    PurchaseItem purchaseItem = filterPurchaseInfo(result);
                    if (purchaseItem != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        Bundle bundle = new Bundle();
                        // Besides the flag, the item goes under "PURCHASE_INFO", the key
                        // PurchaseInfoActivity also declares.
                        bundle.putBoolean("purchase_info", true);
                        bundle.putSerializable("PURCHASE_INFO", purchaseItem);

                        PurchaseInfoFragment purchaseInfoFragment = PurchaseInfoFragment.newInstance(bundle);
                        transaction.replace(R.id.purchase_info_layout, purchaseInfoFragment).commitAllowingStateLoss();
                        mProgressCombineView.showContent();
                    } else {
                        mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                    }
                } else {
                    mProgressCombineView.showCustom(mProgressCombineViewClickListener);
                }
            }

            @Override
            public void onError(BaseBean result) {
                // A server error result shows the network-error state, while a transport failure
                // below shows the custom state; both keep the retry listener.
                mProgressCombineView.showNetworkError(mProgressCombineViewClickListener);
            }

            @Override
            public void onFailure(Call<PurchaseInfo> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showCustom(mProgressCombineViewClickListener);
            }
        });
    }

    /**
     * Returns the first item whose price is not exactly "Free", or null if there is none. For
     * example, prices Free, Free, 4.99 give the third item, and a null price also counts as not
     * free.
     */
    private PurchaseItem filterPurchaseInfo(PurchaseInfo purchaseInfo) {
        PurchaseItem purchaseItem = null;
        ArrayList<PurchaseItem> purchaseItems = purchaseInfo.res;
        for (int i = 0; i < purchaseItems.size(); i++) {
            if (!"Free".equals(purchaseItems.get(i).price)) {
                purchaseItem = purchaseItems.get(i);
                break;
            }
        }

        return purchaseItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // call is null only if no request was ever made; otherwise the latest one is cancelled
        // when the screen is destroyed.
        if (call != null) {
            call.cancel();
        }
    }
}
