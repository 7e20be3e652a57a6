package com.norrovel.dating.basic.profile;

import static com.norrovel.dating.basic.sign.SignInTest.click;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.dialog.CarBrandsPickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/**
 * J27: pick car brands; the sum of the picked keys is saved as car_owner, "no car" stands alone.
 */
@RunWith(RobolectricTestRunner.class)
public class CarBrandsTest {

    @Test
    public void twoBrandsAreSavedAsTheirSumAndNoCarClearsThem() {
        Store.Account account = VerifyTest.signIn(Backend.get(), "driver01");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        CarBrandsPickDialog dialog = pick(host, "BMW", "Ford");
        // BMW and Ford together must be stored as "10", the sum of their two keys.
        Backend.await(() -> "10".equals(account.carOwner));
        // The dialog is dismissed once the save completes, which leaves getDialog null.
        Backend.await(() -> dialog.getDialog() == null);

        // "I don't have a car" drops the brands picked before it
        CarBrandsPickDialog second = pick(host, "BMW", "I don't have a car");
        // The no-car choice alone is stored as "0".
        Backend.await(() -> "0".equals(account.carOwner));
        Backend.await(() -> second.getDialog() == null);
    }

    private static CarBrandsPickDialog pick(AppCompatActivity host, String... brands) {
        CarBrandsPickDialog dialog = new CarBrandsPickDialog();
        dialog.show(host.getSupportFragmentManager(), "car");
        // Runs the show transaction now, so getDialog() is not null on the next line.
        host.getSupportFragmentManager().executePendingTransactions();
        ViewGroup flow = dialog.getDialog().findViewById(R.id.mFlowLayout);
        for (String brand : brands) {
            for (int i = 0; i < flow.getChildCount(); i++) {
                View tag = flow.getChildAt(i);
                // Every tag whose label matches is clicked, in the order the brands are given.
                if (brand.equals(((TextView) tag.findViewById(R.id.tvOption)).getText().toString())) {
                    click(tag);
                }
            }
        }
        // When the no-car choice comes second, it clears the earlier pick and only 1 tag stays
        // picked; otherwise each brand adds one, so ("BMW", "Ford") expects 2.
        assertEquals(brands.length == 2 && brands[1].startsWith("I don") ? 1 : brands.length, selected(flow));
        click(dialog.getDialog().findViewById(R.id.btnSave));
        return dialog;
    }

    /** Tags showing the picked look. */
    private static int selected(ViewGroup flow) {
        int count = 0;
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView option = flow.getChildAt(i).findViewById(R.id.tvOption);
            // A picked tag is recognised by its text_theme text colour.
            if (option.getCurrentTextColor() == option.getResources().getColor(R.color.text_theme, null)) {
                count++;
            }
        }
        return count;
    }
}
