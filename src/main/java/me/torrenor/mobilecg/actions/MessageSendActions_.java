/*
 * Provides the single MessageSendActions instance, sets its dependencies from the application
 * context, and runs its two background methods on BackgroundExecutor. getInstance_ creates the
 * instance on first use through the locked newInstance_, which sets the dependencies and then
 * calls afterInject. resendAfterAwhile and updateDuduMessage return at once, and the superclass
 * body runs later on a worker thread.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.util.UtilsImpl_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MessageSendActions_
    extends MessageSendActions
{

    private static MessageSendActions_ instance_;
    private Context context_;
    private Object view_;

    private MessageSendActions_(Context context, Object viewArg) {
        // The application context is stored, so the singleton never keeps an Activity alive;
        // viewArg is ignored.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    /**
     * The unlocked null check skips the lock once the instance exists; newInstance_ checks again
     * under the lock, so at most one instance is built.
     */
    public static MessageSendActions_ getInstance_(Context context, Object viewArg) {
        if (instance_ == null) {
            // Swaps in a null notifier and puts the old one back at once, so the current notifier
            // is the same after these two calls.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
        }
        return instance_;
    }

    public synchronized static MessageSendActions_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MessageSendActions_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * afterInject runs only after every field is set, so it can use any dependency.
     */
    private void init_() {
        context = context_;
        eventSender = EventSender_.getInstance_(context_, this);
        utils = UtilsImpl_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        afterInject();
    }

    public static MessageSendActions_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void resendAfterAwhile(final DuduMessage message) {
        // The second argument is the 500 delay, so the retry starts at the earliest 500 after the
        // failure callback returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500, "") {


            public void execute() {
                try {
                    MessageSendActions_.super.resendAfterAwhile(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateDuduMessage(final DuduMessage data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    MessageSendActions_.super.updateDuduMessage(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
