package me.torrenor.mobilecg.handler;

import com.galvanix.proxy.JsonProxy;

import me.torrenor.mobilecg.handler.interfaces.IJsonHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.EBean;

/**
 * Thin wrapper over JsonProxy shared app-wide.
 */
@EBean(scope = EBean.Scope.Singleton)
public class JsonHandler implements IJsonHandler {

    @Override
    public <T> T fromJson(String json, Class<T> classType) {
        try {
            // Any parse failure is logged together with the raw input and turned into null, so
            // callers must check for null.
            return JsonProxy.fromJson(json, classType);
        } catch (Exception e) {
            Utils.debug("JsonHandler error:" + json);
            return null;
        }
    }

    /**
     * 序列化
     */
    @Override
    public String toJson(Object object) {
        return JsonProxy.toJson(object);
    }
}
