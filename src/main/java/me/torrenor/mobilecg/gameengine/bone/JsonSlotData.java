package me.torrenor.mobilecg.gameengine.bone;

import java.io.Serializable;

/**
 * The displays a skin gives one slot.
 */
class JsonSlotData implements Serializable {
    private String name;
    private JsonDisplayData[] display = new JsonDisplayData[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JsonDisplayData[] getDisplay() {
        return display;
    }

    public void setDisplay(JsonDisplayData[] display) {
        this.display = display;
    }
}
