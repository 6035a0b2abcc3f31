package me.torrenor.mobilecg.games;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.fragment.GameRankFragment_;
import me.torrenor.mobilecg.handler.FileHandler_;
import stubserver.ApiServer;
import stubserver.GameApi;
import stubserver.Users;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchRankTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ApiServer server = AppHost.prepare();
        Users.User ann = Gamers.player(server, "Ann");
        Users.User bob = Gamers.player(server, "Bob");
        GameApi.get().score(3001, bob.uid, 120);
        GameApi.get().score(3001, ann.uid, 80);
        java.util.List<String> bobPhone = Gamers.phone(bob);
        Gamers.signIn(ann);
        GameActions_.getInstance_(RuntimeEnvironment.getApplication()).getGameList();
        Thread.sleep(1500);
        String dir = FileHandler_.getInstance_(RuntimeEnvironment.getApplication()).getGameDir("3001");
        new File(dir).mkdirs();
        java.nio.file.Files.writeString(new File(dir, "version").toPath(), "1.0");
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(2000);
        host.startServices();
        host.settle(1000);
        host.report("main");
        host.controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = (FragmentActivity) host.activity();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GameRankFragment_()).commitNow();
        host.settle(1500);
        host.report("rank");
        ListView list = host.find("lv_game_rank");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View pk = row.findViewById(R.id.txt_pk_right);
            TextView name = row.findViewById(R.id.txt_rank_name);
            if (pk != null && name.getText().toString().equals("Bob")) {
                pk.performClick();
            }
        }
        host.settle(1000);
        host.report("pk");
        ListView options = host.find("lv_options_to_send");
        options.performItemClick(options.getChildAt(0), 0, 0);
        host.settle(1000);
        host.report("chosen");
        host.settle(3000);
        host.report("after");
        System.out.println("BOB " + bobPhone);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        System.out.println("started " + next + " " + (next == null ? "" : next.getExtras()));
    }
}
