package me.torrenor.mobilecg.events;

import android.view.KeyEvent;

/**
 * A key was pressed on the call screen.
 */
public class KeyDownEvent {
    private int keyCode;
    private KeyEvent event;

    public KeyDownEvent(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        this.event = event;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public KeyEvent getEvent() {
        return event;
    }
}
