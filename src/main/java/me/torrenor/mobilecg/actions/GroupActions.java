/*
 * Runs the app's group operations: creating, quitting and dismissing groups, adding, removing and
 * approving members, changing group settings, and loading group and member lists for display. Most
 * operations run on a background thread, return 444 to the view when no network is available, call
 * the network handler, and on success update the database, the group cache and local chat messages
 * before reporting a status code. A null server result is reported as 100 in every operation. On
 * most failure paths the group's member list is flagged for reload through
 * forceLoadDuduGroupContacts, which getGroupInfo later acts on. Results go to one of two view
 * interfaces: groupActionView for most operations, and groupsListView for group lists and group
 * info.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import me.torrenor.mobilecg.IMService;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.interfaces.IGroupActions;
import me.torrenor.mobilecg.constant.GroupSettingType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.database.entity.GroupContactRecord;
import me.torrenor.mobilecg.database.entity.GroupContactType;
import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.EventSender;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IEventSender;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.ContactAddFailResult;
import me.torrenor.mobilecg.net.protocol.ContactResult;
import me.torrenor.mobilecg.net.protocol.GroupResult;
import me.torrenor.mobilecg.net.protocol.InviteContactResult;
import me.torrenor.mobilecg.util.AnalyticsUtils;
import me.torrenor.mobilecg.util.ContactUtils;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.LocalMessageUtils;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.NotifyMessageUtils;
import me.torrenor.mobilecg.util.TotalContactsComparator;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAnalyticsUtils;
import me.torrenor.mobilecg.util.interfaces.IContactUtils;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;
import me.torrenor.mobilecg.util.interfaces.ILocalMesssageUtils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.util.interfaces.INotifyMessageUtils;
import me.torrenor.mobilecg.viewinterfaces.IGroupActionView;
import me.torrenor.mobilecg.viewinterfaces.IGroupsListView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewInterface;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class GroupActions implements IGroupActions {

    @RootContext
    Context context;

    /**
     * Null until afterInject runs; onGroupContactChange needs it set before any member add or
     * remove succeeds.
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Proxied through NetHandlerRetryInvocationHandler; any call on it may still return null, and
     * every caller here maps that null to status 100.
     */
    @Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
    INetHandler netHandler;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(ConfigHandler.class)
    IConfig config;
    @Bean(NetworkUtils.class)
    INetwork network;
    @Bean(IMService.class)
    IMService imService;
    @Bean(LocalMessageUtils.class)
    ILocalMesssageUtils localMesssageUtils;
    @Bean(NotifyMessageUtils.class)
    INotifyMessageUtils notifyMessageUtils;
    @Bean(EventSender.class)
    IEventSender eventSender;
    @Bean(AnalyticsUtils.class)
    IAnalyticsUtils analyticsUtils;
    @Bean(ContactUtils.class)
    IContactUtils contactUtils;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;
    /**
     * groupActionView receives the results of member and settings operations; groupsListView
     * receives group lists and group info.
     */
    @ViewInterface
    public IGroupActionView groupActionView;
    @ViewInterface
    public IGroupsListView groupsListView;


    /**
     * Runs once after injection, when context is available; the broadcast manager is bound to that
     * context.
     */
    @AfterInject
    public void afterInject(){
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Creates a group on the server with the given contacts, then stores the returned group and
     * members locally and posts local chat messages. Codes sent to the view: 444 with no network,
     * 100 for a null result or any code other than 0 and 4042, 4042 with the server limit, and
     * 2000 with the new group when the server returns 0.
     */
    @Background
    @Override
    public void createOneNewGroup(String groupName, String desp, String avatarUrl, boolean needValidation, DuduContact[] contacts) {

        if (!network.isNetworkAvailable()) {
            groupActionView.createGroupResult(444, null, 0);
        } else {
            // createContactIds(false, ...) leaves the current user out of the id list, so contacts
            // A and B give "A,B".
            GroupResult result = netHandler.postForGroupCreateResult(createContactIds(false, contacts), groupName, desp, avatarUrl, needValidation);
            if (result == null) {
                groupActionView.createGroupResult(100, null, 0);
            } else if (result.getResultCode() == 4042) {
                groupActionView.createGroupResult(4042, null, result.getLimit());
            } else if (result.getResultCode() != 0) {
                groupActionView.createGroupResult(100, null, result.getLimit());
            } else {
                DuduGroup duduGroup = result.toDuduGroup();
                // The creator is set to the local uid because the current user made the request;
                // the invite loop below compares members against this value.
                duduGroup.setGroupCreator(config.getUid());
                ContactResult[] groupContacts = result.getMembers();
                Utils.debugFormat("GroupSettingDebug duduGroup creator %s, groupContacts size %d", duduGroup.getGroupCreator(), groupContacts.length);

                // Each ContactResult is converted to a DuduContact in server order, so index i in
                // this array matches index i in groupContacts.
                DuduContact[] groupContactsArray = new DuduContact[groupContacts.length];
                int i = 0;
                for (ContactResult contactResult : groupContacts) {
                    DuduContact contact = contactResult.toDuduContact();
                    groupContactsArray[i] = contact;
                    i++;
                }

                //Local Message
                DuduContact[] inviteContacts = new DuduContact[groupContactsArray.length - 1];
                int inviteIndex = 0;
                // Copies every member except the creator into inviteContacts. With members [me, A,
                // B] the array has length 2 and gets [A, B]. The inviteIndex bound stops an
                // overrun when the creator is not in the list: with members [A, B, C] only A and B
                // fit.
                for (i = 0; i < groupContactsArray.length; i++) {
                    if (!duduGroup.getGroupCreator().equals(groupContactsArray[i].getDuduUid()) && inviteIndex < inviteContacts.length) {
                        inviteContacts[inviteIndex] = groupContactsArray[i];
                        inviteIndex++;
                    }
                }

                // The group and all members, creator included, are stored before any local message
                // is sent.
                dbHandler.addDuduGroup(duduGroup, groupContactsArray);
                localMesssageUtils.sendGroupReminderMessage(duduGroup);
                // The invite message is skipped when the creator is the only member, because there
                // are no names to list.
                if (inviteContacts.length > 0) {
                    localMesssageUtils.sendMyInviteContactMessage(Utils.getContactsName(context, config.getUid(), inviteContacts), duduGroup);
                }

                ContactAddFailResult[] failResults = result.getFailResults();
                // Contacts the server could not add are summarised in a separate notification
                // message.
                processAddFailResult(duduGroup, failResults, true);

                // Success carries the stored group object and the server's member limit.
                groupActionView.createGroupResult(2000, duduGroup, result.getLimit());
            }


        }
    }

    /**
     * Leaves a group. The server's 2000 and 4019 both count as success; anything else, or null, is
     * reported as 100.
     */
    @Background
    @Override
    public void quitOneGroup(String groupId) {
        if (!network.isNetworkAvailable()) {
            groupActionView.quitGroupResult(444, groupId);
        } else {
            // Read from the cache before the group is deleted, so the group name can still be used
            // for the quit message afterwards.
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
            BaseResult result = netHandler.postForGroupQuitResult(groupId);
            if (result == null || !((result.getResultCode() == 2000 || result.getResultCode() == 4019))) {
                groupActionView.quitGroupResult(100, groupId);
            } else {
                //Local db handle
                dbHandler.deleteOneGroup(groupId);

                //Local Message
                if (duduGroup != null) {
                    // With no cached group, no quit message is posted, but the quit still reports
                    // success.
                    localMesssageUtils.contactQuitGroupMessage(duduGroup.getGroupName());
                }

                groupActionView.quitGroupResult(2000, groupId);
                // The refresh event is sent after the view callback, on success only.
                eventSender.sendGroupRefreshEvent(groupId);
            }
        }
    }


    /**
     * Dismisses a group the user owns. It calls the same quit endpoint as quitOneGroup and accepts
     * the same two success codes, but posts a dismiss message instead of a quit message.
     */
    @Background
    @Override
    public void deleteOnwGroup(String groupId) {
        if (!network.isNetworkAvailable()) {
            groupActionView.deleteGroupResult(444, groupId);
        } else {

            BaseResult result = netHandler.postForGroupQuitResult(groupId);
            if (result == null || !(result.getResultCode() == 2000 || result.getResultCode() == 4019)) {
                groupActionView.deleteGroupResult(100, groupId);
            } else {
                //Local db handle
                DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
                if (duduGroup != null) {
                    localMesssageUtils.groupDismissByOwnerMessage(duduGroup.getGroupName(), true);
                }

                dbHandler.deleteOneGroup(groupId);
                groupActionView.deleteGroupResult(2000, groupId);
                eventSender.sendGroupRefreshEvent(groupId);
            }
        }
    }


    /**
     * Resolves the group id through the cache first; an uncached group is reported as 100 with
     * limit 0 without contacting the server.
     */
    @Background
    @Override
    public void addContactsIntoGroup(DuduContact[] contacts, String groupId) {
        if (!network.isNetworkAvailable()) {
            groupActionView.addGroupContactResult(444, 0);
        } else {
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
            if (duduGroup == null) {
                groupActionView.addGroupContactResult(100, 0);
            } else {
                processAddContactsIntoGroup(contacts, duduGroup);
            }
        }
    }

    /**
     * Wraps the single contact in a one-element array so it shares the multi-contact path.
     */
    @Background
    @Override
    public void addContactIntoGroups(DuduContact contact, DuduGroup group) {
        if (!network.isNetworkAvailable()) {
            groupActionView.addGroupContactResult(444, 0);
        } else {
            processAddContactsIntoGroup(new DuduContact[]{contact}, group);
        }
    }

    /**
     * Same as the id-based overload, but the caller supplies the group object, so no cache lookup
     * is needed.
     */
    @Background
    @Override
    public void addContactsIntoGroup(DuduContact[] contacts, DuduGroup duduGroup) {
        if (!network.isNetworkAvailable()) {
            groupActionView.addGroupContactResult(444, 0);
        } else {
            processAddContactsIntoGroup(contacts, duduGroup);
        }
    }


    /**
     * Invites the contacts and sends exactly one addGroupContactResult for each outcome; on 2000
     * that callback is sent from processAddResult. The return value starts at 100 and stays there
     * for a null result. Otherwise it is the server code, even where the view got 100: a server
     * code of 5000 sends 100 to the view, returns 5000 and flags the members for reload.
     */
    private int processAddContactsIntoGroup(DuduContact[] contacts, DuduGroup duduGroup) {
        int resultStatus = 100;
        String ids = createContactIds(false, contacts);
        InviteContactResult result = netHandler.postForGroupInviteResult(duduGroup.getGroupId(), ids);
        if (result == null) {
            groupActionView.addGroupContactResult(100, 0);
            // A null result may mean the server state is unknown, so the member list is marked for
            // reload.
            forceLoadDuduGroupContacts(duduGroup);
        } else if (result.getResultCode() == 4042) {
            groupActionView.addGroupContactResult(4042, result.getLimit());
            resultStatus = result.getResultCode();
        } else if (result.getResultCode() == 4041) {
            // For 4041, the partly processed invite is reported through notification messages
            // before the view gets 4041 and the limit.
            processInviteResult(duduGroup, result, contacts);
            groupActionView.addGroupContactResult(4041, result.getLimit());
            resultStatus = result.getResultCode();
        } else if (result.getResultCode() == 4019) {
            groupActionView.addGroupContactResult(4019, result.getLimit());
            resultStatus = result.getResultCode();
        } else if (result.getResultCode() == 4020) {
            groupActionView.addGroupContactResult(4020, result.getLimit());
            resultStatus = result.getResultCode();
        } else if (result.getResultCode() == 4043) {
            groupActionView.addGroupContactResult(4043, result.getLimit());
            resultStatus = result.getResultCode();
        } else if (result.getResultCode() != 2000) {
            groupActionView.addGroupContactResult(100, result.getLimit());
            forceLoadDuduGroupContacts(duduGroup);
            resultStatus = result.getResultCode();
        } else {

            // Only 2000 reaches here; processAddResult stores the members and sends the view
            // callback.
            processAddResult(duduGroup, result);
            resultStatus = result.getResultCode();

        }
        return resultStatus;
    }

    /**
     * Removes members on the server, then either updates the database or flags the group for
     * reload, as the comment inside describes.
     */
    @Background
    @Override
    public void removeContactsFromGroup(final DuduContact[] contacts, final DuduGroup duduGroup) {

        if (!network.isNetworkAvailable()) {
            groupActionView.removeGroupContactResult(444);
        } else {
            BaseResult result = netHandler.postForGroupMemberDeleteResult(duduGroup.getGroupId(), createContactIds(false, contacts));
            // Every outcome produces a removeGroupContactResult callback. Every outcome other
            // than 2000 also marks the members for reload.
            if (result != null) {
                if (result.getResultCode() == 2000) {
                    // Local removal and the refresh broadcast happen only when the server confirms
                    // with 2000.
                    dbHandler.removeContactFromGroup(duduGroup.getGroupId(), contacts);
                    groupActionView.removeGroupContactResult(2000);
                    onGroupContactChange(duduGroup.getGroupId());
                } else if (result.getResultCode() == 4019) {
                    groupActionView.removeGroupContactResult(4019);
                    forceLoadDuduGroupContacts(duduGroup);
                } else if (result.getResultCode() == 4041) {
                    groupActionView.removeGroupContactResult(4041);
                    forceLoadDuduGroupContacts(duduGroup);
                } else {
                    groupActionView.removeGroupContactResult(100);
                    forceLoadDuduGroupContacts(duduGroup);
                }
            } else {
                //Just force refresh, if has network.
                groupActionView.removeGroupContactResult(100);
                forceLoadDuduGroupContacts(duduGroup);
            }
            // Logged for every outcome once the request was attempted, with the number of contacts
            // passed in, not the number removed.
            analyticsUtils.addEvent("group_setting_remove_member_count_owner", null, contacts.length);
        }
    }

    /**
     * Reads groups from the database and sorts them with TotalContactsComparator. A null list
     * reaches the view as null, while an empty list becomes a zero-length array.
     */
    @Background
    @Override
    public void loadAllGroups() {
        List<DuduGroup> groups = dbHandler.getDuduGroups();
        if (groups == null) {
            groupsListView.getDuduGroupsResp(null);
        } else {
            Collections.sort(groups, new TotalContactsComparator());
            Utils.debugFormat("updateDuduGroup loadAllGroups size %d", groups.size());
            DuduGroup[] duduGroupsArray = createDuduGroupArray(groups);
            groupsListView.getDuduGroupsResp(duduGroupsArray);
        }
    }

    /**
     * Synchronous version of loadAllGroups that never returns null: a missing list becomes an
     * empty ArrayList.
     */
    @Override
    public List<DuduGroup> getAllGroups() {
        List<DuduGroup> ret = dbHandler.getDuduGroups();
        if (ret == null) {
            return new ArrayList<DuduGroup>();
        }
        Collections.sort(ret, new TotalContactsComparator());
        return ret;
    }


    /**
     * Lists all groups and marks those the contact already belongs to with selected status 2,
     * leaving the others as loaded. If the contact is in group g1 only, g1 gets status 2. A null
     * group list reaches the view as a zero-length array.
     */
    @Background
    @Override
    public void loadContactNotInGroupList(String contactId) {


        List<DuduGroup> groups = dbHandler.getDuduGroups();
        if (groups != null) {
            // Group ids are matched with List.contains, so they must equal DuduGroup.getGroupId
            // exactly.
            List<String> alreadyInGroups = dbHandler.getContactDuduGroupIds(contactId);

            Iterator<DuduGroup> it = groups.iterator();
            while (it.hasNext()) {
                DuduGroup group = it.next();
                if (alreadyInGroups.contains(group.getGroupId())) {
                    group.setSelectedStatus(2);
                }
            }
        }

        DuduGroup[] duduGroupsArray = createDuduGroupArray(groups);
        groupsListView.getDuduGroupsResp(duduGroupsArray);
    }

    /**
     * Loads the group's members. A positive size takes the paged callback, whose count is the
     * database total for the group, so it can exceed the array length. A size of 0 or less takes
     * the all-members callback, where the count is the array length, or 0 when the database
     * returns null.
     */
    @Background
    @Override
    public void loadGroupContacts(String groupId, int size) {
        DuduGroupContact[] groupContactArray = null;
        List<DuduGroupContact> groupContactList = dbHandler.getContactByGroupId(groupId, size);
        if (groupContactList != null) {
            groupContactArray = new DuduGroupContact[groupContactList.size()];
            groupContactList.toArray(groupContactArray);
        }


        int count = 0;
        if (size > 0) {
            count = dbHandler.getContactsCountByGroupId(groupId);
            groupActionView.getDuduGroupContactsResp(groupContactArray, count);
        } else {
            if (groupContactArray != null) {
                count = groupContactArray.length;
            }
            groupActionView.getDuduGroupContactsAllResp(groupContactArray, count);
        }
    }

    /**
     * Builds a selectable member list for a picker from every stored member of the group. An empty
     * or missing member list reaches the view as null.
     */
    @Background
    @Override
    public void loadGroupContactsWithGroup(String groupId, List<DuduContact> selectedContacts, List<DuduContact> unSelectableContacts) {

        List<DuduGroupContact> groupContactList = dbHandler.getContactByGroupId(groupId, 0);
        if (groupContactList == null || groupContactList.size() == 0) {
            groupActionView.getDuduGroupContactsWithGroupResp(null);
        } else {
            if (groupContactList != null) {
                // The returned list mixes index markers from addIndicator with contacts, so it is
                // copied into an Object array rather than a typed one.
                List<Object> contactsList = processGroupContactWithGroup(groupContactList, selectedContacts, unSelectableContacts);
                Object[] contactsArray = new Object[contactsList.size()];
                for (int i = 0; i < contactsList.size(); i++) {
                    contactsArray[i] = contactsList.get(i);
                }
                groupActionView.getDuduGroupContactsWithGroupResp(contactsArray);
            }
        }

    }

    /**
     * Loads the stored group join requests; a null list reaches the view as a null array, not an
     * empty one.
     */
    @Background
    @Override
    public void getNewGroupContactList() {
        GroupContactRecord[] groupContactArray = null;
        List<GroupContactRecord> groupContactList = dbHandler.getGroupRequestContact();
        if (groupContactList != null) {
            groupContactArray = new GroupContactRecord[groupContactList.size()];
            groupContactList.toArray(groupContactArray);
        }
        groupActionView.getNewGroupContactResp(groupContactArray);
    }

    /**
     * Gets the group from the user handler and, when its members are not loaded (the flag that
     * forceLoadDuduGroupContacts clears), loads them into it before reporting. A null group is
     * reported as null.
     */
    @Background
    @Override
    public void getGroupInfo(String groupId) {
        DuduGroup group = userHandler.getGroupInfo(groupId);
        if (group != null && !group.isLoadContacts()) {
            userHandler.addContactsIntoGroup(group, groupId, false);
        }
        groupsListView.getDuduGroupInfoResp(group);
    }

    /**
     * Queries the server for a group. With no network the view gets 444. 4019 gets a null group.
     * Any other code is converted with toDuduGroup and reported as 2000 if that gives a group, or
     * 100 if it gives null.
     */
    @Background
    @Override
    public void getGroupInfoFromServer(String groupId) {
        if (!network.isNetworkAvailable()) {
            groupsListView.getGroupInfoFromServerResult(444, null);
        } else {
            GroupResult groupResult = netHandler.getForGroupQueryResult(groupId, "");
            if (groupResult != null) {
                if (groupResult.getResultCode() == 4019) {
                    groupsListView.getGroupInfoFromServerResult(4019, null);
                } else {
                    DuduGroup group = groupResult.toDuduGroup();
                    if (group != null) {
                        groupsListView.getGroupInfoFromServerResult(2000, group);
                    } else {
                        groupsListView.getGroupInfoFromServerResult(100, null);
                    }
                }
            } else {
                groupsListView.getGroupInfoFromServerResult(100, null);
            }
        }
    }

    /**
     * Pins or unpins the group conversation. On 2000 the new setting value comes from
     * GroupSettingType applied to the current one, and the in-memory group is updated. The
     * database is then written, and the cache is refreshed only when that write affects at least
     * one row. Any other server code is passed through unchanged; a null result stays 100.
     */
    @Background
    @Override
    public void setGroupConversationTop(DuduGroup duduGroup, boolean isTop) {
        if (!network.isNetworkAvailable()) {
            groupActionView.setConversationTopResultResp(duduGroup.getGroupId(), 444);
        } else {
            int status = 100;
            BaseResult result = netHandler.postForGroupConversationTopResult(duduGroup.getGroupId(), isTop);
            if (result != null) {
                switch (result.getResultCode()) {
                    case 2000:
                        int sType = duduGroup.getSetting();
                        int setTop;
                        if (isTop) {
                            setTop = GroupSettingType.setTop(sType);
                        } else {
                            setTop = GroupSettingType.unsetTop(sType);
                        }
                        duduGroup.setSetting(setTop);
                        // The top flag is set alongside the setting value, so both stay in step on
                        // the in-memory object and in the cached copy.
                        duduGroup.setTop(isTop);
                        int ret = dbHandler.setGroupTopSetting(duduGroup.getGroupId(), setTop);
                        if (ret > 0) {
                            groupCacheManager.put(duduGroup.getGroupId(), duduGroup);
                        }
                        status = 2000;
                        break;
                    default:
                        status = result.getResultCode();
                        break;
                }
            }
            groupActionView.setConversationTopResultResp(duduGroup.getGroupId(), status);
        }
    }

    /**
     * Same flow as setGroupConversationTop, but for the not-disturb setting. No separate flag is
     * set, and the write goes through setGroupSetting.
     */
    @Background
    @Override
    public void setGroupNotDisturb(DuduGroup duduGroup, boolean isNotDisturb) {
        if (!network.isNetworkAvailable()) {
            groupActionView.setNotDisturbResultResp(duduGroup.getGroupId(), 444);
        } else {
            int status = 100;
            BaseResult result = netHandler.postForGroupNotDisturbResult(duduGroup.getGroupId(), isNotDisturb);
            if (result != null) {
                switch (result.getResultCode()) {
                    case 2000:
                        int sType = duduGroup.getSetting();
                        int setNotDisturb;
                        if (isNotDisturb) {
                            setNotDisturb = GroupSettingType.setNotDisturb(sType);
                        } else {
                            setNotDisturb = GroupSettingType.unsetNotDisturb(sType);
                        }

                        duduGroup.setSetting(setNotDisturb);
                        int ret = dbHandler.setGroupSetting(duduGroup.getGroupId(), setNotDisturb);
                        if (ret > 0) {
                            groupCacheManager.put(duduGroup.getGroupId(), duduGroup);
                        }
                        status = 2000;
                        break;
                    default:
                        status = result.getResultCode();
                        break;
                }
            }
            groupActionView.setNotDisturbResultResp(duduGroup.getGroupId(), status);
        }
    }

    /**
     * Sets whether joining the group needs validation. On 2000 the group is updated and saved. Any
     * other code is passed through.
     */
    @Background
    @Override
    public void setGroupNeedValidation(DuduGroup duduGroup, boolean needValidation) {
        if (!network.isNetworkAvailable()) {
            groupActionView.setNeedValidationResp(duduGroup.getGroupId(), 444, needValidation);
        } else {
            int status = 100;
            BaseResult result = netHandler.postForGroupNeedValidationResult(duduGroup.getGroupId(), needValidation);
            if (result != null) {
                switch (result.getResultCode()) {
                    case 2000:
                        duduGroup.setNeedValidation(needValidation);
                        duduGroup.setVisible(1);
                        dbHandler.updateDuduGroup(duduGroup);
                        status = 2000;
                        break;
                    default:
                        status = result.getResultCode();
                        break;
                }
            }
            // The refresh event is sent whatever the outcome, so listeners reload even after a
            // failure.
            eventSender.sendGroupRefreshEvent(duduGroup.getGroupId());
            groupActionView.setNeedValidationResp(duduGroup.getGroupId(), status, needValidation);
        }
    }

    /**
     * Approves a pending join request. With no network, or when the cached group or the record's
     * contact is missing, the view gets 444 with limit 0. 4042 is reported with the limit and
     * nothing else. 4043 also marks the record REQUEST_APPROVE and saves it. Null or any other
     * failure code gives 100 and a member reload.
     */
    @Background
    @Override
    public void approveGroupContact(String groupId, GroupContactRecord groupContactRecord) {
        if (!network.isNetworkAvailable()) {
            groupActionView.approveGroupContactResult(groupContactRecord, groupId, 444, 0);
        } else {
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
            DuduContact contact = groupContactRecord.getContact();
            if (duduGroup == null || contact == null) {
                groupActionView.approveGroupContactResult(groupContactRecord, groupId, 444, 0);
            } else {
                // The record's inviter is sent along with the contact's uid.
                GroupResult result = netHandler.postForGroupContactsApproveResult(groupId, contact.getDuduUid(), groupContactRecord.getInviter());
                if (result == null) {
                    groupActionView.approveGroupContactResult(groupContactRecord, groupId, 100, 0);
                    forceLoadDuduGroupContacts(duduGroup);
                } else if (result.getResultCode() == 4042) {
                    groupActionView.approveGroupContactResult(groupContactRecord, groupId, 4042, result.getLimit());
                } else if (result.getResultCode() == 4043) {
                    groupActionView.approveGroupContactResult(groupContactRecord, groupId, 4043, result.getLimit());
                    groupContactRecord.setContactType(GroupContactType.REQUEST_APPROVE);
                    dbHandler.approvedApplyRecord(groupContactRecord);
                } else if (result.getResultCode() != 2000) {
                    groupActionView.approveGroupContactResult(groupContactRecord, groupId, 100, result.getLimit());
                    forceLoadDuduGroupContacts(duduGroup);
                } else {
                    // On 2000 the first returned member is taken as the approved contact. An empty
                    // member list is reported as 100 even though the server accepted.
                    ContactResult[] contactResults = result.getMembers();
                    if (contactResults == null || contactResults.length == 0) {
                        groupActionView.approveGroupContactResult(groupContactRecord, groupId, 100, result.getLimit());
                    } else {
                        DuduContact groupContactInfo = contactResults[0].toDuduContact();
                        if (duduGroup == null) {
                            groupActionView.approveGroupContactResult(groupContactRecord, groupId, 4019, result.getLimit());
                        } else {

                            //group_contact
                            DuduGroupContact groupContact = new DuduGroupContact(duduGroup, groupContactInfo);
                            if (contactResults != null && contactResults.length > 0) {
                                groupContact.setInnerId(contactResults[0].getSeq());
                            }

                            // The contact is added to the group, then the request record is marked
                            // approved with the current uid as approver, before the success
                            // message and callback.
                            dbHandler.addContactIntoGroup(duduGroup, new DuduContact[]{groupContactInfo});
                            dbHandler.approvedApplyRecord(duduGroup, groupContactInfo, config.getUid(), groupContactRecord.getInviter());

                            localMesssageUtils.sendApproveSuccessMessage(groupContactRecord);

                            groupActionView.approveGroupContactResult(groupContactRecord, groupId,
                                    2000, result.getLimit());
                        }
                    }
                }
            }
        }
    }

    /**
     * Never returns null: a null or empty list gives a zero-length array.
     */
    private DuduGroup[] createDuduGroupArray(List<DuduGroup> duduGroups) {
        DuduGroup[] groupsArray = new DuduGroup[0];
        if (duduGroups != null && duduGroups.size() > 0) {
            groupsArray = new DuduGroup[duduGroups.size()];
            duduGroups.toArray(groupsArray);
        }

        return groupsArray;
    }

    /**
     * Joins uids with commas, adding a comma only once the builder is non-empty. With
     * needCurrentUser true, uid "u1" and contacts A and B give "u1,A,B". Passing false gives
     * "A,B". A null contacts array gives "" or "u1".
     */
    private String createContactIds(boolean needCurrentUser, DuduContact[] contacts) {
        StringBuilder sb = new StringBuilder();
        if (needCurrentUser) {
            sb.append(config.getUid());
        }
        if (contacts != null) {
            for (DuduContact contact : contacts) {
                if (sb.toString().length() > 0) {
                    sb.append(",");
                }
                sb.append(contact.getDuduUid());
            }
        }
        return sb.toString();
    }


    /**
     * Sends a local broadcast carrying the group id under "group_id"; it uses the manager set in
     * afterInject.
     */
    private void onGroupContactChange(String groupId) {
        Intent intent = new Intent("me.torrenor.mobilecg_group_contact_refresh");
        intent.putExtra("group_id", groupId);
        localBroadcastManager.sendBroadcast(intent);
    }


    /**
     * Stores the members the server returned, broadcasts the change, posts a local message,
     * reports failed contacts, and then sends 2000 with limit 0.
     */
    private void processAddResult(DuduGroup duduGroup, InviteContactResult result) {
        List<DuduContact> contactList = new ArrayList<DuduContact>();
        ContactResult[] contacts = result.getMembers();
        ContactAddFailResult[] failResults = result.getFailResults();

        if (contacts != null) {
            for (ContactResult contactResult : contacts) {
                contactList.add(contactResult.toDuduContact());
            }
        }

        if (contactList.size() > 0) {
            // The lookup must come before addContactIntoGroup: afterwards the first contact would
            // always be found. If it already existed, the "already in group" system message is
            // sent instead of the invite message.
            DuduGroupContact localGroupContact = dbHandler.getGroupContact(duduGroup.getGroupId(), contactList.get(0).getDuduUid());
            dbHandler.addContactIntoGroup(duduGroup, contactList.toArray(new DuduContact[0]));
            onGroupContactChange(duduGroup.getGroupId());
            if (localGroupContact == null) {
                localMesssageUtils.sendMyInviteContactMessage(Utils.getContactsName(context, config.getUid(), contactList.toArray(new DuduContact[0])), duduGroup);
            } else {
                // The string resource is a format pattern; the joined contact names fill its
                // placeholder.
                String msgContent = String.format(context.getString(R.string.group_contact_already_in_group), Utils.getContactsName(context, config.getUid(), contactList.toArray(new DuduContact[0])));
                localMesssageUtils.sendGroupSystemMessage(duduGroup, msgContent, System.currentTimeMillis());
            }
        }

        processAddFailResult(duduGroup, failResults, false);

        groupActionView.addGroupContactResult(2000, 0);
    }

    /**
     * Resolves each failed id to a user through userHandler and joins their show names with "、".
     * Failures X and Y give "NameX、NameY". A notification is posted only when that text is
     * non-empty, so a null or empty array posts nothing.
     */
    private void processAddFailResult(DuduGroup duduGroup, ContactAddFailResult[] failResults, boolean isCreate) {
        if (failResults != null) {
            StringBuffer sb = new StringBuffer();
            for (ContactAddFailResult result : failResults) {
                DuduContact contact = userHandler.getUserInfo(result.getId());
                if (sb.toString().length() > 0) {
                    sb.append("、");
                }
                sb.append(contact.getShowName());
            }

            if (sb.toString().length() > 0) {
                notifyMessageUtils.mockInviteResultMessage(sb.toString(), duduGroup, false);
            }
        }
    }

    /**
     * Builds the invited names for a 4041 result. It uses the server's member list when present.
     * Otherwise it falls back to the requested contacts, minus any whose uid appears in the fail
     * results. Inviting A, B and C with B failed gives "A, C" in the success notification. Failed
     * contacts then get their own notification.
     */
    private void processInviteResult(DuduGroup duduGroup, InviteContactResult result, DuduContact[] inviteContacts) {

        ContactResult[] contactResults = result.getMembers();
        ContactAddFailResult[] failResults = result.getFailResults();

        List<DuduContact> contactList = new ArrayList<DuduContact>();
        if (contactResults != null) {
            for (ContactResult contactResult : contactResults) {
                contactList.add(contactResult.toDuduContact());
            }
        } else if (inviteContacts != null) {
            for (DuduContact contact : inviteContacts) {
                boolean addToList = true;
                if (failResults != null) {
                    for (ContactAddFailResult failResult : failResults) {
                        if (TextUtils.equals(failResult.getId(), contact.getDuduUid())) {
                            addToList = false;
                            break;
                        }
                    }
                }
                if (addToList) {
                    contactList.add(contact);
                }
            }
        }

        if (contactList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (DuduContact contact : contactList) {
                if (sb.toString().length() > 0) {
                    sb.append(", ");
                }
                sb.append(contact.getShowName());
            }

            if (sb.toString().length() > 0) {
                notifyMessageUtils.mockInviteResultMessage(sb.toString(), duduGroup, true);
            }
        }

        processAddFailResult(duduGroup, failResults, false);
    }

    /**
     * Changes the group avatar URL. On 2000 the group is updated, marked visible and saved. Any
     * other code is passed through. The refresh event is sent whatever the outcome.
     */
    @Background
    @Override
    public void modifyGroupAvatar(DuduGroup duduGroup, String avatarUrl) {
        if (!network.isNetworkAvailable()) {
            groupActionView.modifyGroupAvatarResp(duduGroup.getGroupId(), 444);
        } else {

            int status = 100;
            BaseResult result = netHandler.postForGroupAvatarResult(duduGroup.getGroupId(), avatarUrl);
            if (result != null) {
                switch (result.getResultCode()) {
                    case 2000:
                        duduGroup.setAvatarUrl(avatarUrl);
                        duduGroup.setVisible(1);
                        dbHandler.updateDuduGroup(duduGroup);
                        status = 2000;
                        break;
                    default:
                        status = result.getResultCode();
                        break;
                }
            }
            eventSender.sendGroupRefreshEvent(duduGroup.getGroupId());
            groupActionView.modifyGroupAvatarResp(duduGroup.getGroupId(), status);
        }
    }

    /**
     * Same flow as modifyGroupAvatar, but it sets name and description and does not touch
     * visibility.
     */
    @Background
    @Override
    public void modifyGroupNameAndDescription(DuduGroup duduGroup, String name, String description) {
        if (!network.isNetworkAvailable()) {
            groupActionView.modifyGroupNameAndDescriptionResp(duduGroup.getGroupId(), 444);
        } else {

            int status = 100;
            BaseResult result = netHandler.postForGroupNameAndDescriptionResult(duduGroup.getGroupId(), name, description);
            if (result != null) {
                switch (result.getResultCode()) {
                    case 2000:
                        duduGroup.setGroupName(name);
                        duduGroup.setGroupDesp(description);
                        dbHandler.updateDuduGroup(duduGroup);
                        status = 2000;
                        break;
                    default:
                        status = result.getResultCode();
                        break;
                }
            }
            eventSender.sendGroupRefreshEvent(duduGroup.getGroupId());
            groupActionView.modifyGroupNameAndDescriptionResp(duduGroup.getGroupId(), status);
        }
    }

    /**
     * Sends a "group_comment" system command with a video payload. There is no network check here:
     * it relies on a null result, which leaves 100. If building the JSON throws, the command is
     * not sent and the view still gets 100.
     */
    @Background
    @Override
    public void praiseShortVideo(final String groupId, String videoOwner, String contentUrl, int action) {
        int resultCode = 100;
        String type = "group_comment";
        JSONObject objInfo = new JSONObject();
        try {
            objInfo.put("groupId", groupId);
            objInfo.put("owner", videoOwner);
            objInfo.put("content_url", contentUrl);
            objInfo.put("action", action);
            objInfo.put("type", "video");
            BaseResult result = netHandler.sendSystemCmd(type, objInfo);
            if (result != null) {
                resultCode = result.getResultCode();
            }
            Utils.debug("praiseShortVideo : " + (result == null ? "null" : result.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        groupActionView.praiseVideoResult(resultCode);
    }

    /**
     * The server code is passed to the view unchanged; only a missing network (444) and a null
     * result (100) are mapped.
     */
    @Background
    @Override
    public void applyJoinGroup(DuduGroup duduGroup, String applyMessage) {
        if (!network.isNetworkAvailable()) {
            groupActionView.applyJoinGroupResult(444);
        } else {
            BaseResult baseResult = netHandler.applyJoinGroup(duduGroup.getGroupId(), applyMessage);
            if (baseResult != null) {
                groupActionView.applyJoinGroupResult(baseResult.getResultCode());
            } else {
                groupActionView.applyJoinGroupResult(100);
            }
        }
    }

    /**
     * Turns group members into picker rows. A member found in selectedContacts gets status 1. A
     * member found in unSelectableContacts gets status 2, and since that check runs second it wins
     * when a member is in both lists. The contacts are then sorted, and addIndicator fills the
     * returned list from the sorted array.
     */
    private List<Object> processGroupContactWithGroup(List<DuduGroupContact> groupContactList, List<DuduContact> selectedContacts, List<DuduContact> unSelectableContacts) {

        List<Object> groupContactsWithGroup = new ArrayList<>();
        List<DuduContact> contactsWithoutGroup = new ArrayList<DuduContact>();


        // Returns the empty list for null or empty input, so callers never get null.
        if (groupContactList == null || groupContactList.size() == 0) {
            return groupContactsWithGroup;
        } else {
            for (DuduGroupContact contact : groupContactList) {
                DuduContact tempDuduContact = contact.getContact();

                if (selectedContacts != null && selectedContacts.size() > 0) {

                    for (DuduContact selectedContact : selectedContacts) {
                        if (TextUtils.equals(tempDuduContact.getDuduUid(), selectedContact.getDuduUid())) {
                            tempDuduContact.setSelectStatus(1);
                            break;
                        }
                    }
                }

                if (unSelectableContacts != null && unSelectableContacts.size() > 0) {

                    for (DuduContact groupContact : unSelectableContacts) {
                        if (tempDuduContact.getDuduUid().equals(groupContact.getDuduUid())) {
                            tempDuduContact.setSelectStatus(2);
                            break;
                        }
                    }
                }
                contactsWithoutGroup.add(tempDuduContact);
            }
            Collections.sort(contactsWithoutGroup, new TotalContactsComparator());
            contactUtils.addIndicator(groupContactsWithGroup, contactsWithoutGroup.toArray(new ShowName[0]));
            return groupContactsWithGroup;
        }
    }

    /**
     * Clears the group's loaded-members flag and saves it, so the next getGroupInfo reloads the
     * members. A null group is ignored.
     */
    private void forceLoadDuduGroupContacts(DuduGroup duduGroup) {
        if (duduGroup != null) {
            Utils.debugFormat("forceLoadDuduGroupContacts groupName: %s", duduGroup.getGroupName());
            duduGroup.setIsLoadContacts(false);
            dbHandler.updateDuduGroup(duduGroup);
        }
    }
}
