package me.torrenor.mobilecg;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import me.torrenor.mobilecg.activity.RegisterActivity_;
import me.torrenor.mobilecg.activity.SplashActivity_;
import me.torrenor.mobilecg.fragment.HomePageFragment_;
import me.torrenor.mobilecg.handler.ConfigHandler_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class StartTest {

    /**
     * Without a session the launcher sets up the app and hands over to the register screen, which
     * offers the newer version that the update host publishes.
     */
    @Test
    public void launcherOpensRegisterScreenForNewUser() throws Exception {
        AppHost.prepare();
        AppHost host = new AppHost();
        assertEquals(SplashActivity_.class.getName(), AppHost.launcher().getComponent().getClassName());
        host.open(AppHost.launcher());
        host.settle(1500);
        assertEquals(RegisterActivity_.class, host.activity().getClass());
        assertTrue(((FragmentActivity) host.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.rl_fragment_container) instanceof HomePageFragment_);
        host.tap("btn_later");
        assertEquals("1.1.1.0", ConfigHandler_.getInstance_(host.activity()).getUpdateVersion());
    }

    /** A cgtp link that the app does not know, opened while it runs, still leads on from the launcher. */
    @Test
    public void unknownLinkWhileRunningLeavesTheLauncher() throws Exception {
        AppHost.prepare();
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("cgtp://unknown"))
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity_.class.getName()));
        host.settle(1500);
        assertEquals(RegisterActivity_.class, host.activity().getClass());
    }
}
