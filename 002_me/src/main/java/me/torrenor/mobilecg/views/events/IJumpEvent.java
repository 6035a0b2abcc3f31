package me.torrenor.mobilecg.views.events;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * Views implementing this can show a jump avatar from an image value.
 */
public interface IJumpEvent {
    @EViewInterfaceMethod
    void eventShowJumpAvatar(String image);
}
