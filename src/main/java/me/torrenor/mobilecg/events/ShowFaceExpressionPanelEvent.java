/*
 * Holds a show flag fixed at construction; no setter exists to change it later.
 */
package me.torrenor.mobilecg.events;

public class ShowFaceExpressionPanelEvent {
    public ShowFaceExpressionPanelEvent(boolean isShow) {
        this.isShow = isShow;
    }

    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }
}
