package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

/**
 * One slot of the armature: the bone it hangs on (parent), its draw order z and the display
 * it shows first (-1 for none).
 */
class JsonSlotEntryData implements Serializable {
    private String name;
    private String parent;
    private int z;
    private int displayIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }
}
