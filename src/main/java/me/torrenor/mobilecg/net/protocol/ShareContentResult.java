package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Text, picture and link of an invitation to share.
 */
public class ShareContentResult extends BaseResult {
    @JSONField(name = "desc")
    private String desc;
    @JSONField(name = "image_url")
    private String imageUrl;
    @JSONField(name = "click_url")
    private String clickUrl;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String toString() {
        return "ShareContentResult [" + "desc=" + desc + ", " + "imageUrl=" + imageUrl + ", " + "clickUrl=" + clickUrl + "]" + ", super" + super.toString();
    }
}
