/*
 * Carries a single contact entity as its payload, set once when constructed.
 */
package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.database.entity.DuduContact;

public class ContactRefreshOneEvent extends BaseEvent<DuduContact> {
    public ContactRefreshOneEvent(DuduContact contact) {
        setData(contact);
    }
}
