package me.torrenor.mobilecg.games;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GameListActivity_;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.fragment.GameRankFragment_;
import stubserver.ApiServer;
import stubserver.GameApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rank board: players by their scores, and PK on a player's row, which starts a game call
 * with that player, or first offers the game's download when it is not on the phone. No screen of
 * this version shows the board, so the tests show it in a plain activity.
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
