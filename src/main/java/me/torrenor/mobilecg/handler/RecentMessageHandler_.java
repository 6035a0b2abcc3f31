/*
 * Keeps one process-wide RecentMessageHandler so that all callers share one cache of recent ids.
 * newInstance_ is synchronized and creates the instance only while none exists. It stores the
 * application context so the singleton does not hold an Activity. Later calls get the same object,
 * and the context and view root they pass are ignored.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class RecentMessageHandler_ extends RecentMessageHandler
{
    private static RecentMessageHandler_ instance_;
    private Context context_;
    private Object view_;

    private RecentMessageHandler_(Context context, Object viewRoot)
    {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static RecentMessageHandler_ getInstance_(Context context, Object viewRoot)
    {
        // Unsynchronized fast path; creating the instance is settled inside the synchronized
        // newInstance_.
        if (instance_ == null)
        {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            RecentMessageHandler_ _instance = newInstance_(context);
            return _instance;
        }
        return instance_;
    }

    public static synchronized RecentMessageHandler_ newInstance_(Context context)
    {
        if (instance_ == null)
        {
            instance_ = new RecentMessageHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_()
    {
    }

    public static RecentMessageHandler_ getInstance_(Context context)
    {
        return getInstance_(context, null);
    }

}
