/*
 * Callbacks that SingleChatPresenter drives. They cover loading the partner's profile, the live
 * message list and its changes, send, recall and sync results, and the outcome of actions on the
 * partner, mostly as success and failure pairs.
 */
package com.norrovel.dating.message.mvp;

import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import io.realm.RealmResults;

/**
 * 单聊界面：SingleChatPresenter 的结果都在主线程回到这里
 */
public interface ISingleChatView {

    void initImUserSuccess(IMUser user);

    void loadUserInfoSuccess();

    void loadUserInfoFailure();

    void initImUserByUserNameSuccess(IMUser user);

    void initImUserByUserNameFailure();

    void loadUserInfoByNameSuccess();

    void loadUserInfoByNameFailure();

    /**
     * Comes before initImUserSuccess or initImUserByUserNameSuccess, because start posts the
     * history first and then runs the follow-up.
     */
    void initMessageHistorySuccess(RealmResults<Msg> coll);

    /**
     * Fires on every change; hasANewWink or hasANewMessage follows only when the list grew and its
     * last message is incoming.
     */
    void messageListChanged(RealmResults<Msg> element);

    void openProfile();

    void hasANewWink();

    void hasANewMessage();

    void sendANewMessage();

    void reportPhotoSuccess();

    /**
     * count is the number of messages to show, capped at the list size.
     */
    void syncMessageSuccess(int count);

    void syncMessageFailure();

    void startProgress();

    void endProgress();

    void loginImSuccess();

    void retractMessageNeedASync();

    void retractMessageSuccess();

    void retractMessageFailure();

    void becomeGold();

    void favoriteChatUserSuccess();

    void favoriteChatUserFailure();

    void unFavoriteChatUserSuccess();

    void unFavoriteChatUserFailure();

    void sharePrivatePhotosSuccess();

    void unSharePrivatePhotosSuccess();

    void deleteConversationSuccess();

    void deleteConversationFailure();

    void blockUserSuccess();

    void unBlockUserSuccess();
}
