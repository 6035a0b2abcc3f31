/*
 * Callbacks through which contact handling reports back to a view: accepting or adding a contact,
 * loading blacklisted and new contacts, sharing content and removing a contact.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IContactHandlerView {
    @EViewInterfaceMethod
    void processAcceptContactResp(int result, DuduContact dc, String friendInviteActionId);

    @EViewInterfaceMethod
    void processAddContactResp(int result);

    @EViewInterfaceMethod
    void getBlackContactResp(DuduContact[] duduContacts);

    @EViewInterfaceMethod
    void getNewContactResp(DuduContact[] duduContacts);

    @EViewInterfaceMethod
    void responseOfShareContent(int resultCode, String title, String content, String url);

    @EViewInterfaceMethod
    void removeContactResultResp(boolean isSuccess);

}
