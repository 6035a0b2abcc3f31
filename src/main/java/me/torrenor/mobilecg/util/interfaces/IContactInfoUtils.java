/*
 * Opens a page for a DuduContact, optionally with a from string naming the caller.
 */
package me.torrenor.mobilecg.util.interfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

public interface IContactInfoUtils {

	void showContactPage(DuduContact contact);

	void showContactPage(DuduContact contact, String from);
}
