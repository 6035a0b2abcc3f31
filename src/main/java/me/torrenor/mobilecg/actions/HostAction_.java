/*
 * Subclass that holds the single HostAction instance and wires its dependencies. getInstance_ goes
 * through the synchronized newInstance_, which stores the application context, injects config and
 * utils, and then calls afterInject. cacheHostIP is overridden so the parent lookup runs on a
 * BackgroundExecutor task.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.util.UtilsImpl_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HostAction_
    extends HostAction
{

    /**
     * Process-wide instance; it stays null until newInstance_ first runs.
     */
    private static HostAction_ instance_;
    private Context context_;
    private Object view_;

    private HostAction_(Context context, Object view) {
        // Keeps only the application context, so the singleton does not hold on to the caller's
        // activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static HostAction_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Sets the notifier to null and then puts the previous one back, so the net effect
            // leaves it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            // newInstance_ creates the instance only while it is null, so both calls return the
            // same object.
            newInstance_(context);
            return newInstance_(context);
        }
        return instance_;
    }

    /**
     * Synchronized so threads that pass the unsynchronized null check together still create only
     * one instance.
     */
    public static synchronized HostAction_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new HostAction_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Context, config and utils are set before afterInject because it reads config and starts the
     * IP lookup.
     */
    private void init_() {
        context = context_;
        config = ConfigHandler_.getInstance_(context_, this);
        utils = UtilsImpl_.getInstance_(context_, this);
        afterInject();
    }

    public static HostAction_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void cacheHostIP() {
        // Task with an empty id, zero delay and an empty serial, queued so the caller returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                                       @Override
                                       public void execute() {
                                           try {
                                               HostAction_.super.cacheHostIP();
                                           } catch (Throwable e) {
                                               // Any Throwable from the lookup is handed to the
                                               // thread's default uncaught-exception handler.
                                               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                                           }
                                       }
                                   }
        );
    }

}
