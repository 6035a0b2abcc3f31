/*
 * Declares the callback a page uses to ask its host activity to finish.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IActivityCloseEvent {

	@EViewInterfaceMethod
	void onActivityFinishEvent();
}
