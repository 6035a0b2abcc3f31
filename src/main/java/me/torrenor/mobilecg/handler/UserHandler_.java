/*
 * Builds the one UserHandler instance by hand. It fills each collaborator field from its matching
 * getInstance_ singleton and sends the two background methods to BackgroundExecutor tasks. Callers
 * reach it through getInstance_, which creates and initialises the instance under a class lock on
 * first use.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.database.entity.DuduGroup;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;
import me.torrenor.mobilecg.util.ContactCacheManager_;
import me.torrenor.mobilecg.util.GroupCacheManager_;
import me.torrenor.mobilecg.util.LocalMessageUtils_;
import me.torrenor.mobilecg.util.NotifyMessageUtils_;
import me.torrenor.mobilecg.util.PinYinUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class UserHandler_ extends UserHandler {
    private Context context_;
    private Object view_;
    /**
     * Process-wide instance shared by every getInstance_ caller.
     */
    private static UserHandler_ instance_;

    private UserHandler_(Context context, Object view) {
        super();
        // Holds the application context, so the long-lived singleton keeps no reference to an
        // activity.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized UserHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            // The notifier is replaced with null and restored right away, leaving it unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            instance_ = newInstance_(context);
            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized UserHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UserHandler_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        app = MainApp_.getInstance();
        pinyinUtils = PinYinUtil_.getInstance_(context_, this);
        contactCacheManager = ContactCacheManager_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        groupCacheManager = GroupCacheManager_.getInstance_(context_, this);
        localMesssageUtils = LocalMessageUtils_.getInstance_(context_, this);
        mNetHandler = NetHandler_.getInstance_(context_, this);
        // Replaces the plain NetHandler with the proxy from NetHandlerRetryInvocationHandler, so
        // the parent class's network calls go through it.
        mNetHandler = (INetHandler) NetHandlerRetryInvocationHandler.newInstance(mNetHandler);
        config = ConfigHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        notifyMessageUtils = NotifyMessageUtils_.getInstance_(context_, this);
    }

    public static UserHandler_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void asyncCreateNewGroup(final String groupId, final boolean needShowCreateMessage, final ObjectGetter<DuduGroup> callback) {
        // The id and serial are both "asyncCreateNewGroup" with no delay, so cancelAll in
        // getGroupInfoWithAsyncCreation can reach it and runs stay in order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("asyncCreateNewGroup", 0, "asyncCreateNewGroup") {
            @Override
            public void execute() {
                try {
                    UserHandler_.super.asyncCreateNewGroup(groupId, needShowCreateMessage, callback);
                } catch (Throwable e) {
                    // Errors go to the default uncaught handler instead of vanishing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void addContactsIntoGroup(final DuduGroup oriGroup, final String groupId, final boolean needShowCreateMessage) {
        // The empty id means cancel-by-id cannot reach these tasks; the serial name keeps refills
        // in order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "addContactsIntoGroup") {
            @Override
            public void execute() {
                try {
                    UserHandler_.super.addContactsIntoGroup(oriGroup, groupId, needShowCreateMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
