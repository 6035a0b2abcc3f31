package me.torrenor.mobilecg.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.galvanix.proxy.JsonProxy;

/**
 * Values sent with a WeChat prepay order: the device, the attached text and the client IP.
 */
public class WxPrepayOrderInfo {
    @JSONField(name = "device_info")
    private String deviceInfo;
    @JSONField(name = "attach")
    private String attach;
    @JSONField(name = "spbill_create_ip")
    private String spbillCreateIp;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getSpbillCreateIp() {
        return spbillCreateIp;
    }

    public void setSpbillCreateIp(String spbillCreateIp) {
        this.spbillCreateIp = spbillCreateIp;
    }

    /**
     * The values as the JSON trade info of the prepay order request.
     */
    public String toJson() {
        return JsonProxy.toJson(this);
    }

    @Override
    public String toString() {
        return "WxPrepayOrderInfo [" + "deviceInfo=" + deviceInfo + ", " + "attach=" + attach + ", " + "spbillCreateIp=" + spbillCreateIp + "]";
    }
}
