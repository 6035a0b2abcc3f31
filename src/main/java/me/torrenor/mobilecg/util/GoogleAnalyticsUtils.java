/*
 * Forwards activity start and stop, custom events, app views, timings and crash reporting to the
 * analytics EasyTracker obtained from the injected context. Each method asks EasyTracker for its
 * shared tracker on every call instead of keeping a reference. Calling start and stop in matching
 * pairs for each activity lets the tracker follow activity lifetimes.
 */
package me.torrenor.mobilecg.util;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;

import me.torrenor.mobilecg.util.interfaces.IGoogleAnalyticsUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class GoogleAnalyticsUtils implements IGoogleAnalyticsUtils {

    @RootContext
    Context context;

    @Override
    public void start(Activity activity) {
        EasyTracker.getInstance(context).activityStart(activity);
    }

    @Override
    public void stop(Activity activity) {
        EasyTracker.getInstance(context).activityStop(activity);
    }

    /**
     * Builds one event hit from category, action, label and an optional numeric value, then sends
     * it through the tracker.
     */
    @Override
    public void sendEvent(String category, String action, String label, Long value) {
        EasyTracker
                .getInstance(context)
                .send(MapBuilder.createEvent(category, action, label, value)
                                .build()
                );
    }

    /**
     * Sends a screen hit carrying one custom parameter, paramName set to paramValue.
     */
    @Override
    public void sendAppView(String paramName, String paramValue) {
        EasyTracker.getInstance(context).send(MapBuilder.createAppView().set(paramName, paramValue).build());
    }

    /**
     * Installs an ExceptionReporter wrapping the current default handler, so an uncaught exception
     * is reported and then passed on to the previous handler. Each further call wraps the handler
     * installed before it, so the same crash would be reported once per call.
     */
    @Override
    public void startAutoExceptionReporter() {
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                EasyTracker.getInstance(context),
                GAServiceManager.getInstance(),
                Thread.getDefaultUncaughtExceptionHandler(),
                context);

        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

    /**
     * Sends a timing hit with the interval in milliseconds, plus name and label.
     */
    @Override
    public void sendTiming(String category, Long intervalInMilliseconds, String name, String label) {
        EasyTracker
                .getInstance(context)
                .send(MapBuilder.createTiming(category, intervalInMilliseconds, name, label)
                                .build()
                );
    }
}
