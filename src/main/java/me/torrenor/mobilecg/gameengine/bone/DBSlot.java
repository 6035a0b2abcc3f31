/*
 * Builds a slot's displays from parsed slot data and passes update, rectangle and origin passes on
 * to each display. A slot whose name ends with VIDEO_POSTFIX gets two displays made from its first
 * display entry, with the first typed "video". This lets one slot provide both a video frame and
 * an image frame. Attaching a parent bone registers an observer, so each bone update refreshes
 * every display.
 */
package me.torrenor.mobilecg.gameengine.bone;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.util.FuncList;
import me.torrenor.mobilecg.util.Utils;

/**
 * Holds the displays of a slot, which is attached to a bone
 */

public class DBSlot {
    private String name;
    private int z;
    private DBSkin skin;
    private Bone parent;
    /**
     * Order matters: getViews here and DBSkin.getViews emit views in this list's order.
     */
    private List<DBDisplay> displays = new ArrayList<>();
    /**
     * Name suffix that marks a face slot; DBSkin and DBSlotAnimation test slot names against it
     * too.
     */
    public static final String VIDEO_POSTFIX = "face";

    public DBSlot() {

    }

    public DBSlot(DBSkin skin, JsonSlotData slotData) {
        this.skin = skin;
        parseSlot(slotData);
    }

    /**
     * parsing slot parameters
     */
    private void parseSlot(JsonSlotData slotData) {
        displays.clear();
        name = slotData.getName();
        // A face slot with no display entries falls through to the loop below, which then adds
        // nothing.
        if (name.endsWith(VIDEO_POSTFIX) && slotData.getDisplay().length>0) {
            // Both displays are built from the same first entry, and any further entries of a face
            // slot are ignored.
            displays.add(new DBDisplay(this, slotData.getDisplay()[0]));
            displays.add(new DBDisplay(this, slotData.getDisplay()[0]));
            // Only the first display is marked "video"; the second keeps whatever type DBDisplay
            // gave it.
            displays.get(0).setType("video");
        } else {
            JsonDisplayData[] displayDatas = slotData.getDisplay();
            for (JsonDisplayData displayData : displayDatas) {
                displays.add(new DBDisplay(this, displayData));
            }
        }
    }

    /**
     * invoke every Display.update method
     */
    public void updateAllDisplay() {
        for (int i = 0; i < displays.size(); i++) {
            displays.get(i).update();
        }
    }

    /**
     * collect the views of every Display used to render
     */
    public List<GLBaseView> getViews() {
        List<GLBaseView> list = new ArrayList<>();
        FuncList.from(displays).iterate(object -> {
            DBDisplay display = object;
            FuncList.from(display.getViews()).iterate(view -> list.add(view));
        });

        return list;
    }

    public List<DBDisplay> getDisplays() {
        return displays;
    }

    public void setDisplays(List<DBDisplay> displays) {
        this.displays = displays;
    }

    public Bone getParent() {
        return parent;
    }

    public void setParent(Bone parent) {
        this.parent = parent;
        // Each call adds another observer to the given bone, which must not be null. The immediate
        // update brings the displays in line with the new bone without waiting for its next
        // change.
        parent.addUpdateObserver(() -> updateAllDisplay());
        updateAllDisplay();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DBSkin getSkin() {
        return skin;
    }

    public void setSkin(DBSkin skin) {
        this.skin = skin;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    @Nullable
    public GLYUVVideoFrame getVideoFrame() {
        for (DBDisplay display : displays) {
            // A display matches only if it is typed "video" and holds a YUV frame; the first match
            // is returned.
            if (display.getType().equals("video") &&
                    display.getGlBaseFrame() instanceof GLYUVVideoFrame) {
                return (GLYUVVideoFrame) display.getGlBaseFrame();
            }
        }
        return null;
    }

    public GLBitmapFrame getBitmapFrame() {
        for (DBDisplay display : displays) {
            // A display matches only if it is typed "image" and holds a bitmap frame.
            if (display.getType().equals("image") &&
                    display.getGlBaseFrame() instanceof GLBitmapFrame) {
                return (GLBitmapFrame) display.getGlBaseFrame();
            }
        }
        return null;
    }


    /**
     * recalculate the view rectangles of every display of the slot.
     */
    public void updateAllDisplaysRect() {
        for (DBDisplay display : displays) {
            // A failure in one display is logged and skipped, so the remaining displays still get
            // their rectangles reset.
            try {
                display.resetViewsRect();
            } catch (Exception e) {
                Utils.debug("Display resetViewsRect has exception");
            }
        }
    }

    /**
     * recalculate the original coordinate transformation matrix for the display
     */
    public void updateAllDisplayOrigin() {
        for (int i = 0; i < displays.size(); i++) {
            displays.get(i).reloadOriginTransform();
        }
    }
}
