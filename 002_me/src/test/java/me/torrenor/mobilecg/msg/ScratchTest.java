package me.torrenor.mobilecg.msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.IMService_;
import stubserver.ApiServer;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "5550101", "Alice");
        Users.User b = Phones.account(server, "5550102", "Bob");
        Phones.signIn(a);
        RuntimeEnvironment.getApplication().getSharedPreferences("RealTimeBackgroundSP", 0).edit().putBoolean("enable", false).commit();
        Phones.Phone bob = new Phones.Phone(b);
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(2000);
        System.out.println("LOGGED IN " + IMService_.getInstance_(RuntimeEnvironment.getApplication()).messageServerIsLogined());
        bob.sendText(a.uid, "hello alice");
        host.settle(2000);
        System.out.println("BOB " + bob.events);
        ((android.support.v4.view.ViewPager) host.find("pager_main")).setCurrentItem(2);
        host.settle(500);
        host.report("convs");
        android.widget.ListView list = host.find("list_convers");
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle(1000);
        host.report("chat");
        host.tap("more_item_input");
        host.settle(1200);
        host.type("edit_chat", "hi bob");
        host.tap("btn_chat_audio");
        host.settle(1500);
        host.report("sent");
        System.out.println("BOB " + bob.events);
    }
}
