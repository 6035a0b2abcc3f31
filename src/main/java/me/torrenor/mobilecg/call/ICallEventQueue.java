package me.torrenor.mobilecg.call;

/**
 * Serial queue for call work. A sync task is done when its run returns; an async task holds the
 * queue until lastSyncTaskOver is called with its id.
 */
public interface ICallEventQueue {

    void addTask(Runnable task, String id, boolean isSync);

    void lastSyncTaskOver(String id);
}
