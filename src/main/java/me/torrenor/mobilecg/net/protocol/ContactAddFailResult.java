package me.torrenor.mobilecg.net.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A contact the server could not add to a group, with the reason code.
 */
public class ContactAddFailResult implements Serializable {
    private static final long serialVersionUID = 5102384432011247201L;

    @JSONField(name = "id")
    private String id;
    @JSONField(name = "code")
    private int code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ContactAddFailResult [" + "id=" + id + ", " + "code=" + code + "]";
    }
}
