/*
 * Keeps one process-wide EventSender, built lazily on the application context, whose only setup
 * step is the parent's afterInject hook, run once when the object is first created.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class EventSender_
    extends EventSender
{

    private static EventSender_ instance_;
    private Context context_;
    private Object view_;

    private EventSender_(Context context, Object view) {
        // Only the application context is kept and the view is ignored, so the singleton holds no
        // activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Unlike newInstance_, this method is not synchronized; the null check here is only a fast
     * path, and newInstance_ still creates at most one object.
     */
    public static EventSender_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized EventSender_ newInstance_(Context context) {
        if (EventSender_.instance_ == null) {
            // The field is set before init_, so anything afterInject triggers that asks for
            // EventSender_ gets this object.
            EventSender_.instance_ = (new EventSender_(context.getApplicationContext(), null));
            EventSender_.instance_.init_();
        }
        return EventSender_.instance_;
    }

    private void init_() {
        afterInject();
    }

    public static EventSender_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
