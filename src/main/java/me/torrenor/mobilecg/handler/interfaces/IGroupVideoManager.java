package me.torrenor.mobilecg.handler.interfaces;

import me.torrenor.mobilecg.bean.GroupVideoRequestItem;
import me.torrenor.mobilecg.net.protocol.GroupVideoResult;
import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;

/**
 * Running group video calls and call scenes per group, and the queue of incoming group video
 * requests.
 */
public interface IGroupVideoManager {

    void addOneGroupVideoInformation(String groupId, GroupVideoResult groupVideoResult);

    void removeOneGroupVideoInformation(String groupId);

    GroupVideoResult getGroupVideoInformation(String groupId);

    boolean hasGroupVideo(String groupId);

    /**
     * Drops both the group video and the call scene of the group.
     */
    void removeOneGroupAllInfo(String groupId);

    void addOneGroupCallSceneInformation(String groupId, VideoSceneInfo callSceneInfo);

    VideoSceneInfo getGroupCallSceneInformation(String groupId);

    void removeOneGroupCallSceneInformation(String groupId);

    boolean hasCallScene(String groupId);

    void addGroupVideoRequest(String userId, String roomId);

    void removeOneGroupVideoRequest(GroupVideoRequestItem groupVideoRequestItem);

    void clearAllGroupVideoRequest();

    GroupVideoRequestItem getFirstGroupVideoRequest();
}
