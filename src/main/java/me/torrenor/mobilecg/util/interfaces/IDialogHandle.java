/*
 * Shows and closes the app's dialogs: progress, confirm, OK-only, list, update, force-update,
 * permission, share and game-download. Every show method takes the Context to show in. Choices
 * come back through DialogCallback, DialogListCallback, NormalCallback or a click listener.
 * closeProgressDialog, closeNormalDialog, closeShareDialog and the two showing checks take no
 * argument. So an implementation has to hold the progress, normal and share dialogs it last
 * showed.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.solrofen.im.HttpDownloadListener;

import java.util.Map;

import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.DialogListCallback;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ShareMoreData;

public interface IDialogHandle {

    void showShareToOtherAppsDialog(Context context, ShareMoreData shareMoreData);

    void showProgressDialog(final Context context, final String message);

    /**
     * cancelable sets whether the user may dismiss the progress dialog; the two-argument form
     * leaves that to the implementation.
     */
    void showProgressDialog(final Context context, final String message,
                            final boolean cancelable);

    /**
     * Matches the String form, with the message given as a string resource id.
     */
    void showProgressDialog(Context context, int resId);

    void showProgressDialog(Context context, int resId, boolean cancelable);

    void closeProgressDialog();

    /**
     * Resource-id form. The next overload adds isCancelable, and the one after takes the content
     * as a String.
     */
    void showNormalDialog(final Context context, final int titleRes,
                          final int contentRes, int positiveRes, int negativeRes,
                          boolean isShowNegative,
                          final DialogCallback callback);

    void showNormalDialog(final Context context, final int titleRes,
                          final int contentRes, int positiveRes, int negativeRes,
                          boolean isShowNegative, boolean isCancelable,
                          final DialogCallback callback);

    void showNormalDialog(final Context context, final int titleRes,
                          final String content, int positiveRes, int negativeRes,
                          boolean isShowNegative, boolean isCancelable,
                          final DialogCallback callback);

    /**
     * All-String form with separate flags for cancelling and for cancelling on outside touch; the
     * resource-id forms expose no outside-touch flag.
     */
    void showNormalDialog(final Context context, final String title,
                          final String content, String positiveTitle,
                          String nagativeTitle, boolean isShowNegetive,
                          boolean isCancelable, boolean isCancelBackOnTouchOutside,
                          final DialogCallback callback);

    boolean isNormalDialogShowing();

    void closeNormalDialog();

    /**
     * 普通弹出框
     *
     * @param content      弹出框内容
     * @param positiveName 按钮名称
     */
    AlertDialog showOkDialog(Context context, String title, String content,
                       String positiveName, boolean cancelable, DialogCallback callback);

    /**
     * Resource-id counterpart of the String showOkDialog. Both return the AlertDialog, so the
     * caller can keep or dismiss it directly.
     */
    AlertDialog showOkDialog(Context context, int title, int content, int positiveName,
                       boolean cancelable, DialogCallback callback);


    void showListDialog(final Context context, String title,
                        final String[] items, final DialogListCallback callback);

    /**
     * Adds isShowNegative to the four-argument form; the title is a String in both.
     */
    void showListDialog(final Context context, final String title,
                        final String[] stringList, boolean isShowNegative,
                        final DialogListCallback callback);

    void showNormalUpdateDialog(Context context,
                                final DialogListCallback dialogListCallback);

    /**
     * onLineBriberyInfo is a String-to-String map handed over with the callback; the audio form
     * takes the same shape.
     */
    void showCameraPermissionDialog(Context context, final NormalCallback callback, Map<String, String> onLineBriberyInfo);

    void showAudioPermissionDialog(Context context, final NormalCallback callback, Map<String, String> onLineBriberyInfo);

    boolean isShareDialogShowing();

    void closeShareDialog();

    /**
     * Asks before downloading a game or its update; OK starts the download.
     */
    void downloadGameDialog(Context context, GameInfoResult game, GameUpdateType type,
                            DialogCallback callback, HttpDownloadListener listener);

    /**
     * Downloads and installs the new app version from url.
     */
    void downloadNewVersion(Context context, String url);

    /**
     * onUpdate is the only listener, so this signature gives callers no way to learn of a
     * dismissal.
     */
    void showForceUpdateDialog(Context context, View.OnClickListener onUpdate);
}
