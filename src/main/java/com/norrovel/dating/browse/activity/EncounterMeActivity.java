/*
 * Shows EncounterMeFragment inside the flContent container under a fixed centred title.
 */
package com.norrovel.dating.browse.activity;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.EncounterMeFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_encounter_me")
public class EncounterMeActivity extends ToolbarActivity {
    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_Encountered_me);
    }

    @Override
    protected void initUI() {
        EncounterMeFragment encounterMeFragment = new EncounterMeFragment();
        // commitAllowingStateLoss lets the commit go through even after the state is saved, at the
        // cost of the transaction being lost if the state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, encounterMeFragment).commitAllowingStateLoss();
    }
}
