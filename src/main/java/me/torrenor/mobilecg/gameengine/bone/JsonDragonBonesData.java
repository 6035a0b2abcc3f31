/*
 * Holds parsed skeleton-animation data: an array of armatures plus top-level frame rate, global
 * flag, name and version. Setters let a deserializer fill it, and getters serve lookups. Armatures
 * can be found by name, and animation names are read only from the first armature.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

public class JsonDragonBonesData implements Serializable {
    private JsonArmatureData[] armature;

    private int frameRate;

    private int isGlobal;

    private String name;

    private String version;

    /**
     * Linear search by exact, case-sensitive name. It returns the first match, or null when
     * nothing matches. It throws NullPointerException if armature was never set or an entry has a
     * null name.
     */
    public JsonArmatureData getArmature(String name) {
        for (JsonArmatureData d : armature) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    public JsonArmatureData[] getArmature() {
        return armature;
    }

    public void setArmature(JsonArmatureData[] armature) {
        this.armature = armature;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Only armature[0] is read, so the animations of any later armature are not listed. An empty
     * armature array throws ArrayIndexOutOfBoundsException.
     */
    public String[] getAnimations() {
        String[] temp = new String[armature[0].getAnimation().length];
        for (int i = 0; i < armature[0].getAnimation().length; i++) {
            temp[i] = armature[0].getAnimation()[i].getName();
        }
        return temp;
    }
}
