/*
 * Callback invoked when the new-user guide is dismissed.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * 新人引导事件
 */
public interface IGuideEvent {

    @EViewInterfaceMethod
    void onGuideDismiss();
}
