package me.torrenor.mobilecg.adapter.interfaces;

/**
 * A view holder that wants to know when its row enters or leaves the window. The adapter forwards
 * its onViewAttachedToWindow and onViewDetachedFromWindow calls to holders that implement this.
 */
public interface ViewHolderAttachStateListener {

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
