/*
 * Declares the callbacks for a change-phone-number page: closing the page, starting the change,
 * reporting whether it succeeded, and supplying the full number.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IChangeMobileEvent {

	@EViewInterfaceMethod
	void onCloseMobilePage();

	@EViewInterfaceMethod
	void onStartChangeMobileClick();

	@EViewInterfaceMethod
	void onChangeMobileFinish(boolean changed);

	@EViewInterfaceMethod
	String getFullPhone();


}
