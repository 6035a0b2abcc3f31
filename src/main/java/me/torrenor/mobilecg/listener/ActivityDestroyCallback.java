package me.torrenor.mobilecg.listener;

public interface ActivityDestroyCallback {
    /**
     * Called once from the activity's onDestroy, after finishAndWaitDestroy asked it to finish.
     */
    void onDestroy();
}
