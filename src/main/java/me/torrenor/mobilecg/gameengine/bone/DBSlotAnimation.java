/*
 * Turns one slot's keyframes into per-tick tables of display indices and colors, then applies a
 * given tick's entry to the slot's displays. Parsing looks the slot up by name in the armature's
 * skin, so the skin must be built first. play switches frames on or off: face slots follow the
 * project's show-video flag, other slots are hidden when the tick's display index is -1 and take
 * their alpha from the tick's color.
 */
package me.torrenor.mobilecg.gameengine.bone;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.gameengine.opengl.GLBaseView;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;

public class DBSlotAnimation {

    private DBAnimation animation;
    private String name;
    /**
     * Holds a single slot: the skin's slot with this animation's name.
     */
    private List<DBSlot> slots = new ArrayList<>();
    /**
     * One entry per tick; colors is filled in step with it, so both lists have the same length.
     */
    private List<Integer> displayIndexs = new ArrayList<>();
    List<DBColor> colors = new ArrayList<>();


    public DBSlotAnimation(DBAnimation animation, JsonAnimSlotData slotData) {
        this.animation = animation;
        parseAnimBone(slotData);
    }

    /**
     * parsing slot parameters
     */
    private void parseAnimBone(JsonAnimSlotData slotData) {
        name = slotData.getName();
        slots.clear();
        DBSkin dbSkin = animation.getArmature().getSkin();
        slots.add(dbSkin.getSlots().get(slotData.getName()));
        displayIndexs.clear();
        // Every frame except the last fills `duration` ticks with its display index and with
        // colors fading toward the next frame; the last frame adds one tick. Frame durations 2 and
        // 3 plus a final frame give 2 + 3 + 1 = 6 entries.
        for (int i = 0; i < slotData.getFrame().length; i++) {
            if (i < (slotData.getFrame().length - 1)) {
                int duration = slotData.getFrame()[i].getDuration();
                for (int j = 0; j < duration; j++) {
                    displayIndexs.add(slotData.getFrame()[i].getDisplayIndex());
                }
                // The fade starts exactly at this frame's color and stops one step short of the
                // next frame's color, which the next frame then supplies itself.
                List<DBColor> colorList = calculateColors(new DBColor(slotData.getFrame()[i].getColor()),
                        new DBColor(slotData.getFrame()[i + 1].getColor()), duration);
                colors.addAll(colorList);
            } else {
                displayIndexs.add(slotData.getFrame()[i].getDisplayIndex());
               colors.add(new DBColor(slotData.getFrame()[i].getColor()));
            }
        }
    }

    private List<DBColor> calculateColors(DBColor colorA, DBColor colorB, int duration) {
        List<DBColor> list = new ArrayList<>();
        // The ratio i/duration runs from 0 up to but not including 1, so alpha 100 to 0 over 4
        // ticks gives 100, 75, 50, 25. A duration of 0 adds no ticks.
        for (int i = 0; i < duration; i++) {
            list.add(new DBColor(calculateValue(colorA.getAlpha(), colorB.getAlpha(), i * 1.0f / duration),
                    calculateValue(colorA.getRed(), colorB.getRed(), i * 1.0f / duration),
                    calculateValue(colorA.getGreen(), colorB.getGreen(), i * 1.0f / duration),
                    calculateValue(colorA.getBlue(), colorB.getBlue(), i * 1.0f / duration)));
        }
        return list;
    }

    private int calculateValue(int valueA, int valueB, float ratio) {
        // The int cast truncates toward zero: 0 to 100 at ratio 1/3 gives 33.
        return (int) (valueA + (valueB - valueA) * ratio);
    }

    public void play(int index) {
        // An index past the end of the table does nothing.
        if (index < displayIndexs.size()) {
            for (int i = 0; i < slots.size(); i++) {
                DBSlot slot = slots.get(i);
                if (slot.getName().endsWith(DBSlot.VIDEO_POSTFIX)) {
                    for (int j = 0; j < slot.getDisplays().size(); j++) {
                        DBDisplay display = slot.getDisplays().get(j);
                        // Returns from play entirely, so later displays and slots are not updated
                        // for this tick.
                        if (display == null || display.getGlBaseFrame() == null) {
                            return;
                        }
                        if (display.getGlBaseFrame() instanceof GLYUVVideoFrame) {
                            // Video frames are shown only while the project shows video; the face
                            // slot's other frames take the opposite state.
                            display.getGlBaseFrame().setActive(animation.getArmature().getProject().isShowVideo());
                        } else {
                            display.getGlBaseFrame().setActive(!animation.getArmature().getProject().isShowVideo());
                        }
                    }
                } else {
                    for (int j = 0; j < slot.getDisplays().size(); j++) {
                        DBDisplay display = slot.getDisplays().get(j);
                        if (display == null || display.getGlBaseFrame() == null) {
                            return;
                        }
                        // A display index of -1 hides the frame and any other value shows it; the
                        // index value is not used to pick a display.
                        display.getGlBaseFrame().setActive(displayIndexs.get(index) != -1);
                        if (colors.size() > index) {
                            // The color's alpha is read as a percent, so 50 gives a view alpha of
                            // 0.5.
                            float alpha = colors.get(index).getAlpha() * 0.01f;
                            GLBaseView[] views = display.getGlBaseFrame().getView();
                            for (GLBaseView view : views) {
                                view.setAlpha(alpha);
                            }
                        }
                    }
                }

            }
        }
    }


    public DBAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(DBAnimation animation) {
        this.animation = animation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DBSlot> getSlots() {
        return slots;
    }

    public void setSlots(List<DBSlot> slots) {
        this.slots = slots;
    }

    public List<Integer> getDisplayIndexs() {
        return displayIndexs;
    }

    public void setDisplayIndexs(List<Integer> displayIndexs) {
        this.displayIndexs = displayIndexs;
    }
}
