/*
 * Serializable holder for one animation as parsed from data: its name, per-bone and per-slot
 * tracks, frame list, duration and play count. Getters and setters do no checks, and arrays are
 * handed back as stored.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

class JsonAnimationData implements Serializable {
    private String name;
    private JsonAnimBoneData[] bone;
    /**
     * Entries are of the input type that DBSlotAnimation parses, and each is matched to a skin
     * slot by name.
     */
    private JsonAnimSlotData[] slot;
    private int duration;
    private int playTimes;
    private JsonFrameData[] frame;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonAnimBoneData[] getBone() {
        return bone;
    }

    public void setBone(JsonAnimBoneData[] bone) {
        this.bone = bone;
    }

    public JsonAnimSlotData[] getSlot() {
        return slot;
    }

    public void setSlot(JsonAnimSlotData[] slot) {
        this.slot = slot;
    }

    public JsonFrameData[] getFrame() {
        return frame;
    }

    public void setFrame(JsonFrameData[] frame) {
        this.frame = frame;
    }
}
