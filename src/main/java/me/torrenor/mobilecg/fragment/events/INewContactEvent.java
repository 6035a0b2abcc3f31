/*
 * Declares callbacks for the new-contacts list: refreshing it, opening a chat thread (single or
 * group), or opening a contact's details.
 */
package me.torrenor.mobilecg.fragment.events;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface INewContactEvent {

	@EViewInterfaceMethod
	void updateNewContacts();

	@EViewInterfaceMethod
	void goToChatActivity(final String threadId, final boolean isGroupChat);
	
	@EViewInterfaceMethod
	void goToContactDetail(final DuduContact currentContact);
}
