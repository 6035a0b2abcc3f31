/*
 * Declares one callback that hands a view an array of DuduContact to show.
 */
package me.torrenor.mobilecg.viewinterfaces;

import me.torrenor.mobilecg.database.entity.DuduContact;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IRadarView {

	@EViewInterfaceMethod
	void showContacts(DuduContact[] duduContacts);
}
