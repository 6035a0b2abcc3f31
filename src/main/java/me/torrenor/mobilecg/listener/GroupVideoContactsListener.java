/*
 * Tracks group video members as they join and leave: actors arrive as MemberInfo and watchers as
 * DuduGroupContact.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.model.MemberInfo;

public interface GroupVideoContactsListener {
    void addOneActor(MemberInfo contact);

    void addOneWatcher(DuduGroupContact contact);

    void removeOneActor(MemberInfo contact);

    void removeOneWatcher(DuduGroupContact contact);
}
