package me.torrenor.mobilecg.events;

/**
 * The size of the chat preview surface changed.
 */
public class ChatPreviewSurfaceChangedEvent {
    private int width;
    private int height;

    public ChatPreviewSurfaceChangedEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
