/*
 * Builds and tracks the app's modal dialogs (two-button confirm, single-button notice, option
 * list, update prompts, permission notices, a share sheet and a progress spinner) and starts game
 * and app downloads from their buttons. The resource-id overloads resolve strings and funnel into
 * a few core builders. Most of those builders first require a non-finishing Activity, then inflate
 * a layout, show an AlertDialog and only afterwards swap in and size the custom content view. One
 * reference per dialog kind is kept so the close and isShowing methods can reach the latest
 * dialog, and dismiss listeners clear a reference only while it still points at the dialog being
 * dismissed. Button taps run the caller's callback first and then dismiss.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrofen.im.HttpDownloadListener;

import java.util.Arrays;
import java.util.Map;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.DialogActivity;
import me.torrenor.mobilecg.activity.view.ShareMoreView;
import me.torrenor.mobilecg.activity.view.ShareMoreView_;
import me.torrenor.mobilecg.adapter.DialogListAdapter_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.constant.GameUpdateType;
import me.torrenor.mobilecg.database.entity.GameInfoResult;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.SystemStatus;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.listener.DialogListCallback;
import me.torrenor.mobilecg.listener.NormalCallback;
import me.torrenor.mobilecg.model.ShareMoreData;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IGameDownloadHandler;
import me.torrenor.mobilecg.util.interfaces.INotifyUtils;
import me.torrenor.mobilecg.util.interfaces.ISettingGuildUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Singleton scope means every caller shares the three dialog references below, so showing a new
 * dialog of a kind replaces the reference to the previous one without dismissing it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DialogHandle implements IDialogHandle {
    @App
    MainApp app;

    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    @Bean(FileHandler.class)
    IFileHandler fileHandler;

    @Bean(SettingGuildUtils.class)
    ISettingGuildUtils settingGuildUtils;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(GameDownloadHandler.class)
    IGameDownloadHandler gameDownloadHandler;

    @Bean(NotifyUtils.class)
    INotifyUtils notifyUtils;

    /**
     * Calls to the network handler go through NetHandlerRetryInvocationHandler as the invocation
     * handler around NetHandler; only download is used here.
     */
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    INetHandler netHandler;

    /**
     * Spinner from showProgressDialog; while it is showing, further showProgressDialog calls do
     * nothing.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Latest dialog from the confirm, notice, list, normal update and force update builders;
     * closeNormalDialog and isNormalDialogShowing act on this one alone.
     */
    private Dialog mNormalDialog;
    /**
     * Latest share sheet, kept apart so closing a confirm or notice dialog leaves it open.
     */
    private Dialog shareDialog;

    @UiThread
    @Override
    public void showNormalDialog(Context context, int titleId, int textId, int btnOkId, int btnCancelId, boolean isCanCancel
            , DialogCallback callback) {
        if (context != null) {
            showNormalDialog(context, titleId, context.getString(textId), btnOkId, btnCancelId, isCanCancel, false, callback);
        }
    }

    /**
     * Same as the overload above but passes the caller's blueBtn choice through.
     */
    @Override
    public void showNormalDialog(Context context, int titleId, int textId, int btnOkId, int btnCancelId, boolean isCanCancel
            , boolean blueBtn, DialogCallback callback) {
        if (context != null) {
            showNormalDialog(context, titleId, context.getString(textId), btnOkId, btnCancelId, isCanCancel, blueBtn, callback);
        }
    }

    /**
     * Resolves all three ids against context before delegating, so context must be non-null here,
     * unlike the other overloads; returns null when the string builder refuses the context.
     */
    @Override
    public AlertDialog showOkDialog(Context context, int titleId, int textId, int btnOkId, boolean isCanCancel
            , DialogCallback callback) {
        return showOkDialog(context, context.getString(titleId), context.getString(textId), context.getString(btnOkId)
                , isCanCancel, callback);
    }

    /**
     * Resolves the title and both button ids; changeOKColor is always false on this path, so only
     * the string overload can give the OK button its notice color.
     */
    @UiThread
    @Override
    public void showNormalDialog(Context context, int titleId, String content, int btnOkId, int btnCancelId, boolean isCanCancel
            , boolean blueBtn, DialogCallback callback) {
        if (context != null) {
            showNormalDialog(context, context.getString(titleId), content, context.getString(btnOkId)
                    , context.getString(btnCancelId), false, isCanCancel, blueBtn, callback);
        }
    }

    /**
     * Core two-button builder: the right button is OK and the left is Cancel, whatever labels are
     * passed. Nothing happens unless context is an Activity that is not finishing, since a dialog
     * needs a live window.
     */
    @SuppressLint("InflateParams")
    @Override
    public void showNormalDialog(Context context, String titleStr, String contentStr, String btnOk, String btnCancel
            , boolean changeOKColor, boolean isCanCancel, boolean blueBtn, DialogCallback callback) {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_normal, null);
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            this.mNormalDialog = dialog;

            // show() comes before setContentView because AlertDialog installs its own content when
            // first shown, which would replace a view set earlier.
            dialog.show();

            dialog.getWindow().setContentView(view);

            // When isCanCancel is true, an outside tap or back press closes the dialog without
            // calling either callback method; only the dismiss listener runs.
            dialog.setCanceledOnTouchOutside(isCanCancel);
            dialog.setCancelable(isCanCancel);
            removeBackgroundInLollipop(dialog);

            // The identity check stops a late dismiss of this dialog from clearing the field after
            // a newer dialog has replaced it.
            dialog.setOnDismissListener(di -> {
                if (this.mNormalDialog == di) {
                    this.mNormalDialog = null;
                }
            });

            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
            TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
            TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
            TextView btn_right = (TextView) view.findViewById(R.id.btn_right);

            // blueBtn recolors both buttons; changeOKColor is applied afterwards, so with both set
            // the OK button ends up in the notice color and Cancel stays blue.
            if (blueBtn) {
                int blueColor = context.getResources().getColor(R.color.txt_phone_dialog);
                btn_left.setTextColor(blueColor);
                btn_right.setTextColor(blueColor);
            }

            if (changeOKColor) {
                btn_right.setTextColor(context.getResources().getColor(R.color.dialog_btn_right_notice));
            }

            txt_title.setText(titleStr);
            txt_content.setText(contentStr);
            btn_right.setText(btnOk);
            btn_left.setText(btnCancel);

            // 设置对话框大小
            int w = app.getPxFromDp(R.dimen.dialog_out_w);
            int titleT = app.getPxFromDp(R.dimen.dialog_title_t);
            int titleB = app.getPxFromDp(R.dimen.dialog_title_b);
            // Width is capped at the dialog's outer width and height is unconstrained, so each
            // TextView reports the height its wrapped text needs, and long content makes the
            // dialog taller.
            int wms = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);
            int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            txt_title.measure(wms, hms);
            int titleH = txt_title.getMeasuredHeight();
            txt_content.measure(wms, hms);
            int contentH = txt_content.getMeasuredHeight();
            int buttonH = app.getPxFromDp(R.dimen.dialog_btn_h);
            // Height sums the title's top spacing, the title's bottom spacing counted twice, the
            // measured title and content, and the fixed button row; e.g. titleT 20, titleB 15,
            // title 40, content 60, buttons 50 px gives 15+15+20+40+50+60 = 200 px.
            int h = titleB + titleB + titleT + titleH + buttonH + contentH;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            view.findViewById(R.id.relative_dialog).setLayoutParams(lp);

            // 按钮点击
            btn_right.setOnClickListener((v) -> {
                // The callback runs before the dismiss, so it still sees this dialog open; the
                // field is then cleared at once instead of waiting for the dismiss listener.
                if (callback != null) {
                    callback.onOkClick();
                }
                dialog.dismiss();
                this.mNormalDialog = null;
            });

            btn_left.setOnClickListener((v) -> {
                if (callback != null) {
                    callback.onCancelClick();
                }
                dialog.dismiss();
                this.mNormalDialog = null;
            });
        }
    }

    /**
     * Delegates to the full list builder with small false; a null context shows nothing.
     */
    @Override
    public void showListDialog(Context context, String title, String[] optionsStr, DialogListCallback callback) {
        if (context != null) {
            showListDialog(context, title, optionsStr, false, callback);
        }
    }

    /**
     * Builds a tappable option list: the callback gets the row position reported by the ListView,
     * then the dialog closes. An outside touch always closes it without calling the callback.
     */
    @SuppressLint("InflateParams")
    @Override
    public void showListDialog(Context context, String title, String[] optionsStr, boolean small,
                               DialogListCallback callback) {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            // A title Utils.isNull reports as empty hides both the title text and its divider and
            // leaves the title band out of the height.
            boolean needTitle = !Utils.isNull(title);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_list, null);
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            this.mNormalDialog = dialog;

            dialog.show();
            dialog.setCanceledOnTouchOutside(true);

            dialog.getWindow().setContentView(view);
            removeBackgroundInLollipop(dialog);

            dialog.setOnDismissListener(di -> {
                if (this.mNormalDialog == di) {
                    this.mNormalDialog = null;
                }
            });

            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.relative_dialog);
            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
            View viewSplit = view.findViewById(R.id.view_split);
            ListView list = (ListView) view.findViewById(R.id.list_options);

            // view w h
            int pxFromDp = app.getPxFromDp(R.dimen.dialog_list_title_h);
            int itemH = app.getPxFromDp(R.dimen.dialog_list_item_h);
            // Height is computed, not measured: the title band plus one fixed row height per
            // option, e.g. a 56 px title and 3 options of 48 px give 56 + 144 = 200 px; with no
            // options only the title band remains.
            int totalH = (needTitle ? pxFromDp : 0) + optionsStr.length * itemH;

            txtTitle.setVisibility(needTitle ? View.VISIBLE : View.GONE);
            viewSplit.setVisibility(needTitle ? View.VISIBLE : View.GONE);

            // set title info
            String s = needTitle ? title : "";
            // The title is set from faceUtils.getFaceTextImage, which also receives the TextView;
            // an empty string is passed when there is no title.
            txtTitle.setText(faceUtils.getFaceTextImage(s, txtTitle));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // The height is written into the container's existing params object, which the next
            // layout pass of the shown dialog reads.
            lp.height = totalH;

            DialogListAdapter_ adapter = DialogListAdapter_.getInstance_(context);
            adapter.init(needTitle);
            list.setAdapter(adapter);
            adapter.addAll(Arrays.asList(optionsStr));

            list.setOnItemClickListener((parent, view1, position, id) -> {
                if (callback != null) {
                    callback.onItemClick(position);
                }
                dialog.dismiss();
                this.mNormalDialog = null;
            });
        }
    }

    /**
     * Single-button notice that returns the dialog, or null when context is not a live Activity.
     * Only onOkClick is called from its button; with isCanCancel true, back or an outside tap
     * closes it with no callback.
     */
    @SuppressLint("InflateParams")
    @Override
    public AlertDialog showOkDialog(Context context, String titleStr, String contentStr, String btnOk, boolean isCanCancel, DialogCallback callback) {
        AlertDialog dialog;

        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_ok, null);
            dialog = new AlertDialog.Builder(context).create();
            this.mNormalDialog = dialog;

            dialog.show();

            dialog.getWindow().setContentView(view);

            dialog.setCanceledOnTouchOutside(isCanCancel);
            dialog.setCancelable(isCanCancel);
            removeBackgroundInLollipop(dialog);

            dialog.setOnDismissListener(di -> {
                if (this.mNormalDialog == di) {
                    this.mNormalDialog = null;
                }
            });

            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
            TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
            TextView btn_left = (TextView) view.findViewById(R.id.btn_left);

            txt_title.setText(titleStr);
            txt_content.setText(contentStr);
            btn_left.setText(btnOk);

            // 设置对话框大小
            int w = app.getPxFromDp(R.dimen.dialog_out_w);
            int titleT = app.getPxFromDp(R.dimen.dialog_title_t);
            int titleB = app.getPxFromDp(R.dimen.dialog_title_b);
            int wms = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST);
            int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            txt_title.measure(wms, hms);
            int titleH = txt_title.getMeasuredHeight();
            txt_content.measure(wms, hms);
            int contentH = txt_content.getMeasuredHeight();
            int buttonH = app.getPxFromDp(R.dimen.dialog_btn_h);
            // Same height formula as the two-button builder, applied to this layout's box.
            int h = titleB + titleB + titleT + titleH + buttonH + contentH;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            view.findViewById(R.id.relative_dialog_ok).setLayoutParams(lp);

            // 按钮点击
            btn_left.setOnClickListener((v) -> {
                // As in the two-button dialog, the callback runs first and the field is cleared
                // right after the dismiss.
                if (callback != null) {
                    callback.onOkClick();
                }
                dialog.dismiss();
                this.mNormalDialog = null;
            });
        } else {
            dialog = null;
        }

        return dialog;
    }

    /**
     * Update prompt with three buttons reporting fixed indexes: 0 for update, 1 for later, 2 for
     * ignore. Cancelability is left at the AlertDialog default, so a back press closes it without
     * any index reaching the callback.
     */
    @SuppressLint("InflateParams")
    @Override
    public void showNormalUpdateDialog(Context context, DialogListCallback callback) {
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update_normal, null);
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            mNormalDialog = dialog;
            dialog.show();
            dialog.getWindow().setContentView(view);
            removeBackgroundInLollipop(dialog);

            dialog.setOnDismissListener(di -> {
                if (mNormalDialog == di) {
                    this.mNormalDialog = null;
                }
            });

            Button update = (Button) view.findViewById(R.id.btn_update);
            update.setOnClickListener((v) -> {
              if (callback != null) {
                  callback.onItemClick(0);
              }
              dialog.dismiss();
              this.mNormalDialog = null;
            });

            Button later = (Button) view.findViewById(R.id.btn_later);
            later.setOnClickListener((v) -> {
                if (callback != null) {
                    callback.onItemClick(1);
                }
                dialog.dismiss();
                this.mNormalDialog = null;
            });

            Button ignore = (Button) view.findViewById(R.id.btn_ignore);
            ignore.setOnClickListener((v) -> {
                if (callback != null) {
                    callback.onItemClick(2);
                }
                dialog.dismiss();
                this.mNormalDialog = null;
            });
        }
    }

    /**
     * Shows a spinner the user may cancel with back.
     */
    @Override
    public void showProgressDialog(Context context, String msg) {
        showProgressDialog(context, msg, true);
    }

    @UiThread
    @Override
    public void showProgressDialog(Context context, String msg, boolean isCancelable) {
        // Shows only when no spinner is currently showing, so a second call while one is up keeps
        // the first message instead of replacing it; a null, non-Activity or finishing context is
        // ignored.
        if (context != null && context instanceof Activity && (mProgressDialog == null || !mProgressDialog.isShowing()) && !((Activity) context).isFinishing()) {
            mProgressDialog = ProgressDialog.show(context, null, msg);
            mProgressDialog.setCancelable(isCancelable);

            mProgressDialog.setOnDismissListener(dialog -> {
                // Clears the field only if this spinner is still the tracked one.
                if (mProgressDialog == dialog) {
                    mProgressDialog = null;
                }
            });
        }
    }

    @UiThread
    @Override
    public void closeProgressDialog() {
        // Dismiss is wrapped because it can throw once the spinner's window is gone with its
        // Activity; the error is only logged.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Utils.debug("closeProgressDialog error : " + e.getMessage());
        }

        // Cleared even when dismissal failed, so the next showProgressDialog is not blocked by a
        // stale reference.
        mProgressDialog = null;
    }

    @UiThread
    @Override
    public void closeNormalDialog() {
        // Same guarded dismiss as closeProgressDialog, for the latest normal dialog only.
        try {
            if (mNormalDialog != null && mNormalDialog.isShowing()) {
                mNormalDialog.dismiss();
            }
        } catch (Exception e) {
            Utils.debug("closeNormalDialog error : " + e.getMessage());
        }

        mNormalDialog = null;
    }

    @UiThread
    @Override
    public void closeShareDialog() {
        try {
            if (this.shareDialog != null && this.shareDialog.isShowing()) {
                this.shareDialog.dismiss();
            }
        } catch (Exception e) {
            Utils.debug("closeShareDialog error : " + e.getMessage());
        }

        // Cleared regardless, so isShareDialogShowing reports false afterwards.
        this.shareDialog = null;
    }

    /**
     * Resolves msgId through the application's resources rather than context, then shows a
     * cancelable spinner.
     */
    @Override
    public void showProgressDialog(Context context, int msgId) {
        String msg = app.getResources().getString(msgId);
        showProgressDialog(context, msg);
    }

    @Override
    public void showProgressDialog(Context context, int msgId, boolean isCancelable) {
        // Same resolution as above, with the caller choosing cancelability.
        String msg = app.getResources().getString(msgId);
        showProgressDialog(context, msg, isCancelable);
    }

    /**
     * On API 21 and up the window background is removed, so only the inflated layout's own
     * background shows; older versions keep the default window background.
     */
    private void removeBackgroundInLollipop(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setBackgroundDrawable(null);
        }
    }

    @UiThread
    void updateDownloadProgress(ProgressBar pb, TextView tv, int value) {
        pb.setProgress(value);
        tv.setText(value + "%");
    }

    @UiThread
    void showLoadFailToast(Context context) {
        // The context argument is not read; the toast goes through app.
        app.toast(R.string.update_download_failed);
    }

    /**
     * Non-cancelable single-button notice. OK runs the callback, then marks the camera as
     * forbidden in systemStatus and clears DialogActivity.showCameraPermission.
     */
    @Override
    public void showCameraPermissionDialog(Context context, NormalCallback callback, Map<String, String> params) {
        showOkDialog(context, R.string.tip_dialog_title_permission, R.string.tip_dialog_content_permission_camera,
                R.string.app_get_it, false, new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        if (callback != null) {
                            callback.onCallback();
                        }
                        systemStatus.setCameraForbidden(true);
                        DialogActivity.showCameraPermission = false;
                    }

                    @Override
                    public void onCancelClick() {
                        DialogActivity.showCameraPermission = false;
                        if (callback != null) {
                            callback.onCallback();
                        }
                    }
                });
    }

    @Override
    public void showAudioPermissionDialog(Context context, NormalCallback callback, Map<String, String> params) {
        // During a call (CallState not idle), a single-button notice marks audio forbidden on OK;
        // when idle, a two-button dialog with blue buttons offers the permission settings screen
        // instead. Neither can be closed by back or an outside tap.
        if (!CallState.getInstance().isIdle()) {
            showOkDialog(context, R.string.tip_dialog_title_permission, R.string.tip_dialog_content_permission_audio,
                    R.string.app_get_it, false, new DialogCallback() {
                        @Override
                        public void onOkClick() {
                            if (callback != null) {
                                callback.onCallback();
                            }
                            systemStatus.setAudioForbidden(true);
                        }

                        @Override
                        public void onCancelClick() {
                            DialogActivity.showCameraPermission = false;
                            if (callback != null) {
                                callback.onCallback();
                            }
                        }
                    });
        } else {
            // Labels are passed so that the right (OK) button reads cancel and the left (Cancel)
            // button reads settings; hence onOkClick only runs the callback, while onCancelClick
            // opens the permission settings first.
            showNormalDialog(context, R.string.tip_dialog_title_permission, R.string.tip_dialog_content_permission_audio,
                    R.string.app_cancel, R.string.tip_dialog_btn_permission_setting, false, true, new DialogCallback() {
                        @Override
                        public void onOkClick() {
                            if (callback != null) {
                                callback.onCallback();
                            }
                        }

                        @Override
                        public void onCancelClick() {
                            settingGuildUtils.enterPermissionSetting(context);
                            if (callback != null) {
                                callback.onCallback();
                            }
                        }
                    });
        }
    }

    @Override
    public void showShareToOtherAppsDialog(Context context, ShareMoreData data) {
        // The share sheet is always cancelable by back or an outside tap; its view is built before
        // the dialog and bound to data.
        ShareMoreView view = ShareMoreView_.build(context);
        AlertDialog dialog = new AlertDialog.Builder(context).create();

        // 设置应用对话框
        this.shareDialog = dialog;
        // The listener is set before show, with the same identity check as the normal dialogs.
        this.shareDialog.setOnDismissListener(d -> {
            if (this.shareDialog == d) {
                this.shareDialog = null;
            }
        });

        // The callback given to bind calls hideView first and dismisses only when hideView calls
        // back, while a tap on the view itself dismisses at once.
        view.bind(data, () -> {
            view.hideView(() -> {
                dialog.dismiss();
            });
        });

        view.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
        
        dialog.getWindow().setContentView(view);
        // The full-width layout follows show and setContentView, so it applies to the window that
        // now holds the share view; height wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        removeBackgroundInLollipop(dialog);
    }

    @Override
    public boolean isNormalDialogShowing() {
        // True only for the dialog held in mNormalDialog, that is the most recent confirm, notice,
        // list or update dialog; an older one still on screen is not seen.
        return this.mNormalDialog != null && this.mNormalDialog.isShowing();
    }

    @Override
    public boolean isShareDialogShowing() {
        return this.shareDialog != null && this.shareDialog.isShowing();
    }

    /**
     * Asks before downloading a game (type GAME_INSTALL) or its update (other types). OK starts
     * the download, whose progress and end go to listener; callback hears which button was
     * pressed. Both may be null.
     */
    @Override
    public void downloadGameDialog(final Context context, final GameInfoResult game, final GameUpdateType type,
                                   final DialogCallback callback, final HttpDownloadListener listener) {
        // A null game shows nothing and reaches neither callback nor listener.
        if (game == null) {
            return;
        }
        boolean install = type == GameUpdateType.GAME_INSTALL;
        // Goes through the int overload with isCanCancel true and blueBtn false, so back or an
        // outside tap closes it without calling either callback method.
        showNormalDialog(context, install ? R.string.game_download_tips_title : R.string.game_update_tips_title,
                install ? R.string.game_need_download_content : R.string.game_need_update_content,
                install ? R.string.game_download : R.string.game_download_update, R.string.app_cancel, true,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        // The download is requested before callback.onOkClick runs.
                        gameDownloadHandler.downloadGameFile(game, type, listener);
                        if (callback != null) {
                            callback.onOkClick();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        if (callback != null) {
                            callback.onCancelClick();
                        }
                    }
                });
    }

    /**
     * Downloads the new app version into the DOWNLOAD folder with its progress in the download
     * notification, then hands the file to the package installer.
     */
    @Override
    public void downloadNewVersion(Context context, String url) {
        // A url Utils.isNull rejects returns before any toast or notification.
        if (Utils.isNull(url)) {
            return;
        }
        // The application context outlives the Activity, so the installer still gets a usable
        // context if the download ends after the screen is gone.
        final Context appContext = context.getApplicationContext();
        // The timestamp gives each attempt its own file name, so an earlier apk in the folder is
        // not overwritten.
        final String apkPath = fileHandler.getFileDirByType(IFileHandler.DataDir.DOWNLOAD)
                + "torrenor_" + System.currentTimeMillis() + ".apk";
        app.toast(R.string.update_start);
        notifyUtils.sendDownloadingNotification(appContext);
        netHandler.download(url, apkPath, new HttpDownloadListener() {
            @Override
            public void downloadProgress(int status, long fileLen, long alreadyRecvLen, int requestId) {
                // Without a positive length no percentage can be computed, so none is sent;
                // multiplying in long before dividing keeps precision, e.g. 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25.
                if (fileLen > 0) {
                    notifyUtils.updateDownloadProgress((int) (alreadyRecvLen * 100 / fileLen));
                }
            }

            @Override
            public void success(int status, Object response, int requestId) {
                // The notification is closed before installApk receives the file.
                notifyUtils.finishDownload();
                Utils.installApk(appContext, apkPath);
            }

            @Override
            public void error(int status, int errorCode, String errorString, int requestId) {
                // Failure logs the code and text, closes the notification and tells the user with
                // a toast.
                Utils.debugFormat("downloadNewVersion error %d %s", errorCode, errorString);
                notifyUtils.finishDownload();
                app.toast(R.string.update_download_failed);
            }
        });
    }

    /**
     * An update the user can't skip: the dialog can't be cancelled and stays open while the
     * update button runs onUpdate.
     */
    @SuppressLint("InflateParams")
    @Override
    public void showForceUpdateDialog(Context context, final View.OnClickListener onUpdate) {
        // Cancelability is set before show, so back and outside taps never close it. The update
        // button gets onUpdate directly, with no dismiss, so the dialog stays until
        // closeNormalDialog runs or the Activity goes away.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update_force, null);
            AlertDialog dialog = new AlertDialog.Builder(context).create();
            mNormalDialog = dialog;
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setContentView(view);
            removeBackgroundInLollipop(dialog);

            dialog.setOnDismissListener(di -> {
                if (mNormalDialog == di) {
                    this.mNormalDialog = null;
                }
            });

            Button update = (Button) view.findViewById(R.id.btn_update);
            update.setOnClickListener(onUpdate);
        }
    }
}
