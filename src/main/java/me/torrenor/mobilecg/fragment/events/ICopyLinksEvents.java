/*
 * Declares the callback that copies links to the clipboard.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface ICopyLinksEvents {
	@EViewInterfaceMethod
	void copyLinksToClipBoard();
}
