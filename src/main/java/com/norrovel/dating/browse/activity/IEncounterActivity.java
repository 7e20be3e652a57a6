/*
 * Hosts IEncounterFragment in the flContent container under a centred title, committed with state
 * loss allowed so that it still goes through after the state is saved.
 */
package com.norrovel.dating.browse.activity;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.IEncounterFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_i_encounter")
public class IEncounterActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_I_encountered);
    }

    @Override
    protected void initUI() {
        IEncounterFragment fragment = new IEncounterFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commitAllowingStateLoss();
    }
}
