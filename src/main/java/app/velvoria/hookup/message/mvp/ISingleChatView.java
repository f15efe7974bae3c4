/*
 * Declares the callbacks SingleChatPresenter makes on the chat screen, mostly paired success and
 * failure results of its requests, plus notices about the message list and messages that arrive or
 * are sent.
 */
package app.velvoria.hookup.message.mvp;

import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;

import io.realm.RealmResults;

/** What the chat presenter tells the chat screen. */
public interface ISingleChatView {
    void initImUserSuccess(IMUser chatUser);
    void initImUserFailure();
    void loadUserInfoSuccess();
    void loadUserInfoFailure();
    void initImUserByUserNameSuccess(IMUser chatUser);
    void initImUserByUserNameFailure();
    void loadUserInfoByNameSuccess();
    void loadUserInfoByNameFailure();
    void deleteConversationSuccess();
    void deleteConversationFailure();
    /**
     * Receives the live result the presenter keeps listening to; it stays valid until the
     * presenter's close().
     */
    void initMessageHistorySuccess(RealmResults<Msg> messages);
    /**
     * Called on each Realm change of that result, before hasANewWink or hasANewMessage are raised
     * for the partner's new messages.
     */
    void messageListChanged(RealmResults<Msg> messages);
    void openProfile();
    void hasANewWink();
    void hasANewMessage();
    void sendANewMessage();
    void reportPhotoSuccess();
    /**
     * showSize is how many stored messages to show: offset plus size of the request, capped by the
     * number stored.
     */
    void syncMessageSuccess(int showSize);
    void syncMessageFailure();
    void startProgress();
    void endProgress();
    /**
     * Called before the recall request is sent; retractMessageSuccess or retractMessageFailure
     * follows on the main thread.
     */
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
    void blockUserSuccess();
    void unBlockUserSuccess();
}
