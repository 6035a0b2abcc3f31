/*
 * Keeps one shared NotifyMessageUtils for the process and fills its inherited fields with its
 * collaborators. The constructor and the static factories are guarded by the class lock. The first
 * factory call builds the object on the application context, wires about two dozen handlers and
 * caches into it, and then calls afterInject. Later calls return that same object.
 * addOneMissMessgage is overridden to run the inherited logic on a delayed background task instead
 * of on the caller's thread.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.ContactsActions_;
import me.torrenor.mobilecg.actions.GroupActions_;
import me.torrenor.mobilecg.actions.MessageSendActions_;
import me.torrenor.mobilecg.actions.MessageUtils_;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.GroupVideoContactsHandler_;
import me.torrenor.mobilecg.handler.GroupVideoManager_;
import me.torrenor.mobilecg.handler.JsonHandler_;
import me.torrenor.mobilecg.handler.RecentMessageHandler_;
import me.torrenor.mobilecg.handler.SlideSceneHandler_;
import me.torrenor.mobilecg.handler.StringHandler_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NotifyMessageUtils_
    extends NotifyMessageUtils
{

    private Context context_;
    private Object view_;
    /**
     * Holds the single shared object; it is set only under the class lock in newInstance_.
     */
    private static NotifyMessageUtils_ instance_;

    private NotifyMessageUtils_(Context context, Object object) {
        // Keeps the application context rather than the caller's, so the shared object does not
        // pin an Activity or other short-lived context.
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static synchronized NotifyMessageUtils_ getInstance_(Context context, Object object) {
        if (instance_ == null) {
            // Swaps the current notifier out with null and at once puts it back. The notifier is
            // left as it was before building.
            OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
            // The first call builds the object and the second only returns the now-cached one, so
            // both calls yield the same instance.
            newInstance_(context);
            return newInstance_(context);
        }
        return instance_;
    }

    public static synchronized NotifyMessageUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            // instance_ is assigned before init_ runs. If a collaborator asks for this class while
            // being wired on the same thread, the lock is re-entrant and that call gets the same
            // partly wired object instead of building a second one.
            instance_ = new NotifyMessageUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        mApp = MainApp_.getInstance();
        context = context_;
        languageUtils = LanguageUtils_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        stringHandler = StringHandler_.getInstance_(context_, this);
        messageSendActions = MessageSendActions_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        localMessageUtils = LocalMessageUtils_.getInstance_(context_, this);
        jsonHandler = JsonHandler_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        groupActions = GroupActions_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
        contactsAction = ContactsActions_.getInstance_(context_, this);
        slideSceneHandler = SlideSceneHandler_.getInstance_(context_, this);
        groupVideoManager = GroupVideoManager_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        groupVideoContactsHandler = GroupVideoContactsHandler_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        callUtils = CallUtils_.getInstance_(context_, this);
        recentMessageHandler = RecentMessageHandler_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        contactCacheManager = ContactCacheManager_.getInstance_(context_, this);
        jsonUtils = JsonUtils_.getInstance_(context_, this);
        groupCacheManager = GroupCacheManager_.getInstance_(context_, this);
        messageUtils = MessageUtils_.getInstance_(context_, this);
        configHandler = ConfigHandler_.getInstance_(context_, this);
        // afterInject runs last, so it sees every collaborator field already set.
        afterInject();
    }

    public static NotifyMessageUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    @Override
    public void addOneMissMessgage(final DuduMessage data) {
        // The call returns at once; the inherited addOneMissMessgage runs later on a background
        // thread, after a delay of 2000 ms.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000, "") {

            @Override
            public void execute() {
                try {
                    NotifyMessageUtils_.super.addOneMissMessgage(data);
                } catch(Throwable e) {
                    // Any failure in the background work is handed to the default
                    // uncaught-exception handler with the worker thread, so it surfaces there and
                    // is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
