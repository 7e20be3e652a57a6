/*
 * Hosts the chat detail screen as a single ConversationFragment placed in the
 * activity_conversation_root container, with no toolbar setup of its own.
 */
package com.norrovel.dating.message.singlechat.activity;

import androidx.fragment.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

/**
 * <br>Feature: 聊天详情容器.
 */

@BindLayoutById(layoutId = "activity_conversation")
public class ConversationActivity extends ToolbarActivity {

    /**
     * Created with the activity and added in initUI, unless the fragment manager restored one for a
     * recreated activity.
     */
    ConversationFragment fragment = new ConversationFragment();

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUI() {
        // After a recreation the fragment manager has already restored the fragment into the
        // container, so adding the new instance would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_conversation_root) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.activity_conversation_root, fragment);
        transaction.commit();
    }

}
