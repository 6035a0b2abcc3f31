/*
 * Callbacks that report group work back to a view: loading members, adding, removing and approving
 * them, quitting, creating, deleting or joining a group, and editing its name, avatar and
 * settings. Many methods pass the group id with the result, and some report a response code or a
 * result string instead of a flag.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGroupActionView {

    @EViewInterfaceMethod
    void getDuduGroupContactsResp(DuduGroupContact[] duduGroupContacts, int groupID);

    /**
     * Same parameters as getDuduGroupContactsResp but a separate method, so an implementation must
     * handle both.
     */
    @EViewInterfaceMethod
    void getDuduGroupContactsAllResp(DuduGroupContact[] duduGroupContacts, int groupID);

    /**
     * Passes an untyped Object[], so the receiver must know the element types it expects.
     */
    @EViewInterfaceMethod
    void getDuduGroupContactsWithGroupResp(Object[] objects);

    @EViewInterfaceMethod
    void removeGroupContactResult(int groupID);

    @EViewInterfaceMethod
    void quitGroupResult(int responseCode, String groupType);

    @EViewInterfaceMethod
    void getNewGroupContactResp(GroupContactRecord[] groupContactRecords);

    /**
     * Passes the record being approved with a result string, the group id and an int notes.
     */
    @EViewInterfaceMethod
    void approveGroupContactResult(GroupContactRecord groupContactRecord, String result, int groupID, int notes);

    @EViewInterfaceMethod
    void addGroupContactResult(int responseCode, int groupID);

    @EViewInterfaceMethod
    void addOneGroupContactResult(DuduGroupContact duduGroupContact, String result, int groupID);

    @EViewInterfaceMethod
    void modifyGroupNameAndDescriptionResp(String groupname, int groupID);

    @EViewInterfaceMethod
    void modifyGroupAvatarResp(String avatar, int groupID);

    @EViewInterfaceMethod
    void setNotDisturbResultResp(String result, int groupID);

    /**
     * Passes the needValidation value along with the result string and group id.
     */
    @EViewInterfaceMethod
    void setNeedValidationResp(String result, int groupID, boolean needValidation);

    @EViewInterfaceMethod
    void setConversationTopResultResp(String result, int groupID);

    /**
     * Passes the created group with the response code and an int limit.
     */
    @EViewInterfaceMethod
    void createGroupResult(int responseCode, DuduGroup duduGroup, int limit);

    @EViewInterfaceMethod
    void addContactIntoSeveralGroupsResult(int responseCode);

    @EViewInterfaceMethod
    void applyJoinGroupResult(int responseCode);

    @EViewInterfaceMethod
    void deleteGroupResult(int responseCode, String result);

    /**
     * Takes only a response code, with no group id.
     */
    @EViewInterfaceMethod
    void praiseVideoResult(int responseCode);

}
