package me.torrenor.mobilecg.events;

/**
 * The keyboard and the emoji panel are to be hidden.
 */
public class HideKeyboardAndEmojiPanelEvent {
    private boolean needLongClick;

    public HideKeyboardAndEmojiPanelEvent(boolean needLongClick) {
        this.needLongClick = needLongClick;
    }

    public boolean isNeedLongClick() {
        return needLongClick;
    }
}
