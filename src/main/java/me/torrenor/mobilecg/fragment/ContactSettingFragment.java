/*
 * Shows and edits the settings for one contact, passed in as a fragment argument. afterViews fills
 * in the name, ID, avatar, blurred header, gender icon, nickname editor and stick-to-top state.
 * Clicks trigger actions: avatar preview, pin to top, clear history, delete, block, desktop
 * shortcut and invite to group. Network actions are handed to contactsActions, and the @UiThread
 * ...ResultResp methods take their outcomes. Block and delete share one progress dialog, which
 * closeDialog dismisses when a result arrives or the view is destroyed. Other screens are told
 * about changes through local broadcasts and eventSender.
 */
package me.torrenor.mobilecg.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.NicknameModifyView;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.activity.GroupSelectActivity_;
import me.torrenor.mobilecg.activity.ImagePreviewActivity_;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.PreviewType;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.Gender;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.ShortcutHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IShortcutHandler;
import me.torrenor.mobilecg.listener.DialogCallback;
import me.torrenor.mobilecg.util.DialogHandle;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IDialogHandle;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@EFragment(R.layout.fragment_contact_setting)
public class ContactSettingFragment extends BaseFragment {

    @ViewById(R.id.img_avatar_round)
    CGImageView imgAvatarRound;
    @ViewById(R.id.contact_thumb)
    CGImageView contactThumb;
    @ViewById(R.id.tv_contact_name)
    TextView tvContactName;
    @ViewById(R.id.tv_contact_id)
    TextView tvContactId;
    @ViewById(R.id.img_gender)
    IconFontTextView imgGender;
    @ViewById(R.id.et_note)
    EditText etNote;
    @ViewById(R.id.check_stick_top)
    CheckBox checkStickTop;
    @ViewById(R.id.rl_black)
    RelativeLayout rlBlack;
    @ViewById(R.id.rl_invite_gorup)
    View layoutInviteView;
    @ViewById(R.id.txt_delete)
    TextView txtDelete;
    @ViewById(R.id.relative_send_to_launcher)
    RelativeLayout relativeSendToLauncher;
    @ViewById(R.id.nickname_modify)
    NicknameModifyView nickNameModifyView;

    @FragmentArg("dudu_contact")
    DuduContact contact;
    @FragmentArg("from")
    String from;

    @App
    MainApp app;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @Bean(DialogHandle.class)
    IDialogHandle dialogHandle;

    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;

    @Bean(ShortcutHandler.class)
    IShortcutHandler shortcutHandler;

    @Bean(DBHandler.class)
    IDBHandler dbHandler;

    @Bean(EventSender.class)
    IEventSender eventSender;

    @Bean(NetworkUtils.class)
    INetwork network;

    /**
     * Tracked per fragment instance only, so a recreated fragment can add the shortcut again.
     */
    private boolean shortcutAdded = false;

    /**
     * Shared by doBlockContact and deleteOneContact. Reset to null by closeDialog once it has been
     * dismissed.
     */
    private ProgressDialog pDialog;

    @AfterViews
    void afterViews() {
        // The first fill passes update=true; later refills from the nickname callback pass false.
        fillUserInfo(true);
    }

    private void notifyRefreshContact(){
        eventSender.sendContactRefreshOneEvent(contact);
    }

    /**
     * Does nothing when the fragment is not attached, because getString and getResources need an
     * activity. The update flag is only forwarded to nickNameModifyView.init.
     */
    public void fillUserInfo(boolean update) {
        if (getActivity() == null) return;
        // Hides or shows the block, delete and invite rows before the contact info is filled in.
        hideSomeViews(contact.isSecretary());
        String iDText = getString(R.string.setting_txt_id);
        // The account is substituted into the localized ID template with String.format.
        iDText = String.format(iDText, contact.getAccount());
        tvContactName.setText(faceUtils.getFaceTextImage(contact.getDuduNickname(), tvContactName));
        tvContactId.setText(faceUtils.getFaceTextImage(iDText, tvContactId));

        // The header thumbnail is decoded at a square of screen width by screen width, for example
        // 1080x1080, and blurred. The round avatar loads the same URL without resize options.
        int screenW = config.getScreenWidth();
        imgAvatarRound.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0, null);
        CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
        optionParams.needBlur = true;
        contactThumb.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY, 0
                , new ResizeOptions(screenW, screenW), optionParams);

        // The sex value is matched against the Gender types: MALE gives the male icon and colour,
        // FEMALE gives the female icon with R1, and any other value gives the unknown icon with
        // A5.
        int sex = contact.getSex();
        int resId;
        if (sex == Gender.MALE.getType()) {
            resId = R.string.font_img_gender_male;
        } else if (sex == Gender.FEMALE.getType()) {
            resId = R.string.font_img_gender_female;
        } else {
            resId = R.string.font_img_gender_unknown;
        }
        int colorId = sex == Gender.MALE.getType() ? R.color.color_gender_male :
                (sex == Gender.FEMALE.getType() ? R.color.R1 : R.color.A5);
        imgGender.setText(resId);
        imgGender.setTextColor(getResources().getColor(colorId));

        // When the nickname view reports a changed contact, the field is replaced, the screen is
        // refilled with update=false, and a single-contact refresh event is sent.
        nickNameModifyView.setContactCallback(contact1 -> {
            this.contact = contact1;
            fillUserInfo(false);
            notifyRefreshContact();
        });
        nickNameModifyView.init(contact, update);

        // 置顶
        checkStickTop.setChecked(SettingType.isTop(contact.getSetting()));
    }

    /**
     * Secretary contacts get the invite, delete and block rows removed (GONE, not just hidden);
     * all others have them shown.
     */
    private void hideSomeViews(boolean isSecretaryContact) {
        // 小G消息不能拉黑，删除，邀请群
        layoutInviteView.setVisibility(isSecretaryContact ? View.GONE : View.VISIBLE);
        txtDelete.setVisibility(isSecretaryContact ? View.GONE : View.VISIBLE);
        rlBlack.setVisibility(isSecretaryContact ? View.GONE : View.VISIBLE);
    }

    /**
     * Fast double taps are ignored, and so is a missing avatar URL, so the preview only opens for
     * an avatar that exists.
     */
    @Click(R.id.img_avatar_round)
    void imgAvatarClick() {
        if (Utils.isFastDoubleClick()) return;
        String avatarUrl = contact.getAvatarUrl();
        if (Utils.isNull(avatarUrl)) return;
        Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
        intent.putExtra("preview_type", PreviewType.SINGLE);
        intent.putExtra("pic_url", avatarUrl);
        startActivity(intent);
    }

    /**
     * The checkbox has already toggled when the click arrives. With no network, the old state is
     * restored and no request is made. setChecked does not fire this click handler again.
     */
    @Click(R.id.check_stick_top)
    void checkStickTop() {
        boolean isChecked = checkStickTop.isChecked();
        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
            checkStickTop.setChecked(!isChecked);
        } else {
            setConversationTop(isChecked);
        }
    }

    @Click(R.id.rl_clear_history)
    void btnClearHistoryClick() {
        // The key passed to the double-click check is specific to this button, so it does not
        // clash with other buttons' checks.
        if (!Utils.isFastDoubleClick("btn.clear_his")) {
            showDeleteMsgDialog();
        }
    }

    @Click(R.id.txt_delete)
    void btnDeleteContactClick() {
        // When from equals this fixed constant, deleting is a no-op with no feedback.
        if (from != null && from.equals("88888888888888888888888888888888"))
            return;
        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else {
            showDeleteDialog();
        }
    }

    @Click(R.id.rl_black)
    void btnBlackClick() {
        // The same fixed from value also disables blocking.
        if (from != null
                && from.equals("88888888888888888888888888888888"))
            return;

        if (!network.isNetworkAvailable()) {
            app.toast(R.string.need_network);
        } else {
            showBlockContactDialog();
        }
    }

    @Click(R.id.txt_send_to_launcher)
    void btnSendToLauncherClick() {
        // shortcutAdded is set before the shortcut is created, so any further tap only shows the
        // "disabled" toast. The success toast fills in the contact's display name.
        if (!Utils.isFastDoubleClick("add_to_desktop")) {
            if (shortcutAdded) {
                app.toast(R.string.conv_setting_send_to_disable);
            } else {
                shortcutAdded = true;
                shortcutHandler.addSingleCallShortcut(contact);
                String tipStr = getString(R.string.conv_setting_send_to_tip);
                tipStr = String.format(tipStr, contact.getShowName());
                app.toast(tipStr);
            }
        }
    }

    @Click(R.id.txt_invite_group)
    void btnInviteIntoGroupClick() {
        if (!Utils.isFastDoubleClick("add_to_group")) {
            GroupSelectActivity_
                    .intent(getContext())
                    .extra("dudu_contact", contact)
                    .start();
        }
    }

    /**
     * Only the OK button acts; cancel just closes the dialog.
     */
    private void showBlockContactDialog() {
        dialogHandle.showNormalDialog(getActivity(), R.string.action_block,
                R.string.tips_block_contact, R.string.app_yes, R.string.app_cancel, true,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        doBlockContact();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * The order matters: a cancelable progress dialog appears first, then any open chat screen is
     * told to finish, then the block request is sent. The dialog is dismissed in
     * setContactBlackResultResp.
     */
    private void doBlockContact() {
        pDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.tip_dialog_waiting));
        pDialog.setCancelable(true);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("me.torrenor.mobilecg_finish_chat_activity"));

        contactsActions.setContactBlack(contact, from, true, 0);
    }

    private void showDeleteMsgDialog() {
        dialogHandle.showNormalDialog(getActivity(), R.string.chear_history,
                R.string.tips_conv_dissolution, R.string.app_yes, R.string.app_cancel, true,
                new DialogCallback() {
                    // The order is: delete this conversation's stored messages, send a
                    // conversation update, tell the chat screen to clear its messages by force,
                    // then leave with a back press.
                    @Override
                    public void onOkClick() {
                        // 删除消息记录
                        deleteAllMessage();
                        refreshConversation();
                        Intent intent = new Intent("me.torrenor.mobilecg_show_empty_tip_in_chat");
                        intent.putExtra("force_clear_chat_message", true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    private void refreshConversation() {
        eventSender.conversationUpdate();
    }

    private void showDeleteDialog() {
        dialogHandle.showNormalDialog(getActivity(), R.string.delete_contact,
                R.string.tips_delete_contact, R.string.app_yes, R.string.app_cancel, true,
                new DialogCallback() {
                    @Override
                    public void onOkClick() {
                        deleteOneContact();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    /**
     * This only sends the request. The outcome is handled in setConversationTopResultResp.
     */
    private void setConversationTop(boolean isTop) {
        contactsActions.setConversationTop(contact, from, isTop);
    }

    /**
     * Runs on the main thread. On success, other views are told to refresh this contact. On
     * failure, the checkbox is set back to !isTop, the state before the tap.
     */
    @UiThread
    @ViewInterfaceMethod
    public void setConversationTopResultResp(boolean isSucc, boolean isTop) {
        if (isSucc) {
            notifyRefreshContact();
        } else {
            checkStickTop.setChecked(!isTop);
        }
    }

    /**
     * The contact parameter hides the field. The "[$$$]" placeholder in the toast text is replaced
     * with that parameter's display name. The toast appears only while this fragment is visible,
     * but the delete-one broadcast is still sent. The activity finishes whether or not the call
     * succeeded, as long as it is attached.
     */
    @UiThread
    @ViewInterfaceMethod
    public void setContactBlackResultResp(DuduContact contact, boolean isSucc, boolean isBlack,
                                          int fromType) {
        closeDialog();
        if (isSucc && isBlack) {
            if (isVisible()) {
                String text = getString(R.string.tips_move_to_black);
                text = text.replace("[$$$]", contact.getShowName());
                app.toast(text);
            }
            Intent itInfo = new Intent(
                    "me.torrenor.mobilecg_contact_delete_one");
            itInfo.putExtra("from", from);
            LocalBroadcastManager.getInstance(app)
                    .sendBroadcast(itInfo);
        }
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * The progress dialog is shown before removeContact is called, and it is closed in
     * removeContactResultResp. The finish-chat broadcast goes out right after the request, without
     * waiting for the result.
     */
    private void deleteOneContact() {
        pDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.tip_dialog_deleting));
        pDialog.setCancelable(true);
        contactsActions.removeContact(from);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("me.torrenor.mobilecg_finish_chat_activity"));
    }

    @SuppressLint("SimpleDateFormat")
    @UiThread
    @ViewInterfaceMethod
    public void removeContactResultResp(boolean isSucc) {
        closeDialog();
        if (!isSucc) {
            app.toast(R.string.tips_contact_del_fail);
        } else {
            app.toast(R.string.tips_contact_del_succ);
            dbHandler.deleteOneContact(from);
            DuduContact deleteContact = dbHandler.getDuduContact(from);
            contactsActions.setConversationTop(deleteContact, from, false);

            eventSender.sendContactRefreshAllEvent();

            Intent itInfo = new Intent("me.torrenor.mobilecg_contact_delete_one");
            itInfo.putExtra("from", from);
            // sendBroadcastSync runs the registered receivers right away, so they handle the
            // removal before the activity finishes.
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(itInfo);
            if (getActivity() != null && getActivity() != null)
                getActivity().finish();
        }
    }


    /**
     * Does nothing when no dialog exists or it is already hidden; a hidden dialog keeps its
     * reference.
     */
    private void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Dismisses any pending progress dialog along with the view, so it does not outlive the window
     * it was shown on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeDialog();
    }

    /**
     * 删除消息记录
     */
    private void deleteAllMessage() {
        // The conversation is identified by from, not by the contact object.
        dbHandler.deleteConversationMessages(from);
    }
}
