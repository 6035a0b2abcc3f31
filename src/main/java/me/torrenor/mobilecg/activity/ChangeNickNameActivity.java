/*
 * Edits the user's own nickname. The field starts filled with the stored nickname, rendered
 * through faceUtils, and is capped at 20 characters. Save is enabled only for non-blank text that
 * differs from the stored name. Save sends the text through contactsActions. modifyInfoResult then
 * stores the confirmed name in configHandler, copies it into the user's own contact row on a
 * background thread, and closes with RESULT_OK. The keyboard opens shortly after each resume and
 * closes on pause, on back and before saving.
 */
package me.torrenor.mobilecg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.fragment_change_nick_name)
public class ChangeNickNameActivity extends BaseActivity {
    @App
    MainApp app;
    @ViewById(R.id.txt_title)
    TextView txtTitle;
    @ViewById(R.id.btn_delete_nick)
    ImageView btnDeleteNick;
    @ViewById(R.id.relative_title_right)
    RelativeLayout relativeTitleRight;
    @ViewById(R.id.txt_title_right)
    TextView txtTitleRight;
    @ViewById(R.id.et_nickname)
    EditText etName;
    @Bean(SystemActions.class)
    ISystemActions systemActions;
    @Bean(ContactsActions.class)
    IContactsActions contactsActions;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(NetworkUtils.class)
    INetwork network;

    @ViewById(R.id.delete_layout)
    RelativeLayout deleteLayout;
    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @AfterViews
    void afterViews() {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(R.string.user_item_name);

        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.menu_save);

        initUserInfo();

        // The field starts out holding the stored nickname. Save is disabled here explicitly, and
        // the delete button is shown only if that name is non-blank.
        onNameTextChange(false);
        resetDeleteStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        delayShowInputmethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.autoCloseKeyboard(this, etName);
    }

    /**
     * The 50 ms delay lets the window settle before focus is requested and the soft keyboard is
     * forced open. It runs again on every resume.
     */
    @UiThread(delay = 50)
    void delayShowInputmethod() {
        etName.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void initUserInfo() {
        // The same spannable is used as both the text and the hint, so clearing the field still
        // shows the old name greyed out. The cursor is placed at the end.
        Spannable ss = faceUtils.getFaceTextImage(configHandler.getNickname(), etName);
        etName.setText(ss);
        etName.setHint(ss);
        etName.requestFocus();
        etName.setSelection(ss.length());
    }

    /**
     * Text longer than 20 characters is cut down. setText then fires this listener again with 20
     * characters, and that second pass updates Save and the delete button. For example, pasting 25
     * characters keeps the first 20 with the cursor after them.
     */
    @TextChange(R.id.et_nickname)
    void etNameChange() {

        String str = etName.getText().toString();
        if (str.length() > 20) {
            etName.setText(str.substring(0, 20));
            etName.setSelection(20);
        } else {
            onNameTextChange(isValid());
            resetDeleteStatus();
        }
    }

    /**
     * Clearing the text fires etNameChange, which disables Save and hides the delete button.
     */
    @Click(R.id.btn_delete_nick)
    void resetNickNameClick() {
        etName.setText("");
        etName.setHint("");
    }

    @Click(R.id.relative_layout)
    void layoutClick() {
        Utils.autoCloseKeyboard(this, etName);
    }

    private void resetDeleteStatus() {
        btnDeleteNick.setVisibility(isValidLength() ? View.VISIBLE : View.GONE);
        deleteLayout.setEnabled(isValidLength());
    }

    /**
     * Only the blank check trims. The comparison with the stored name uses the raw text. For
     * example, with "Amy" stored, "Amy" disables Save but "Amy " enables it.
     */
    private boolean isValid() {
        if (isValidLength()) {
            String name = etName.getEditableText().toString();
            if (!name.equals(configHandler.getNickname())) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidLength() {
        String name = etName.getEditableText().toString();
        return name.trim().length() > 0;
    }

    private ProgressDialog pDialog;

    /**
     * The fast-double-click guard, under the key "save.contact.nickname", and the network check
     * both return before the dialog opens. The untrimmed text is what gets sent.
     */
    @Click(R.id.relative_title_right)
    void titleRightClick() {
        Utils.autoCloseKeyboard(this, etName);
        if (Utils.isFastDoubleClick("save.contact.nickname")) {
            return;
        }
        if (network.isNetworkDown()) {
            app.toast(R.string.need_network);
            return;
        }
        pDialog = ProgressDialog.show(this, null, getString(R.string.tip_dialog_waiting));
        pDialog.setCancelable(true);

        contactsActions.doModifyNickName(etName.getText().toString());
    }

    /**
     * Saves the nickName argument the server confirmed, not the field's text at response time.
     */
    @UiThread
    @ViewInterfaceMethod
    public void modifyInfoResult(boolean isSucc, String nickName) {
        if (isSucc) {
            configHandler.setNickname(nickName);
            updateSelfContact(nickName);
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // On failure the screen stays open so the user can try again. The dialog is closed in
            // both cases.
            mApp.toast(R.string.contact_modify_nickname_fail);
        }
        closeDialog();
    }

    /**
     * Runs off the UI thread. If the user's own uid has no contact record, nothing is written.
     */
    @Background
    void updateSelfContact(String newName) {
        DuduContact contact = userHandler.getUserInfo(configHandler.getUid());
        if (contact != null) {
            contact.setDuduNickname(newName);
            dbHandler.updateDuduContact(contact);
        }
    }

    private void closeDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Click(R.id.relative_title_center)
    void titleBackClick() {
        handleBackpress();
    }

    private void onNameTextChange(boolean isEnable) {
        txtTitleRight.setTextColor(isEnable ? getResources().getColor(R.color.btn_select_contact) : getResources().getColor(R.color.txt_btn_disable));
        txtTitleRight.setEnabled(isEnable);
        relativeTitleRight.setEnabled(isEnable);
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        Utils.autoCloseKeyboard(this, etName);
        finish();
    }

}
