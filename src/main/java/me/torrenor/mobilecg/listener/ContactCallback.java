/*
 * Notifies a listener that a DuduContact's information has been updated.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.DuduContact;

public interface ContactCallback {
    void onContactInfoUpdate(DuduContact contact);
}
