package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

/**
 * One skin: a name and the slots it dresses.
 */
class JsonSkinData implements Serializable {
    private String name;
    private JsonSlotData[] slot;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonSlotData[] getSlot() {
        return slot;
    }

    public void setSlot(JsonSlotData[] slot) {
        this.slot = slot;
    }
}
