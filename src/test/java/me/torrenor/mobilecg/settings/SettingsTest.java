package me.torrenor.mobilecg.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.AboutActivity_;
import me.torrenor.mobilecg.activity.AdvanceSetting;
import me.torrenor.mobilecg.activity.BugReportActivity_;
import me.torrenor.mobilecg.activity.LiveActivity_;
import me.torrenor.mobilecg.activity.ResponseActivity_;
import me.torrenor.mobilecg.activity.SettingGuildActivity_;
import me.torrenor.mobilecg.activity.view.HuaweiPermissionView;
import me.torrenor.mobilecg.activity.WebViewActivity_;
import me.torrenor.mobilecg.activity.SettingActivity_;
import me.torrenor.mobilecg.handler.ConfigHandler_;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {


    /** Settings: a picked photo is cropped, uploaded and saved as the user's avatar on the server. */
    @Test
    public void changesAvatar() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User user = Phones.signedIn(server, "Sally");
        AppHost host = new AppHost();
        Activity settings = host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity_.class));
        host.settle(500);

        host.find("change_avatar_button").performClick();
        ShadowActivity shadow = shadowOf(settings);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals("me.torrenor.mobilecg_ACTION_PICK_ONE", pick.intent.getAction());
        // the test answers for the picker
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<? extends Activity> settingsScreen = host.controller;
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("pic_path", photo()));
        Activity crop = host.settle(1000);
        host.settleUntil(() -> host.find("relative_title_right").isEnabled());
        host.tap("relative_title_right");
        host.settleUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        host.controller = settingsScreen;
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(crop).getResultIntent());
        host.settleUntil(() -> user.avatarUrl.startsWith("http://files.example/file/"));

        assertTrue(user.avatarUrl, user.avatarUrl.startsWith("http://files.example/file/"));
        assertNotNull(server.file(user.avatarUrl));
        assertEquals(user.avatarUrl, ConfigHandler_.getInstance_(settings).getAvatarUrl());
    }

    /** About: the version line, the update check's answer, the rating panel and the privacy page. */
    @Test
    public void aboutShowsVersionAndAnswersUpdateCheck() throws Exception {
        ApiServer server = AppHost.prepare();
        Phones.signedIn(server, "Sam");
        AppHost host = new AppHost();
        Activity about = host.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity_.class));
        assertEquals("TorreNor 1.0.0", host.<TextView>find("txt_version").getText().toString());

        // The update host (stubs/hosts) publishes a newer version: the check offers it.
        host.tap("txt_zone_update");
        host.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(about.getString(R.string.update_start), latestToast());
        host.tap("btn_later");

        host.tap("txt_rating");
        assertEquals(View.VISIBLE, host.find("rl_mask").getVisibility());
        ListView options = host.find("lv_options_to_send");
        options.performItemClick(options.getChildAt(0), 0, 0);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=me.torrenor.mobilecg", market.getDataString());
        host.settle(500);
        assertEquals(View.GONE, host.find("rl_mask").getVisibility());

        host.find("txt_privacy").performClick();
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("webview_url").startsWith("http://static.example/privacy/index_"));

        // six taps on the privacy page's title open the advanced settings
        host.open(privacy);
        for (int i = 0; i < 6; i++) {
            host.find("txt_title").performClick();
        }
        AdvanceSetting advanced = (AdvanceSetting) host.settle(500);
        assertEquals("1.0.0", advanced.findPreference("version_name").getSummary().toString());
    }

    /** About: the rating panel tapped open a second time through the mask still closes with cancel. */
    @Test
    public void ratingPanelOpenedTwiceClosesWithCancel() throws Exception {
        ApiServer server = AppHost.prepare();
        Phones.signedIn(server, "Sam");
        AppHost host = new AppHost();
        host.open(new Intent(RuntimeEnvironment.getApplication(), AboutActivity_.class));
        host.tap("txt_rating");
        host.settle(1000);
        host.tap("txt_rating");
        host.tap("btn_cancel_send");
        assertEquals(View.GONE, host.find("rl_mask").getVisibility());
    }

    /** Help and feedback opens the help page, whose bug-report button opens the report screen. */
    @Test
    public void helpPageOpensBugReport() throws Exception {
        ApiServer server = AppHost.prepare();
        Phones.signedIn(server, "Hal");
        AppHost host = new AppHost();
        host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity_.class));
        host.tap("rl_help_feedback");
        Activity help = host.activity();
        assertEquals(WebViewActivity_.class, help.getClass());
        assertEquals(help.getString(R.string.setting_menu_help_feedback), host.<TextView>find("txt_title").getText().toString());
        WebView page = host.find("webview");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://static.example/app/help/feedback_"));

        Object bugReport = shadowOf(page).getJavascriptInterface("bugreport");
        java.lang.reflect.Method call = bugReport.getClass().getMethod("bugReport");
        call.setAccessible(true);
        call.invoke(bugReport);
        assertEquals(BugReportActivity_.class, host.settle(500).getClass());
    }

    /** The vendor settings guide shows the page for the phone's maker and closes on a tap. */
    @Test
    public void settingsGuideShowsVendorPage() throws Exception {
        AppHost.prepare();
        AppHost host = new AppHost();
        Activity guide = host.open(new Intent(RuntimeEnvironment.getApplication(), SettingGuildActivity_.class)
                .putExtra("manufacture", "huawei").putExtra("page_type", 2));
        ViewGroup pages = host.find("view_container");
        assertTrue(pages.getChildAt(0) instanceof HuaweiPermissionView);
        host.find("background_view").performClick();
        assertTrue(guide.isFinishing());

        Activity unknown = host.open(new Intent(RuntimeEnvironment.getApplication(), SettingGuildActivity_.class)
                .putExtra("manufacture", "acme"));
        assertTrue(unknown.isFinishing());
    }

    /** Settings, Language: choosing 简体中文 and saving shows the settings screen in Chinese. */
    @Test
    public void choosingLanguageTranslatesSettings() throws Exception {
        ApiServer server = AppHost.prepare();
        Phones.signedIn(server, "Lin");
        AppHost host = new AppHost();
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), SettingActivity_.class);
        host.open(settings);
        host.tap("btn_multi_language");
        ListView languages = host.find("lv_language");
        languages.performItemClick(languages.getChildAt(2), 2, 2);
        host.tap("relative_title_right");
        assertTrue(host.activity().isFinishing());

        host.open(settings);
        assertEquals("语言", host.<TextView>find("btn_multi_language").getText().toString());
    }

    /** Advanced settings: with auto-answer switched on, Arne's next call is answered on its own. */
    @Test
    public void autoAnswerAnswersIncomingCall() throws Exception {
        ApiServer server = AppHost.prepare();
        AppHost.onWifi();
        ShadowChoreographer.setPaused(true);
        Users.User bea = Phones.signedIn(server, "Bea");
        Phones.Phone arne = new Phones.Phone(Phones.account(server, "Arne"));
        Phones.friends(arne.user, bea);
        AppHost host = new AppHost();
        ListView list = ((AdvanceSetting) host.open(new Intent(RuntimeEnvironment.getApplication(), AdvanceSetting.class))).getListView();
        list.performItemClick(list.getChildAt(1), 1, 1); // the row under the "Calls" heading
        Phones.launch(host, bea.uid, arne.user.uid);

        arne.videoCall(bea.uid);
        host.follow(ResponseActivity_.class, 1500);
        host.settleUntil(() -> arne.sawCall("sendMediaDataStart"));
        assertEquals(LiveActivity_.class, host.activity().getClass());
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_tips)).getText().toString();
    }

    private static String photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
