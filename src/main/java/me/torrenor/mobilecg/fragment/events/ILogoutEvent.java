/*
 * Callback invoked when the user logs out.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * Logout event
 */
public interface ILogoutEvent {

    @EViewInterfaceMethod
    void onEventLogout();
}
