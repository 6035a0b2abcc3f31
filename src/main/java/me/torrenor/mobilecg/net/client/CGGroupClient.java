package me.torrenor.mobilecg.net.client;

import me.torrenor.mobilecg.net.protocol.BaseResult;
import me.torrenor.mobilecg.net.protocol.CreateGroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneResult;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientSupport;

/**
 * Group video calls and call scenes on the media server (HttpUrls.URL_APPLY_VIDEO_GROUP_CALL and
 * the others of the mcu/call family).
 */
@Rest(converters = { CGByteArrayMessageConverter.class, CGFormHttpMessageConverter.class,
        CGHttpMessageConverter.class }, requestFactory = AppRequestFactory.class)
public interface CGGroupClient extends RestClientSupport, RestClientHeaders, RestClientErrorHandling {

    /**
     * Starts a group video call in roomId; attr carries the room name.
     */
    @Post("{url}/api/mcu/call/apply?groupId={groupId}&roomId={roomId}&attr={attr}&relayServer={relayServer}&needAudit={needAudit}")
    CreateGroupVideoResult applyGroupVideoCall(String url, String groupId, String roomId, String attr, String relayServer, int needAudit);

    /**
     * The group video call running in the group, if any.
     */
    @Post("{url}/api/mcu/call/info?groupId={groupId}")
    CreateGroupVideoResult getGroupVideoCallInfo(String url, String groupId);

    /**
     * The group video call of the group in room roomId.
     */
    @Post("{url}/api/mcu/call/info?groupId={groupId}&roomId={roomId}")
    CreateGroupVideoResult getGroupVideoCallInfo(String url, String groupId, String roomId);

    /**
     * Changes the user's role in the group video; attr carries the contact.
     */
    @Post("{url}/api/mcu/call/role/change?groupId={groupId}&role={role}&attr={attr}&needAudit={needAudit}")
    CreateGroupVideoResult changeContactRoleInGroupVideo(String url, String groupId, int role, String attr, int needAudit);

    /**
     * Answers a member's request to speak (join as actor); attr carries the room.
     */
    @Post("{url}/api/mcu/call/audit?groupId={groupId}&from={from}&accept={accept}&attr={attr}")
    BaseResult acceptJoinAsActorRequest(String url, String groupId, String from, int accept, String attr);

    @Post("{url}/api/mcu/call/scene/apply?room_id={roomId}&scene={scene}")
    VideoSceneResult createVideoScene(String url, String roomId, int scene);

    @Post("{url}/api/mcu/call/scene/apply?room_id={roomId}&scene={scene}&group_id={groupId}")
    VideoSceneResult createVideoScene(String url, String roomId, String groupId, int scene);

    @Post("{url}/api/mcu/call/scene/finish?room_id={roomId}&scene_id={sceneId}")
    VideoSceneResult stopVideoScene(String url, String roomId, String sceneId);

    @Post("{url}/api/mcu/call/scene/finish?room_id={roomId}&scene_id={sceneId}&group_id={groupId}")
    VideoSceneResult stopVideoScene(String url, String roomId, String groupId, String sceneId);
}
