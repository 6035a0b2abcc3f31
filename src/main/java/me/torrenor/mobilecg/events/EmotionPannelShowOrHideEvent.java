/*
 * Holds one show/hide flag fixed at construction; there is no setter, so the flag cannot change.
 */
package me.torrenor.mobilecg.events;

public class EmotionPannelShowOrHideEvent {
    private boolean show;

    public EmotionPannelShowOrHideEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
