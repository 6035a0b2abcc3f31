/*
 * Declares the click callbacks for the find-contact entry points: radar, QR code, friend invites
 * and local contacts.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IFindContactEvent {

	@EViewInterfaceMethod
	void onRadarClick();

	@EViewInterfaceMethod
	void onQRCodeClick();

	@EViewInterfaceMethod
	void onFriendsInviteClick();
	
	@EViewInterfaceMethod	
	void onLocalContactClick();

}
