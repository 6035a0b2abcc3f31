package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Whether calls from this device get through the network (NAT traversal), as a text to show.
 */
public class DeviceTraversingResult extends BaseResult {
    @JSONField(name = "status")
    private int status;
    @JSONField(name = "description")
    private String description;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "DeviceTraversingResult [" + "status=" + status + ", " + "description=" + description + "]" + ", super" + super.toString();
    }
}
