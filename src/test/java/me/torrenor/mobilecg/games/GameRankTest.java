package me.torrenor.mobilecg.games;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GameListActivity_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.game.GameLiveCallEvent;
import me.torrenor.mobilecg.call.game.GameLiveCallStatusManager_;
import me.torrenor.mobilecg.call.game.GameLiveCallStatusView;
import me.torrenor.mobilecg.fragment.GameRankFragment_;
import me.torrenor.mobilecg.model.CallInfo;
import stubserver.ApiServer;
import stubserver.GameApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rank board: players by their scores, and PK on a player's row, which starts a game call
 * with that player, whose game steps start the game once both are ready, or first offers the
 * game's download when it is not on the phone. No screen of this version shows the board, so the
 * tests show it in a plain activity.
 */
@RunWith(AppRunner.class)
public class GameRankTest {
    private ApiServer server;
    private Users.User ann;
    private Users.User bob;
    private final AppHost host = new AppHost();

    @Before
    public void signIn() throws Exception {
        server = Gamers.start();
        ann = Phones.account(server, "Ann");
        bob = Phones.account(server, "Bob");
        Phones.signIn(ann);
    }


    /** PK on Bob's row, with the game chosen, calls Bob for that game through the call service. */
    @Test
    public void pkStartsGameCallWithPlayer() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        GameApi.get().score(3001, bob.uid, 120);
        GameApi.get().score(3002, ann.uid, 80);
        Gamers.startApp(host, ann.uid);
        Gamers.install(3001, "1.0");
        showBoard();
        assertEquals("Bob", row(0, R.id.txt_rank_name));
        assertEquals("120", row(0, R.id.txt_rank_score));
        assertEquals("Ann", row(1, R.id.txt_rank_name));
        assertFalse(rowView(1).findViewById(R.id.txt_pk_right).isEnabled());

        rowView(0).findViewById(R.id.txt_pk_right).performClick();
        host.settle(500);
        ListView games = host.find("lv_options_to_send");
        games.performItemClick(games.getChildAt(0), 0, 0);
        host.settleUntil(() -> bobsPhone.calls.contains("videoIncoming " + ann.uid));
        assertTrue(bobsPhone.calls.contains("videoIncoming " + ann.uid));
        assertEquals("G", CallState.getInstance().getMode());
        assertEquals("3001", CallState.getInstance().getGameId());
    }

    /**
     * In the game call Bob takes, the check of the game on the phone runs on its own thread and
     * ends without fault, letting the call's game steps go on: once Bob is ready too, the game starts.
     */
    @Test
    public void gameCallChecksGameAndStartsOncePeerReady() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        GameApi.get().score(3001, bob.uid, 120);
        Gamers.startApp(host, ann.uid);
        Gamers.install(3001, "1.0");
        showBoard();
        rowView(0).findViewById(R.id.txt_pk_right).performClick();
        host.settle(500);
        ListView games = host.find("lv_options_to_send");
        games.performItemClick(games.getChildAt(0), 0, 0);
        host.settleUntil(() -> bobsPhone.calls.contains("videoIncoming " + ann.uid));
        bobsPhone.agent.acceptVideo(bobsPhone.agent.getUserAgentPtr(), JSON.toJSONString(
                new CallInfo(bob.uid, bob.nickname, bob.mobile, bob.countryCode, "", "3.8.0", 1)).getBytes());
        host.settleUntil(() -> bobsPhone.sawCall("sendMediaDataStart") && CallState.getInstance().getPeerCallInfo() != null);

        GameLiveCallStatusManager_ steps = GameLiveCallStatusManager_.getInstance_(host.activity());
        List<String> heard = new CopyOnWriteArrayList<>();
        steps.setStatusListener((GameLiveCallStatusView) Proxy.newProxyInstance(GameLiveCallStatusView.class.getClassLoader(),
                new Class<?>[]{GameLiveCallStatusView.class}, (view, method, args) -> {
                    heard.add(method.getName());
                    // As the game screen answers these two.
                    if (method.getName().equals("commandPassagewayOk")) {
                        steps.addAEvent(GameLiveCallEvent.CHECK_GAME_AVAILABLE);
                    } else if (method.getName().equals("myGameIsReady")) {
                        steps.addAEvent(GameLiveCallEvent.MY_GAME_READY);
                    }
                    return null;
                }));
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        BackgroundExecutor.setExecutor(task -> new Thread(() -> {
            try {
                task.run();
            } catch (Throwable failure) {
                failures.add(failure);
            }
        }).start());
        try {
            steps.addAEvent(GameLiveCallEvent.LIVE_CALL_START);
            steps.addAEvent(GameLiveCallEvent.SEND_MEDIA_START);
            host.settleUntil(() -> heard.contains("myGameIsReady"));
            steps.addAEvent(GameLiveCallEvent.PEER_IS_READY);
            host.settleUntil(() -> heard.contains("allReady"));
        } finally {
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
            steps.stopManager();
        }
        assertEquals(List.of(), failures);
        assertTrue(heard.toString(), heard.contains("allReady"));
    }

    /** PK for a game that is not on the phone offers its download; confirmed, it downloads and the game center opens. */
    @Test
    public void pkWithGameNotOnPhoneDownloadsIt() throws Exception {
        GameApi.get().score(3001, bob.uid, 120);
        Gamers.startApp(host, ann.uid);
        showBoard();
        rowView(0).findViewById(R.id.txt_pk_right).performClick();
        host.settle(500);
        ListView games = host.find("lv_options_to_send");
        games.performItemClick(games.getChildAt(1), 1, 1);
        host.settle(500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_cannot_open_title),
                ((TextView) host.find("txt_title")).getText().toString());
        host.tap("btn_right");
        host.settleUntil(() -> new File(Gamers.gameDir(3002), "version").exists() && host.activity() instanceof GameListActivity_);
        assertTrue(GameApi.get().downloads.contains("/game/3002.zip"));
        assertTrue(new File(Gamers.gameDir(3002), "version").exists());
        assertEquals(GameListActivity_.class, host.activity().getClass());
    }

    /** Nobody has a score yet: the board shows its empty text. */
    @Test
    public void emptyBoardShowsEmptyText() throws Exception {
        showBoard();
        assertEquals(View.VISIBLE, host.find("empty_layout").getVisibility());
        assertEquals(View.GONE, host.find("lv_game_rank").getVisibility());
    }

    private void showBoard() throws Exception {
        host.controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Fragment board = new GameRankFragment_();
        ((FragmentActivity) host.activity()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, board).commitNow();
        host.settleUntil(() -> host.find("empty_layout").getVisibility() == View.VISIBLE || rowView(0) != null);
    }

    /** The board's row at position, after the list's header. */
    private View rowView(int position) {
        ListView list = host.find("lv_game_rank");
        return list.getChildAt(list.getHeaderViewsCount() + position);
    }

    private String row(int position, int id) {
        return ((TextView) rowView(position).findViewById(id)).getText().toString();
    }
}
