package me.torrenor.mobilecg.handler.interfaces;

/**
 * Result of an asynchronous camera or engine operation, such as stopping the preview. Exactly one
 * of the two methods is called when the operation ends.
 */
public interface VoipComplete {

    void onComplete();

    /**
     * errorCode is the code reported by the engine.
     */
    void onError(int errorCode);
}
