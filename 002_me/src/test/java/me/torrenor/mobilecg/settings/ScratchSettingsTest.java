package me.torrenor.mobilecg.settings;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.activity.SettingActivity_;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchSettingsTest {
    @Test
    public void explore() throws Exception {
        ApiServer server = AppHost.prepare();
        Accounts.signedIn(server, "5550301", "Sally");
        AppHost host = new AppHost();
        String name = System.getProperty("scratch", ".activity.SettingActivity_");
        host.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg" + name));
        host.settle(1500);
        host.report("open");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.startsWith("tap:")) { host.tap(step.substring(4)); host.report(step); }
        }
    }
}
