/*
 * Creates and hands out one shared GroupCacheManager, holding the application context, with its
 * database handler set from DBHandler_. Since the cache lives in that single object, every caller
 * of getInstance_ sees the same cached groups.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.handler.DBHandler_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class GroupCacheManager_
    extends GroupCacheManager
{

    private static GroupCacheManager_ INSTANCE_;
    private Context context_;
    private Object rootFragment_;

    private GroupCacheManager_(Context context, Object rootFragment) {
        context_ = context.getApplicationContext();
        rootFragment_ = null;
    }

    /**
     * rootFragment is ignored; the first call builds the instance through newInstance_ and later
     * calls return it unchanged.
     */
    public static me.torrenor.mobilecg.util.GroupCacheManager_ getInstance_(Context context, Object rootFragment) {
        GroupCacheManager_ manager_;
        if (INSTANCE_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
            newInstance_(context);
            manager_ = newInstance_(context);
        } else {
            manager_ = INSTANCE_;
        }
        return manager_;
    }

    /**
     * The null check is repeated under the class lock, so only one cache is built; INSTANCE_ is
     * assigned before init_ sets dbHandler.
     */
    public static synchronized me.torrenor.mobilecg.util.GroupCacheManager_ newInstance_(Context context) {
        if (INSTANCE_ == null) {
            INSTANCE_ = new GroupCacheManager_(context.getApplicationContext(), null);
            INSTANCE_.init_();
        }
        return INSTANCE_;
    }

    private void init_() {
        this.dbHandler = DBHandler_.getInstance_(context_, this);
    }

    public static me.torrenor.mobilecg.util.GroupCacheManager_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

}
