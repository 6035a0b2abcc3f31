/*
 * Lazily creates a single PaintHandler instance on the application context and fills its injected
 * fields. Construction happens in the synchronized newInstance_. init_ then sets the palette
 * context and the DuduMessageActions_ singleton, which sendPaintLine and revokeOneLine use to send
 * frames.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.actions.DuduMessageActions_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class PaintHandler_
    extends PaintHandler
{

    /**
     * Stays null until the first newInstance_ call; after that every accessor returns it.
     */
    private static PaintHandler_ instance_;
    private Context context_;
    private Object view_;

    private PaintHandler_(Context context, Object rootView) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static PaintHandler_ getInstance_(Context context, Object rootView) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            PaintHandler_.newInstance_(context);
            return PaintHandler_.newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized, and it rechecks instance_, so only the first caller constructs and initializes
     * the object.
     */
    public static synchronized PaintHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new PaintHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Must run before any palette lookup or send, since those read context and duduMessageActions.
     */
    private void init_() {
        context = context_;
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
    }

    public static PaintHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
