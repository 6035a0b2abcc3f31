package me.torrenor.mobilecg.games;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.fragment.BubbleGameFragment_;
import me.torrenor.mobilecg.views.gamebubble.BubbleGameManager;
import me.torrenor.mobilecg.views.gamebubble.GameBubbleController;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bubble game of a call: once the players' avatars have dropped in, bubbles float up from
 * the bottom, and each one tapped is counted. The call screen shows it over the call; here it is
 * shown in a plain activity.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubbleGameTest {
    private final AppHost host = new AppHost();

    /** Leaving the screen stops the game's threads. */
    @After
    public void forget() throws Exception {
        host.controller.pause().stop().destroy();
        BubbleGameManager.getInstance().setPauseGame(false);
    }

    @Test
    public void bubblesFloatAndTappedOnesAreCounted() throws Exception {
        ApiServer server = Gamers.start();
        Users.User ann = Phones.account(server, "Ann");
        Users.User bob = Phones.account(server, "Bob");
        Phones.signIn(ann);
        host.controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BubbleGameFragment_ game = new BubbleGameFragment_();
        game.setContact(new DuduContact());
        game.setFrom(bob.uid);
        ((FragmentActivity) host.activity()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, game).commitNow();
        // The avatars drop in over the screen's frames (drawn as the main looper runs), then the
        // bubble field is laid out.
        host.settle(3000);
        GameBubbleController bubbles = (GameBubbleController) ((ViewGroup) host.find("rl_blowbubble")).getChildAt(0);
        SurfaceView surface = (SurfaceView) bubbles.getChildAt(0);
        // The surface is created as the screen shows it; the first bubbles come after 3 s.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Thread.sleep(3200);
        // The player taps all over the screen while the bubbles hold still, until one is hit.
        for (int attempt = 0; attempt < 100 && bubbles.getBubbleClickCount() == 0; attempt++) {
            BubbleGameManager.getInstance().setPauseGame(false);
            Thread.sleep(40);
            BubbleGameManager.getInstance().setPauseGame(true);
            Thread.sleep(5);
            for (int x = 5; x < surface.getWidth() && bubbles.getBubbleClickCount() == 0; x += 20) {
                for (int y = 5; y < surface.getHeight() && bubbles.getBubbleClickCount() == 0; y += 20) {
                    long now = SystemClock.uptimeMillis();
                    surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                }
            }
        }
        assertEquals(1, bubbles.getBubbleClickCount());
    }
}
