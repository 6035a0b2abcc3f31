package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply to a verify code request; the code itself is sent by SMS, verifyCode is set only where
 * the server may return it.
 */
public class RequestVerifyCodeResult extends BaseResult {
    @JSONField(name = "verify_code")
    private String verifyCode;
    @JSONField(name = "interval")
    private int interval;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "RequestVerifyCodeResult [" + "verifyCode=" + verifyCode + ", " + "interval=" + interval + "]" + ", super" + super.toString();
    }
}
