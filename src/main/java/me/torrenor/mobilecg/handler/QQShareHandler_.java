/*
 * Creates a new QQShareHandler on each call and copies the given context into its context field.
 * rebind replaces that context, and later shares use it as their Activity.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class QQShareHandler_ extends QQShareHandler
{
    private Context context_;
    private Object view_;

    private QQShareHandler_(Context context, Object viewRoot)
    {
        context_ = context;
        view_ = viewRoot;
        init_();
    }

    public static QQShareHandler_ getInstance_(Context context, Object viewRoot)
    {
        return new QQShareHandler_(context, viewRoot);
    }

    public static QQShareHandler_ getInstance_(Context context)
    {
        return getInstance_(context, null);
    }

    private void init_()
    {
        context = context_;
    }

    public void rebind(Context context)
    {
        context_ = context;
        init_();
    }

}
