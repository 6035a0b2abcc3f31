package me.torrenor.mobilecg.call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Test
    public void incoming() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("SCALE " + android.animation.ValueAnimator.getDurationScale());
        ApiServer server = AppHost.prepare();
        Phones.appUser(server, "5550101", "Bea");
        Phones.Phone a = new Phones.Phone(server, "5550102", "Arne");
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(3000);
        host.report("started");
        a.videoCall(server.users.byMobile("47", "5550101").uid);
        Phones.follow(host, me.torrenor.mobilecg.activity.ResponseActivity_.class, 2000);
        host.settle(1000);
        host.report("ringing");
        host.tap("btn_answer");
        host.settle(2000);
        host.report("answered");
        System.out.println("A events " + a.events);
        host.tap("img_camera_switch");
        host.settle(1500);
        System.out.println("A messages " + a.messages);
        a.hangup();
        host.settle(2000);
        host.report("hungup");
        System.out.println("A events " + a.events);
        me.torrenor.mobilecg.database.entity.DuduMessage m = me.torrenor.mobilecg.handler.DBHandler_.getInstance_(org.robolectric.RuntimeEnvironment.getApplication()).getDuduMessageLatest(a.user.uid); System.out.println("MSG " + m + " raw " + m.getMsgRaw());
    }
}
