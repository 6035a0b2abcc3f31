/*
 * Supplies the single shared GameBubbleResUtils for the process, bound to the application context.
 * The first call to getInstance_ or newInstance_ builds it and runs init_, which fills the three
 * dependencies from their own singletons and then calls afterInject. Later calls return the same
 * object, and the factory methods are synchronized on the class, so concurrent first calls still
 * create only one instance.
 */
package me.torrenor.mobilecg.views.gamebubble;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.actions.DuduMessageActions_;
import me.torrenor.mobilecg.handler.VoipAndroidManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GameBubbleResUtils_
    extends GameBubbleResUtils
{

    /**
     * Process-wide instance, set once and never replaced afterwards.
     */
    private static GameBubbleResUtils_ instance_;

    private Context context_;

    private Object rootFragment_;

    private GameBubbleResUtils_(Context context, Object rootFragment) {
        // Keeps only the application context, so the singleton never retains an activity.
        context_ = context.getApplicationContext();
        rootFragment_ = null;
    }

    public static synchronized GameBubbleResUtils_ getInstance_(Context context, Object rootFragment) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);

            instance_ = newInstance_(context);
        }
        return instance_;
    }

    public static synchronized GameBubbleResUtils_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new GameBubbleResUtils_(context.getApplicationContext(), null);
            instance_.init_();
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        duduMessageActions = DuduMessageActions_.getInstance_(context_, this);
        imService = IMService_.getInstance_(context_, this);
        voipManager = VoipAndroidManager_.getInstance_(context_, this);
        // afterInject runs last, so it sees every dependency already assigned.
        afterInject();
    }

    /**
     * Convenience overload that passes no fragment.
     */
    public static GameBubbleResUtils_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
