/*
 * Drives a group video call while it is live. onEnter marks CallState as GroupLiving, starts the
 * live call, encoder and beauty settings, broadcasts live.group.living and starts polling the
 * server for the group's members. onLeave reverses this, cancels both background loops and returns
 * CallState to Idle. Remote JSON commands go through onCommand, whose map afterInject changes by
 * removing command 7 and adding command 17. Two loops share state fields: an HTTP heart beat every
 * 5 s while TCP is down, and a group info read retried every 3 s with at most three reads per
 * reset.
 */
package me.torrenor.mobilecg.call.group;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrofen.im.NetworkType;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GroupVideoActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupVideoActions;
import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.call.StateLivingHandler;
import me.torrenor.mobilecg.constant.GroupVideoInfo;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.handler.interfaces.IAudioWindCallback;
import me.torrenor.mobilecg.model.MemberInfo;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.util.GroupCacheManager;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IGroupCacheManager;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewInterfaceMethod;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONObject;

@EBean
public class StateGroupLivingHandler extends StateLivingHandler implements IAudioWindCallback {


    @Bean(GroupVideoActions.class)
    IGroupVideoActions groupVideoActions;
    /**
     * Calls go through NetHandlerRetryInvocationHandler before they reach NetHandler.
     */
    @Bean(value = NetHandler.class, invocationHandler = NetHandlerRetryInvocationHandler.class)
    INetHandler netHandler;
    @Bean(GroupCacheManager.class)
    IGroupCacheManager groupCacheManager;

    /**
     * Set by audioIsWind; audioDB computes a nonzero volume only while it is true.
     */
    private boolean isWind;

    /**
     * Level computed in audioDB; audioIsWind reads it to ignore a wind report on one device model
     * while it is below 1.
     */
    private int volume = 0;

    private static final String SEND_HEART_BEAT_VIA_HTTP = "thread_send_beat_heart_via_http";
    /**
     * Loop flag for the HTTP heart beat. startSendHeartBeatViaHttp sets it, and onLeave and
     * onTcpConnected clear it so the next run does not reschedule.
     */
    private boolean sendHeartBeatRunning = false;

    private static final String READ_GROUP_INFO_PERIOD = "thread_read_group_info_period";
    /**
     * Counts readGroupInfoPeriod calls since the last reset in onEnter or onTcpConnected; a read
     * is made only while it is at most 3.
     */
    private int readGroupInfoTryTimes = 0;


    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
        // Drops inherited command 7 so this state's map dispatch in onCommand ignores it.
        commands.remove(7);
        initGroupVideoCostumeCommand();
        initSlideSceneCommand();
    }


    @Override
    public void onEnter( AbstractStateHandler prevState ) {
        CallState.getInstance().setShowMeInBig(false);

        CallState.getInstance().setStatus(CallState.Status.GroupLiving);
        CallState.getInstance().setPeerId(systemStatus.getChattingGroup());


        // On a local 2G network the call is downgraded to audio before anything starts, and
        // stateChanged is called after the flag changes.
        if (networkUtils.is2GNetWork()) {
            Utils.debug("CallService is 2G network");
            CallState.getInstance().setVideoCall(false);
            stateChanged();
        }

        // Registers this state for the audio callbacks below; onLeave removes it.
        cameraHandler.addAudioListenser(this);

        callService.setMute(false);
        callService.setIsSpeedLow(false);

        // The peer's video starts paused whenever CallState says the peer camera is closed.
        callService.setPeerVideoPause(!CallState.getInstance().isPeerCameraOpen());

        Utils.debug("CallService startLiveCall : " + callService.getPeerNetworkType());

        callService.startLiveCall();

        initBeauty();

        if (callService.getPeerNetworkType() != NetworkType.NETWORK_2G) {
            Utils.debug("CallService startDecode thread");
        }

        callService.setFront(true);

        initOrResetVideoEncoder();

        // The tip appears only when the peer is on 2G and this device is not, because the local 2G
        // case already dropped video above.
        if (callService.getPeerNetworkType() == NetworkType.NETWORK_2G && !networkUtils.is2GNetWork()) {
            showOther2GNetworkTips();
        }

        Utils.debug("CallService proximity hold " + app.getPowerLock().isHeld());


        CallState.getInstance().setShowMeInBig(false);
        // Tells local receivers the group call is live, with the group id and whether this device
        // joined an existing call.
        Intent intent = new Intent("live.group.living");
        intent.putExtra("group_id", callService.getCallingGroupId());
        intent.putExtra("group_call_is_join", callService.isJoinGroupVideo());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Resetting the counter before the first read gives the poll its full three tries on each
        // entry.
        readGroupInfoTryTimes = 0;
        readGroupInfoPeriod();
    }


    @Override
    public void videoIncoming( int status, String peer, byte[] extraData ) {
        super.videoIncoming(status, peer, extraData);
        // An incoming call during a live group call is answered busy after the parent handles it.
        callService.busyCall();
    }


    @Override
    public void onLeave( AbstractStateHandler nextState ) {
        // Clearing the flag first stops a running heart beat task from rescheduling itself;
        // cancelAll then drops pending tasks of both loops.
        sendHeartBeatRunning = false;
        BackgroundExecutor.cancelAll(SEND_HEART_BEAT_VIA_HTTP, true);
        BackgroundExecutor.cancelAll(READ_GROUP_INFO_PERIOD, true);

        cameraHandler.removeAudioListener(this);
        voipAndroidManager.stopCall();
        cameraHandler.stopCall();

        callService.stopLivingCall();

        cameraHandler.switchFaceBeauty(configHandler.getFaceEnable());
        // Restores video as the default for the next call, undoing any 2G downgrade made in
        // onEnter.
        CallState.getInstance().setVideoCall(true);

        voipAndroidManager.unmuteSpeaker();

        CallState.getInstance().setStatus(CallState.Status.Idle);
        CallState.getInstance().setPeerId(null);
    }


    @UiThread
    void showOther2GNetworkTips() {
        // The toast is skipped while the app is in the background.
        if (!MainApp.wasInBackground) {
            String msg = app.getString(R.string.tips_other_is_2g);
            toastUtils.toastCostumeUp(msg);
        }
    }


    @Override
    @UiThread
    public void switchCamera() {
        // Toggles the camera side first, so the branches below read the new side.
        callService.setFront(!callService.isFront());
        if (callService.isFront()) {
            isBeautyOn = configHandler.getFaceEnable();
            callService.setMyThinLevel(configHandler.getThinLevel());
        } else {
            isBeautyOn = false;
            // The back camera gets beauty off and thin level 10 instead of the configured values.
            callService.setMyThinLevel(10);
        }

        cameraHandler.switchFaceBeauty(isBeautyOn);
        voipAndroidManager.switchCameraFrontBack(callService.isFront());
    }


    @Override
    public void switchCameraWithoutFullscreen() {
        switchCamera();
    }

    @Override
    public void groupHangup( int status, String groupId, byte[] info ) {
        Utils.debug("CallService groupHangup " + status);
        callService.setState(callService.getIdleStateHandler());
        notifyUtils.cancelTalkingNotification();

        // Local receivers are told which group hung up.
        Intent intent = new Intent("live_group_hungup");
        intent.putExtra("group_id", groupId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    @Override
    public void finishGroupCall() {
        super.finishGroupCall();
        // After the parent's cleanup the service returns to idle and the call is cancelled.
        callService.setState(callService.getIdleStateHandler());
        callService.cancelCall();
    }

    @Override
    public void onCostumeStatus( boolean open ) {
        // open maps to 1 and closed maps to 0; the value is sent as status command 13.
        int status = open ? 1 : 0;
        sendStatusCommand(13, status);
    }

    @Override
    public void onCameraStatusChanged( boolean open ) {
    }


    @Override
    public void onActivityPause() {
        // Only video calls react to a pause. A talking notification is posted, and unless the user
        // closed the camera by hand, encoding stops and the camera is released.
        if (CallState.getInstance().isVideoCall()) {
            Utils.debug("CallService onActivityPause " + this);
            String content = context.getString(R.string.nofity_content_video);
            String title = context.getString(R.string.notify_title_talking);
            notifyUtils.sendTalkingNotification(context, callService.getPeerId(), title, content);
            if (!CallState.getInstance().isMyManualCloseCamera()) {
                activeVideoEncoder(false);
                callService.stopCamera();
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // Runs only if a pause was recorded. The camera restarts only if the user had not closed
        // it by hand, and encoding is switched on only when needActiveVideo allows it.
        if (CallState.getInstance().isVideoCall() && callService.isActivityPause()) {
            Utils.debug("CallService onActivityResume " + this);
            if (!CallState.getInstance().isMyManualCloseCamera()) {
                startCamera();
                activeVideoEncoder(needActiveVideo(true));
            }
            isSystemCall = false;
        }
    }

    public boolean needActiveVideo( boolean isGroupLiving ) {
        // True only when all of these hold: the caller passes true, isMyPickup is false, no system
        // call is active, and neither the other side nor this device is on 2G. A local 2G network
        // alone makes it false.
        boolean result = isGroupLiving && !CallState.getInstance().isMyPickup() && !callService.isSystemCall() && callService.getOtherSizeNetwork() != NetworkType.NETWORK_2G && !networkUtils.is2GNetWork();
        Utils.debug("CallService needActiveVideo: " + result + " otherSize network" + callService.getOtherSizeNetwork() + " network:" + networkUtils.is2GNetWork());
        return result;
    }

    @Override
    public void audioIsWind( boolean isWind ) {
        // A wind report is ignored on the device model named by the resource while volume is below
        // 1; reports that wind has stopped are always accepted.
        if (isWind) {
            String model = device.getDeviceModel();
            String mx3 = app.getString(R.string.meizu_mx3);
            boolean isNeedAudioDB = model.equals(mx3);
            if (volume < 1 && isNeedAudioDB) {
                return;
            }
        }

        this.isWind = isWind;
    }

    @Override
    public void audioDB( int db ) {


        if (isWind) {
            // Computes 0.002 * 1.371^|db - 10| and truncates it. For example, db 10 gives 0.002
            // and so 0, db 30 gives about 1.1 and so 1, and db 40 gives about 25.8 and so 25. db
            // -10 also gives 1.
            volume = (int) (0.002 * Math.pow(1.371, Math.abs((db - 10))));
        } else {
            // Without wind, volume is forced to 0, which keeps wind reports ignored on that device
            // model.
            volume = 0;
        }
    }

    @Override
    public void audioNotification( int notification ) {
    }

    @Override
    public void joinGroupVideo( String groupId, int contactSeq ) {
        super.joinGroupVideo(groupId, contactSeq);
        // The parent's join runs first; if the group is not in the local cache, no role change is
        // requested.
        DuduGroup duduGroup = groupCacheManager.getDuduGroup(groupId);
        if (duduGroup == null) {
            Utils.debug("CallService join groupVideo fail because cannot find duduGroup");
            return;
        }

        // Asks for role 1, which changeContactRoleResp maps to sending as well as receiving.
        groupVideoActions.changeContactRole(duduGroup, 1);
    }

    @Override
    public void onCommand( int cmd, JSONObject value ) {
        super.onCommand(cmd, value);
        // Commands without an entry, including 7 after afterInject, are passed over silently.
        AbstractStateHandler.JsonCommand command = commands.get(cmd);
        if (command != null) {
            command.doCommand(value);
        }
    }


    private void initGroupVideoCostumeCommand() {
        // Command 17 carries a member's costume and video status. It is rebroadcast only when its
        // groupId matches the group in the call, so updates for other groups are dropped.
        commands.put(17, new JsonCommand() {
            @Override
            public void doCommand( JSONObject value ) {
                String roomId = jsonUtils.getString(value, "roomId");
                String costume = jsonUtils.getString(value, "costume");
                int status = jsonUtils.getInt(value, "status");
                String groupId = jsonUtils.getString(value, "groupId");
                int seq = jsonUtils.getInt(value, "seq");
                if (groupId.equals(callService.getCallingGroupId())) {
                    Intent intent = createBaseGroupVideoIntent("group_video_call_info", roomId, groupId, seq);
                    intent.putExtra("costume_in_use", costume);
                    // Both flags are read from the one status int through GroupVideoInfo;
                    // video_pause is the inverse of the video flag.
                    boolean isPeerCameraEnabled = GroupVideoInfo.isVideoEnable(status);
                    intent.putExtra("video_pause", !isPeerCameraEnabled);
                    boolean isCostumeEnable = GroupVideoInfo.isCostumeEnable(status);
                    intent.putExtra("costume_status", isCostumeEnable);

                    LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
                }


            }
        });
    }


    /**
     * Each group video broadcast built here carries group_id, seq and room_id under the given
     * action.
     */
    private Intent createBaseGroupVideoIntent( String operate, String roomId, String groupId, int seq ) {
        Intent intent = new Intent(operate);
        intent.putExtra("group_id", groupId);
        intent.putExtra("seq", seq);
        intent.putExtra("room_id", roomId);
        return intent;

    }


    @EViewInterfaceMethod
    void changeContactRoleResp( GroupVideoResult videoResult, int status, int role ) {
        //success
        if (status == 2000) {
            // The group video info is stored and the send mode set only on status 2000. Role 2
            // receives only, role 1 also sends, and any other role leaves the mode unchanged.
            callService.setGroupVideoInfo(videoResult);
            switch ( role ) {
                case 2:
                    voipAndroidManager.setReceiveOnly(true);
                    break;
                case 1:
                    voipAndroidManager.setReceiveOnly(false);
                    break;
            }

        }

        // The result event is sent for every status, so listeners see failures too.
        eventSender.sendGroupVideoJoinResult(status, videoResult, role);

    }

    @Override
    public void onTcpDisconnected() {
        super.onTcpDisconnected();
        Utils.debug("CallService onTcpDisconnected startSendHeartBeatViaHttp");
        // Losing TCP starts the HTTP heart beat, so heart beats continue over HTTP.
        startSendHeartBeatViaHttp();
    }

    private void startSendHeartBeatViaHttp() {
        // The flag keeps a second disconnect from starting a parallel loop.
        if (!sendHeartBeatRunning) {
            sendHeartBeatRunning = true;
            beginSendHeartBeatViaHttp();
        }
    }


    /**
     * Each call, including the self-call below, runs as a background task 5000 ms later under
     * SEND_HEART_BEAT_VIA_HTTP. The loop therefore sends about one heart beat every 5 s, and
     * cancelAll on that id stops it.
     */
    @Background(delay = 5000, id = SEND_HEART_BEAT_VIA_HTTP)
    void beginSendHeartBeatViaHttp() {
        Utils.debug("CallService sendHeartBeatViaHttp");
        netHandler.sendGroupVideoHeartBeat(CallState.getInstance().getPeerId(), CallState.getInstance().getRoomId());
        // Checked after the send, so a flag cleared during the request ends the loop with no
        // further task.
        if (sendHeartBeatRunning) {
            beginSendHeartBeatViaHttp();
        }
    }

    @Override
    public void onTcpConnected() {
        super.onTcpConnected();
        Utils.debug("CallService onTcpConnected stopSendHeartBeatViaHttp");
        // Reconnecting stops the HTTP heart beat and restarts the group info poll with a fresh
        // counter. Any pending read is cancelled first, so two polls never run at once.
        sendHeartBeatRunning = false;
        BackgroundExecutor.cancelAll(SEND_HEART_BEAT_VIA_HTTP, true);
        BackgroundExecutor.cancelAll(READ_GROUP_INFO_PERIOD, true);
        readGroupInfoTryTimes = 0;
        readGroupInfoPeriod();
    }

    @Override
    public void onEarPhoneStateChange( boolean isEarPhoneOn ) {
        Utils.debugFormat("CallService onE   arPhoneStateChange state:%s ", isEarPhoneOn, this.toString());
    }

    @Override
    public String toString() {
        return "-StateGroupLiving";
    }


    /**
     * Delay step of the poll: it runs 3000 ms later under READ_GROUP_INFO_PERIOD, so onLeave and
     * onTcpConnected can cancel it.
     */
    @Background(delay = 3000, id = READ_GROUP_INFO_PERIOD)
    void delayReadGroupInfo() {
        readGroupInfoPeriod();
    }


    /**
     * Runs the read on a background thread with no delay.
     */
    @Background
    void readGroupInfoPeriod() {
        Utils.debug("CallService group readGroupInfoPeriod ");
        // Calls after the third return at once until onEnter or onTcpConnected resets the counter.
        readGroupInfoTryTimes++;
        if (readGroupInfoTryTimes <= 3) {

            // The request needs the group's region, the group id and the room id of the stored
            // group video info.
            CreateGroupVideoResult heartBeatResult = netHandler.postForGetGroupVideoInfoResult(callService.getCallGroupRegion(), callService.getCallingGroupId(), callService.getGroupVideoInfo().getRoomId());
            boolean fail = true;
            if (heartBeatResult != null) {

                List<MemberInfo> memberInfoList = new ArrayList<>();
                GroupVideoResult netResult = heartBeatResult.getGroupVideoResult();
                if (netResult != null && netResult.getParticipant() != null) {
                    // A reply counts as success only when it has a participant list; a null reply
                    // or a null list leaves fail true.
                    fail = false;

                    for ( String contactId : netResult.getParticipant() ) {
                        // Participants missing from the local group contact table are left out of
                        // the member list but still counted in size below.
                        DuduGroupContact duduGC = dbHandler.getGroupContact(callService.getCallingGroupId(), contactId);
                        if (duduGC != null) {

                            // Marks the entry as this user when the participant id equals the
                            // configured uid.
                            MemberInfo memberInfo = new MemberInfo(duduGC.getInnerId(), contactId.equals(configHandler.getUid()), "zhi", true, duduGC.getContactId());
                            memberInfoList.add(memberInfo);
                        }
                    }
                    int size = netResult.getParticipant() == null ? 0 : netResult.getParticipant().length;
                    Utils.debugFormat("CallService group readGroupInfoPeriod members: %d,watchers:%d", memberInfoList.size(), size);
                    eventSender.sendOnGroupVideoResult(netResult);
                    eventSender.sendOnReadGroupVideoResult(memberInfoList);

                    // A success reschedules without checking the counter, but the fourth call
                    // makes no read. At most three reads therefore happen per reset.
                    delayReadGroupInfo();
                }

            }

            // A failure retries only while fewer than 3 tries are used: failed tries 1 and 2
            // reschedule, and a failed try 3 ends the poll.
            if (fail && readGroupInfoTryTimes < 3) {
                delayReadGroupInfo();
            }

        }
    }
}
