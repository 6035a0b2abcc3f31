package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * An object that follows the lifecycle of the activity it registered with through
 * ILifeCycleManager.
 */
public interface ILifeCycle {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
