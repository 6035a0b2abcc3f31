/*
 * Builds a GameLiveCallStatusManager: each getInstance_ call creates a new object, and init_ calls
 * afterInject, which starts the worker thread.
 */
package me.torrenor.mobilecg.call.game;

import android.content.Context;

public class GameLiveCallStatusManager_
    extends GameLiveCallStatusManager
{

    private Context context_;
    private Object rootFragment_;

    private GameLiveCallStatusManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameLiveCallStatusManager_ getInstance_(Context context, Object rootFragment) {
        return new GameLiveCallStatusManager_(context, rootFragment);
    }

    public static GameLiveCallStatusManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        afterInject();
    }

    /**
     * Runs init_ again, and with it afterInject, which starts a worker thread on each call.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
