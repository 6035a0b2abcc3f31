package me.torrenor.mobilecg.games;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.activity.GameListActivity_;
import stubserver.ApiServer;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = me.torrenor.mobilecg.ShadowAbstractHttpClient.class, instrumentedPackages = {"cn.v5.hwcodec", "org.apache.http.impl.client.AbstractHttpClient", "com.v5.game.", "me.torrenor.mobilecg.activity.GameActivity", "me.torrenor.mobilecg.activity.view.GameLivePreview"})
public class ScratchGamesTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ApiServer server = AppHost.prepare();
        Users.User me = Gamers.player(server, "5550101", "Ann");
        Gamers.signIn(me);
        AppHost host = new AppHost();
        GameActions_.getInstance_(RuntimeEnvironment.getApplication()).getGameList();
        Thread.sleep(1500);
        host.open(new Intent(RuntimeEnvironment.getApplication(), GameListActivity_.class));
        host.settle(1500);
        host.report("list");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.startsWith("tap:")) { host.tap(step.substring(4)); host.report(step); }
            else if (step.startsWith("wait:")) { host.settle(Long.parseLong(step.substring(5))); host.report(step); }
        }
    }
}
