/*
 * Keeps one skin's slots keyed by slot name, building one DBSlot per slot entry from parsed skin
 * data. Rendering calls getViews, which orders the slots by Z and then flattens their displays'
 * views into one list. Other passes walk the same map to refresh display rectangles and origin
 * transforms, or to hand a user name to text displays. The video and mask lookups scan only slots
 * whose names end with DBSlot.VIDEO_POSTFIX. The armature reference is stored and returned but not
 * used here.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeInfo;
import me.torrenor.mobilecg.model.CostumeTextAttr;
import me.torrenor.mobilecg.util.CGConcurrentHashMap;

/**
 * providing functions:
 * 1.Save the slots of the skin by name
 * 2.Order the slots by their Z value for rendering
 */

public class DBSkin {
    /**
     * Keyed by slot name, so when two slot entries share a name only the later one is kept. This
     * map's iteration order is not Z order; only getViews sorts.
     */
    private Map<String, DBSlot> slots = new CGConcurrentHashMap<>();
    private String name;
    private DBArmature armature;


    public DBSkin() {
    }

    public DBSkin(DBArmature armature, JsonSkinData skinData) {
        // The armature is assigned before parsing, so each DBSlot built by parseSkin sees a skin
        // whose armature is already set.
        this.armature = armature;
        parseSkin(skinData);
    }

    /**
     * parsing the attributes of the skin
     */
    public void parseSkin(JsonSkinData skinData) {
        name = skinData.getName();
        // Clearing first means a second parse replaces the slot set instead of merging into it.
        slots.clear();
        JsonSlotData[] slotDatas = skinData.getSlot();
        for (JsonSlotData slotData : slotDatas) {
            slots.put(slotData.getName(), new DBSlot(this, slotData));

        }
    }

    /**
     * sorting the slots by ascending z order and returning the views of their displays for rendering
     */
    public List<GLBaseView> getViews() {
        List<GLBaseView> list = new ArrayList<GLBaseView>();
        // The comparator reads Z through this same map, so it must be built on the map whose
        // entries are then copied into the TreeMap.
        ValueComparator bvc = new ValueComparator(slots);
        // The comparator never returns 0, so two slots with equal Z are both kept, and the one
        // inserted later sorts after the other. For Z values 2, 0, 2 the order becomes 0, 2, 2.
        TreeMap<String, DBSlot> sortedSlots = new TreeMap<>(bvc);
        sortedSlots.putAll(slots);
        for (Map.Entry<String, DBSlot> entry : sortedSlots.entrySet()) {
            for (DBDisplay display : entry.getValue().getDisplays()) {
                // The list follows slot Z order first, then the display order inside each slot.
                Collections.addAll(list, display.getViews());
            }
        }
        return list;
    }

    /**
     * recalculate the view rectangles of every slot display
     */
    public void calculateDisplayOriginRect() {
        for (Map.Entry<String, DBSlot> entry : slots.entrySet()) {
            entry.getValue().updateAllDisplaysRect();
        }
    }

    /**
     * recalculate the original coordinate transformation matrix for the display
     */
    public void updateDisplayOrigin() {
        for (Map.Entry<String, DBSlot> entry : slots.entrySet()) {
            entry.getValue().updateAllDisplayOrigin();
        }
    }

    /**
     * Gathers displays in map iteration order, not Z order.
     */
    public List<DBDisplay> getAllDisplay() {
        List<DBDisplay> list = new ArrayList<>();
        for (Map.Entry<String, DBSlot> entry : getSlots().entrySet()) {
            list.addAll(entry.getValue().getDisplays());
        }
        return list;
    }

    /**
     * set User's name
     */
    public void setUserName(Costume costume, String userName) {
        CostumeInfo costumeInfo = costume.getCostumeInfo();
        // Each text attribute names a slot through its display name, and every display in that
        // slot receives the attribute and the name. The named slot must exist in this skin,
        // because the lookup result is used directly.
        for (CostumeTextAttr costumeTextAttr : costumeInfo.getUserNameTextAttr()) {
            for (DBDisplay display : slots.get(costumeTextAttr.getDisplayName()).getDisplays()) {
                display.setUserName(costumeTextAttr, userName);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, DBSlot> getSlots() {
        return slots;
    }

    public void setSlots(Map<String, DBSlot> slots) {
        this.slots = slots;
    }

    public DBArmature getArmature() {
        return armature;
    }

    public void setArmature(DBArmature armature) {
        this.armature = armature;
    }

    @Nullable
    public GLYUVVideoFrame getVideoFrame() {
        // Returns the first video frame found among slots ending with VIDEO_POSTFIX. When several
        // such slots exist, which one wins depends on the map's iteration order.
        for (Map.Entry<String, DBSlot> slotEntry : slots.entrySet()) {
            if (slotEntry.getKey().endsWith(DBSlot.VIDEO_POSTFIX)
                    && slotEntry.getValue().getVideoFrame() != null) {
                return slotEntry.getValue().getVideoFrame();
            }
        }
        return null;
    }

    /**
     * Uses the same scan as getVideoFrame but asks each face slot for its image-typed bitmap
     * frame. Returns null when no slot has one.
     */
    public GLBitmapFrame getMaskFrame() {
        for (Map.Entry<String, DBSlot> slotEntry : slots.entrySet()) {
            if (slotEntry.getKey().endsWith(DBSlot.VIDEO_POSTFIX)
                    && slotEntry.getValue().getBitmapFrame() != null) {
                return slotEntry.getValue().getBitmapFrame();
            }
        }
        return null;
    }

    /**
     * Orders slot names by their slots' Z, ascending.
     */
    class ValueComparator implements Comparator<String> {
        Map<String, DBSlot> base;

        public ValueComparator(Map base) {
            this.base = base;
        }

        public int compare(String a, String b) {
            // Ties return 1, so compare(a, b) and compare(b, a) both return 1 when Z is equal.
            if (base.get(a).getZ() >= base.get(b).getZ()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

}
