/*
 * Wraps scene requests to the network layer and scene page broadcasts to the messaging layer.
 * createNewScene and stopScene each check the network first, turn the region into a four-digit
 * country code, and call the retrying netHandler. They answer null or false instead of throwing
 * when offline or when the server gives nothing back. The two broadcastSceneUrlInfo overloads
 * build the same JSON page message and differ only in where it goes: one is a status command to
 * the user's own uid, the other is sent inside the call of a given group.
 */
package me.torrenor.mobilecg.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import me.torrenor.mobilecg.actions.interfaces.IDuduMessageActions;
import me.torrenor.mobilecg.actions.interfaces.ISceneActions;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;
import me.torrenor.mobilecg.net.protocol.VideoSceneResult;
import me.torrenor.mobilecg.util.NetworkUtils;
import me.torrenor.mobilecg.util.PhoneFormatterFactory;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class SceneActions implements ISceneActions {

    /**
     * Per the annotation, this handler is built with NetHandlerRetryInvocationHandler, so scene
     * requests go through that retry handler.
     */
    @Bean(invocationHandler = NetHandlerRetryInvocationHandler.class, value = NetHandler.class)
    public INetHandler netHandler;

    @Bean(ConfigHandler.class)
    IConfig configHandler;

    @Bean(DuduMessageActions.class)
    IDuduMessageActions duduMessageActions;

    @Bean(NetworkUtils.class)
    INetwork network;

    @Override
    public VideoSceneInfo createNewScene(@NonNull String region, @NonNull String roomId, @Nullable String groupId, int scene) {
        // When offline this returns null without logging, which is the same value as a server
        // failure, so callers can't tell the two apart.
        if (network.isNetworkDown()) {
            return null;
        }

        Utils.debugFormat("CallSceneDebug createNewScene roomId %s, groupId %s", roomId, groupId);
        // The server call takes the four-digit country code, not the raw region string the caller
        // passes in.
        String regionCode = PhoneFormatterFactory.getCountryCodeFourDigits(region);

        VideoSceneResult videoSceneResult = netHandler.createVideoScene(regionCode, roomId, groupId, scene);
        if (videoSceneResult != null) {
            Utils.debug("CallSceneDebug createNewScene server response");
            return videoSceneResult.getVideoSceneInfo();
        } else {
            Utils.debug("CallSceneDebug createNewScene fail");
            return null;
        }
    }

    @Override
    public boolean stopScene(String region, String roomId, VideoSceneInfo videoSceneInfo, String groupId) {
        if (network.isNetworkDown()) {
            Utils.debug("CallSceneDebug stopScene with no network");
            return false;
        }
        // Without scene info there is no scene id to send, so no request is made.
        if (videoSceneInfo == null) {
            Utils.debug("CallSceneDebug stopScene with no videoSceneInfo");
            return false;
        }

        boolean result = false;
        String regionCode = PhoneFormatterFactory.getCountryCodeFourDigits(region);
        VideoSceneResult videoSceneResult = netHandler.stopVideoScene(regionCode, roomId, videoSceneInfo.getSceneId(), groupId);
        if (videoSceneResult != null) {
            Utils.debugFormat("CallSceneDebug stopScene with server response result code %d", videoSceneResult.getResultCode());
            // The code counts only result code 2000 as success; any other code, like a null
            // response, yields false.
            if(videoSceneResult.getResultCode() == 2000){
                result = true;
            }else {
                result = false;
            }
        } else {
            Utils.debug("CallSceneDebug stopScene server no response");
            result = false;
        }

        return result;

    }

    @Override
    public void broadcastSceneUrlInfo(String sceneId, int pageNumber, int totalPageNumber, String url) {
        // Both overloads silently drop the message when sceneId or url is empty; page numbers are
        // passed through unchecked.
        if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(url)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("type", 20);
            obj.put("page", pageNumber);
            obj.put("scene_id", sceneId);
            obj.put("total_page", totalPageNumber);
            obj.put("url", url);
            // contact_id and the send target are both the user's own uid, read from config twice.
            obj.put("contact_id", configHandler.getUid());
            duduMessageActions.sendStatusCommandStr(configHandler.getUid(), obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void broadcastSceneUrlInfo(String groupId, String sceneId, int pageNumber, int totalPageNumber, String url) {
        // groupId is not checked here; org.json's put removes the key when given null, so a null
        // groupId leaves group_id out of the message.
        if (TextUtils.isEmpty(sceneId) || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", 20);
            obj.put("page", pageNumber);
            obj.put("scene_id", sceneId);
            obj.put("total_page", totalPageNumber);
            obj.put("url", url);
            obj.put("group_id", groupId);
            duduMessageActions.sendCommandStrInCall(groupId, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
