package me.torrenor.mobilecg.call;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.activity.BeautyAdjustActivity_;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchBeautyTest {
    @Test
    public void beauty() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ApiServer server = AppHost.prepare();
        Phones.appUser(server, "5550101", "Bea");
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        host.open(new Intent(RuntimeEnvironment.getApplication(), BeautyAdjustActivity_.class));
        host.settle(1500);
        host.report("beauty");
        host.tap("root_prl_beautify");
        host.settle(800);
        host.report("beautify");
        ((android.widget.SeekBar) host.find("seek_thin")).setProgress(35);
        host.settle(300);
        System.out.println("THIN " + me.torrenor.mobilecg.handler.ConfigHandler_.getInstance_(RuntimeEnvironment.getApplication()).getThinLevel());
    }
}
