/*
 * Toolbar screen that shows one PurchaseInfoFragment, built from the Intent's extras, in its
 * content container under the purchase-info title.
 */
package com.norrovel.dating.payment.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;

@BindLayoutById(layoutId = "activity_purchase_info")
public class PurchaseInfoActivity extends ToolbarActivity {
    /**
     * Same string PurchaseListActivity uses as the bundle key for the PurchaseItem it hands to
     * PurchaseInfoFragment.
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";


    @Override
    protected void initUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);

        PurchaseInfoFragment purchaseInfoFragment = PurchaseInfoFragment.newInstance(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace run even after the activity's state was saved,
        // at the price of the change being lost if the activity is recreated.
        transaction.replace(R.id.lnlContentView, purchaseInfoFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }
}
