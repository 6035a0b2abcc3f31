/*
 * Chooses a device-specific badge updater once injection is done, and updateBadge hands unread
 * counts to it. The manufacturer is checked first (Huawei, samsung, vivo, ignoring case), then the
 * package of the default home launcher. Devices that match none of these get no updater, and badge
 * updates on them do nothing.
 */
package me.torrenor.mobilecg.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import me.torrenor.mobilecg.handler.badges.HuaweiBadgeHandler_;
import me.torrenor.mobilecg.handler.badges.SamsungBadgeHandler_;
import me.torrenor.mobilecg.handler.badges.SoniEricssonBadgeHandler_;
import me.torrenor.mobilecg.handler.badges.VivoBadgeHandler_;
import me.torrenor.mobilecg.handler.interfaces.IBadgeHandler;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BadgeHandler implements IBadgeHandler {

    IBadgeHandler badgeUpdator;

    @RootContext
    Context context;

    @AfterInject
    void afterInject(){
        // The launcher is looked up even when the manufacturer decides the choice; in that case it
        // only feeds the debug log.
        String luncherPackageName = getLuncherPackageName();
        Utils.debug("Badge luncher:"+luncherPackageName);
        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")){
            badgeUpdator = HuaweiBadgeHandler_.getInstance_(context);
        }else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")){
            badgeUpdator = SamsungBadgeHandler_.getInstance_(context);
        }else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            badgeUpdator = VivoBadgeHandler_.getInstance_(context);
        } else if ("com.sec.android.app.launcher".equals(luncherPackageName)){//samsung
            badgeUpdator = SamsungBadgeHandler_.getInstance_(context);
        }else if ("com.sonyericsson.home".equals(luncherPackageName)){
            badgeUpdator = SoniEricssonBadgeHandler_.getInstance_(context);
        }
    }

    private String getLuncherPackageName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that answers the home intent, which is the default launcher.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null){
            // An empty name matches no launcher branch, so with no resolvable launcher the choice
            // rests on the manufacturer alone.
            return "";
        }
        return info.activityInfo.packageName;
    }

    @Override
    public void updateBadge(int unreadCount) {
        // With no updater chosen, the call is silently ignored.
        if (badgeUpdator != null){
            Utils.debugFormat("updateBadge %d",unreadCount);
            badgeUpdator.updateBadge(unreadCount);
        }
    }
}
