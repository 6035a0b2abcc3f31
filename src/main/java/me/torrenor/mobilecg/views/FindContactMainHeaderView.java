package me.torrenor.mobilecg.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.ContactsActions;
import me.torrenor.mobilecg.actions.interfaces.IContactsActions;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.fragment.events.IContactSearchEvent;
import me.torrenor.mobilecg.fragment.events.IFindContactEvent;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ContextEvent;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

/**
 * Header of the find-contacts list: the search by mobile number or TorreNor ID, the entries for
 * phone contacts, QR code scan, radar and invites, the third-party platform entries and the
 * "people you may know" title. FindContactMainFragment looks the last two up itself. A search hit
 * goes to the activity through IContactSearchEvent; a search with no hit shows the not-a-user
 * text under the search field.
 */
@EViewGroup(R.layout.layout_find_contact_main_header)
public class FindContactMainHeaderView extends LinearLayout {

    @App
    MainApp mApp;

    @Bean(ContactsActions.class)
    IContactsActions contactsActions;

    @ContextEvent
    IContactSearchEvent contactSearchEvent;

    @ContextEvent
    IFindContactEvent findContactEvent;

    @ViewById(R.id.edit_find_contact)
    EditText editSearch;

    @ViewById(R.id.txt_find_empty)
    TextView txtEmpty;

    public FindContactMainHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FindContactMainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Click(R.id.btn_find_search)
    void searchClick() {
        String key = editSearch.getText().toString().trim();
        txtEmpty.setVisibility(View.GONE);
        // An empty field sends nothing.
        if (!TextUtils.isEmpty(key)) {
            if (getContext() instanceof Activity) {
                Utils.autoCloseKeyboard((Activity) getContext(), editSearch);
            }
            contactsActions.findContact(key);
        }
    }

    /**
     * 2000 hands the users and groups found to the activity, 4018 (nothing found) shows the
     * not-a-user text, 444 and 100 are no network and a server failure.
     */
    @UiThread
    @ViewInterfaceMethod
    public void fetchContactInfoResultResp(int rescode, DuduContact[] contacts, DuduGroup[] groups) {
        switch (rescode) {
            case 2000:
                contactSearchEvent.onContactIdSearchClick(contacts == null ? new DuduContact[0] : contacts,
                        contacts == null ? 0 : contacts.length, groups == null ? new DuduGroup[0] : groups);
                break;
            case 4018:
                txtEmpty.setVisibility(View.VISIBLE);
                break;
            case 444:
                mApp.toast(R.string.need_network);
                break;
            default:
                mApp.toast(R.string.server_error);
                break;
        }
    }

    @Click(R.id.rl_find_local)
    void localClick() {
        findContactEvent.onLocalContactClick();
    }

    @Click(R.id.rl_find_qrcode)
    void qrCodeClick() {
        findContactEvent.onQRCodeClick();
    }

    @Click(R.id.rl_find_radar)
    void radarClick() {
        findContactEvent.onRadarClick();
    }

    @Click(R.id.rl_find_invite)
    void inviteClick() {
        findContactEvent.onFriendsInviteClick();
    }
}
