/*
 * Serializable holder for one armature as parsed: its name, bones, animations, skins and slot
 * entries. Setters replace whole arrays, and getters return the stored arrays.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

class JsonArmatureData implements Serializable {
    private String name;
    private JsonBoneData[] bone;
    private JsonAnimationData[] animation;
    /**
     * Each entry is the input type that DBSkin parses into named slots.
     */
    private JsonSkinData[] skin;
    private JsonSlotEntryData[] slot;

    public JsonAnimationData[] getAnimation() {
        return animation;
    }

    public void setAnimation(JsonAnimationData[] animation) {
        this.animation = animation;
    }

    public JsonBoneData[] getBone() {
        return bone;
    }

    public void setBone(JsonBoneData[] bone) {
        this.bone = bone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonSkinData[] getSkin() {
        return skin;
    }

    public void setSkin(JsonSkinData[] skin) {
        this.skin = skin;
    }

    public JsonSlotEntryData[] getSlot() {
        return slot;
    }

    public void setSlot(JsonSlotEntryData[] slot) {
        this.slot = slot;
    }
}
