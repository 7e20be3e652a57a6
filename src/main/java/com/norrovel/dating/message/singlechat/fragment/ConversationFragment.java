/*
 * Shows the local conversation list and keeps it current: refresh reloads it from MessageDao
 * whenever the page resumes or a NewMessageCurrentEvent arrives, and the inner adapter draws each
 * row from that shared list. For senders with no stored profile, loadName asks the server once per
 * fragment instance, saves the result and calls refresh again, so names fill in after the list
 * first appears. Tapping a row opens the "Chat" page with the other user's id and display name.
 */
package com.norrovel.dating.message.singlechat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.message.ChatUserBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/**
 * 会话列表：每个聊天对方一行（名字、最后一条消息、未读数），最新的在前；点开聊天
 */
public class ConversationFragment extends BaseFragment {

    private final MessageDao dao = new MessageDao();
    /**
     * Shared by refresh, the click listener and the adapter: one Msg per conversation, in the
     * order the DAO returns, so adapter positions index straight into it.
     */
    private final List<Msg> conversations = new ArrayList<>();
    /** 已向服务器要过名字的会员 */
    private final Set<Long> asked = new HashSet<>();
    private ListView lvConversation;
    private TextView tvEmpty;
    private ConversationAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        lvConversation = view.findViewById(R.id.lvConversation);
        tvEmpty = view.findViewById(R.id.tvConversationEmpty);
        adapter = new ConversationAdapter();
        lvConversation.setAdapter(adapter);
        lvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                IMUser user = conversations.get(position).getImUser();
                Bundle bundle = new Bundle();
                // The id goes into the bundle as an int under "messageUserID", and the name is
                // resolved with the same fallback the row shows.
                bundle.putInt("messageUserID", user.getUserid().intValue());
                bundle.putString("extra_user_name", name(user));
                openPage("Chat", bundle);
            }
        });
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so a recreated view depends on the old view having unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because refresh touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageCurrentEvent event) {
        refresh();
    }

    private void refresh() {
        // Skips calls that arrive before viewCreated has built the adapter and looked up tvEmpty.
        if (adapter == null) {
            return;
        }
        // Cleared and refilled in place rather than replaced, because the adapter reads this same
        // list object.
        conversations.clear();
        conversations.addAll(dao.getConversations());
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        for (Msg msg : conversations) {
            long userId = msg.getImUser().getUserid();
            // Set.add returns false for an id already asked, so each missing name is requested at
            // most once per fragment instance across refreshes; the id stays in the set after a
            // failed request, so it is not asked again.
            if (dao.getIMUser(userId) == null && asked.add(userId)) {
                loadName(userId);
            }
        }
    }

    /** 只收到过消息的会员：向服务器要名字，存下后刷新 */
    private void loadName(final long userId) {
        // On success the profile is saved and refresh runs again; that refresh finds the stored
        // user and sends no new request. Errors are ignored, which leaves the fallback name from
        // the message.
        RestClient.getChatUserInfo(String.valueOf(userId), null).enqueue(new CustomCallBack<ChatUserBean>() {
            @Override
            public void onSuccess(Call<ChatUserBean> call, ChatUserBean response) {
                IMUser user = new IMUser();
                user.setUserid(userId);
                user.setUsername(response.getUsername());
                user.setReal_username(response.getReal_username());
                user.setAvatar(response.getAvatar());
                dao.saveIMUser(user);
                refresh();
            }

            @Override
            public void onError(BaseBean response) {
            }
        });
    }

    /** 存着的对方资料里的名字，没有时用消息里的账号名 */
    private String name(IMUser fromMsg) {
        IMUser stored = dao.getIMUser(fromMsg.getUserid());
        if (stored != null && !TextUtils.isEmpty(stored.getUsername())) {
            return stored.getUsername();
        }
        // Example: with nothing stored, and a message whose username is empty but whose
        // real_username is "abc", this gives "abc".
        return !TextUtils.isEmpty(fromMsg.getUsername()) ? fromMsg.getUsername() : fromMsg.getReal_username();
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Msg getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when ListView offers one; every field below is set on each
            // call, so no text or badge carries over from the row's earlier use.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false);
            Msg msg = getItem(position);
            ((TextView) row.findViewById(R.id.tvConversationName)).setText(name(msg.getImUser()));
            String last;
            // Image messages and retracted messages show a fixed string instead of their body.
            if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                last = getString(R.string.chat_conversation_photo);
            } else if (MsgType.TYPE.RETRACTED.toString().equals(msg.getType())) {
                last = getString(R.string.chat_row_retracted);
            } else {
                last = msg.getBody();
            }
            ((TextView) row.findViewById(R.id.tvConversationLast)).setText(last);
            // The DAO counts this for each row on every draw; the badge is hidden when the count
            // is 0.
            int unread = dao.getUnreadCount(msg.getImUser().getUserid());
            TextView tvUnread = row.findViewById(R.id.tvConversationUnread);
            tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            tvUnread.setText(String.valueOf(unread));
            return row;
        }
    }
}
