package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

/**
 * The keyframes of one bone in one animation; each frame carries a transform and a duration.
 */
class JsonAnimBoneData implements Serializable {
    private String name;
    private JsonFrameData[] frame;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonFrameData[] getFrame() {
        return frame;
    }

    public void setFrame(JsonFrameData[] frame) {
        this.frame = frame;
    }
}
