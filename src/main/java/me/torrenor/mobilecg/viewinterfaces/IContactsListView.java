/*
 * Callbacks that deliver contact lists to a view: app contacts, recent, third-party and local
 * contacts, grouped variants, fetched info, recommendations and group lists. Most pass arrays of
 * entities rather than single records.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.LocalContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IContactsListView {

    @EViewInterfaceMethod
    void getDuduContactsResp(DuduContact[] duduContacts);

    @EViewInterfaceMethod
    void getRecentlyContactsResp(DuduContact[] recentlyContacts);

    /**
     * Passes the contacts together with two counts, nonAppFriendCount and opposite.
     */
    @EViewInterfaceMethod
    void thirdPartyContactsResp(DuduContact[] thirdPartyContacts, int nonAppFriendCount, int opposite);

    @EViewInterfaceMethod
    void createDuduContactResp(DuduContact dc);

    @EViewInterfaceMethod
    void getLocalContactResp(LocalContact[] temp);

    /**
     * Both grouped responses pass an untyped Object[], so the receiver must know the element types
     * it expects.
     */
    @EViewInterfaceMethod
    void getDuduContactWithGroupResp(Object[] objects);

    @EViewInterfaceMethod
    void getLocalContactWithGroupResp(Object[] objects);

    /**
     * Delivers a result code together with both contact and group arrays from one fetch.
     */
    @EViewInterfaceMethod
    void fetchContactInfoResultResp(int rescode, DuduContact[] duduContactArray, DuduGroup[] duduGroupArray);

    @EViewInterfaceMethod
    void loadContactsResultResp(int syncType);

    /**
     * Passes recommended contacts with a total count and a canUpdate flag.
     */
    @EViewInterfaceMethod
    void recommandContactsResp(DuduContact[] duduContacts, int totalPeople, boolean canUpdate);

    @EViewInterfaceMethod
    void createFriendInviteContactResp(DuduContact dc);

    @EViewInterfaceMethod
    void setContactCharmResultResp(int rescode, DuduContact[] duduContactArray);

    @EViewInterfaceMethod
    void loadDuduGroupsResp(DuduGroup[] duduGroupArray);

}
