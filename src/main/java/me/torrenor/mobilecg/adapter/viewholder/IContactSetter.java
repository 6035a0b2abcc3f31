package me.torrenor.mobilecg.adapter.viewholder;

import me.torrenor.mobilecg.database.entity.DuduContact;

/**
 * A one-to-one chat view holder that needs the contact of the chat, e.g. for the title of its pop
 * menu. The single chat adapter hands the contact over on every bind.
 */
public interface IContactSetter {

    void setContact(DuduContact contact);
}
