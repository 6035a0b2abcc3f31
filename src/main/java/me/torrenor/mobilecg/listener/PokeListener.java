/*
 * Reports a body click carrying a user id, or a cancel.
 */
package me.torrenor.mobilecg.listener;

public interface PokeListener {

    void onBodyClick(String uid);

    void onCancel();
}
