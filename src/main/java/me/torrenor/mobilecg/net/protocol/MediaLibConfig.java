/*
 * Response wrapper that decodes the JSON object under setting into a MediaVoipConfig, read through
 * getSetting.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class MediaLibConfig extends BaseResult {
    @JSONField(name = "setting")
    private MediaVoipConfig setting;

    public MediaVoipConfig getSetting() {
        return setting;
    }

    public void setSetting(MediaVoipConfig setting) {
        this.setting = setting;
    }
}
