/*
 * Supplies the single MessageUtils instance, created once from the application context with its
 * database handler set.
 */
package me.torrenor.mobilecg.actions;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class MessageUtils_
    extends MessageUtils
{

    private static MessageUtils_ instance_;
    private Context context_;
    private Object view_;

    private MessageUtils_(Context context, Object viewArg) {
        context_ = context.getApplicationContext();
        view_ = null;
    }

    public static MessageUtils_ getInstance_(Context context, Object viewArg) {
        // Unlocked check first; newInstance_ checks again under the lock so only one instance is
        // built.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
        }
        return instance_;
    }

    public synchronized static MessageUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MessageUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    /**
     * Only dbHandler needs setting; the message cache map starts empty.
     */
    private void init_() {
        dbHandler = DBHandler_.getInstance_(context_, this);
    }

    public static MessageUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
