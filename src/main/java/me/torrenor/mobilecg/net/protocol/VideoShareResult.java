package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The web page url that shows a shared video.
 */
public class VideoShareResult extends BaseResult {
    @JSONField(name = "share_url")
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String toString() {
        return "VideoShareResult [" + "shareUrl=" + shareUrl + "]" + ", super" + super.toString();
    }
}
