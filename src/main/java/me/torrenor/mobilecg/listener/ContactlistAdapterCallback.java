/*
 * Lets a contact list adapter hand a DuduContact back to its owner.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.DuduContact;

public interface ContactlistAdapterCallback {
    void doContactAction(DuduContact contact);

}
