/*
 * Holds a server reply whose "person" array is parsed into ContactResult objects and can be
 * converted into DuduContact entities.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

import me.torrenor.mobilecg.database.entity.DuduContact;

public class RadarLocationResult extends BaseResult{

	@JSONField(name = "person")
	private ContactResult[] contacts;

	public ContactResult[] getContacts() {
		return contacts;
	}

	public void setContacts(ContactResult[] contacts) {
		this.contacts = contacts;
	}

	/**
	 * Returns null, not an empty array, when the reply had no person field; otherwise keeps the
	 * input order and length.
	 */
	public DuduContact[] getDuduContacts() {
		if (contacts == null) {
			return null;
		}
		DuduContact[] d = new DuduContact[contacts.length];
		for (int i = 0; i < d.length; i++) {
			d[i] = contacts[i].toDuduContact();
		}
		return d;
	}

	@Override
	public String toString() {
		return "ContactsResult [contacts=" + Arrays.toString(contacts) + "]";
	}

}
