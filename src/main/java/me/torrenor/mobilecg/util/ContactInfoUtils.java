/*
 * Opens the screen that fits a contact's relation to the user. Blocked friends and non-friends get
 * the remote contact page, other friends get chat settings, and pending friend requests get the
 * accept screen. It asks the database handler whether the contact is a friend. In the
 * chat-settings case it first copies stored fields into the contact, then passes the contact as an
 * intent extra.
 */
package me.torrenor.mobilecg.util;

import android.content.Intent;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.activity.AcceptFriendRequestActivity_;
import me.torrenor.mobilecg.activity.ChatSettingActivity_;
import me.torrenor.mobilecg.activity.RemoteContactInfoActivity_;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ContactInfoUtils implements IContactInfoUtils {

    @App
    MainApp app;
    
    @Bean(DBHandler.class)
    IDBHandler dbhandler;

    @Override
    public void showContactPage(DuduContact contact) {
        showContactPage(contact, null);
    }


    @Override
    public void showContactPage(DuduContact contact,String fromCid){
        Intent intent = null;
        // contact must not be null, since its uid drives the friend check.
        if (dbhandler.isMyFriend(contact.getDuduUid())){
            if (SettingType.isBlack(contact.getSetting())){
                intent = new Intent(app,RemoteContactInfoActivity_.class);
            } else {
                intent = new Intent(app,ChatSettingActivity_.class);
                // Copies the stored remark nickname and setting onto the caller's object, so the
                // caller also sees these values after the call.
                DuduContact data = dbhandler.getDuduContact(contact.getDuduUid());
                contact.setRemarkNickName(data.getRemarkNickName());
                contact.setSetting(data.getSetting());
            }
        } else {
            // Only the two request types open the accept screen; every other non-friend type opens
            // the remote info page.
            if (contact.getPersonType() == ContactType.NEW_REQUEST || contact.getPersonType() == ContactType.REQUEST_READ){
                intent = new Intent(app,AcceptFriendRequestActivity_.class);
            } else {
                intent = new Intent(app,RemoteContactInfoActivity_.class);
            }
        }

        if (intent != null){
            intent.putExtra("dudu_contact",contact);
            if (fromCid != null){
                intent.putExtra("from",fromCid);
            }
            // The intent is started from the application context rather than from an activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
    }
}
