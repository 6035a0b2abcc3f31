/*
 * Declares callbacks by which a view receives contact results: a lookup with a response string, a
 * search result, and an update with a string.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IContactInfoView {

    @EViewInterfaceMethod
    void getUserInfoResultResp(String resp, DuduContact duduContacts);

    @EViewInterfaceMethod
    void searchUserInfoResultResp(DuduContact duduContact);

    @EViewInterfaceMethod
    void updateContactInfoResp(String temp, DuduContact duduContacts);

}
