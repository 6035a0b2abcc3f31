/*
 * Declares the callback that passes a group's id, avatar and name onward.
 */
package me.torrenor.mobilecg.fragment.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

public interface IGroupInfoReadyNext {

    @EViewInterfaceMethod
    void groupInfoReadyNext(String gpId, String avatar, String gpName);
}
