/*
 * Creates a new ResouceUtil on each call and sets its context from the argument. rebind swaps that
 * context, so later lookups use the new context's resources.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

public class ResouceUtil_ extends ResouceUtil
{
    private Context context_;
    private Object view_;

    private ResouceUtil_(Context context, Object viewRoot)
    {
        context_ = context;
        view_ = viewRoot;
        init_();
    }

    public static ResouceUtil_ getInstance_(Context context, Object viewRoot)
    {
        return new ResouceUtil_(context, viewRoot);
    }

    public static ResouceUtil_ getInstance_(Context context)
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
