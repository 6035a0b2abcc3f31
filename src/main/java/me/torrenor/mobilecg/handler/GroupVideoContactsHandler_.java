/*
 * Generated singleton subclass that builds one GroupVideoContactsHandler per process and wires its
 * three bean fields from the other handlers' singletons.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupVideoContactsHandler_
        extends GroupVideoContactsHandler {
    private Context context_;
    private Object view_;
    private static GroupVideoContactsHandler_ instance_;

    private GroupVideoContactsHandler_(Context context, Object view) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * Returns the cached instance; the first call creates it through newInstance_, which is
     * synchronized and checks instance_ again, so concurrent first calls construct only one
     * object. The notifier is swapped out and put straight back, leaving it as it was.
     */
    public static GroupVideoContactsHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            GroupVideoContactsHandler_.newInstance_(context);
            GroupVideoContactsHandler_.newInstance_(context);

            return instance_;
        }
        return instance_;
    }

    public static synchronized GroupVideoContactsHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GroupVideoContactsHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Runs once, from newInstance_ right after construction; each dependency is fetched with this
     * instance as the view argument.
     */
    private void init_() {
        systemStatus = SystemStatus_.getInstance_(context_, this);
        groupVideoManager = GroupVideoManager_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
    }

    public static GroupVideoContactsHandler_ getInstance_(Context context) {

        return getInstance_(context, null);
    }
}
