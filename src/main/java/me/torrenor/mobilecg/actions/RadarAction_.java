/*
 * Runs each of RadarAction's five radar calls on a BackgroundExecutor thread after wiring the
 * inherited netHandler and view fields. Instances come only from getInstance_, which stores the
 * context and raw view and then runs init_; rebind repeats init_ with a new context. Each wrapper
 * captures its arguments as finals and queues a task that calls the parent method. It returns at
 * once and hands any Throwable from that task to the default uncaught exception handler.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.viewinterfaces.IRadarView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.ReflectInterfaceProxy;

public class RadarAction_ extends RadarAction {

    /**
     * Kept so init_ can pass it to NetHandler_, and so rebind can replace it before rebuilding.
     */
    private Context context_;

    /**
     * Raw view given at creation, null when the one-argument getInstance_ is used; init_ wraps it
     * as an IRadarView each time it runs.
     */
    private Object view_;

    private RadarAction_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static RadarAction_ getInstance_(Context context, Object view) {
        return new RadarAction_(context, view);
    }

    public static RadarAction_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        // The plain handler is built first and then replaced by a retry proxy around it, so the
        // parent's network calls go through NetHandlerRetryInvocationHandler.
        netHandler = NetHandler_.getInstance_(context_, this);
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        view = ReflectInterfaceProxy.newInstance(IRadarView.class, view_);
    }

    /**
     * Rebuilds netHandler and view against the new context; view_ keeps the object given at
     * creation.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void exitRadarLocation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RadarAction_.super.exitRadarLocation();
                } catch (Throwable e) {
                    // Failures would otherwise stay inside the executor thread; this passes them
                    // to the process-wide handler with the worker thread as origin.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * lat and lon are final because the anonymous task reads them later, after this method has
     * returned.
     */
    public void keepRadarLoationAlive(final double lat, final double lon) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RadarAction_.super.keepRadarLoationAlive(lat, lon);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void enterRadarLocation(final double lat, final double lon) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RadarAction_.super.enterRadarLocation(lat, lon);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void enterRadarDigital(final String digital) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RadarAction_.super.enterRadarDigital(digital);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void exitRadarDigital(final String digital) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    RadarAction_.super.exitRadarDigital(digital);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
