/*
 * Image message row for a one-to-one chat that keeps the chat's contact, so its popup menu can be
 * titled with that contact's display name.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewHolder;

@EViewHolder
public class SingleChatImageViewHolder extends ImageViewHolder implements IContactSetter {

    private DuduContact contact;

    public SingleChatImageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setContact(DuduContact contact) {
        this.contact = contact;
    }

    @Override
    protected String getPopMenuTitle(DuduMessage message) {
        // Stays null until setContact is called, which gives an untitled menu.
        return contact == null ? null : contact.getShowName();
    }
}
