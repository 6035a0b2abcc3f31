/*
 * Lets an adapter hand the BaseContact acted on back to its owner.
 */
package me.torrenor.mobilecg.listener;

import me.torrenor.mobilecg.database.entity.BaseContact;

public interface BaseContactAdapterCallback {
    void doContactAction(BaseContact contact);
}
