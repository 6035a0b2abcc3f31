package me.torrenor.mobilecg.handler.interfaces;

/**
 * The user's role in the current group video call.
 */
public interface IGroupVideoHandler {

    int getCurrentRole();

    void setCurrentRole(int role);

    boolean isInGroupVideo();
}
