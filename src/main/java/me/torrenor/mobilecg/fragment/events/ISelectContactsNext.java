/*
 * Declares the callbacks fired when contacts or a group have been selected, each tagged with its
 * source.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface ISelectContactsNext {

	@EViewInterfaceMethod
	void onContactsSelected(int from);

	@EViewInterfaceMethod
	void onGroupSelected(int from);
}
