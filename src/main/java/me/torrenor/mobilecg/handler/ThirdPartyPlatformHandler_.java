/*
 * Keeps a single process-wide ThirdPartyPlatformHandler bound to the application context, and
 * injects its two login handlers from WeiboActionHandler_ and FacebookActionHandler_.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ThirdPartyPlatformHandler_
    extends ThirdPartyPlatformHandler
{

    private Context context_;
    private Object view_;
    private static ThirdPartyPlatformHandler_ instance_;

    private ThirdPartyPlatformHandler_(Context context, Object view) {
        // The application context is stored rather than the given one, so the singleton does not
        // hold on to an activity; the view argument is dropped.
        context_ = context.getApplicationContext();
        view_ = null;

    }

    /**
     * On the first call this builds and initialises the instance inside the synchronized
     * newInstance_, which rechecks instance_; later calls return the stored instance.
     */
    public static ThirdPartyPlatformHandler_ getInstance_(Context context, Object view) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
            ThirdPartyPlatformHandler_.newInstance_(context);
           return newInstance_(context);
        }
        return instance_;
    }

    public synchronized static ThirdPartyPlatformHandler_ newInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ThirdPartyPlatformHandler_(context.getApplicationContext(), null);
            instance_.init_();
       }
        return instance_;
    }

    private void init_() {
        weiboHandler = WeiboActionHandler_.getInstance_(context_, this);
        facebookHandler = FacebookActionHandler_.getInstance_(context_, this);
    }

	public static ThirdPartyPlatformHandler_ getInstance_(Context context) {
		return getInstance_(context, null);
	}
}
