package me.torrenor.mobilecg.actions.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;

/**
 * Group actions. Except getAllGroups, every call returns at once and answers through
 * IGroupActionView or IGroupsListView; 444 as result code means no network.
 */
public interface IGroupActions {

    void createOneNewGroup(String groupName, String desp, String avatarUrl, boolean needValidation, DuduContact[] contacts);

    void quitOneGroup(String groupId);

    void deleteOnwGroup(String groupId);

    void addContactsIntoGroup(DuduContact[] contacts, String groupId);

    void addContactIntoGroups(DuduContact contact, DuduGroup group);

    void addContactsIntoGroup(DuduContact[] contacts, DuduGroup duduGroup);

    void removeContactsFromGroup(DuduContact[] contacts, DuduGroup duduGroup);

    void loadAllGroups();

    List<DuduGroup> getAllGroups();

    void loadContactNotInGroupList(String contactId);

    void loadGroupContacts(String groupId, int size);

    void loadGroupContactsWithGroup(String groupId, List<DuduContact> selectedContacts, List<DuduContact> unSelectableContacts);

    void getNewGroupContactList();

    void getGroupInfo(String groupId);

    void getGroupInfoFromServer(String groupId);

    void setGroupConversationTop(DuduGroup duduGroup, boolean isTop);

    void setGroupNotDisturb(DuduGroup duduGroup, boolean isNotDisturb);

    void setGroupNeedValidation(DuduGroup duduGroup, boolean needValidation);

    void approveGroupContact(String groupId, GroupContactRecord groupContactRecord);

    void modifyGroupAvatar(DuduGroup duduGroup, String avatarUrl);

    void modifyGroupNameAndDescription(DuduGroup duduGroup, String name, String description);

    void praiseShortVideo(String groupId, String videoOwner, String contentUrl, int action);

    void applyJoinGroup(DuduGroup duduGroup, String applyMessage);

}
