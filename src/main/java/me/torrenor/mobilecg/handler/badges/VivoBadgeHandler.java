/*
 * Sets the launcher badge count on Vivo devices by broadcasting a
 * CHANGE_APPLICATION_NOTIFICATION_NUM intent that names the package, the SplashActivity_ class and
 * the count.
 */
package me.torrenor.mobilecg.handler.badges;

import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.activity.SplashActivity_;
import me.torrenor.mobilecg.handler.interfaces.IBadgeHandler;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VivoBadgeHandler implements IBadgeHandler {

    @RootContext
    Context context;

    @Override
    public void updateBadge(int count) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("notificationNum", count);
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", SplashActivity_.class.getName());
        // There is no error handling here. A null context or an exception from sendBroadcast
        // propagates to the caller.
        context.sendBroadcast(intent);
    }
}
