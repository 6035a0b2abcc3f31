package me.torrenor.mobilecg.model;

import com.alibaba.fastjson.annotation.JSONField;

import me.torrenor.mobilecg.net.protocol.BaseResult;

/**
 * A server reply whose data sits under the key "data". A concrete subclass that fixes T (such as
 * CommonResult_BeautySetup) keeps the type for reading it from JSON.
 */
public class CommonResult<T> extends BaseResult {
    @JSONField(name = "data")
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommonResult [data=" + data + "], super" + super.toString();
    }
}
