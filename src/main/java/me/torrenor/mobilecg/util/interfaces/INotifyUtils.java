/*
 * System notifications for messages, group and friend requests, missed calls and games, and
 * incoming and ongoing calls. Others cover downloads with progress, finished offline messages,
 * background running, and the LED light. They are cancelled by kind, by target id, by int id, or
 * all at once.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.content.Context;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;

/**
 * notify通知utils接口
 */
public interface INotifyUtils {
    boolean needSendNotification(String cid);

    void cancelDownloadNotification();

    void cancelIncomingNotification();

    void cancelTalkingNotification();

    void cancelUserNotifications(String targetId);

    /**
     * The accountId form names the caller; the Context-only overload further down does not.
     */
    void sendMissedCallNotification(Context context, String accountId);

    void sendNewGroupMessageNotification(Context context, DuduGroup contact, DuduMessage message);

    /**
     * Download notice: send it, then updateDownloadProgress as it runs, then finishDownload or
     * cancelDownloadNotification.
     */
    void sendDownloadingNotification(Context context);

    void finishDownload();

    void updateDownloadProgress(int progress);

    void sendNewGroupRequestNotification(Context context, String reqs, String cid, String name, boolean isUpdate);

    void sendNewFriendNotification(Context context, String reqs, String cid, String name, boolean isUpdate);

    void sendOfflineMsgDoneNotification(Context context);

    void cancelAllNotification();

    /**
     * Takes an int id, unlike cancelUserNotifications, which takes a target id string.
     */
    void cancelNotification(int result);

    void cancelOfflineMsgDoneNotification();

    void openLEDLight(final Context context);

    void cancelLEDLight();

    void sendMissedGameNotification(Context context, String targetId);

    void sendNewMessageNotification(Context context, DuduContact contact, DuduMessage message);

    /**
     * isUpdate and isUpdate1 are two separate flags.
     */
    void sendNewMessageNotification(Context context, DuduContact contact, String name, boolean needSend, boolean isUpdate, boolean isUpdate1);

    void cancelNotificationHistory();

    void sendTalkingNotification(Context context, String enterStatus, String cid, String msg);

    /**
     * Titled with the peer's name.
     */
    void sendTalkingNotification(Context context, String sender, String content);

    void sendIncomingCallNotification(Context context, String nickname, String avatarUrl);

    void sendInteractiveCallingNotification(Context context, String enterStatus, String cid, String msg);

    void sendMissedCallNotification(Context context);

    void backgroundGoingNotification(Context applicationContext);

    void sendIncomingNotification(String targetId);
}
