/*
 * Sets the launcher badge count on Huawei devices by calling the Huawei launcher's badge content
 * provider. afterInject caches the ContentResolver from the root Context. updateBadge then sends a
 * change_badge call carrying the package name, the SplashActivity_ class name and the count.
 */
package me.torrenor.mobilecg.handler.badges;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import me.torrenor.mobilecg.activity.SplashActivity_;
import me.torrenor.mobilecg.handler.interfaces.IBadgeHandler;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class HuaweiBadgeHandler implements IBadgeHandler {

    @RootContext
    Context context;

    ContentResolver resolver = null;

    @AfterInject
    void afterInject() {
        // This must run before updateBadge, because resolver starts out null.
        resolver = context.getContentResolver();
    }

    @Override
    public void updateBadge(int count) {
        // Any exception, including a null resolver or a launcher without this provider, is caught
        // and ignored. The badge then stays as it was and no error is reported.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", SplashActivity_.class.getName());
            bundle.putInt("badgenumber", count);
            resolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge"), "change_badge", null, bundle);
        } catch (Exception e) {
        }
    }
}
