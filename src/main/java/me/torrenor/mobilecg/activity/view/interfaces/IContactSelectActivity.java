/*
 * Callbacks for a contact picker; a contact pick carries a selected flag, a group pick does not.
 */
package me.torrenor.mobilecg.activity.view.interfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;

public interface IContactSelectActivity {
    void onSelectContact(DuduContact account, boolean selected);

    void onSelectGroup(DuduGroup group);
}
