/*
 * Group-video operations for a group call: creating a room, fetching room info, changing the
 * user's role and broadcasting the user's own video state. Room and role calls first check network
 * availability through the injected INetwork and then reach the server through the retry-wrapped
 * INetHandler. The room-info and role-change methods report back through IGroupVideoView and pass
 * code 444 when offline. The broadcast methods look up the user's own DuduGroupContact by the
 * configured uid, build a JSON command carrying roomId, groupId and seq, and hand it to
 * IDuduMessageActions.sendCommandStrInCall. getGroupVideoAttrs adds a role attribute to the
 * create, accept and role-change requests.
 */
package me.torrenor.mobilecg.actions;

import android.text.TextUtils;

import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.IGroupVideoActions;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.database.entity.DuduGroupContact;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;
import me.torrenor.mobilecg.viewinterfaces.IGroupVideoView;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群视频相关操作
 */
@EBean
public class GroupVideoActions implements IGroupVideoActions {

    /**
     * The injected NetHandler is wrapped by the retry invocation handler, so every server call
     * below goes through it.
     */
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    public INetHandler                         netHandler;
    /**
     * Supplies the current uid for contact lookups and as the sender of commands, plus the
     * dbProject value used as the role attribute.
     */
    @Bean(ConfigHandler.class)
    IConfig                                    configHandler;
    /**
     * Used only to find the current user's contact row in a group; a missing row stops any
     * broadcast.
     */
    @Bean(DBHandler.class)
    IDBHandler                                 dbHandler;
    @Bean(NetworkUtils.class)
    INetwork                                   network;
    /**
     * Every command built in this class is sent through this bean.
     */
    @Bean(DuduMessageActions.class)
    IDuduMessageActions                        duduMessageActions;
    /**
     * Receives the room-info and role-change results, including the offline code 444.
     */
    @ViewInterface
    IGroupVideoView                            groupVideoView;

    /**
     * Returns null without calling the server when offline, and may also pass on a null from the
     * server call. Callers must handle null.
     */
    @Override
    public CreateGroupVideoResult createGroupVideoRoom(String groupId, String groupRegion, String relayServer) {
        CreateGroupVideoResult result = null;
        if (network.isNetworkAvailable()) {
            // getGroupVideoAttrs runs twice in this branch, once for the log line and once for the
            // request, so configHandler is read twice.
            Utils.debugFormat("GroupVideo group %s, groupAttr %s, relayServer %s", groupId, getGroupVideoAttrs(),
                relayServer);
            result = netHandler.postForCreateGroupVideoResult(groupRegion, groupId, "", getGroupVideoAttrs(),
                relayServer);
        }
        return result;
    }

    /**
     * Builds {"role": dbProject()}. If put throws, the exception is swallowed and an empty JSON
     * object is sent as the attributes.
     */
    private String getGroupVideoAttrs() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("role", configHandler.dbProject());
        } catch (Exception e) {
            // do nothing
        }
        return jsonObj.toString();
    }

    /**
     * Unlike the one-argument overload, this passes roomId on to the info request.
     */
    @Background
    @Override
    public void getGroupVideoRoomInfo(DuduGroup duduGroup, String roomId) {
        if (!network.isNetworkAvailable()) {
            groupVideoView.getGroupVideoInfoResp(duduGroup, null, 444);
        } else {
            CreateGroupVideoResult createGroupVideoResult = netHandler.postForGetGroupVideoInfoResult(
                duduGroup.getRegion(), duduGroup.getGroupId(), roomId);
            // When the server call yields null, the view gets no callback at all, so callers must
            // not wait for one.
            if (createGroupVideoResult != null) {
                groupVideoView.getGroupVideoInfoResp(duduGroup, createGroupVideoResult.getGroupVideoResult(),
                    createGroupVideoResult.getResultCode());
            }
        }
    }

    /**
     * Requests info with a null roomId. A null group still gets the 444 callback when offline, but
     * no callback and no request when online.
     */
    @Background
    @Override
    public void getGroupVideoRoomInfo(DuduGroup duduGroup) {
        if (!network.isNetworkAvailable()) {
            groupVideoView.getGroupVideoInfoResp(duduGroup, null, 444);
        } else {
            if (duduGroup != null) {
                CreateGroupVideoResult createGroupVideoResult = netHandler.postForGetGroupVideoInfoResult(
                    duduGroup.getRegion(), duduGroup.getGroupId(), null);
                if (createGroupVideoResult != null) {
                    groupVideoView.getGroupVideoInfoResp(duduGroup, createGroupVideoResult.getGroupVideoResult(),
                        createGroupVideoResult.getResultCode());
                }
            }
        }
    }

    @Override
    public BaseResult acceptJoinAsActorRequest(String groupId, String userId) {
        return netHandler.acceptJoinAsActorRequest(groupId, userId, getGroupVideoAttrs());
    }

    /**
     * A null duduGroup ends the call silently, with no network check and no callback.
     */
    @Background
    @Override
    public void changeContactRole(DuduGroup duduGroup, int targetRole) {
        if (duduGroup != null) {
            if (!network.isNetworkAvailable()) {
                groupVideoView.changeContactRoleResp(null, 444, targetRole);
            } else {
                CreateGroupVideoResult result = netHandler.changeContactRoleInGroupVideo(duduGroup.getRegion(),
                    duduGroup.getGroupId(), targetRole, getGroupVideoAttrs());
                if (result != null) {
                    groupVideoView.changeContactRoleResp(result.getGroupVideoResult(), result.getResultCode(), targetRole);
                } else {
                    // A null server result is reported as code 100 with no group video result,
                    // unlike getGroupVideoRoomInfo, which stays silent.
                    groupVideoView.changeContactRoleResp(null, 100, targetRole);
                }
            }
        }
    }

    @Background
    @Override
    public void sendMyVideoInfoToVideoGroup(String groupId, String roomId, boolean isVideoEnable,
                                            boolean isCostumeEnable, String costume) {
        // Nothing is sent and no one is told when groupId is empty or the current user has no
        // contact row in that group.
        if (!TextUtils.isEmpty(groupId)) {
            DuduGroupContact myContact = dbHandler.getGroupContact(groupId, configHandler.getUid());
            if (myContact != null) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("type", 17);
                    jsonObj.put("costume", costume);
                    jsonObj.put("status", getGroupVideoStatusValue(isVideoEnable, isCostumeEnable));
                    // roomId is left out when null. groupId and seq, the user's inner id in the
                    // group, are always present.
                    if (roomId != null) {
                        jsonObj.put("roomId", roomId);
                    }
                    jsonObj.put("groupId", groupId);
                    // seq is read from the contact row found above, so it matches the user's inner
                    // id in this groupId.
                    jsonObj.put("seq", myContact.getInnerId());
                    String cmdMsg = jsonObj.toString();

                    // The user's own uid is passed as the first argument, as in every other
                    // command sender here.
                    duduMessageActions.sendCommandStrInCall(configHandler.getUid(), cmdMsg);
                } catch (JSONException e) {
                    // A JSON failure is only logged, and the command is not sent.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bit 0 is costume and bit 1 is video. Both on gives 3, video only 2, costume only 1, and
     * neither 0.
     */
    private int getGroupVideoStatusValue(boolean isVideoEnable, boolean isCostumeEnable) {
        int value = 0;
        if (isCostumeEnable) {
            value += 1;
        }
        if (isVideoEnable) {
            value += 1 << 1;
        }
        return value;
    }

    /**
     * Uses the same lookup and envelope as sendMyVideoInfoToVideoGroup but sends type 7 with a
     * single value field and no costume.
     */
    @Background
    @Override
    public void broadcastVideoPauseToVideoGroup(String groupId, String roomId, boolean isPause) {
        if (!TextUtils.isEmpty(groupId)) {
            DuduGroupContact myContact = dbHandler.getGroupContact(groupId, configHandler.getUid());
            if (myContact != null) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("type", 7);
                    // The value is the inverse of isPause: 0 when paused and 1 when playing.
                    jsonObj.put("value", isPause ? 0 : 1);
                    if (roomId != null) {
                        jsonObj.put("roomId", roomId);
                    }
                    jsonObj.put("groupId", groupId);
                    jsonObj.put("seq", myContact.getInnerId());
                    String cmdMsg = jsonObj.toString();

                    duduMessageActions.sendCommandStrInCall(configHandler.getUid(), cmdMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same envelope again with type 13; enable true gives value 1.
     */
    @Background
    @Override
    public void broadcastCostumeEnableChange(String groupId, String roomId, boolean enable) {
        if (!TextUtils.isEmpty(groupId)) {
            DuduGroupContact myContact = dbHandler.getGroupContact(groupId, configHandler.getUid());
            if (myContact != null) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("type", 13);
                    // 1 means costume enabled and 0 disabled, the opposite of the pause command's
                    // convention.
                    jsonObj.put("value", enable ? 1 : 0);
                    if (roomId != null) {
                        jsonObj.put("roomId", roomId);
                    }
                    jsonObj.put("groupId", groupId);
                    jsonObj.put("seq", myContact.getInnerId());
                    String cmdMsg = jsonObj.toString();

                    duduMessageActions.sendCommandStrInCall(configHandler.getUid(), cmdMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds only the shared fields roomId, groupId and seq, with no type or value. No TextUtils
     * check runs here, so callers must supply a non-empty groupId themselves.
     */
    private void sendBaseGroupVideoStatusCommand(String groupId, String roomId) {
        DuduGroupContact myContact = dbHandler.getGroupContact(groupId, configHandler.getUid());
        if (myContact != null) {
            try {
                JSONObject jsonObj = new JSONObject();
                if (roomId != null) {
                    jsonObj.put("roomId", roomId);
                }
                jsonObj.put("groupId", groupId);
                jsonObj.put("seq", myContact.getInnerId());
                String cmdMsg = jsonObj.toString();

                duduMessageActions.sendCommandStrInCall(configHandler.getUid(), cmdMsg);
            } catch (JSONException e) {
                // As in the public senders, a JSON failure is only printed and nothing is sent.
                e.printStackTrace();
            }
        }
    }
}
