package me.torrenor.mobilecg.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a map so it can be put into a Bundle as one Serializable (the permission dialog's
 * texts).
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 6212830361504102716L;

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
