/*
 * Describes a video message: a snapshot URL, either a remote video URL or a local file path, and a
 * VideoMessageExtra with further details. Fastjson annotations set the JSON key names, and
 * toJsonString turns the object into JSON through JsonProxy.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.galvanix.proxy.JsonProxy;

public class VideoMessageData {

    @JSONField(name = "snap_url")
    private String snapUrl;

    @JSONField(name = "video_url")
    private String videoUrl;
    // 本地视频路径
    @JSONField(name = "local_video")
    private String localVideo;

    @JSONField(name = "extra_data")
    private VideoMessageExtra extra;

    public VideoMessageData(String snapUrl, String videoUrl, VideoMessageExtra extra) {
        this.snapUrl = snapUrl;
        if (videoUrl.startsWith("http")) {
            this.videoUrl = videoUrl;
        } else {
            this.localVideo = videoUrl;
        }
        this.extra = extra;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public VideoMessageData() {
    }

    public String getSnapUrl() {
        return snapUrl;
    }

    public void setSnapUrl(String snapUrl) {
        this.snapUrl = snapUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public VideoMessageExtra getExtra() {
        return extra;
    }

    public void setExtra(VideoMessageExtra extra) {
        this.extra = extra;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }

    @Override
    public String toString() {
        return "VideoMessageData{" +
                "snapUrl='" + snapUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", localVideo='" + localVideo + '\'' +
                ", extra=" + extra +
                '}';
    }

    public String toJsonString() {
        return JsonProxy.toJson(this);
    }
}
