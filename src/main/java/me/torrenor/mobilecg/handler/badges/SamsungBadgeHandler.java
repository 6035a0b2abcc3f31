package me.torrenor.mobilecg.handler.badges;

import android.content.Context;
import android.content.Intent;

import me.torrenor.mobilecg.activity.SplashActivity_;
import me.torrenor.mobilecg.handler.interfaces.IBadgeHandler;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SamsungBadgeHandler implements IBadgeHandler {

    @RootContext
    Context context;

    /**
     * Broadcasts the count with package and splash class names, the badge broadcast Samsung's
     * launcher (and several others) listen to.
     */
    @Override
    public void updateBadge(int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", SplashActivity_.class.getName());
        context.sendBroadcast(intent);
    }
}
