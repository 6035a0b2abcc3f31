package me.torrenor.mobilecg.activity.view.interfaces;

/**
 * Implemented by activities that pass their lifecycle on to registered ILifeCycle objects.
 */
public interface ILifeCycleManager {
    void registerLifeCycle(ILifeCycle object);

    void unregisterLifeCycle(ILifeCycle object);

    void clearAllLifeCycleObjs();
}
