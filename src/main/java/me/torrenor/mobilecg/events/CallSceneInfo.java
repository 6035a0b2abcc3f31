package me.torrenor.mobilecg.events;

import me.torrenor.mobilecg.net.protocol.VideoSceneInfo;

/**
 * A change of the call scene: commandType 1 applies the scene, 2 ends it.
 */
public class CallSceneInfo {
    private int commandType;
    private VideoSceneInfo videoSceneInfo;

    public CallSceneInfo(int commandType, VideoSceneInfo videoSceneInfo) {
        this.commandType = commandType;
        this.videoSceneInfo = videoSceneInfo;
    }

    public int getCommandType() {
        return commandType;
    }

    public VideoSceneInfo getVideoSceneInfo() {
        return videoSceneInfo;
    }
}
