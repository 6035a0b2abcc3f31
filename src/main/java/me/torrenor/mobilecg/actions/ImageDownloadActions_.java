/*
 * Subclass that builds a new ImageDownloadActions on each request and injects its dependencies.
 * init_ fetches the database, IM and network beans, wraps the network handler in a retry proxy,
 * and proxies the view interface onto the given view object. rebind runs init_ again with a new
 * context.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.activity.view.interfaces.IImageDownloadView;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

import org.androidannotations.api.ReflectInterfaceProxy;

public class ImageDownloadActions_
    extends ImageDownloadActions
{

    private Context context_;
    private Object view_;

    private ImageDownloadActions_(Context context, Object viewIn) {
        context_ = context;
        view_ = viewIn;
        init_();
    }

    public static ImageDownloadActions_ getInstance_(Context context, Object viewIn) {
        // Nothing is cached; each call constructs and initializes a fresh instance.
        return new ImageDownloadActions_(context, viewIn);
    }

    public static ImageDownloadActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        dbHandler = DBHandler_.getInstance_(context_, this);
        mIMService = IMService_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // The wrap must follow the assignment above so that later calls reach the handler through
        // the retry proxy.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        // Forwards IImageDownloadView calls to view_ by reflection; the one-argument getInstance_
        // passes a null view.
        downloadView = ReflectInterfaceProxy.newInstance(IImageDownloadView.class, view_);
    }

    /**
     * Keeps view_ but recreates every bean and proxy using the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
