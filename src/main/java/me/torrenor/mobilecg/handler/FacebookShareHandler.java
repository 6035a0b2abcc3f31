/*
 * Shares a link to Facebook or Messenger for a chat message, attaching a snapshot image when one
 * can be found or uploaded. shareImpl reads the message from the inherited bundle and parses its
 * raw JSON. If the message already holds a remote snapshot URL, it shares straight away. Otherwise
 * it uploads the local thumbnail, shares with the returned URL, and saves that URL back into the
 * message in the database. Each path ends in shareToFacebook, which chooses a share dialog or the
 * direct Share API.
 */
package me.torrenor.mobilecg.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.solrofen.im.HttpUploadListener;
import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.model.FileResult;
import me.torrenor.mobilecg.model.VideoMessageData;
import me.torrenor.mobilecg.model.VideoMessageExtra;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class FacebookShareHandler extends BaseShareHandler {

    @RootContext
    Context context;

    @Bean(DBHandler.class)
    IDBHandler dBHandler;

    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Override
    void shareImpl() {
        // When the bundle has no "message", data stays null and the share goes out with no image
        // (the final else branch).
        final DuduMessage message = (DuduMessage) bundle.getSerializable("message");

        String thumbPath = getThumb();
        VideoMessageData data = null;
        if (message != null) {
            data = JsonProxy.fromJson(message.getMsgRaw(), VideoMessageData.class);
        }
        // An image needs a local thumbnail and a parsed extra. If either is missing, nothing is
        // uploaded.
        if (!Utils.isNull(thumbPath) && data != null && data.getExtra() != null) {
            String snapPath = data.getExtra().getShareSnap();
            // A URL with a remote scheme was stored by an earlier upload (see the save below), so
            // it is shared again without uploading.
            if (Utils.isNotNull(snapPath)
                    && (snapPath.startsWith("http")
                    || snapPath.startsWith("https") || snapPath.startsWith("ftp"))) {
                shareToFacebook(snapPath);
            } else {// need to get share form path
                // From here the progress dialog must be closed on every outcome: success, error,
                // and the -1 return checked below.
                dialogHandle.showProgressDialog(context, context.getString(R.string.tip_dialog_waiting));
                // upload snap to server
                final VideoMessageData finalData = data;
                // The local thumbnail is what gets uploaded, not snapPath. snapPath is either
                // empty or not a remote URL on this branch.
                int uploadStatus = netHandler.upload(thumbPath, false, new HttpUploadListener() {
                    @Override
                    public void uploadProgress(int transferred, long totalDownloadSize, long totalTransferSize, int percentage) {

                    }

                    @Override
                    public void success(final int respStatus, final Object resp, int tag) {
                        dialogHandle.closeProgressDialog();
                        FileResult result = JsonProxy.fromJson(String.valueOf(resp),
                                FileResult.class);
                        // If the response cannot be parsed, the share carries no image and the
                        // message is not updated, so the next share uploads again.
                        if (result == null) {
                            shareToFacebook(null);
                        } else {
                            String fileUrl = result.getFileUrl();
                            String safeFileUrl = changeUrlWithSchema(fileUrl);
                            shareToFacebook(safeFileUrl);
                            // save it to message extra
                            VideoMessageExtra extra = finalData.getExtra();
                            extra.setShareSnap(safeFileUrl);
                            finalData.setExtra(extra);
                            message.setMsgRaw(finalData.toJsonString());
                            dBHandler.updateDuduMessage(message);
                        }
                    }

                    @Override
                    public void error(int httpStatus, int errorCode, String msg, int requestId) {
                        dialogHandle.closeProgressDialog();
                        shareToFacebook(null);
                    }
                });
                // A -1 status means no upload was started, so no listener callback will close the
                // dialog or share. Both happen here instead.
                if (uploadStatus == -1) {
                    dialogHandle.closeProgressDialog();
                    shareToFacebook(null);
                }
            }

        } else {
            shareToFacebook(null);
        }
    }

    /**
     * Builds link content from the inherited title, description and URL, then routes it. Messenger
     * or Facebook is chosen by the "is_messenger" flag. The matching dialog is used if it can show
     * link content. Otherwise the content is posted directly through ShareApi, but only with
     * publish permission; without it nothing is shared and no feedback is given.
     */
    private void shareToFacebook(String imagePath) {
        boolean isMessenger = bundle.getBoolean("is_messenger");
        String title = getTitle();
        String desc = getDesc();
        String url = getUrl();
        FacebookSdk.sdkInitialize(context.getApplicationContext());

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentTitle(title);
        builder.setContentDescription(desc);
        builder.setContentUrl(Uri.parse(url));
        // A null or empty imagePath gives a plain link share with no image.
        if (Utils.isNotNull(imagePath)) {
            builder.setImageUrl(Uri.parse(imagePath));
        }
        ShareLinkContent sContent = builder.build();

        // Only the ShareApi fallback receives this callback. Results from the dialogs are not
        // logged.
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Utils.debug("shareContentToFacebook onSuccess : " + result);
            }

            @Override
            public void onCancel() {
                Utils.debug("shareContentToFacebook onCancel : ");
            }

            @Override
            public void onError(FacebookException error) {
                Utils.debug("shareContentToFacebook onError : " + error);
            }
        };

        if (isMessenger) {
            if (MessageDialog.canShow(ShareLinkContent.class)) {
                // The dialog path needs the root context to be an Activity, or this cast throws.
                MessageDialog.show((Activity) context, sContent);
            } else {
                if (hasPublishPermission())
                    ShareApi.share(sContent, callback);
            }
        } else {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareDialog.show((Activity)context, sContent);
            } else {
                if (hasPublishPermission())
                    ShareApi.share(sContent, callback);
            }
        }
    }

    /**
     * Returns true only when a current access token exists and its granted permissions include
     * "publish_actions".
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

}
