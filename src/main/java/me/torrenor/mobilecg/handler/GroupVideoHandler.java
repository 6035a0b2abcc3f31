/*
 * Holds the user's current group video role as a plain int and derives from it whether the user is
 * in a group video.
 */
package me.torrenor.mobilecg.handler;

import me.torrenor.mobilecg.handler.interfaces.IGroupVideoHandler;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GroupVideoHandler implements IGroupVideoHandler {

    /**
     * Starts at 0, so isInGroupVideo is false until a role is set.
     */
    private int currentRole;

    @Override
    public int getCurrentRole() {
        return currentRole;
    }

    @Override
    public void setCurrentRole(int role) {
        this.currentRole = role;
    }

    @Override
    public boolean isInGroupVideo() {
        // roles 3 and 0 count as not taking part in a group video
        return !(currentRole == 3 || currentRole == 0);
    }
}
