/*
 * Serializable holder for one bone: its name, its parent bone's name and its transform data.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

class JsonBoneData implements Serializable {
    private String name;
    /**
     * Holds only a name, not a bone reference; turning it into a bone is up to the caller.
     */
    private String parent;
    private JsonTransformData transform;

    public JsonBoneData() {
    }

    /**
     * Leaves parent null.
     */
    public JsonBoneData(JsonTransformData transform, String name) {
        this.transform = transform;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonTransformData getTransform() {
        return transform;
    }

    public void setTransform(JsonTransformData transform) {
        this.transform = transform;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
