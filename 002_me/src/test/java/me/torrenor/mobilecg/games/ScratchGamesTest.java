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
public class ScratchGamesTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ApiServer server = AppHost.prepare();
        Users.User me = Gamers.player(server, "Ann");
        Gamers.signIn(me);
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        host.report("list");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.startsWith("tap:")) { host.tap(step.substring(4)); host.report(step); }
            else if (step.equals("quit")) { System.out.println("engine running " + org.cocos2dx.lib.Cocos2dxEngine.isRunning() + " folder " + org.cocos2dx.lib.Cocos2dxEngine.gameFolder() + " online " + stubserver.GameApi.get().online(3001)); org.cocos2dx.lib.Cocos2dxEngine.quit(); host.settle(500); host.report(step); System.out.println("finishing " + host.activity().isFinishing()); }
            else if (step.startsWith("wait:")) { host.settle(Long.parseLong(step.substring(5))); host.report(step); }
        }
    }
}
