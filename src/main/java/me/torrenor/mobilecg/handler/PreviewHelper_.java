/*
 * Builds a PreviewHelper and wires its collaborators by hand. Each getInstance_ call creates a new
 * helper. init_ creates fresh image, config and status helpers, plus a proxy that forwards the
 * view interface to the given view root. rebind swaps the context and repeats that wiring,
 * replacing every collaborator.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.util.ImageUtils_;

import org.androidannotations.api.ReflectInterfaceProxy;

public class PreviewHelper_ extends PreviewHelper
{
    private Context context_;
    private Object view_;

    private PreviewHelper_(Context context, Object viewRoot)
    {
        context_ = context;
        view_ = viewRoot;
        init_();
    }

    public static PreviewHelper_ getInstance_(Context context, Object viewRoot)
    {
        return new PreviewHelper_(context, viewRoot);
    }

    public static PreviewHelper_ getInstance_(Context context)
    {
        return getInstance_(context, null);
    }

    private void init_()
    {
        imageUtils = ImageUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        showAvatarInPreView = ReflectInterfaceProxy.newInstance(IShowAvatarInPreView.class,
                view_);
    }

    public void rebind(Context context)
    {
        context_ = context;
        init_();
    }

}
