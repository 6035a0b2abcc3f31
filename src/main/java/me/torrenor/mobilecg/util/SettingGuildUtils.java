/*
 * Opens the maker-specific system screens for startup, permission and protection settings, and
 * opens help pages about them. Each show method launches an explicit intent for a system app
 * screen. On success it also starts SettingGuildActivity_ on top as a guide with a page type. If
 * the launch throws, it logs the error and opens the general settings screen instead, without the
 * guide. isSpecialSetting reports which devices get this handling, and the enter methods open a
 * localized help page in WebViewActivity_ tagged with the device maker, API level and a topic
 * flag.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.SettingGuildActivity_;
import me.torrenor.mobilecg.activity.WebViewActivity_;
import me.torrenor.mobilecg.util.interfaces.ILanguageUtils;
import me.torrenor.mobilecg.util.interfaces.ISettingGuildUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SettingGuildUtils implements ISettingGuildUtils {
    /**
     * This injected root context is used for every launch here except enterPermissionSetting.
     */
    @RootContext
    Context context;
    @Bean(LanguageUtils.class)
    ILanguageUtils languageUtils;

    /**
     * Page type 1 is shared with showProtectView, while showPermissionView uses 2. Any Exception
     * from the launch, not only a missing activity, takes the fallback path.
     */
    @Override
    public void showStartupView() {
        boolean isOpenSuccess = true;
        try {
            context.startActivity(getStartupViewIntent());
        } catch (Exception e) {
            isOpenSuccess = false;
            Utils.debug("Enter Setting error : " + e.getClass().getSimpleName() + ", " + e.getMessage());
            e.printStackTrace();
            Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(settingIntent);
        }

        if (isOpenSuccess) {
            showGuideView(1);
        }
    }

    @Override
    public void showPermissionView() {
        boolean isOpenSuccess = true;
        try {
            context.startActivity(getPermissionViewIntent());
        } catch (Exception e) {
            isOpenSuccess = false;
            Utils.debug("Enter Setting error : " + e.getClass().getSimpleName() + ", " + e.getMessage());
            e.printStackTrace();
            Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(settingIntent);
        }

        if (isOpenSuccess) {
            showGuideView(2);
        }
    }

    @Override
    public void showProtectView() {
        boolean isOpenSuccess = true;
        try {
            context.startActivity(getProtectViewIntent());
        } catch (Exception e) {
            isOpenSuccess = false;
            Utils.debug("Enter Setting error : " + e.getClass().getSimpleName() + ", " + e.getMessage());
            e.printStackTrace();
            Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(settingIntent);
        }

        if (isOpenSuccess) {
            showGuideView(1);
        }
    }

    /**
     * Huawei qualifies on any API level and Samsung only from API 19 up; the maker name is matched
     * ignoring case.
     */
    @Override
    public boolean isSpecialSetting() {
        boolean isSpecial = false;
        if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {

            isSpecial = true;

        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT > 18) {

            isSpecial = true;
        }
        return isSpecial;
    }

    /**
     * Uses the caller's context rather than the injected one. The URL carries flag=2 where
     * enterStartUpSetting uses flag=1, and a failed launch is dropped silently.
     */
    @Override
    public void enterPermissionSetting(Context activityContext) {
        String lang = languageUtils.getCurrentLanguage();
        String url = String.format("http://help.example/help/faq/faq_%s.html", lang);
        url = url + "?client=" + Build.MANUFACTURER + "&apilevel=" + Build.VERSION.SDK_INT + "&flag=2";

        try {
            WebViewActivity_.intent(activityContext)
                    .extra("webview_url", url)
                    .extra("webview_title", activityContext.getString(R.string.setting_menu_help_feedback))
                    .start();
        } catch (Exception e) {
        }
    }

    @Override
    public void enterStartUpSetting() {
        String lang = languageUtils.getCurrentLanguage();
        String url = String.format("http://help.example/help/faq/faq_%s.html", lang);
        url = url + "?client=" + Build.MANUFACTURER + "&apilevel=" + Build.VERSION.SDK_INT + "&flag=1";

        try {
            WebViewActivity_.intent(context)
                    .extra("webview_url", url)
                    .extra("webview_title", context.getString(R.string.setting_menu_help_feedback))
                    .start();
        } catch (Exception e) {
        }
    }

    private void showGuideView(int type) {
        Intent maskIntent = new Intent(context, SettingGuildActivity_.class);
        // The manufacture extra is "huawei" on every device, whatever Build.MANUFACTURER says.
        maskIntent.putExtra("manufacture", "huawei");
        maskIntent.putExtra("page_type", type);
        context.startActivity(maskIntent);
    }

    private Intent getPermissionViewIntent() {
        // For makers other than Huawei and Samsung, the intent comes back with no component or
        // action set.
        Intent intent = new Intent();
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        } else if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent.setClassName("com.sec.android.app.capabilitymanager", "com.sec.android.app.cm.ui.CMApplicationListActivity");
        }
        return intent;
    }

    private Intent getStartupViewIntent() {
        // Only Huawei gets a component here, and getProtectViewIntent follows the same pattern.
        Intent intent = new Intent();
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        }
        return intent;
    }

    private Intent getProtectViewIntent() {
        Intent intent = new Intent();
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        }
        return intent;
    }
}
