/*
 * Looks up and maintains users and groups. getUserInfo has a short form by id and a longer one
 * that takes a network-read flag and a ContactType; readUserFromNet goes to the network directly.
 * Groups can be fetched plainly, in full, or through getGroupInfoWithAsyncCreation, which returns
 * a group and also reports one through an ObjectGetter. Groups are created by id or from a
 * GroupResult, and local phone contacts are read, counted and versioned through a Context.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.content.Context;

import java.util.List;

import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.LocalContact;
import me.torrenor.mobilecg.handler.ObjectGetter;
import me.torrenor.mobilecg.net.protocol.GroupResult;

public interface IUserHandler {

    DuduContact getUserInfo(String userId);

    DuduContact getUserInfo(String userId, boolean readFromNet, ContactType type);

    DuduGroup getGroupInfo(String groupId);

    DuduGroup getGroupInfoWithAsyncCreation(final String groupId, final ObjectGetter<DuduGroup>
            duduGroupListener);

    DuduGroup getGroupFullInfo(String groupId);

    DuduGroup createGroup(String groupId, boolean needSendNotify);

    /**
     * contacts is a single String, not a list, so several contacts must be packed into it by the
     * caller.
     */
    void addContactsIntoGroup(DuduGroup group, String contacts, boolean needSendNotify);

    void updateGroup(DuduGroup duduGroup);

    DuduGroup createGroupFromGroupResult(GroupResult groupResult, boolean needResponse);

    DuduContact readUserFromNet(String userId);

    List<LocalContact> getLocalContacts(Context context, List<String> contactsIds);

    String getLocalContactsVersions(Context context);

    int getLocalContactsCount(Context context);

}
