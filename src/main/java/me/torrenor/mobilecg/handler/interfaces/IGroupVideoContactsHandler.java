/*
 * Tracks who takes part in a group video call and sorts members into actors and watchers. Actors
 * are added, cleared and listed per callId, while watchers are added and removed without one. Each
 * add method has an overload that takes a list position. getAllActors returns MemberInfo models,
 * while getAllActorContacts and getAllWatchers return contacts. GroupVideoContactsListener
 * subscribers are managed through addListener and removeListener.
 */
package me.torrenor.mobilecg.handler.interfaces;

import java.util.List;

import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.listener.GroupVideoContactsListener;
import me.torrenor.mobilecg.model.MemberInfo;

public interface IGroupVideoContactsHandler {

    void addOneActor(DuduGroupContact duduGroupContact, String callId);

    void addOneActor(int pos, DuduGroupContact duduGroupContact, String callId);

    void addOneWatcher(DuduGroupContact duduGroupContact);

    void addOneWatcher(int pos, DuduGroupContact duduGroupContact);

    /**
     * Clearing takes a callId, so it works on a single call's members.
     */
    void clearAllMembers(String callId);

    void removeOneActor(DuduGroupContact duduGroupContact);

    void removeOneWatcher(DuduGroupContact duduGroupContact);

    boolean isActor(DuduGroupContact duduGroupContact);

    boolean isWatcher(DuduGroupContact duduGroupContact);

    List<MemberInfo> getAllActors(String callId);

    List<DuduGroupContact> getAllActorContacts(String callId);

    List<DuduGroupContact> getAllWatchers(String callId);

    boolean isCreater(DuduGroupContact duduGroupContact);

    void addListener(GroupVideoContactsListener contactsListener);

    void removeListener(GroupVideoContactsListener contactsListener);
}
