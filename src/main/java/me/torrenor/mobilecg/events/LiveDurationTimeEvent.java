package me.torrenor.mobilecg.events;

/**
 * The call duration changed.
 */
public class LiveDurationTimeEvent {
    private long currentTime;
    private int mode;
    private boolean hasEnableKiss;

    public LiveDurationTimeEvent(long currentTime, int mode, boolean hasEnableKiss) {
        this.currentTime = currentTime;
        this.mode = mode;
        this.hasEnableKiss = hasEnableKiss;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getMode() {
        return mode;
    }

    public boolean isHasEnableKiss() {
        return hasEnableKiss;
    }
}
