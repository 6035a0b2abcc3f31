/*
 * Result of a check on whether a phone number is already registered, with status holding one of
 * the constants below. Negative codes mark network or server failures, 1 means the number exists
 * and 0 means it does not. getType and setType read and write sm_type.
 */
package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class IsMobileNumberExistsResult extends BaseResult {
    @JSONField(name = "sm_type")
    public String sm_type;

    /**
     * Defaults to 0, which equals NOT_EXISTS, if the response has no status.
     */
    @JSONField(name = "status")
    public int status;
    /**
     * 网络不通
     */
    public static final int NETWORK_NOTAVALABLE = -1;
    /**
     * 端口网络连接异常
     */
    public static final int NETWORK_FAIL = -2;
    /**
     * 服务器异常
     */
    public static final int SERVER_ERROR = -3;
    /**
     * 当前注册电话号码存在
     */
    public static final int EXISTS = 1;
    /**
     * 当前注册电话号码不存在
     */
    public static final int NOT_EXISTS = 0;


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.sm_type = type;
    }

    public String getType() {
        return sm_type;
    }

    /**
     * Prints status only; sm_type is left out.
     */
    @Override
    public String toString() {
        return "IsMobileNumberExistsResult [status=" + status + "]";
    }
}
