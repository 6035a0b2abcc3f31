/*
 * Playback control for an animation: delayed start, restart, pause, resume, end, state queries and
 * speed scaling.
 */
package me.torrenor.mobilecg.gameengine.bone;

public interface IDBAnimation {

    void start(long delay);

    void reStart();

    void doAnimation();

    void end();

    void pause();

    void resume();

    boolean isStarted();

    boolean isRunning();

    boolean isEnded();

    void speedX(float x);
}
