package me.torrenor.mobilecg.settings;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchSettingsTest {
    @Test
    public void explore() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        ApiServer server = AppHost.prepare();
        Accounts.signedIn(server, "5550301", "Sally");
        for (String name : new String[]{".activity.WebViewActivity_", ".activity.PrivacyActivity_", ".activity.AdvanceSetting", ".activity.SettingGuildActivity_", ".activity.AdActivity_", ".activity.BugReportActivity_", ".activity.FeedbackCommentsActivity_"}) {
            AppHost host = new AppHost();
            Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg" + name)
                    .putExtra("webview_url", "http://static.example/app/help/feedback_en.html").putExtra("webview_title", "Help")
                    .putExtra("manufacture", "huawei").putExtra("page_type", 1);
            try {
                host.open(i);
                host.settle(1000);
                host.report(name);
            } catch (Throwable e) {
                System.out.println("FAILED " + name);
                e.printStackTrace(System.out);
            }
        }
    }
}
