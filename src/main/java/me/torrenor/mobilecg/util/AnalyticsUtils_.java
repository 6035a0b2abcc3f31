/*
 * Subclass that makes AnalyticsUtils a process-wide singleton, wires its dependencies, and moves
 * sendEvents and addEvent onto the serial "analytics" background queue. getInstance_ creates the
 * instance lazily through the synchronized newInstance_, and init_ fills each injected field from
 * other singletons. The overrides wrap the parent methods in tasks, so callers return at once.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AnalyticsUtils_
        extends AnalyticsUtils {

    private Context context_;
    private Object rootFragment_;
    private static AnalyticsUtils_ instance_;

    private AnalyticsUtils_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        rootFragment_ = rootFragment;
    }

    /**
     * The unlocked null check is only a fast path; newInstance_ checks again under its lock, so
     * racing callers still share one instance.
     */
    public static AnalyticsUtils_ getInstance_(Context context, Object rootFragment) {
        if (instance_ == null) {
            // Swapping the notifier to null and straight back leaves it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                    null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
        }
        return instance_;
    }

    public static AnalyticsUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    public static synchronized AnalyticsUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            // Only the application context is kept, so the singleton holds no shorter-lived
            // context.
            instance_ = new AnalyticsUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        app = MainApp_.getInstance();
        imService = IMService_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        fileUtils = FileUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // The plain NetHandler is replaced by a proxy from NetHandlerRetryInvocationHandler, and
        // later calls on netHandler go through that handler.
        netHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler);
        network = NetworkUtils_.getInstance_(context_, this);
    }

    @Override
    public void sendEvents(final boolean saveTime) {
        // An empty id with zero delay queues the task at once. The "analytics" key makes it run
        // after earlier tasks with that key, one at a time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "analytics") {
            @Override
            public void execute() {
                try {
                    AnalyticsUtils_.super.sendEvents(saveTime);
                } catch (Throwable e1) {
                    // Any throwable from the parent method is handed to the default uncaught
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e1);
                }
            }
        });

    }

    @Override
    public void addEvent(final String action, final String label, final long value) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "analytics") {
            @Override
            public void execute() {
                try {
                    AnalyticsUtils_.super.addEvent(action, label, value);
                } catch (Throwable e1) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e1);
                }
            }
        });

    }
}
