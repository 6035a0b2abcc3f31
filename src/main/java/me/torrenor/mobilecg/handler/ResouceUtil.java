/*
 * Resolves string resources through the root context. The varargs overload treats the resource as
 * a format pattern for String.format, which uses the default locale.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.handler.interfaces.IResource;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ResouceUtil implements IResource
{

    @RootContext
    Context context;

    @Override
    public String getString(int resKey)
    {
        return context.getResources().getString(resKey);
    }

    @Override
    public String getString(int resKey, Object... args)
    {
        return String.format(context.getString(resKey), args);
    }
}
