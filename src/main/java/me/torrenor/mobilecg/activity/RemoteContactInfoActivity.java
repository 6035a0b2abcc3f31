/*
 * Shows one remote contact's details and lets the user send that contact an add-contact request
 * carrying an editable message. afterViews turns the title-right button into a send button, adapts
 * the screen to whether the contact is the signed-in user, fills in the inherited contact views
 * and asks the server for fresh info. sendClick opens a progress dialog and passes the message to
 * contactsAction.addContact. The outcome comes back later through processAddContactResp on the UI
 * thread, which closes that dialog and either finishes the screen or shows a toast.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_remote_contact)
public class RemoteContactInfoActivity extends BaseContactInfoActivity {

    @ViewById(R.id.txt_request_message)
    EditText mEditMessage;
    @ViewById(R.id.message_hint)
    TextView mMessageHint;
    @ViewById(R.id.reqeust_layout)
    RelativeLayout mClearRequestLayout;
    @ViewById(R.id.request_message_layout)
    RelativeLayout mRequestLayout;
    @ViewById(R.id.txt_title_right)
    TextView mBtnRight;


    @AfterViews
    void afterViews() {
        // Every later step reads mDuduContact, so a screen opened without a contact closes at
        // once.
        if (mDuduContact == null) {
            finish();
        } else {
            // Must run before checkContactType, which hides the send button again for the user's
            // own entry; in the reverse order the send button would reappear on the self view.
            enableRightButton();
            checkContactType(mDuduContact);
            fillInContactInfoViews();
            checkContactInfoFromServer();

            // Limits the request message to 20 characters.
            faceUtils.filterEditTextWithLength(mEditMessage, 20);
        }
    }

    @Click({R.id.message_layout, R.id.request_message_layout})
    void closeKeyBoard() {
        Utils.autoCloseKeyboard(this, mEditMessage);
    }

    /**
     * The contact counts as "self" when its uid equals the uid in configHandler. Then editing and
     * the send controls are turned off; otherwise the send controls are turned on.
     */
    private void checkContactType(final DuduContact contact) {
        if (configHandler.getUid().equals(contact.getDuduUid())) {
            mEditMessage.setEnabled(false);
            mClearRequestLayout.setVisibility(View.INVISIBLE);
            mBtnRight.setVisibility(View.GONE);
            mViewLayoutRight.setVisibility(View.INVISIBLE);
            mViewLayoutRight.setEnabled(false);
            setRequestContent(true);
            setTitleText(getResources().getString(R.string.title_single_contact));
        } else {
            mBtnRight.setVisibility(View.VISIBLE);
            mViewLayoutRight.setVisibility(View.VISIBLE);
            mViewLayoutRight.setEnabled(true);
            setRequestContent(false);
            // A black-listed contact can still be sent a request; only the hint text changes.
            if (SettingType.isBlack(contact.getSetting())) {
                mMessageHint.setText(R.string.contact_in_black_list);
            }
            setTitleText(getString(R.string.title_contact_remote));
        }
    }

    /**
     * isMySelf only swaps the hint text; both cases prefill the message with the default request,
     * passed through faceUtils.getFaceTextImage.
     */
    private void setRequestContent(boolean isMySelf) {
        if (isMySelf) {
            mMessageHint.setText(getString(R.string.contact_self_description));
        }
        mEditMessage.setText(faceUtils.getFaceTextImage(getDefaultRequestString(), mEditMessage));
    }

    @Click(R.id.reqeust_layout)
    void sendRequestClick() {
        String defaultNick = getString(R.string.contact_reqeust).replace("%s", "");
        mEditMessage.setText(defaultNick);
        mEditMessage.requestFocus();
        mEditMessage.setSelection(defaultNick.length());
    }

    private void enableRightButton() {
        mViewLayoutRight.setEnabled(true);
        mBtnRight.setVisibility(View.VISIBLE);
        mBtnRight.setEnabled(true);
        mBtnRight.setText(R.string.contact_send);
    }

    /**
     * The trimmed message is stored on the contact as its extra before sending. The dialog opened
     * here is closed only in processAddContactResp.
     */
    @Click(R.id.relative_title_right)
    void sendClick() {
        Utils.autoCloseKeyboard(this, mEditMessage);
        mDialog.showProgressDialog(this, mApp.getResources().getString(R.string.tip_dialog_waiting));
        String message = mEditMessage.getText().toString().trim();
        mDuduContact.setExtra(message);
        contactsAction.addContact(mDuduContact, message, mDuduContact.isMatchById());
    }

    private String getDefaultRequestString() {
        // Fills the request template's placeholder with the current user's nickname.
        return String.format(getString(R.string.contact_reqeust), configHandler.getNickname());
    }

    @UiThread
    @ViewInterfaceMethod
    public void processAddContactResp(int status) {
        Utils.debugFormat("processAddContactResp %d", status);

        int resId;
        switch (status) {
            case 100:
                resId = R.string.str_add_contact_server_error;
                break;
            case 110:
                resId = R.string.can_not_add_yourself;
                break;
            case 112:
                resId = R.string.contact_item_action_added;// 已经是好友
                break;
            case 2000:
                resId = R.string.str_add_contact_success;// 成功添加好友
                sendFriendRequestBroadcast();
                break;
            case 40000:
                resId = R.string.str_is_my_friend;
                break;
            default:
                resId = R.string.str_add_contact_failed;
                break;
        }

        mDialog.closeProgressDialog();
        // Statuses 2000, 112 and 40000 all count as done: the screen sets mApp.isSendReuest and
        // closes without a toast. Only 2000 also broadcasts the request; every other status shows
        // its message as a toast.
        if (status == 2000 || status == 112 || status == 40000) {
            mApp.isSendReuest = true;
            finish();
        } else {
            mApp.toast(resId);
        }
    }

    private void sendFriendRequestBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers in this app process get the
        // contact under "dudu_contact".
        Intent intent = new Intent("me.torrenor.mobilecg_send_friend_request");
        intent.putExtra("dudu_contact", mDuduContact);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

}
