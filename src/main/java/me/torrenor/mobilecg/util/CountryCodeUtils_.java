/*
 * Singleton subclass that wires in dependencies and moves the country load off the calling thread.
 * newInstance_ creates the single instance under a lock. init_ injects the database handler
 * wrapped in a BeanLogger proxy and then runs afterInject. The loadCountries call that afterInject
 * makes is overridden here to queue the superclass load on BackgroundExecutor.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.net.BeanLogger;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CountryCodeUtils_
    extends CountryCodeUtils
{

    private Context context_;
    private Object view_;
    private static CountryCodeUtils_ instance_;

    private CountryCodeUtils_(Context context, Object view) {
        // Keeps only the application context, so the static instance does not hold on to the
        // caller's context.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static CountryCodeUtils_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // Swapping in null and then restoring the previous notifier leaves the current
            // notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            return newInstance_(context);
        } else {
            return instance_;
        }
    }

    public static synchronized CountryCodeUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new CountryCodeUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        // dbHandler must be assigned before afterInject, because the load it starts calls
        // dbHandler.getAllCountries.
        dbHandler = DBHandler_.getInstance_(context_, this);

        dbHandler = ((IDBHandler) BeanLogger.newInstance(dbHandler));
        afterInject();
    }

    public static CountryCodeUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void loadCountries() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CountryCodeUtils_.super.loadCountries();
                } catch (Throwable e) {
                    // Errors from the load go to the default uncaught exception handler instead of
                    // being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
