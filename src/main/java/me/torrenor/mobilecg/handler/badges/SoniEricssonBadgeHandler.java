package me.torrenor.mobilecg.handler.badges;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import me.torrenor.mobilecg.activity.SplashActivity_;
import me.torrenor.mobilecg.handler.interfaces.IBadgeHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SoniEricssonBadgeHandler implements IBadgeHandler {

    private static final String PROVIDER_AUTHORITY = "com.sonymobile.home.resourceprovider";

    private static final Uri BADGE_URI = Uri.parse("content://" + PROVIDER_AUTHORITY + "/badge");

    @RootContext
    Context context;

    ContentResolver resolver = null;

    /**
     * Newer Sony launchers take the count through their badge provider; older ones only listen
     * to the update broadcast.
     */
    boolean hasBadgeProvider;

    @AfterInject
    void afterInject() {
        resolver = context.getContentResolver();
        hasBadgeProvider = context.getPackageManager().resolveContentProvider(PROVIDER_AUTHORITY, 0) != null;
    }

    /**
     * A count of 0 hides the badge.
     */
    @Override
    public void updateBadge(int count) {
        try {
            if (hasBadgeProvider) {
                ContentValues values = new ContentValues();
                values.put("badge_count", count);
                values.put("package_name", context.getPackageName());
                values.put("activity_name", SplashActivity_.class.getName());
                resolver.insert(BADGE_URI, values);
            } else {
                Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", SplashActivity_.class.getName());
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // A launcher without badge support is not an error.
        }
    }
}
