/*
 * Fluent builder that sets device info, attach and spbill create IP on one WxPrepayOrderInfo
 * created in the constructor.
 */
package me.torrenor.mobilecg.bean;

public class WxPrepayOrderInfoBuilder {

    WxPrepayOrderInfo info;

    public WxPrepayOrderInfoBuilder() {
        this.info = new WxPrepayOrderInfo();
    }

    public WxPrepayOrderInfoBuilder setDeviceInfo(String deviceInfo){
        info.setDeviceInfo(deviceInfo);
        return this;
    }

    public WxPrepayOrderInfoBuilder setAttach(String attach){
        info.setAttach(attach);
        return this;
    }

    public WxPrepayOrderInfoBuilder setSpbillCreateIp(String spbillCreateIp){
        info.setSpbillCreateIp(spbillCreateIp);
        return this;
    }

    /**
     * Returns the same instance on every call, so setters called after build still change an
     * object already handed out.
     */
    public WxPrepayOrderInfo build(){
        return this.info;
    }

}
