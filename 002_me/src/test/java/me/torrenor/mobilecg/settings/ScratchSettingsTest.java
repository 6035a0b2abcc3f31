package me.torrenor.mobilecg.settings;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchSettingsTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        ApiServer server = AppHost.prepare();
        Users.User me = Accounts.signedIn(server, "5550301", "Sally");
        Users.User other = server.users.create("47", "5550399");
        SettingsApi.Feedback fb = SettingsApi.get().post(other.uid, "Otto", "Video calls freeze on my phone", true);
        SettingsApi.get().comment(fb, other.uid, "Otto", "It happens on wifi too");
        AppHost host = new AppHost();
        String name = System.getProperty("scratch", ".activity.FeedbackListActivity_");
        host.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg" + name));
        host.settle(2000);
        host.report("open");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.startsWith("tap:")) { host.tap(step.substring(4)); host.settle(1000); host.report(step); }
        }
    }
}
