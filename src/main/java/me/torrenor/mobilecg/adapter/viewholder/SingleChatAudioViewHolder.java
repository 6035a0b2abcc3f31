/*
 * Audio message holder for one-to-one chats that titles the message pop-up menu with the chat
 * contact's display name.
 */
package me.torrenor.mobilecg.adapter.viewholder;

import android.view.View;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduMessage;

import org.androidannotations.annotations.EViewHolder;

@EViewHolder
public class SingleChatAudioViewHolder extends AudioViewHolder implements IContactSetter{

    private DuduContact contact;

    public SingleChatAudioViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void setContact(DuduContact contact) {
        this.contact = contact;
    }
    /**
     * Returns null until setContact has supplied a contact; the message argument is not used.
     */
    @Override
    protected String getPopMenuTitle(DuduMessage message) {
        return contact == null ? null : contact.getShowName();
    }

}
