/*
 * Builds, posts and cancels the app's status-bar notifications: chat and group messages, missed
 * calls and games, calls in progress, incoming calls, friend and group requests, download progress
 * and an LED-only notice. Chat messages pass through the check methods, which apply
 * per-conversation settings and a one-second throttle, then through sendNotification or
 * sendGroupNotification into sendMessageNotification. That method picks a per-conversation id from
 * one of two maps and builds the notice through createNotificationBuilder and getLargeIconBitmap,
 * which reads avatars only from the image pipeline's disk cache. The id maps and the throttle
 * timestamps are state shared by every caller of this singleton. sendDownloadingNotification must
 * run before updateDownloadProgress, because both use the builder field.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.MainActivity_;
import me.torrenor.mobilecg.activity.ResponseActivity_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.ConversationType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.AudioRecorder;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.DeviceFactory;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IAudioRecorder;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IMessage;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.handler.message.MessageHandler;
import me.torrenor.mobilecg.util.interfaces.IContactCacheManager;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.voip.VoipAndroid;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

/**
 * Singleton scope means one instance holds the id maps and throttle times for the whole process.
 * The annotated fields are injected by the class AndroidAnnotations generates, so they are set
 * only on an instance obtained through that mechanism.
 */
@SuppressLint("InlinedApi")
@EBean(scope = EBean.Scope.Singleton)
public class NotifyUtils implements INotifyUtils {

    /**
     * Minimum gap, in milliseconds, between two message notices for the same conversation.
     * checkNeedSendNotification compares it with the time stored in chatMessageTimeMap.
     */
    private static final int MIN_NOTIFICATION_INTERVAL = 1000; //ms

    @RootContext
    Context context;

    @App
    MainApp app;

    /**
     * Posting under an id that is already showing replaces that notice. This is how the fixed ids
     * and the per-conversation ids below keep a single notice per kind or per conversation.
     */
    @SystemService
    NotificationManager manager;

    @SystemService
    Vibrator vibrator;

    @SystemService
    AudioManager audioManager;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(AudioRecorder.class)
    IAudioRecorder audioRecorder;

    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(MessageHandler.class)
    IMessage messageHandler;

    @Bean(ContactCacheManager.class)
    IContactCacheManager contactCacheManager;

    @Bean(FaceUtils.class)
    FaceUtils faceUtils;

    @Bean(UserHandler.class)
    IUserHandler userHandler;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    /**
     * Builder for the download progress notice. sendDownloadingNotification creates it and
     * updateDownloadProgress reuses it on each step, so the first call must come before the
     * second.
     */
    NotificationCompat.Builder builder;

    /**
     * Monitor for the two id getters. A zero-length array serves only as a lock object.
     */
    private byte[] lock = new byte[0];

    /**
     * Maps a conversation id (a contact uid or a group id) to its randomly drawn message notice
     * id, in 20000–29999. Later messages from the same conversation then replace one notice
     * instead of stacking.
     */
    private HashMap<String, Integer> messageNotificationId = new HashMap<>();
    /**
     * Same scheme for missed-call notices, with ids drawn from 30000–39999. The two ranges are
     * disjoint, so a message id and a missed-call id can never clash.
     */
    private HashMap<String, Integer> callNotificationId = new HashMap<>();
    /**
     * Maps a conversation id to the System.currentTimeMillis value at which its last message
     * notice was allowed. The throttle in checkNeedSendNotification reads it.
     */
    private HashMap<String, Long> chatMessageTimeMap = new HashMap<>();

    /**
     * 10110 is shared by backgroundGoingNotification and sendNewFriendNotification. 10118 is used
     * by sendNewGroupRequestNotification.
     */
    @Override
    public void cancelNotificationHistory() {
        Utils.debugFormat("NotifyUtils cancelNotificationHistory");
        if (manager != null){
            manager.cancel(10110);
            manager.cancel(10118);
        }
    }

    /**
     * Removes the history, message, missed-call and offline-done notices. The talking (10111),
     * incoming (10114), download (10115), LED (10112) and interactive call (10117) notices stay in
     * place.
     */
    @Override
    public void cancelAllNotification() {
        Utils.debugFormat("NotifyUtils cancelAllNotification");
        cancelNotificationHistory();
        cancelAllMessageNotification();
        cancelAllMissCallNotification();
        cancelOfflineMsgDoneNotification();
    }

    /**
     * Cancels every id recorded for messages and then empties the map. The next message from any
     * conversation therefore draws a fresh random id.
     */
    private void cancelAllMessageNotification() {
        Iterator<Integer> contactsMessageIdIt = messageNotificationId.values().iterator();
        while(contactsMessageIdIt.hasNext()){
            if (manager != null)
                manager.cancel(contactsMessageIdIt.next());
        }
        messageNotificationId.clear();
    }

    /**
     * Only the visible notice is removed. The maps keep their ids, so a later message reuses the
     * same id.
     */
    @Override
    public void cancelNotification(int notificationId) {
        Utils.debugFormat("NotifyUtils cancelNotification");
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * Works like cancelAllMessageNotification but for missed-call ids. It also removes the
     * aggregate missed-call count notice 10116 posted by sendMissedCallNotification(Context).
     */
    private void cancelAllMissCallNotification() {
        Iterator<Integer> contactsMessageIdIt = callNotificationId.values().iterator();
        while(contactsMessageIdIt.hasNext()){
            if (manager != null)
                manager.cancel(contactsMessageIdIt.next());
        }
        manager.cancel(10116);
        callNotificationId.clear();

    }

    /**
     * The notice from sendTalkingNotification carries FLAG_NO_CLEAR, so the user cannot swipe it
     * away; this call removes it.
     */
    @Override
    public void cancelTalkingNotification() {
        Utils.debugFormat("NotifyUtils cancelTalkingNotification");
        if (manager != null) {
            manager.cancel(10111);
        }
    }

    @Override
    public void cancelIncomingNotification() {
        if (manager != null) {
            manager.cancel(10114);
        }
    }

    /**
     * Also reached through finishDownload.
     */
    @Override
    public void cancelDownloadNotification() {
        if (manager != null)
            manager.cancel(10115);
    }

    @Override
    public void cancelOfflineMsgDoneNotification() {
        Utils.debugFormat("NotifyUtils cancelOfflineMsgDoneNotification");
        if (manager != null)
            manager.cancel(10119);
    }

    /**
     * Callers must pass an Activity: the context is cast to build a launcher intent that reopens
     * that same activity class, and any other context throws ClassCastException. CLEAR_TOP with
     * SINGLE_TOP brings the existing instance forward rather than stacking a new one. The notice
     * shows the user's own avatar, vibrates and plays no sound.
     */
    @Override
    public void backgroundGoingNotification(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setComponent(new ComponentName(context, ((Activity) context).getClass().getName()));
        PendingIntent pIntent = PendingIntent.getActivity(context, 10110, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.notify_title_going);
        String avatarUrl = config.getAvatarUrl();
        sendTextNotification(context, 10110, title, avatarUrl, pIntent, false, true);
    }

    /**
     * No avatar URL is given, so getLargeIconBitmap falls back to the launcher icon. This notice
     * both sounds and vibrates.
     */
    @Override
    public void sendOfflineMsgDoneNotification(Context context) {
        Intent intent = new Intent(context, MainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pIntent = PendingIntent.getActivity(context, 10119,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.offline_message_done);
        sendTextNotification(context, 10119, title, null, pIntent, true, true);
    }

    /**
     * Uses the injected root context rather than a passed one. A sender missing from the contact
     * cache gives an empty name, so the body is just the calling string.
     */
    @Override
    public void sendIncomingNotification(String sender) {
        DuduContact contact = contactCacheManager.getDuduContact(sender);
        Intent intent = new Intent(context, MainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pIntent = PendingIntent.getActivity(context, 10114,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = (contact == null ? "" : contact.getShowName()) + context.getResources().getString(R.string.response_calling);
        sendTextNotification(context, 10114, content, null, pIntent, true, true);
    }

    /**
     * Path for simple system notices. The title shown is always the user's own nickname, and the
     * passed title becomes the body text. Sound is played at once through the VoIP manager, not
     * through the notification. Vibration is a 0 ms delay followed by 300 ms on.
     */
    private void sendTextNotification(Context context, int notifyId, String title, String avatarUrl,
                                      PendingIntent pIntent, boolean needSound, boolean needViberate) {
        Bitmap bmp = getLargeIconBitmap(context, avatarUrl);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(bmp);
        builder.setSmallIcon(getSmallIconRes());
        builder.setAutoCancel(true);
        builder.setContentTitle(config.getNickname());
        builder.setContentText(title);
        builder.setContentIntent(pIntent);
        builder.setWhen(System.currentTimeMillis());
        if(needSound)
            voipAndroidManager.playMp3File(R.raw.onmessage, true, false, false, VoipAndroid.MP3_TYPE.NOTIFICATION);
        Notification notify = builder.build();
        // Assigning flags replaces whatever the builder set, leaving only lights and auto-cancel.
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        if (needViberate)
            notify.vibrate = new long[]{0, 300};
        manager.notify(notifyId, notify);
    }

    /**
     * A null contact, or one whose setting is grey, posts nothing. The timestamp is stored before
     * posting, so a second call for the same uid within MIN_NOTIFICATION_INTERVAL is dropped.
     * isMissCall decides which id map the notice uses.
     */
    @Override
    public void sendNewMessageNotification(Context context, DuduContact contact, String content, boolean isGroup, boolean isMissCall, boolean isVideoNotification) {
        if(contact != null){
            if(checkNeedSendMessageNotification(context,contact)){
                chatMessageTimeMap.put(contact.getDuduUid(), System.currentTimeMillis());
                boolean needSound = needPlayNotificationSound(context, contact);
                sendMessageNotification(context, contact.getShowName(), content, contact.getDuduUid(), null, isGroup, needSound, isMissCall, isVideoNotification, false);
            }
        }
    }

    /**
     * In a do-not-disturb group, only messages that mention the user pass the check. The throttle
     * is keyed by group id, so all members of a group share one interval.
     */
    @Override
    public void sendNewGroupMessageNotification(Context context, DuduGroup duduGroup, DuduMessage message) {
        if ( checkNeedSendGroupMessageNotification(context, duduGroup, message)) {
            chatMessageTimeMap.put(duduGroup.getGroupId(), System.currentTimeMillis());
            boolean needSound = needPlayNotificationSound(context, null);
            if (duduGroup != null) {
                sendGroupNotification(context, duduGroup, message, needSound);
            }
        }
    }

    /**
     * Unlike the content-string overload, the title comes from the message's own nickname, through
     * sendNotification.
     */
    @Override
    public void sendNewMessageNotification(Context context, DuduContact contact, DuduMessage message) {

        if(checkNeedSendMessageNotification(context,contact)){
            chatMessageTimeMap.put(contact.getDuduUid(), System.currentTimeMillis());
            boolean needSound = needPlayNotificationSound(context, contact);
            sendNotification(context, message, needSound);
        }
    }

    /**
     * Returns false only when the app is live, a chat is open, and that chat is with sender. Every
     * other case asks for a notice.
     */
    @Override
    public boolean needSendNotification(String sender){
        return !systemStatus.isAppLive() || !app.isChating() || !app.isChating(sender);
    }

    /**
     * Friend requests share the fixed id 10110 with backgroundGoingNotification, so each replaces
     * the other. FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 10110,
     * so the add_new_contact extra is delivered fresh.
     */
    @Override
    public void sendNewFriendNotification(Context context, String nickname, String content, String sender, boolean sound) {
        Intent intent = new Intent("me.torrenor.notify.click");
        intent.putExtra("add_new_contact", true);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 10110,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        String avatarUrl = dbHandler.getAvatarInContact(sender);
        DuduContact contact = userHandler.getUserInfo(sender);

        NotificationCompat.Builder builder = createNotificationBuilder(context, avatarUrl, getSmallIconRes(),
                needPlayNotificationSound(context, contact), pIntent);

        builder.setContentTitle(nickname);
        builder.setContentText(faceUtils.translateFaceInText(content, 1, -1, null));
        builder.setTicker(context.getString(R.string.notify_new_message));

        Notification notify = builder.build();
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        manager.notify(10110, notify);
    }

    /**
     * Same shape as the friend request notice, but under id 10118 and with the avatar looked up in
     * the group table.
     */
    @Override
    public void sendNewGroupRequestNotification(Context context, String nickname, String content, String sender, boolean sound) {
        Intent intent = new Intent("me.torrenor.notify.click");
        intent.putExtra("add_new_contact", true);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 10118,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        String avatarUrl = dbHandler.getAvatarInGroup(sender);
        DuduContact contact = userHandler.getUserInfo(sender);

        NotificationCompat.Builder builder = createNotificationBuilder(context, avatarUrl, getSmallIconRes(),
                needPlayNotificationSound(context, contact), pIntent);

        builder.setContentTitle(nickname);
        builder.setContentText(faceUtils.translateFaceInText(content, 1, -1, null));
        builder.setTicker(context.getString(R.string.notify_new_message));

        Notification notify = builder.build();
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        manager.notify(10118, notify);
    }

    /**
     * Ongoing call notice, with the video small icon and no sound. FLAG_NO_CLEAR with
     * FLAG_ONGOING_EVENT keeps it until cancelTalkingNotification removes it.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void sendTalkingNotification(Context context, String sender, String title, String content) {
        Intent intent = new Intent(context, MainActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        PendingIntent pIntent = PendingIntent.getActivity(context, 10111,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String avatarUrl = dbHandler.getAvatarInContact(sender);

        NotificationCompat.Builder builder = createNotificationBuilder(context, avatarUrl, getSmallIconRes(true), false, pIntent);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(title);

        Notification notify = builder.build();
        notify.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        manager.notify(10111, notify);
    }

    /**
     * The talking notice titled with the peer's name (the app name for an unknown peer).
     */
    @Override
    public void sendTalkingNotification(Context context, String sender, String content) {
        DuduContact contact = userHandler.getUserInfo(sender);
        String title = contact == null ? context.getString(R.string.app_name) : contact.getShowName();
        sendTalkingNotification(context, sender, title, content);
    }

    /**
     * An incoming call the user left undecided: tapping the notice opens the answer screen
     * again. It shares id 10114 with sendIncomingNotification, so cancelIncomingNotification
     * removes it.
     */
    @Override
    public void sendIncomingCallNotification(Context context, String nickname, String avatarUrl) {
        // NEW_TASK is set because the context may not be an activity. REORDER_TO_FRONT brings an
        // existing answer screen forward instead of creating another. With a null nickname the
        // title is empty and the body is only the calling string.
        Intent intent = new Intent(context, ResponseActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 10114,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String content = (nickname == null ? "" : nickname) + context.getResources().getString(R.string.response_calling);
        NotificationCompat.Builder builder = createNotificationBuilder(context, avatarUrl, getSmallIconRes(true), false, pIntent);
        builder.setContentTitle(nickname);
        builder.setContentText(content);
        builder.setTicker(content);
        Notification notify = builder.build();
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        manager.notify(10114, notify);
    }

    /**
     * Posts only for a sender userHandler knows. The notice uses the missed-call id map, the video
     * small icon and forced sound.
     */
    @Override
    public void sendMissedCallNotification(Context context, String sender) {
        DuduContact contact = userHandler.getUserInfo(sender);
        if (contact != null) {
            Utils.debug("MissedCall sendMissedCallNotification");
            String content = app.getString(R.string.notify_title_missed_call);
            sendMessageNotification(context, contact.getShowName(), content, sender, null, false, true, true, true,false);
        }
    }

    /**
     * Uses the same missed-call id for the sender as sendMissedCallNotification, so a missed game
     * replaces a missed-call notice from that person and the reverse.
     */
    @Override
    public void sendMissedGameNotification(Context context, String sender) {
        DuduContact contact = userHandler.getUserInfo(sender);
        if (contact != null) {
            Utils.debug("MissedCall sendMissedGameNotification");
            String content = app.getString(R.string.notify_title_missed_game);
            sendMessageNotification(context, contact.getShowName(), content, sender, null, false, true, true, true,false);
        }
    }

    @Override
    public void sendInteractiveCallingNotification(Context context, String sender, String title, String content) {
        RemoteViews remoteViews = new RemoteViews(app.getPackageName(),
                R.layout.layout_notification_call);

        // 接受1
        Intent buttonIntent = new Intent("interactive_notification");
        // The same Intent object is reused for both buttons. Each getBroadcast call captures the
        // extra as it stands at that moment: 0 for accept, 1 for reject.
        buttonIntent.putExtra("intent_buttonid_tag", 0);
        PendingIntent intent_accept = PendingIntent.getBroadcast(context, 1,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tv_accept, intent_accept);
        // 拒绝2
        buttonIntent.putExtra("intent_buttonid_tag", 1);
        // A distinct request code (2, against 1 for accept) makes this a separate PendingIntent.
        // With the same code, FLAG_UPDATE_CURRENT would rewrite the accept button's extra to 1.
        PendingIntent intent_cancel = PendingIntent.getBroadcast(context, 2,
                buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tv_reject, intent_cancel);

        String avatarUrl = dbHandler.getAvatarInContact(sender);
        Bitmap bmp = getLargeIconBitmap(context, avatarUrl);
        remoteViews.setTextViewText(R.id.tv_title, title + content);
        remoteViews.setImageViewBitmap(R.id.iv_logo, bmp);
        int colorWhite = context.getResources().getColor(R.color.bg_white);
        remoteViews.setTextColor(R.id.tv_reject,colorWhite);
        remoteViews.setTextColor(R.id.tv_accept,colorWhite);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(false);
        builder.setLargeIcon(null);
        builder.setSmallIcon(getSmallIconRes(true));

        builder.setContent(remoteViews);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(System.currentTimeMillis());

        Notification notify = builder.build();
        // Ongoing and not auto-cancelled, so tapping the body leaves it in place. The buttons act
        // through broadcasts.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        manager.notify(10117, notify);

        // Pattern of 0 ms delay then 1500 ms on. A repeat index of -1 plays it once.
        if (DeviceFactory.getDevice("viberate").available())
            vibrator.vibrate(new long[]{0, 1500}, -1);
    }

    /**
     * Aggregate notice for missed video calls across all senders; the empty sender string is what
     * getUnReadSum receives. The count is formatted into the string resource, for example 3 unread
     * gives that text with 3. When unread is 0 nothing is posted, and any earlier 10116 notice
     * stays.
     */
    @Override
    public void sendMissedCallNotification(Context context) {
        String content = app.getString(R.string.notify_missed_call_count);
        Intent intent = new Intent("me.torrenor.notify.click");
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int unread = dbHandler.getUnReadSum("", "video_call");
        if (unread != 0) {
            content = String.format(content, unread);
            NotificationCompat.Builder builder = createNotificationBuilder(context, null, getSmallIconRes(true), true, pIntent);
            builder.setContentText(content);
            builder.setContentIntent(pIntent);
            builder.setContentTitle(app.getString(R.string.app_name));
            // An empty pattern is passed as the vibration setting.
            builder.setVibrate(new long[0]);

            Notification notify = builder.build();
            notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
            manager.notify(10116, notify);
        }
    }

    /**
     * Only prepares the builder; nothing is shown until the first updateDownloadProgress call.
     */
    @Override
    public void sendDownloadingNotification(Context context) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        builder = new NotificationCompat.Builder(context);
        builder.setLargeIcon(bmp);
        builder.setSmallIcon(getSmallIconRes());
        builder.setAutoCancel(false);
        builder.setContentTitle(context.getString(R.string.game_download));
        builder.setTicker(context.getString(R.string.game_download));
        builder.setWhen(System.currentTimeMillis());
    }

    @Override
    public void updateDownloadProgress(int progress) {
        //progress : 0-100
        builder.setProgress(100, progress, false);
        // Each call rebuilds the notice from the shared builder and reposts id 10115, replacing
        // the previous bar. For example, progress 42 shows 42 of 100.
        manager.notify(10115, builder.build());
    }

    @Override
    public void finishDownload() {
        cancelDownloadNotification();
    }

    /**
     * A notice whose only effect is the LED, on and off for 500 ms each, under id 10112.
     * cancelLEDLight removes it.
     */
    @Override
    public void openLEDLight(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setLights(0xFF00FF00, 500, 500);
        Notification notify = builder.build();
        notify.flags = Notification.FLAG_SHOW_LIGHTS;
        manager.notify(10112, notify);
    }

    @Override
    public void cancelLEDLight() {
        if (manager != null) {
            manager.cancel(10112);
        }
    }

    /**
     * Returns false whenever a call is not idle. When the screen is unlocked and the app is in the
     * foreground, it also returns false for a grey contact or while audio or short video is
     * recording. A null user counts as allowed. If the screen is locked while the call state is
     * idle, the result is true even for a grey contact.
     */
    private boolean needPlayNotificationSound(Context context, DuduContact user) {
        boolean needSound = true;
        if (!CallState.getInstance().isIdle()) {
            needSound = false;
        } else if (!Utils.isScreenLocked(context) && Utils.isAppForground(context)) {
            boolean isChatAllowed = user == null || (SettingType.isGrey(user.getSetting()) ? false : true);
            if (!isChatAllowed || audioRecorder.isRecording() || voipAndroidManager.isRecordingShortVideo()) {
                needSound = false;
            }
        }
        return needSound;
    }

    /**
     * Never downloads anything: it uses the avatar only if the image pipeline's main disk cache
     * already holds it. An empty URL, an uncached avatar, or a failure during decoding or rounding
     * falls back to the launcher icon. If the cache reports the key but gives no resource, the
     * method returns null and the notice has no large icon.
     */
    private Bitmap getLargeIconBitmap(Context context, String avatarUrl) {
        String url = Utils.getThumbUrl(avatarUrl);
        Bitmap bmp;
        if (Utils.isNull(url)) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        } else {
            bmp = null;
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                    .getEncodedCacheKey(ImageRequest.fromUri(url), this);

            if (ImagePipelineFactory.getInstance().getMainFileCache()
                    .hasKey(cacheKey)) {
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (resource == null)
                    return null;

                // Assumes the disk cache hands back file-backed resources, so the bitmap is
                // decoded straight from that file path.
                File imgFile = ((FileBinaryResource) resource).getFile();
                bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            }

            int width;
            // Above API 10 the platform's large icon width is used; older versions use the app's
            // own dimension. The result is a width×width square with rounded corners.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            } else {
                width = context.getResources().getDimensionPixelSize(R.dimen.notification_ico_w);
            }
            int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.round_corner_chat);

            try {
                if (bmp != null)
                    bmp = imageUtils.getRoundedCornerBitmap(bmp, width, width, cornerRadius);
                if (bmp == null)
                    bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            } catch (Exception e) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                e.printStackTrace();
            }
        }
        return bmp;
    }

    private int getSmallIconRes() {
        return R.drawable.ic_torrenor_white;
    }

    private int getSmallIconRes(boolean videoNotification) {
        return videoNotification ? R.drawable.ic_notification_video : R.drawable.ic_torrenor_white;
    }

    /**
     * Returns the stored id or draws a new one. Math.random() lies in [0,1), so the id lies in
     * [20000, 29999]. For example, 0.12345 gives 21234.5, which truncates to 21234. If another
     * conversation already holds the drawn id, the method calls itself to draw again. The monitor
     * is reentrant, so the nested call can take the lock again.
     */
    private int getContactNotificationId(String uid) {
        synchronized (lock) {
            int id;
            if (messageNotificationId.containsKey(uid)) {
                id = messageNotificationId.get(uid);
            } else {
                id = (int) (20000 +  Math.random() * 10000);
                if(!messageNotificationId.containsValue(id)){
                    messageNotificationId.put(uid, id);
                    Utils.debug("getContactNotificationId " + id);
                }else{
                    id = getContactNotificationId(uid);
                }
            }
            return id;
        }
    }

    /**
     * Same draw-and-retry scheme as getContactNotificationId, over [30000, 39999] and the
     * missed-call map.
     */
    private int getMissCallNotificationId(String uid) {
        synchronized (lock) {
            int id;
            if (callNotificationId.containsKey(uid)) {
                id = callNotificationId.get(uid);
            } else {
                id = (int) (30000 +  Math.random() * 10000);
                if(!callNotificationId.containsValue(id)){
                    callNotificationId.put(uid, id);
                    Utils.debug("getMissCallNotificationId " + id);
                }else{
                    id = getMissCallNotificationId(uid);
                }
            }
            return id;
        }
    }

    /**
     * In a do-not-disturb group, only messages that mention the user go on to the throttle and
     * visibility check. In other groups every message does.
     */
    private boolean checkNeedSendGroupMessageNotification(Context context, DuduGroup duduGroup, DuduMessage data){

        boolean isNotify = !GroupSettingType.isNotDisturb(duduGroup.getSetting());

        if(!isNotify){
            if(!data.isAtMyself()){
                return false;
            }
        }

        return  checkNeedSendNotification(context, duduGroup.getGroupId());

    }

    /**
     * A grey contact setting blocks the notice outright. Any other setting goes on to the throttle
     * check.
     */
    private boolean checkNeedSendMessageNotification(Context context, DuduContact contact){

        boolean isNotify = SettingType.isGrey(contact.getSetting()) ? false : true;

        if (isNotify){
           return checkNeedSendNotification(context,contact.getDuduUid());
        }

        return false;
    }


    /**
     * Inside the interval the answer is false, whatever else holds. For example, with the last
     * notice at 5000 ms, a call at 5800 ms is refused and one at 6000 ms is checked further. Past
     * the interval, the answer is true when the screen is locked, the app is in the background,
     * this chat is not open, or the app is not live.
     */
    private boolean checkNeedSendNotification(Context context, String chattingId){
        Long lastTime = chatMessageTimeMap.get(chattingId);

        if(lastTime == null || (System.currentTimeMillis() - lastTime) >= MIN_NOTIFICATION_INTERVAL){

            if(Utils.isScreenLocked(context))
                return true;

            if(!Utils.isAppForground(context))
                return true;

            if(!app.isChating(chattingId) || !systemStatus.isAppLive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The group name is passed as null, so even a group message here is titled with the sender's
     * nickname. A message type of "video_call" sends it to the missed-call id map.
     */
    private void sendNotification(Context context, DuduMessage data, boolean needSound) {
        String sender = data.getSender();
        String nickname = data.getNickname();
        String content = messageHandler.getNotifyMessage(data);
        String type = data.getMsgType();
        boolean isGroup = data.getConversationType() == ConversationType.GROUP;
        boolean missCall = type.equals("video_call");
        sendMessageNotification(context, nickname, content, sender, null, isGroup, needSound, missCall, false,false);
    }

    /**
     * The title becomes the group name, and the body is the sender's name followed by the content.
     * DND silences the group. A message that mentions the user forces sound, even in DND and even
     * when needSound was false because a call is active.
     */
    private void sendGroupNotification(Context context, DuduGroup group, DuduMessage data, boolean needSound) {
        String groupId = group.getGroupId(), groupName = group.getGroupName();
        String content = messageHandler.getNotifyMessage(data);
        String type = data.getMsgType();
        String sender = data.getSender();
        boolean missCall = false;
        boolean isDND = GroupSettingType.isNotDisturb(group.getSetting());

        DuduContact senderContact = userHandler.getUserInfo(sender);
        String senderNickName;
        if(senderContact != null){
            senderNickName = senderContact.getShowName();
        }else {
            // unknown sender: fall back to the group name
            senderNickName = groupName;
        }

        boolean soundOn = isDND ? false : needSound;
        sendMessageNotification(context, senderNickName, content, groupId, groupName, true, data.isAtMyself() ? true : soundOn, missCall, false,data.isAtMyself());
    }

    /**
     * notifyId doubles as the PendingIntent request code, so each conversation gets its own
     * PendingIntent and FLAG_UPDATE_CURRENT refreshes only that one's extras. With a shared code,
     * tapping any notice would carry the latest conversation's from and is_group. The unread count
     * is read as "video_call" for missed calls and "text" otherwise, and it is shown as the notice
     * number.
     */
    private void sendMessageNotification(Context context, String nickname, String content, String sender, String groupName,
                                         boolean isGroup, boolean sound, boolean isMissCall, boolean isVideoRelative,boolean isAtMe) {
        Intent intent = new Intent("me.torrenor.notify.click");
        intent.putExtra("from", sender);
        intent.putExtra("is_group", isGroup);
        boolean showGroupName = isGroup && !TextUtils.isEmpty(groupName);
        int notifyId;
        if (isMissCall) {
            notifyId = getMissCallNotificationId(sender);
        } else {
            notifyId = getContactNotificationId(sender);
        }
        PendingIntent pIntent = PendingIntent.getBroadcast(context, notifyId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String avatarUrl;
        if (isGroup) {
            avatarUrl = dbHandler.getAvatarInGroup(sender);
        } else {
            avatarUrl = dbHandler.getAvatarInContact(sender);
        }
        String type = isMissCall ? "video_call" : "text";
        int unread = dbHandler.getUnReadSum(sender, type);

        NotificationCompat.Builder builder = createNotificationBuilder(context, avatarUrl, getSmallIconRes(isVideoRelative), sound, pIntent);
        builder.setNumber(unread);
        // With nickname Ann, group Team and content hi: title "Team", text "Ann: hi", ticker
        // "Ann(Team) : hi". Without a group name: title "Ann", text "hi", ticker "Ann: hi".
        builder.setContentTitle(showGroupName ? groupName : nickname);
        String contentText = showGroupName ? nickname + ": " + content : content;
        builder.setContentText(faceUtils.translateFaceInText(contentText, 1, -1, null));
        String s = showGroupName ? nickname + "(" + groupName + ") : " + content : nickname + ": " + content;
        builder.setTicker(faceUtils.translateFaceInText(s, 1, -1, null));

        // Raised priority applies only while the app is in the background.
        if (!Utils.isAppForground(context)) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Notification notify = builder.build();
        // Vibration of 0 ms delay then 300 ms on is added unless the ringer is silent and only
        // when the vibrate device reports available.
        if(audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT)
            if (DeviceFactory.getDevice("viberate").available())
                notify.vibrate = new long[]{0, 300};
        // Overrides the builder's setAutoCancel(false), so tapping the notice dismisses it.
        notify.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        adaptXiaomiNotification(notify, unread);
        manager.notify(notifyId, notify);
    }

    /**
     * The following code used for compatible with XiaoMi ROM
     * This method set MessageCount filed in notification object.
     **/
    private void adaptXiaomiNotification(Notification notify, int unread) {
        // On the manufacturer matched here, the unread count is stored by reflection into a
        // ROM-specific extra object attached to the notification. Any missing class or field
        // raises an exception, which is swallowed, so the notice is still posted unchanged.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            try {
                Class<?> miuiNotificationClass = Class.forName("android.app.MiuiNotification");
                Object miuiNotification = miuiNotificationClass.newInstance();
                Field field = miuiNotification.getClass().getDeclaredField("messageCount");

                field.setAccessible(true); //设置些属性可以访问
                field.set(miuiNotification, unread);// 设置MiuiNotification实例的messageCount为unread
                field = notify.getClass().getField("extraNotification");
                field.setAccessible(true);
                field.set(notify, miuiNotification);// 把miuiNotification赋值给notification的extraNotification字段

            } catch (Exception e) {
                // ROM without these fields: ignored
            }
        }
    }

    /**
     * Removes both the message and the missed-call notice for one sender. Their ids stay in the
     * maps, so that sender's next notices reuse them.
     */
    @Override
    public void cancelUserNotifications(String senderId) {
        if (manager != null && senderId != null) {
            Integer msgId = messageNotificationId.get(senderId);
            if (msgId != null)
                manager.cancel(msgId);

            Integer msgId1 = callNotificationId.get(senderId);
            if (msgId1 != null)
                manager.cancel(msgId1);
        }
    }

    /**
     * Shared setup for most notices: avatar large icon, LED at 500 ms on and off, the timestamp
     * and the tap intent. Sound is played at once through the VoIP manager when needSound is true,
     * not when the notification is later posted. Callers that assign notify.flags replace the
     * builder's own flags.
     */
    private NotificationCompat.Builder createNotificationBuilder(Context context, String avatarUrl, int smallIconRes, boolean needSound, PendingIntent pIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Bitmap bmp = getLargeIconBitmap(context, avatarUrl);
        builder.setLights(0xFF00FF00, 500, 500);
        builder.setLargeIcon(bmp);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(false);
        builder.setSmallIcon(smallIconRes);

        if (needSound)
            voipAndroidManager.playMp3File(R.raw.onmessage, true, false, false, VoipAndroid.MP3_TYPE.NOTIFICATION);

        builder.setContentIntent(pIntent);
        return builder;
    }
}
