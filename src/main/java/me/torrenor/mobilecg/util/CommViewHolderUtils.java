/*
 * Wires behaviour into chat message rows: link-aware text, time labels, long-press menus that
 * copy, forward, delete, resend or share a message, and the send-state indicators. Menu choices
 * fan out to shared helpers: deletion and row updates go out as events or local broadcasts, resend
 * marks the message as sending before handing it to a sender, and forwarding hands a cloned
 * message to the contact picker through a static listener. Saving a face runs in the background,
 * downloads and unzips into a per-user folder, and shows a progress dialog on the UI thread
 * meanwhile. shortVideoThumb is shared state: the thumbnail step fills it before the share
 * response reads it.
 */
package me.torrenor.mobilecg.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvanix.proxy.JsonProxy;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.DuduMessageActions;
import me.torrenor.mobilecg.actions.FaceMigrationManager;
import me.torrenor.mobilecg.actions.FileSendManager;
import me.torrenor.mobilecg.actions.MessageSendActions;
import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IFaceMigrationManager;
import me.torrenor.mobilecg.actions.interfaces.IFileSendManager;
import me.torrenor.mobilecg.actions.interfaces.IMessageSendActions;
import me.torrenor.mobilecg.activity.SelectContactsActivity;
import me.torrenor.mobilecg.activity.SelectContactsActivity_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.constant.ShareMoreType;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.helper.DownloadHelper;
import me.torrenor.mobilecg.helper.DownloadUnzipAdapter;
import me.torrenor.mobilecg.helper.IDownloadHelper;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.DuduMessageExtra;
import me.torrenor.mobilecg.model.FaceTable;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.richedit.RichEditTag;
import me.torrenor.mobilecg.richedit.TagAt;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IFile;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.ITimeUtils;
import me.torrenor.mobilecg.util.interfaces.IZip;
import me.torrenor.mobilecg.views.LongClickLinkMovementMethod;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EBean
public class CommViewHolderUtils {

    @App
    MainApp app;
    /**
     * The root context the bean was built with; it supplies resources, hosts every dialog and
     * launches the contact picker, so the forward flow needs it to be able to start activities.
     */
    @RootContext
    Context context;
    @SystemService
    ClipboardManager cmanager;

    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;
    @Bean(MessageSendActions.class)
    IMessageSendActions messageSendActions;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;
    @Bean(TimeUtils.class)
    ITimeUtils timeUtils;
    @Bean(FileUtils.class)
    IFile fileUtils;
    @Bean(FileHandler.class)
    IFileHandler fileHandler;
    @Bean(FileSendManager.class)
    IFileSendManager fileSendManager;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(ZipUtils.class)
    IZip zipUtils;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(FaceMigrationManager.class)
    IFaceMigrationManager faceMigrationManager;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @Bean(DownloadHelper.class)
    IDownloadHelper downloadHelper;

    static final Pattern WEB_URL_PREFIFX = Pattern.compile("(http|https|Http|Https|rtsp|Rtsp):\\/\\/.*");
    static final Pattern WEB_URL_TORRENOR = Pattern.compile("((http|https|Http|Https|rtsp|Rtsp):\\/\\/)?([\\w-]+\\.)*(msgapp\\.example" +
            "|linkapp\\.example|fiveapp\\.example|mobiapp\\.example){1}\\/.*");


    /**
     * Written by getShorVideoThumb and read by getVideoShareUrlResp; a later share on the same
     * bean replaces it, and it stays null when no thumbnail could be found or saved.
     */
    private String shortVideoThumb;

    /**
     * Links are added to the Spannable that faceUtils returns, so face images and link spans live
     * in one text; with autoLink false the text is set without any links.
     */
    public void setTextViewText(TextView txt, String name, boolean faceUseViewTextSize, boolean autoLink) {
        Spannable face = faceUtils.getFaceTextImage(name,txt,faceUseViewTextSize);
        if(autoLink) {
            Linkify.addLinks(face, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
            // The transform filter builds each link's target, while the visible text keeps the
            // matched characters.
            Linkify.addLinks(face, Constant.PATTERN_WEB_URLS, "", null, (match, url) -> {
                StringBuilder builder = new StringBuilder();
                if (!WEB_URL_PREFIFX.matcher(url).matches()) {
                    builder.append("http://");
                }
                builder.append(url);
                String result;
                // links to the app's own sites are opened over https and carry the session id
                String ownSiteLink = isTorrenor(url) ? toHttpsLink(url) : null;
                if (ownSiteLink != null) {
                    builder = new StringBuilder(ownSiteLink);
                    if (url.indexOf('?') > 0) {
                        builder.append("&");
                    } else {
                        builder.append("?");
                    }
                    builder.append("id=");
                    builder.append(config.getSessionId());
                    result = builder.toString();
                } else {
                    result = builder.toString();
                }
                return result;
            });
        }
        txt.setText(face);
        txt.setMovementMethod(LongClickLinkMovementMethod.getInstance());
    }

    private boolean isTorrenor(String url){
        return WEB_URL_TORRENOR.matcher(url).matches();
    }

    private String toHttpsLink(String url) {
        String lower = url.toLowerCase(Locale.US);
        if (lower.startsWith("https://")) {
            return url;
        }
        if (lower.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        if (!WEB_URL_PREFIFX.matcher(url).matches()) {
            return "https://" + url;
        }
        // Reached only for the rtsp spellings; the caller then falls back to the plain link
        // without the session id.
        return null;
    }

    /**
     * Text is set only when the label is visible, so a hidden label may keep text from a row it
     * showed earlier.
     */
    public void setTimeText(TextView txt, DuduMessage msg) {
        txt.setVisibility(msg.isShowTime() ? View.VISIBLE : View.GONE);
        if (msg.isShowTime()) {
            txt.setText(timeUtils.getTimeDescription(msg.getSendTime()));
        }
    }

    /**
     * A null view returns before any listener is attached. The menu array is chosen once, when the
     * listener is set, so a later status change needs this method to be called again.
     */
    public void txtLongClick(View v, final String text, final DuduMessage data, String title) {
        if (v == null) {
            return;
        }
        // Status 4 is the value changeTxtMsgUI shows as failed; it picks the second menu array.
        final boolean isSucc = data.getMsgStatus() != 4;
        final String[] arrays = context.getResources().getStringArray(isSucc ? R.array.txt_long_click : R.array.txt_long_click2);
        v.setOnLongClickListener(v1 -> {
            dialogHandle.showListDialog(context, title, arrays, which -> {
                String newtext = text;
                // A TextView gives the text as it is displayed. Any other view uses the raw text,
                // with at-tags turned into their display form for extra type 1 or messages that
                // mention the user. The result is used only by the copy entry.
                if (v instanceof TextView) {
                    newtext = ((TextView) v).getText().toString();
                } else {
                    if (data.getExtraType() == 1 || data.isAtMyself()) {
                        newtext = getAtText(text);
                    }
                }
                // One switch serves both arrays, so an entry's position in whichever array was
                // shown decides the action it runs.
                switch (which) {
//                          复制
                    case 0:
                        ClipData cd = ClipData.newPlainText("copy", newtext);
                        cmanager.setPrimaryClip(cd);
                        app.toast(R.string.tips_txt_copy_succ);
                        break;
//                        转发
                    case 1:
                        forwardOneData(data);
                        break;
//                        删除
                    case 2:
                        sendBroadcastToDelete(data.getMsgUUID());
                        break;
//                        重发
                    case 3:
                        reSendOneTalkData(data);
                        break;
                }
            });
            return true;
        });
    }

    /**
     * Each at-tag's serialized form, as given by its toString, is replaced with its display
     * content; String.replace changes every occurrence. When parsing returns null, the text comes
     * back unchanged.
     */
    public static String getAtText(String text) {
        RichEditTag[] tags = RichEditTag.parseText(text);
        if (tags != null) {
            for (RichEditTag tag : tags) {
                if (tag instanceof TagAt) {
                    String temp = tag.getDisplayContent();
                    text = text.replace(tag.toString(), temp);
                }
            }
        }
        return text;
    }

    /**
     * Resend runs only after the user confirms the dialog; cancelling does nothing.
     */
    public void clickToReSend(View v, final DuduMessage data) {
        v.setOnClickListener(v1 -> {
            showReSendTipDialog(new DialogCallback() {
                @Override
                public void onOkClick() {
                    reSendOneTalkData(data);
                }

                @Override
                public void onCancelClick() {

                }
            });
        });
    }

    /**
     * Same pattern as txtLongClick without a copy entry: index 0 forwards, 1 deletes, 2 resends,
     * and status 4 picks the second array.
     */
    public void mediaLongClick(View v, final DuduMessage data, String title) {
        final boolean isSucc = data.getMsgStatus() != 4;
        final String[] arrays = context.getResources().getStringArray(isSucc ? R.array.media_long_click : R.array.media_long_click2);

        v.setOnLongClickListener(v1 -> {
            dialogHandle.showListDialog(context, title, arrays, which -> {

                switch (which) {
//                        转发
                    case 0:
                        forwardOneData(data);
                        break;
//                        删除
                    case 1:
                        sendBroadcastToDelete(data.getMsgUUID());
                        break;
//                        重发
                    case 2:
                        reSendOneTalkData(data);
                        break;
                }
            });
            return true;
        });
    }

    /**
     * The menu depends on status, the burned flag and the video type, and the handler branches on
     * the same status and flag. Example: status 4 shows av_long_click_error, where index 0 deletes
     * and index 1 resends.
     */
    public void audioVideoLongClick(View v, View viewSnap, final DuduMessage data, String title, final boolean isBurned, boolean isInteractive) {
        if (v == null) {
            return;
        }
        final String[] arrays;
        final int status = data.getMsgStatus();
        final Resources res = context.getResources();
        // Statuses 1 and 3 get the full menu unless burned; type 2 picks the face variant. Status
        // 4 gets the error menu, and every other status gets the delete-only view menu.
        switch (status) {
            case 1:
            case 3:
                if (isBurned) {
                    arrays = res.getStringArray(R.array.view_long_click);
                } else {
                    arrays = res.getStringArray(
                            getVideoType(data) == 2 ? R.array.av_face_long_click : R.array.av_long_click
                    );
                }
                break;
            case 4:
                arrays = res.getStringArray(R.array.av_long_click_error);
                break;
            default:
                arrays = res.getStringArray(R.array.view_long_click);
                break;
        }
        v.setOnLongClickListener(v1 -> {
            dialogHandle.showListDialog(context, title, arrays, which -> {

                switch (which) {
                    case 0://分享或删除
                        // Only an unburned message in status 1 or 3 shares here; the return skips
                        // the delete below. A burned or other-status message deletes at index 0.
                        if (status == 1 || status == 3) {
                            if (!isBurned) {
                                shareOneVideoMessage(data, viewSnap, isInteractive);
                                analyticsUtils.addSingleEvent("share_video_by_long_click");
                                return;
                            }
                        }
                        sendBroadcastToDelete(data.getMsgUUID());
                        break;
                    case 1://转发或重发
                        // Index 1 forwards a message in status 1 or 3 and resends any other,
                        // matching the menus chosen above.
                        if (status == 1 || status == 3) {
                            forwardOneData(data);
                        } else {
                            reSendOneTalkData(data);
                        }
                        break;
                    case 2://删除
                        sendBroadcastToDelete(data.getMsgUUID());
                        break;
                }
            });
            return true;
        });

    }
    /**
     * Returns 0 when the message, its parsed JSON or its extra is null, which selects the ordinary
     * av menu.
     */
    private int getVideoType(DuduMessage data) {
        if (data != null) {
            VideoMessageData videoData = JsonProxy.fromJson(data.getMsgRaw(), VideoMessageData.class);
            if (videoData != null) {
                VideoMessageExtra extra = videoData.getExtra();
                if (extra != null) {
                    return extra.getType();
                }
            }
        }
        return 0;
    }

    @UiThread
    void saveVideoOver() {
        dialogHandle.closeProgressDialog();
    }

    @Background
    void saveFace(DuduMessage message) {
        VideoMessageData videoMessage = JsonProxy.fromJson(message.getMsgRaw(), VideoMessageData.class);
        VideoMessageExtra extraData = videoMessage.getExtra();
        final String downloadUrl = extraData.getFaceDownloadUrl();
        Utils.debugFormat("saveFace >> downloadUrl: %s", downloadUrl);
        if (TextUtils.isEmpty(downloadUrl)) {
            app.toast(R.string.face_favorite_fail);
        } else if (faceMigrationManager.checkFaceCollected(downloadUrl)) {
            app.toast(R.string.face_already_collected);
        } else if (!faceMigrationManager.checkAllowAddFaceFavorite()) {
            app.toast(R.string.face_add_favorite_limit);
        } else {
            downloadStart();
            // Both paths are keyed by the MD5 of the URL: the zip goes to <favorite
            // dir><uid>/<md5>/<md5>.zip and unpacks into that same folder.
            final String unzipDstDir = fileHandler.getFaceFileDirByType(IFileHandler.FaceDir.FAVORITE) + config.getUid() + "/"
                    + Utils.getMD5(downloadUrl) + "/";
            String tmpDownloadPath = unzipDstDir + Utils.getMD5(downloadUrl) + ".zip";
            downloadHelper.downloadAndUnzip(downloadUrl, tmpDownloadPath, unzipDstDir, new DownloadUnzipAdapter() {
                @Override
                public void onDownloadStart() {
                    super.onDownloadStart();
                    Utils.debugFormat("saveFace >> onDownloadStart url:%s", downloadUrl);
                }

                @Override
                public void onDownloadProgress(int progress) {
                    super.onDownloadProgress(progress);
                    Utils.debugFormat("saveFace >> onDownloadProgress: %s", progress);
                }

                @Override
                public void onDownloadSuccess() {
                    super.onDownloadSuccess();
                    Utils.debugFormat("saveFace >> onDownloadSuccess. localPath:%s", unzipDstDir);
                    // Download success writes the config and reports success; the progress dialog
                    // closes only in the unzip callbacks or on download failure.
                    doSaveFace(unzipDstDir, downloadUrl);
                }

                @Override
                public void onDownloadFail() {
                    super.onDownloadFail();
                    Utils.debugFormat("saveFace >> onDownloadFail");
                    downloadOver();
                    app.toast(R.string.face_favorite_fail);
                }

                // The progress dialog is closed by the unzip callbacks and on download failure.
                @Override
                public void onUnzipSuccess() {
                    super.onUnzipSuccess();
                    downloadOver();
                }

                @Override
                public void onUnzipFail() {
                    super.onUnzipFail();
                    downloadOver();
                }
            }, null);
        }
    }

    @UiThread
    void downloadStart() {
        dialogHandle.showProgressDialog(context, R.string.face_saving);
    }

    @UiThread
    void downloadOver() {
        dialogHandle.closeProgressDialog();
    }

    /**
     * config.txt is written with only the URL and only when it does not already exist, so a config
     * that came with the zip is kept. Then a save event is sent with a null argument and a toast
     * is shown.
     */
    private void doSaveFace(String unzipDstDir, String downloadUrl) {
        FaceTable faceTable = new FaceTable();
        faceTable.setUrl(downloadUrl);
        String configPath = unzipDstDir + "/config.txt";
        if (!new File(configPath).exists()) {
            fileUtils.writeJsonObjects(faceTable, configPath);
        }
        eventSender.sendFaceSaveSuccessEvent(null);
        app.toast(R.string.face_already_collected);
    }

    @Background
    public void saveShortVideoToGallery(DuduMessage message, NormalCallback callback) {
    }



    /**
     * A share URL already present in the message JSON is used at once. Otherwise a loading dialog
     * is shown and the URL is requested through duduMessageActions.
     */
    public void shareOneVideoMessage(final DuduMessage data, final View viewSnap, final boolean isInteractive) {
        VideoMessageData videoData = JsonProxy.fromJson(data.getMsgRaw(), VideoMessageData.class);
        // Must run before getVideoShareUrlResp so shortVideoThumb holds this message's thumbnail
        // and not one left from an earlier share.
        getShorVideoThumb(data, viewSnap);

        if (videoData != null && videoData.getExtra() != null && Utils.isNotNull(videoData.getExtra().getShareUrl())) {
            getVideoShareUrlResp(videoData.getExtra().getShareUrl(), data, isInteractive);
        } else {
            dialogHandle.showProgressDialog(context, R.string.tip_dialog_loading);
            duduMessageActions.getVideoShareUrl(data, isInteractive);
        }


    }

    /**
     * The cached thumbnail file is keyed by cover URL plus video URL. When no file exists, the
     * view's drawing cache is cropped to a square and saved as JPEG at quality 60. shortVideoThumb
     * is cleared first and set only when a thumbnail is found or saved.
     */
    private void getShorVideoThumb(DuduMessage data, View view) {
        shortVideoThumb = null;
        VideoMessageData videoData = JsonProxy.fromJson(data.getMsgRaw(), VideoMessageData.class);
        if (videoData == null) {
            return;
        }
        String coverUrl = videoData.getSnapUrl();
        String videoUrl = videoData.getVideoUrl();

        String key = coverUrl + videoUrl;
        String path = fileHandler.getLocalImageFilePath(key);
        if (fileUtils.isFileExists(path)) {
            shortVideoThumb = path;
        } else {
            // The drawing cache is enabled only for the capture and disabled afterwards, whether
            // or not a bitmap was produced.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null) {
                bitmap = imageUtils.getSquareBitmap(bitmap);
                fileUtils.saveBitmap(path, bitmap, 60, Bitmap.CompressFormat.JPEG);
                shortVideoThumb = path;
            }
            view.setDrawingCacheEnabled(false);
        }
    }


    /**
     * Closes the progress dialog first, even when no share dialog follows. The share dialog is
     * skipped when the URL is null or when CallState reports an incoming call.
     */
    @UiThread
    @ViewInterfaceMethod
    void getVideoShareUrlResp(String shareUrl, DuduMessage message, boolean isInteractive) {
        dialogHandle.closeProgressDialog();
        // isInteractive switches both title and description from the video strings to the invite
        // strings; the thumbnail path may be null.
        if (!Utils.isNull(shareUrl) && CallState.getInstance().getStatus() != CallState.Status.Incoming) {
            String title = context.getString(isInteractive?R.string.share_invite_title:R.string.share_video_title);
            String desc = context.getString(isInteractive?R.string.share_invite_content:R.string.share_video_desc);
            ShareMoreData data = new ShareMoreData(ShareMoreType.NONE, title, desc, shareUrl, shortVideoThumb, message, isInteractive);
            dialogHandle.showShareToOtherAppsDialog(context, data);
        }
    }

    /**
     * Only index 0 is handled: it sends the delete event and then calls the optional callback.
     * Other indices do nothing.
     */
    public void viewLongClick(View v, final DuduMessage data, final NormalCallback callback, String title) {
        v.setOnLongClickListener(v1 -> {
            dialogHandle.showListDialog(context, title, context.getResources().getStringArray(R.array.view_long_click), which -> {

                switch (which) {
                    case 0://删除
                        sendBroadcastToDelete(data.getMsgUUID());
                        if (callback != null) {
                            callback.onCallback();
                        }
                        break;
                }
            });
            return true;
        });
    }

    /**
     * Same menu with no callback after deletion.
     */
    public void viewLongClick(View v, final DuduMessage data, String title) {
        viewLongClick(v, data, null, title);
    }

    /**
     * The callback gets onOkClick or onCancelClick from the yes/cancel buttons; the boolean
     * argument is passed straight to dialogHandle.
     */
    private void showReSendTipDialog(final DialogCallback callback) {
        dialogHandle.showNormalDialog(context, R.string.tip_dialog_title_normal, R.string.tip_dialog_content_resend, R.string.app_yes, R.string.app_cancel, true, callback);
    }


    private void sendBroadcastToDelete(String uuid) {
        eventSender.sendMsgDeleteEvent(uuid);
    }

    /**
     * A null message does nothing. The clone keeps the animation reset and the message stored in
     * the result intent away from the original row's message.
     */
    private void forwardOneData(DuduMessage msg) {
        if (msg == null) {
            return;
        }
        final DuduMessage message = (DuduMessage) msg.clone();
        if (message != null) {
            DuduMessageExtra extra = message.getExtra();
            if (extra != null) {
                extra.setAnimation(0);
            }
            // The picker reports its choice through a static listener, so the listener is set
            // before the picker starts. It is cleared after the result is set, so it does not keep
            // this message for a later picker.
            SelectContactsActivity.setContactsSelectListener((activity, contacts, groups) -> {
                Intent intent = new Intent();
                SelectContactsActivity.setSelectedIntent(intent, contacts, groups);
                intent.putExtra("message", message);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();

                SelectContactsActivity.setContactsSelectListener(null);
            });
            // The picker opens with group tab, recent contacts and multi-select, and returns under
            // ReqCode.FORWARD; the chosen contacts and groups come back in the result intent
            // alongside "message".
            SelectContactsActivity_
                    .intent(context)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .title(context.getString(R.string.menu_forward))
                    .showGroupTab(true)
                    .showAllWhenSearchIsEmpty(true)
                    .contactRightIcon(-1)
                    .contactShowRecent(true)
                    .isMultiSelect(true)
                    .startForResult(ReqCode.FORWARD);
        }
    }


    /**
     * Runs on a background thread. Without a network nothing changes, not even the status.
     */
    @Background
    public void reSendOneTalkData(final DuduMessage data) {
        if (network.isNetworkAvailable()) {
            // Status -1 is the value changeTxtMsgUI shows as loading; it is saved and broadcast
            // before dispatch, so the row shows progress while the send runs.
            setSendingStatus(data);

            if (data.getMsgType().equals("text")) {
                messageSendActions.sendMessage(data);
            } else if (data.getMsgType().equals("picurl") || data.getMsgType().equals("audio_sm")) {
                // A picture or audio whose raw value starts with "http" is sent as a message; any
                // other raw value goes through fileSendManager, the same path video always takes.
                if (data.getMsgRaw().startsWith("http")) {
                    messageSendActions.sendMessage(data);
                } else {
                    fileSendManager.addMessage(data);
                }
            } else if (data.getMsgType().equals("video_sm")) {
                fileSendManager.addMessage(data);
            }
        }

    }

    private void setSendingStatus(DuduMessage msg) {
        msg.setMsgStatus(-1);
        dbHandler.updateDuduMessage(msg);
        sendBroadcastToUpdate(msg);

    }

    /**
     * Maps -1 to loading, 4 to failed and 1 to success; any other status leaves both views as they
     * are.
     */
    public void changeTxtMsgUI(ImageView img_fail, ProgressBar img_loading, int msgStatus) {
        switch (msgStatus) {
            case -1:
                showLoadingUI(img_fail, img_loading);
                break;
            case 4:
                showFailUI(img_fail, img_loading);
                break;
            case 1:
                showSuccessUI(img_fail, img_loading);
                break;
        }
    }

    /**
     * These helpers are posted to the UI thread, so background code such as the resend path may
     * call them.
     */
    @UiThread
    public void showLoadingUI(ImageView img_fail, ProgressBar img_loading) {
        displayImage(img_fail, false);
        displayImage(img_loading, true);
    }

    @UiThread
    public void showFailUI(ImageView img_fail, ProgressBar img_loading) {
        displayImage(img_fail, true);
        displayImage(img_loading, false);
    }

    @UiThread
    public void showSuccessUI(ImageView img_fail, ProgressBar img_loading) {
        displayImage(img_fail, false);
        displayImage(img_loading, false);
    }

    /**
     * Null views are skipped. Hiding stops an AnimationDrawable background so it does not keep
     * running on a gone view; showing does not start it.
     */
    private void displayImage(ImageView img, boolean show) {
        if (img != null) {
            img.setVisibility(show ? View.VISIBLE : View.GONE);
            Drawable drawable = img.getBackground();
            if (!show && drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();

            }
        }

    }

    private void displayImage(ProgressBar progressBar, boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * The message goes out as a local broadcast under this action string, so only receivers
     * registered with LocalBroadcastManager in this process see it.
     */
    public void sendBroadcastToUpdate(DuduMessage msg) {
        Intent intent = new Intent("me.torrenor.mobilecg_update_message_in_chat");
        intent.putExtra("message", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
