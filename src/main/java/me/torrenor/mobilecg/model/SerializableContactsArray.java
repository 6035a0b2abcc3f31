/*
 * Wraps an array of DuduContact in a Serializable holder so the whole array can be passed as one
 * object.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

import me.torrenor.mobilecg.database.entity.DuduContact;

/**
 * 可序列化的联系人数组
 */
public class SerializableContactsArray implements Serializable{

	private DuduContact[] contactsArray;

	public DuduContact[] getContactsArray() {
		return contactsArray;
	}

	public void setContactsArray(DuduContact[] array) {
		// Keeps the caller's array itself rather than a copy.
		this.contactsArray = array;
	}
}
