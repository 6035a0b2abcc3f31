/*
 * Tracks, per group id, who is acting and who is watching in a group video, and sends each change
 * to registered listeners. Actors are stored twice: as MemberInfo entries and as the contacts they
 * were built from. Those two lists are added to together. Actor changes reach listeners only for
 * the group that systemStatus reports as the chatting group, while watcher adds and removes are
 * sent for any group. Creator checks read the group's video info from groupVideoManager, and the
 * local user is recognised by configHandler's uid.
 */
package me.torrenor.mobilecg.handler;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoContactsHandler;
import me.torrenor.mobilecg.handler.interfaces.IGroupVideoManager;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.listener.GroupVideoContactsListener;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GroupVideoContactsHandler implements IGroupVideoContactsHandler {

    /**
     * Actor entries per group id, built by createMemberInfo; the add methods insert into this list
     * and into groupVideoActorContactLists in the same call, at the same position.
     */
    private HashMap<String, List<MemberInfo>> groupVideoActorLists = new HashMap<>();

    /**
     * The contacts behind groupVideoActorLists, per group id; removeOneActor removes from each
     * list separately, each by its own equality check.
     */
    private HashMap<String, List<DuduGroupContact>> groupVideoActorContactLists = new HashMap<>();

    /**
     * Watcher contacts per group id; a missing key and an empty list both mean no watchers.
     */
    private HashMap<String, List<DuduGroupContact>> groupVideoWatcherLists = new HashMap<>();

    /**
     * Every access locks on this list, and notifications run listener callbacks on the calling
     * thread while holding that lock.
     */
    private List<GroupVideoContactsListener> listeners = new ArrayList<>();

    /**
     * These three fields are filled by the generated subclass's init_ from the other handlers'
     * singletons.
     */
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;

    @Bean(GroupVideoManager.class)
    IGroupVideoManager groupVideoManager;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    /**
     * Returns a copy, so changing it leaves the stored list alone; a missing key and an empty list
     * both give null, so callers test for null rather than size.
     */
    @Override
    public List<MemberInfo> getAllActors(String groupId) {
        List<MemberInfo> actorLists = groupVideoActorLists.get(groupId);

        return (actorLists == null || actorLists.size() == 0) ? null : new ArrayList<>(actorLists);
    }

    @Override
    public List<DuduGroupContact> getAllActorContacts(String groupId) {
        List<DuduGroupContact> actorContactList = groupVideoActorContactLists.get(groupId);

        return (actorContactList == null || actorContactList.size() == 0) ? null : new ArrayList<>(actorContactList);
    }

    /**
     * Unlike the actor getters this returns the stored list itself, which may be empty rather than
     * null once its last watcher is removed.
     */
    @Override
    public List<DuduGroupContact> getAllWatchers(String groupId) {
        return groupVideoWatcherLists.get(groupId);
    }

    /**
     * A contact counts as an actor when its contact id equals the uid of any MemberInfo in its
     * group; a group with no actors gives false.
     */
    @Override
    public boolean isActor(DuduGroupContact contact) {
        boolean isActor = false;

        List<MemberInfo> actors = getAllActors(contact.getGroupId());

        if (actors != null) {
            for (MemberInfo actor : actors) {
                if (TextUtils.equals(contact.getContactId(), actor.getUid())) {
                    isActor = true;
                    break;
                }
            }
        }

        return isActor;
    }

    /**
     * Matches contact ids, not object equality; a group with no watchers gives false.
     */
    @Override
    public boolean isWatcher(DuduGroupContact contact) {
        boolean isWatcher = false;

        List<DuduGroupContact> duduGroupContactList = getAllWatchers(contact.getGroupId());

        if (duduGroupContactList != null) {
            for (DuduGroupContact watcher : duduGroupContactList) {
                if (TextUtils.equals(contact.getContactId(), watcher.getContactId())) {
                    isWatcher = true;
                    break;
                }
            }
        }

        return isWatcher;
    }

    /**
     * The creator is the user whose id equals the fromUserId of the group's stored video info; a
     * null contact or a group with no stored info gives false.
     */
    @Override
    public boolean isCreater(DuduGroupContact contact) {
        boolean isCreater = false;

        if (contact != null) {

            GroupVideoResult groupVideoResult = groupVideoManager.getGroupVideoInformation(contact.getGroupId());

            if (groupVideoResult != null) {
                if (TextUtils.equals(groupVideoResult.getFromUserId(), contact.getContactId())) {
                    isCreater = true;
                }
            }
        }

        return isCreater;
    }

    /**
     * Appends to both actor lists, creating them on first use; if MemberInfo's equals finds the
     * entry already present, nothing changes and no listener is called.
     */
    @Override
    public void addOneActor(DuduGroupContact duduGroupContact, String costume) {
        if (duduGroupContact != null) {

            List<MemberInfo> array = groupVideoActorLists.get(duduGroupContact.getGroupId());

            List<DuduGroupContact> duduGroupContactList = groupVideoActorContactLists.get(duduGroupContact.getGroupId());

            if (array == null) {
                array = new ArrayList<>();
            }

            if (duduGroupContactList == null) {
                duduGroupContactList = new ArrayList<>();
            }

            MemberInfo memberInfo = createMemberInfo(duduGroupContact, costume);

            if (!array.contains(memberInfo)) {
                array.add(memberInfo);
                duduGroupContactList.add(duduGroupContact);
                // put is needed when the lists were just created; for existing lists it stores the
                // same objects again.
                groupVideoActorLists.put(duduGroupContact.getGroupId(), array);
                groupVideoActorContactLists.put(duduGroupContact.getGroupId(), duduGroupContactList);

                // For the chatting group only, listeners get an actor-add and also a watcher-add
                // for the same contact; other groups update silently.
                if (duduGroupContact.getGroupId().equals(systemStatus.getChattingGroup())) {
                    notifyActorContactChange(true, memberInfo);
                    notifyWatcherContactChange(true, duduGroupContact);
                }

            }
        }
    }

    /**
     * Inserts at position in both lists, which must lie from 0 to the current size or ArrayList
     * throws IndexOutOfBoundsException; with two actors, 0 puts the new one first and 2 appends
     * it.
     */
    @Override
    public void addOneActor(int position, DuduGroupContact duduGroupContact, String costume) {

        if (duduGroupContact != null) {
            List<MemberInfo> array = groupVideoActorLists.get(duduGroupContact.getGroupId());

            List<DuduGroupContact> duduGroupContactList = groupVideoActorContactLists.get(duduGroupContact.getGroupId());

            if (array == null) {
                array = new ArrayList<>();
            }

            if (duduGroupContactList == null) {
                duduGroupContactList = new ArrayList<>();
            }

            MemberInfo memberInfo = createMemberInfo(duduGroupContact, costume);

            if (!array.contains(memberInfo)) {
                array.add(position, memberInfo);
                duduGroupContactList.add(position, duduGroupContact);
                groupVideoActorLists.put(duduGroupContact.getGroupId(), array);
                groupVideoActorContactLists.put(duduGroupContact.getGroupId(), duduGroupContactList);

                if (duduGroupContact.getGroupId().equals(systemStatus.getChattingGroup())) {
                    notifyActorContactChange(true, memberInfo);
                    notifyWatcherContactChange(true, duduGroupContact);
                }
            }
        }
    }

    /**
     * Appends unless DuduGroupContact's equals finds the contact already present; unlike actor
     * changes, the notice goes out for every group.
     */
    @Override
    public void addOneWatcher(DuduGroupContact duduGroupContact) {
        if (duduGroupContact != null) {
            Utils.debugFormat("GroupVideoContactsHandler addOneWatcher groupId %s, chatting group %s", duduGroupContact.getGroupId(), systemStatus.getChattingGroup());
            List<DuduGroupContact> watchers = groupVideoWatcherLists.get(duduGroupContact.getGroupId());

            if (watchers == null) {
                watchers = new ArrayList<>();
            }

            if (!watchers.contains(duduGroupContact)) {
                watchers.add(duduGroupContact);
                groupVideoWatcherLists.put(duduGroupContact.getGroupId(), watchers);
                notifyWatcherContactChange(true, duduGroupContact);
            }
        }
    }

    /**
     * position must lie from 0 to the list size; on a new list only 0 works.
     */
    @Override
    public void addOneWatcher(int position, DuduGroupContact duduGroupContact) {
        if (duduGroupContact != null) {
            Utils.debugFormat("GroupVideoContactsHandler addOneWatcher groupId %s, chatting group %s", duduGroupContact.getGroupId(), systemStatus.getChattingGroup());
            List<DuduGroupContact> watchers = groupVideoWatcherLists.get(duduGroupContact.getGroupId());

            if (watchers == null) {
                watchers = new ArrayList<>();
            }

            if (!watchers.contains(duduGroupContact)) {
                watchers.add(position, duduGroupContact);
                groupVideoWatcherLists.put(duduGroupContact.getGroupId(), watchers);
                notifyWatcherContactChange(true, duduGroupContact);
            }
        }
    }

    /**
     * The MemberInfo removal uses a fresh entry with an empty costume, so it takes effect only
     * where MemberInfo's equals matches that entry.
     */
    @Override
    public void removeOneActor(DuduGroupContact duduGroupContact) {

        if (duduGroupContact != null) {
            List<MemberInfo> array = groupVideoActorLists.get(duduGroupContact.getGroupId());

            List<DuduGroupContact> actorContactLists = groupVideoActorContactLists.get(duduGroupContact.getGroupId());

            MemberInfo memberInfo = createMemberInfo(duduGroupContact, "");

            if (array != null) {
                array.remove(memberInfo);
            }

            boolean isActor = false;
            if(actorContactLists != null
                    && actorContactLists.contains(duduGroupContact)){
                actorContactLists.remove(duduGroupContact);
                isActor = true;
            }

            // For the chatting group, an actor-removal notice is sent whether or not anything was
            // removed; the watcher-removal notice follows only when the contact was found in the
            // contact list.
            if (duduGroupContact.getGroupId().equals(systemStatus.getChattingGroup())) {
                notifyActorContactChange(false, memberInfo);
                if(isActor) {
                    notifyWatcherContactChange(false, duduGroupContact);
                }
            }
        }
    }

    /**
     * Always sends a removal notice, even when the group or the contact was absent.
     */
    @Override
    public void removeOneWatcher(DuduGroupContact duduGroupContact) {
        if (duduGroupContact != null) {
            Utils.debugFormat("GroupVideoContactsHandler removeOneWatcher groupId %s, chatting group %s", duduGroupContact.getGroupId(), systemStatus.getChattingGroup());
            List<DuduGroupContact> watchers = groupVideoWatcherLists.get(duduGroupContact.getGroupId());

            if (watchers != null) {
                watchers.remove(duduGroupContact);
            }

            notifyWatcherContactChange(false, duduGroupContact);
        }
    }

    /**
     * Drops all three of the group's lists at once without notifying any listener.
     */
    @Override
    public void clearAllMembers(String groupId) {
        groupVideoActorLists.remove(groupId);

        groupVideoActorContactLists.remove(groupId);

        groupVideoWatcherLists.remove(groupId);
    }

    /**
     * A listener already present by equals is not added again, so it is called once per change.
     */
    @Override
    public void addListener(GroupVideoContactsListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(GroupVideoContactsListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private void notifyActorContactChange(boolean add, MemberInfo memberInfo) {
        synchronized (listeners) {
            for (GroupVideoContactsListener listener : listeners) {
                if (add) {
                    listener.addOneActor(memberInfo);
                } else {
                    listener.removeOneActor(memberInfo);
                }
            }
        }
    }

    private void notifyWatcherContactChange(boolean add, DuduGroupContact duduGroupContact) {
        synchronized (listeners) {
            for (GroupVideoContactsListener listener : listeners) {
                if (add) {
                    listener.addOneWatcher(duduGroupContact);
                } else {
                    listener.removeOneWatcher(duduGroupContact);
                }
            }
        }
    }

    /**
     * The entry is marked as the local user's when its contact id equals the configured uid;
     * innerId, costume and contact id pass through unchanged.
     */
    private MemberInfo createMemberInfo(DuduGroupContact groupContact, String costume) {
        boolean isMine = false;

        if (configHandler.getUid().equals(groupContact.getContactId())) {
            isMine = true;
        }

        return new MemberInfo(groupContact.getInnerId(), isMine, costume, true, groupContact.getContactId());
    }

}
