/*
 * Wires PushHandler's collaborators by hand and moves its two background methods onto
 * BackgroundExecutor. init_ creates the network helper and then replaces it with a proxy from
 * NetHandlerRetryInvocationHandler, so every network call made by this instance goes through that
 * proxy. Each override queues a task that runs the superclass body and passes any Throwable to the
 * default uncaught exception handler. Because updateToken(provider, token) calls updateToken() on
 * this object, the upload it triggers also runs on the executor.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.UtilsImpl_;

import org.androidannotations.api.BackgroundExecutor;

public class PushHandler_ extends PushHandler
{
    private Context context_;
    private Object view_;

    private PushHandler_(Context context, Object viewRoot)
    {
        context_ = context;
        view_ = viewRoot;
        init_();
    }

    public static PushHandler_ getInstance_(Context context, Object viewRoot)
    {
        return new PushHandler_(context, viewRoot);
    }

    public static PushHandler_ getInstance_(Context context)
    {
        return getInstance_(context, null);
    }

    private void init_()
    {
        app = MainApp_.getInstance();
        context = context_;
        netHandler = NetHandler_.getInstance_(context_, this);
        // The proxy wraps the instance created on the line above, and the field must hold the
        // proxy before any network call is made.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        utils = UtilsImpl_.getInstance_(context_, this);
        config = ConfigHandler_.getInstance_(context_, this);
    }

    public void rebind(Context context)
    {
        context_ = context;
        init_();
    }

    @Override
    public void initPushProvider()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute()
            {
                try
                {
                    PushHandler_.super.initPushProvider();
                }
                catch (Throwable throwable)
                {
                    // Forwarding keeps a failure in the background task from vanishing; the
                    // handler is given the executor's thread, not the caller's.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void updateToken()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute()
            {
                try
                {
                    PushHandler_.super.updateToken();
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

}
