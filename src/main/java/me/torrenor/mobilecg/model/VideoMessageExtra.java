/*
 * Holds the extra details of a video message: type, animation, progress, read status, duration,
 * costume, burn and forward flags, face-lift amount, share links, praise value, camera side,
 * creator id and audio URL. Fastjson annotations rename four fields in JSON, and toJsonString
 * serializes the object through JsonProxy. Instances are either built empty and filled by setters,
 * or mostly filled through the long constructor.
 */
package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.galvanix.proxy.JsonProxy;

public class VideoMessageExtra {

    private int type;

    private int animation;

    private int progress;

    @JSONField(name = "read_status")
    private int readStatus;

    private long duration;

    private String costume;

    private boolean burned;

    @JSONField(name = "face_download_url")
    private String faceDownloadUrl;

    /**
     * Starts false, and neither constructor takes a forward value, so only setForward changes it.
     */
    private boolean forward = false;

    private float facelift;

    private String shareUrl;

    private String shareSnap;

    private int praise;

    private boolean front = true;//视频时前置还是后置 true前置 false为后置

    @JSONField(name = "creator_uid")
    private String creatorUID; //视频创建者的UID

    @JSONField(name = "audio_url")
    private String audioUrl;

    /**
     * Keeps the field defaults: front true, forward false, numbers 0 and strings null.
     */
    public VideoMessageExtra() {
    }

    /**
     * The parameter order differs from the field order: facelift comes before burned, and UID
     * fills creatorUID. faceDownloadUrl, shareUrl, shareSnap and audioUrl stay null, and forward
     * stays false.
     */
    public VideoMessageExtra(int type, int animation, int progress, int readStatus, long duration, String costume,
                             float facelift, boolean burned, int praise, String UID, boolean front) {
        this.type = type;
        this.animation = animation;
        this.progress = progress;
        this.readStatus = readStatus;
        this.duration = duration;
        this.costume = costume;
        this.burned = burned;
        this.facelift = facelift;
        this.praise = praise;
        this.creatorUID = UID;
        this.front = front;
    }

    public String getFaceDownloadUrl() {
        return faceDownloadUrl;
    }

    public void setFaceDownloadUrl(String faceDownloadUrl) {
        this.faceDownloadUrl = faceDownloadUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public int getProgress() {
        return progress;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCostume() {
        return costume;
    }

    public void setCostume(String costume) {
        this.costume = costume;
    }

    public boolean isBurned() {
        return burned;
    }

    public void setBurned(boolean burned) {
        this.burned = burned;
    }

    public void setFacelift(float facelift) {
        this.facelift = facelift;
    }

    public float getFacelift() {
        return facelift;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareSnap() {
        return shareSnap;
    }

    public void setShareSnap(String shareSnap) {
        this.shareSnap = shareSnap;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public String toJsonString() {
        return JsonProxy.toJson(this);
    }

    public void setCreatorUID(String creatorUID) {
        this.creatorUID = creatorUID;
    }

    public String getCreatorUID() {
        return creatorUID;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isFront() {
        return front;
    }

    public void setFront(boolean front) {
        this.front = front;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * Prints every field, including the ones the long constructor leaves unset.
     */
    @Override
    public String toString() {
        return "VideoMessageExtra{" +
                "type=" + type +
                ", animation=" + animation +
                ", progress=" + progress +
                ", readStatus=" + readStatus +
                ", duration=" + duration +
                ", costume='" + costume + '\'' +
                ", burned=" + burned +
                ", faceDownloadUrl='" + faceDownloadUrl + '\'' +
                ", facelift=" + facelift +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareSnap='" + shareSnap + '\'' +
                ", praise=" + praise +
                ", forward=" + forward +
                ", front=" + front +
                ", creatorUID='" + creatorUID + '\'' +
                ", audioUrl='" + audioUrl + '\'' +
                '}';
    }
}
