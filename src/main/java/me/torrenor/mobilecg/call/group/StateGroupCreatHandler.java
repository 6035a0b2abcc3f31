/*
 * Call state that gets a group video room before a call is placed. On entry it clears the finish
 * flag and tags the attempt with a random temporary room token. A caller starting a group video
 * asks first for a relay server, and creates the room when gotRelayServer returns the same token,
 * or at once with an empty relay if the request fails. Joining an existing group changes the
 * contact's role instead. Room creation runs as a background task that checks the finish flag
 * before and after the network call, then moves to the group calling or idle state.
 */
package me.torrenor.mobilecg.call.group;

import android.text.TextUtils;

import java.util.UUID;

import me.torrenor.mobilecg.actions.GroupVideoActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupVideoActions;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class StateGroupCreatHandler extends AbstractStateHandler {

    private static final String CREATE_GROUP_VIDEO_ROOM = "background.create.video.room";

    @Bean(GroupVideoActions.class)
    IGroupVideoActions groupVideoActions;

    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;

    /**
     * Written by finishGroupCall and read on the background thread. It is accessed only through
     * the synchronized setter and getter below.
     */
    private boolean isGroupCallFinish = false;

    @Override
    public void videoIncoming(int status, String nameMd5, byte[] extraData) {
        super.videoIncoming(status, nameMd5, extraData);
        callService.busyCall();
    }

    @Override
    public void onEnter(AbstractStateHandler fromState) {
        super.onEnter(fromState);
        setGroupCallFinish(false);

        String tempRoomToken = UUID.randomUUID().toString();
        // The token lets gotRelayServer tell this attempt's reply from answers to earlier
        // attempts.
        CallState.getInstance().setTempRoomId(tempRoomToken);

        //首先去申请房间, 如果首先申请视频群聊的话就先获取中继服务器
        if (callService.isStartVideoGroup()) {
            boolean isGetRelay = callService.getRelayServer(tempRoomToken, 5000);
            if (!isGetRelay) {
                // If the relay request fails, the room is created at once with an empty relay
                // string instead of waiting for a callback.
                createGroupVideoRoom("");
            }
        } else {
            DuduGroup duduGroup = groupCacheManager.getDuduGroup(callService.getCallingGroupId());
            if (duduGroup == null) {
                Utils.debug("CallService cannot find the group and quit the video directly");
                callService.setState(callService.getIdleStateHandler());
                // An unknown group ends the attempt in idle without any role change.
                return;
            }
            if (callService.isJoinGroupVideo()) {
                // Role 1 is used when joining and 2 otherwise. The state does not change here.
                groupVideoActions.changeContactRole(duduGroup, 1);
            } else {
                groupVideoActions.changeContactRole(duduGroup, 2);
            }
        }
    }

    @Override
    public void finishGroupCall() {
        Utils.debug("CallService finishGroupCall " + this);
        setGroupCallFinish(true);
        // Passing true also interrupts a task that is already running. The flag set just above
        // covers a task that has passed its first check.
        BackgroundExecutor.cancelAll(CREATE_GROUP_VIDEO_ROOM, true);
        callService.setState(callService.getIdleStateHandler());
    }

    /**
     * 创建群视频房间.
     * @param relayServerStr
     *            中继服务器
     */
    @Background(id = CREATE_GROUP_VIDEO_ROOM)
    void createGroupVideoRoom(String relayServerStr) {
        if (isGroupCallFinish()) {
            Utils.debug("CallService call cancel and return");
            return;
        }
        String groupId = callService.getCallingGroupId();
        CreateGroupVideoResult result = groupVideoActions.createGroupVideoRoom(groupId, callService.getCallGroupRegion(), relayServerStr);
        // Catches a finish that came during the blocking request, so a cancelled attempt does not
        // move on to calling.
        if (isGroupCallFinish()) {
            Utils.debug("CallService call cancel and return");
            return;
        }
        boolean createSuccess = false;
        if (result != null) {
            // Only code 2000 counts as success. A null result or any other code sends the state to
            // idle.
            createSuccess = result.getResultCode() == 2000;
        }
        if (result != null) {
            Utils.debugFormat("CallService createGroupVideoResp result code %d", result.getResultCode());
        } else {
            Utils.debugFormat("CallService createGroupVideoResp result is null");
        }
        if (createSuccess) {
            callService.setGroupVideoInfo(result.getGroupVideoResult());
            callService.setState(callService.getGroupCallingHandler());
        } else {
            callService.setState(callService.getIdleStateHandler());
        }

        // The result, possibly null, is reported after the state change in both outcomes.
        eventSender.createGroupVideoResult(result);
    }

    @Override
    public void gotRelayServer(int status, String roomId, String relayServer) {
        super.gotRelayServer(status, roomId, relayServer);
        // Replies carrying another token belong to an earlier attempt and are ignored; a null
        // relay becomes an empty string.
        if (TextUtils.equals(roomId, CallState.getInstance().getTempRoomId())) {
            //创建房间
            createGroupVideoRoom((null != relayServer ? relayServer : ""));
        }
    }

    private synchronized void setGroupCallFinish(boolean groupCallFinish) {
        this.isGroupCallFinish = groupCallFinish;
    }

    private synchronized boolean isGroupCallFinish() {
        return this.isGroupCallFinish;
    }
}
