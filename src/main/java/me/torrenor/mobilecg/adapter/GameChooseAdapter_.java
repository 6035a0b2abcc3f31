/*
 * Subclass of GameChooseAdapter that fills its injected fields in init_: the context from the
 * factory argument, and the download manager from GameDownloadManager_.getInstance_. It overrides
 * both download callbacks to post the inherited handling to the main looper, so list refreshes run
 * on the UI thread whichever thread reports the change.
 */
package me.torrenor.mobilecg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.torrenor.mobilecg.util.GameDownloadManager_;

public class GameChooseAdapter_
    extends GameChooseAdapter
{

    private Context context_;
    private Object view_;
    /**
     * Bound to the main looper at construction, so every posted runnable runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GameChooseAdapter_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameChooseAdapter_ getInstance_(Context context, Object view) {
        return new GameChooseAdapter_(context, view);
    }

    public static GameChooseAdapter_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        context = context_;
        mDownloadManager = GameDownloadManager_.getInstance_(context_, this);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void downloadEnd() {
        // Posting queues the refresh even when already on the main thread, so it runs after the
        // current message rather than immediately.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameChooseAdapter_.super.downloadEnd();
            }

        });
    }

    @Override
    public void downloadStart() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameChooseAdapter_.super.downloadStart();
            }

        });
    }

}
