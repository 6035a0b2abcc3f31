package me.torrenor.mobilecg.actions.interfaces;

import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;

public interface ISceneActions {

    VideoSceneInfo createNewScene(String region, String roomId, String groupId, int scene);

    boolean stopScene(String region, String roomId, VideoSceneInfo videoSceneInfo, String groupId);

    void broadcastSceneUrlInfo(String sceneId, int pageNumber, int totalPageNumber, String url);

    void broadcastSceneUrlInfo(String groupId, String sceneId, int pageNumber, int totalPageNumber, String url);

}
