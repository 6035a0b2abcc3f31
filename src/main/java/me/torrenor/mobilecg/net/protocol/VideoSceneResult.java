package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply to starting or stopping a call scene.
 */
public class VideoSceneResult extends BaseResult {
    @JSONField(name = "info")
    private VideoSceneInfo videoSceneInfo;

    public VideoSceneInfo getVideoSceneInfo() {
        return videoSceneInfo;
    }

    public void setVideoSceneInfo(VideoSceneInfo videoSceneInfo) {
        this.videoSceneInfo = videoSceneInfo;
    }

    @Override
    public String toString() {
        return "VideoSceneResult [" + "videoSceneInfo=" + videoSceneInfo + "]" + ", super" + super.toString();
    }
}
