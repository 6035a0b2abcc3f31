package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * It is responsible to enable and disable "next" button.
 */
public interface IActivityNext {
    /**
     * Enabling and highlighting are separate calls, each with its own flag.
     */
    @EViewInterfaceMethod
    void onNextBtnEnable(boolean availible);

    @EViewInterfaceMethod
    void onNextBtnHighlight(boolean available);
}
