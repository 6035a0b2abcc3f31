package me.torrenor.mobilecg.fragment.events;

import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.database.entity.DuduGroup;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IContactSearchEvent {

	/**
	 * Contacts and groups arrive as separate arrays, together with the from value.
	 */
	@EViewInterfaceMethod
	void onContactIdSearchClick(final DuduContact[] contacts,
								final int from, final DuduGroup[] groups);

	/**
	 * Contacts only, as the contact list pages of FindDigitalActivity and MayFriendActivity report
	 * them.
	 */
	@EViewInterfaceMethod
	void onContactIdSearchClick(final DuduContact[] contacts, final int from);
}
