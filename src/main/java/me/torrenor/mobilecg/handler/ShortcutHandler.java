package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.ShortcutActivity_;
import me.torrenor.mobilecg.activity.SplashActivity_;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.interfaces.IShortcutHandler;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Asks the launcher to pin shortcuts: one for the app, and one per contact that starts a video
 * call through ShortcutActivity. Older launchers get the install-shortcut broadcast instead
 * (ShortcutManagerCompat picks the way).
 */
@EBean
public class ShortcutHandler implements IShortcutHandler {

    @RootContext
    Context context;

    @Bean(ImageUtils.class)
    IImageUtils imageUtils;

    @Override
    public void addAppLauncherShortcut() {
        Intent launch = new Intent(context.getApplicationContext(), SplashActivity_.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "app_launcher")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(launch)
                .build();
        requestPin(info);
    }

    /**
     * The shortcut carries the contact's uid as the "from" extra and shows the contact's name
     * and, once cached, its avatar.
     */
    @Override
    public void addSingleCallShortcut(DuduContact contact) {
        if (contact == null || contact.getDuduUid() == null) {
            return;
        }
        Intent call = new Intent(context.getApplicationContext(), ShortcutActivity_.class);
        call.setAction(Intent.ACTION_VIEW);
        call.putExtra(ShortcutActivity_.FROM_EXTRA, contact.getDuduUid());

        IconCompat icon = null;
        Bitmap avatar = imageUtils.getCombinedAvatarBitmap(contact.getDuduUid());
        if (avatar != null) {
            icon = IconCompat.createWithBitmap(avatar);
        }
        if (icon == null) {
            icon = IconCompat.createWithResource(context, R.drawable.ic_launcher);
        }
        String label = contact.getShowName();
        if (label == null || label.length() == 0) {
            label = context.getString(R.string.app_name);
        }
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "call_" + contact.getDuduUid())
                .setShortLabel(label)
                .setIcon(icon)
                .setIntent(call)
                .build();
        requestPin(info);
    }

    private void requestPin(ShortcutInfoCompat info) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            boolean requested = ShortcutManagerCompat.requestPinShortcut(context, info, null);
            Utils.debugFormat("ShortcutHandler request pin %s : %s", info.getId(), requested);
        } else {
            Utils.debugFormat("ShortcutHandler launcher takes no shortcuts: %s", info.getId());
        }
    }
}
