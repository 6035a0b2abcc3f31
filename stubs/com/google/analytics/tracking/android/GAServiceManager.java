// Stand-in for Google Analytics v3's GAServiceManager, which would dispatch the stored hits.
// Here there is nothing to dispatch to.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static final GAServiceManager instance = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return instance;
    }

    public void dispatchLocalHits() {
    }
}
