/*
 * Callback with a single finish notification that carries no result.
 */
package me.torrenor.mobilecg.gameengine.bone;

public interface ICreateViewListener {
    void onFinish();
}
