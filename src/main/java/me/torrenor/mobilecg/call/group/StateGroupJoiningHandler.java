/*
 * Call state for joining an existing group video. On entry it clears the finish flag and asks for
 * the contact's role change: 1 when joining, 2 otherwise. changeContactRoleResp takes the reply
 * after a background delay and moves to group calling on code 2000, or to idle otherwise, then
 * reports through eventSender. If a finish came first, the reply is dropped instead.
 */
package me.torrenor.mobilecg.call.group;

import me.torrenor.mobilecg.actions.GroupVideoActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupVideoActions;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class StateGroupJoiningHandler extends AbstractStateHandler {
    @Bean(GroupVideoActions.class)
    IGroupVideoActions groupVideoActions;

    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;

    /**
     * Volatile because finishGroupCall and the delayed background reply run on different threads.
     */
    private volatile boolean isGroupCallFinish = false;

    @Override
    public void videoIncoming(int status, String nameMd5, byte[] extraData) {
        super.videoIncoming(status, nameMd5, extraData);
        callService.busyCall();
    }

    @Override
    public void onEnter(AbstractStateHandler fromState) {
        super.onEnter(fromState);
        isGroupCallFinish = false;
        DuduGroup group = groupCacheManager.getDuduGroup(callService.getCallingGroupId());
        if (callService.isJoinGroupVideo()) {
            groupVideoActions.changeContactRole(group, 1);
        } else {
            groupVideoActions.changeContactRole(group, 2);
        }
    }

    @Override
    public void finishGroupCall() {
        Utils.debug("CallService finishGroupCall " + this);
        isGroupCallFinish = true;
        callService.setState(callService.getIdleStateHandler());
    }

    /**
     * Each reply waits 500 ms on a background thread before the finish flag is read.
     */
    @Background(delay = 500)
    void changeContactRoleResp(GroupVideoResult result, int statusCode, int role) {
        Utils.debug("CallService changeContactRoleResp isGroupFinish "+isGroupCallFinish);
        // A pending finish swallows exactly one reply and clears the flag, so neither the state
        // nor eventSender is touched for it.
        if (isGroupCallFinish) {
            isGroupCallFinish = false;
            return;
        }
        if (statusCode == 2000) {
            callService.setGroupVideoInfo(result);
            callService.setState(callService.getGroupCallingHandler());
        } else {
            Utils.debugFormat("CallService changeContactRoleResp fail:%s ", null == result ? "null" : result.toString());
            callService.setState(callService.getIdleStateHandler());
        }
        // Reached on both success and failure, with the status code, result and role.
        eventSender.sendGroupVideoJoinResult(statusCode, result, role);
    }

    @Override
    public String toString() {
        // A fixed label, used by debug logs that print this state, such as the one in
        // finishGroupCall.
        return "StateGroupJoining-";
    }
}
