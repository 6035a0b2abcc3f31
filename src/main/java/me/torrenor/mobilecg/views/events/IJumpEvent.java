package me.torrenor.mobilecg.views.events;

import me.torrenor.mobilecg.model.CostumeBackground;

import org.androidannotations.annotations.EViewInterfaceMethod;

/**
 * Views implementing this can show a jump avatar from an image value, and a background picked in
 * the background list.
 */
public interface IJumpEvent {
    @EViewInterfaceMethod
    void eventShowJumpAvatar(String image);

    /**
     * The list's own-picture entry at position was picked.
     */
    @EViewInterfaceMethod
    void eventSelectCustomBackground(int position);

    @EViewInterfaceMethod
    void eventShowJumpBackground(CostumeBackground background, int position);
}
