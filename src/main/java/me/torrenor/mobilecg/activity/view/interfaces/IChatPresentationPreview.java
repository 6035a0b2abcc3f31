package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * The small call preview shown while a presentation is on screen in the single chat.
 */
public interface IChatPresentationPreview extends IAbstractLivePreview {
    void invalidate();

    void handleConnectionChanged(boolean disconnected);
}
