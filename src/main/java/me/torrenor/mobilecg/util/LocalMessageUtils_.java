/*
 * Wraps LocalMessageUtils and fills the fields it inherits with their collaborators, each fetched
 * through that collaborator's own getInstance_ with this object's context and the object itself.
 * Building a new object runs that wiring once; rebind swaps the context and repeats it.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.MessageSendActions_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.EventSender_;
import me.torrenor.mobilecg.handler.SystemStatus_;
import me.torrenor.mobilecg.handler.UserHandler_;

public class LocalMessageUtils_
    extends LocalMessageUtils
{

    private Context context_;
    private Object view_;

    private LocalMessageUtils_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    /**
     * Builds a new object on every call, with its fields already wired, so two calls never return
     * the same object.
     */
    public static LocalMessageUtils_ getInstance_(Context context, Object view) {
        return new LocalMessageUtils_(context, view);
    }

    public static LocalMessageUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    /**
     * The context field must be set before the collaborators, because each of them is fetched
     * using context_.
     */
    private void init_() {
        app = MainApp_.getInstance();
        context = context_;
        config = ConfigHandler_.getInstance_(context_, this);
        userHandler = UserHandler_.getInstance_(context_, this);
        analyticsUtils = AnalyticsUtils_.getInstance_(context_, this);
        messageSendActions = MessageSendActions_.getInstance_(context_, this);
        eventSender = EventSender_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        sequenceGenerator = SequenceGenerator_.getInstance_(context_, this);
        dbHandler = DBHandler_.getInstance_(context_, this);
        systemStatus = SystemStatus_.getInstance_(context_, this);
    }

    /**
     * Re-runs all of init_, so every collaborator field is fetched again with the new context and
     * not just the context field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
