package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * The live call preview inside the single chat: both videos and costumes on one surface.
 */
public interface IChatPreview extends IAbstractLivePreview {
    void invalidate();

    /**
     * connectionBad marks a poor connection, which the preview shows over the peer's video.
     */
    void handleConnectionChanged(boolean connectionBad);
}
