/*
 * Callback asking the implementer to leave the current fragment.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * Quit fragment
 */
public interface IQuitFragment {

    @EViewInterfaceMethod
    void quitFragment();
}
