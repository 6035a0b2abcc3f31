package me.torrenor.mobilecg.games;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.activity.GameDetailActivity_;
import me.torrenor.mobilecg.activity.GameListActivity_;
import me.torrenor.mobilecg.gameengine.bone.DBAnimationListenerAdapter;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory_;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.handler.CostumHandler_;
import me.torrenor.mobilecg.tug.Tug;
import me.torrenor.mobilecg.tug.TugDownloadListenerAdapter;
import me.torrenor.mobilecg.tug.TugTask;
import stubserver.ApiServer;
import stubserver.GameApi;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The game center from the main screen: the list with its online counts, a game's detail with
 * its pictures and the friends' ranking, and a game's download, update and launch; and the
 * costume animations that game calls play.
 */
@RunWith(AppRunner.class)
public class GamesTest {
    private ApiServer server;
    private Users.User ann;
    private AppHost host = new AppHost();

    @Before
    public void signIn() throws Exception {
        server = Gamers.start();
        ann = Phones.account(server, "Ann");
        Phones.signIn(ann);
    }


    /**
     * The app's unpacking listener joins a game's download just after it starts (GameActions.beginDownload): a
     * package that is downloaded by then still reaches it.
     */
    @Test
    public void listenerJoiningFinishedDownloadHearsItsSuccess() throws Exception {
        String url = "http://assets.example/game/3002.zip?joined";
        TugTask task = Tug.getInstance().addTask(url, 0, new File(RuntimeEnvironment.getApplication().getCacheDir(), "joined.zip").getPath(), null);
        AppHost.until(() -> task.getStatus() == TugTask.STATUS_DOWNLOADED);
        List<TugTask> heard = new ArrayList<>();
        Tug.getInstance().addListener(url, new TugDownloadListenerAdapter() {
            @Override
            public void onDownloadSuccess(TugTask done) {
                heard.add(done);
            }
        });
        assertEquals(List.of(task), heard);
    }

    /** From the start: the main screen's game button lists the server's games, each with its players online. */
    @Test
    public void listShowsGamesWithOnlineCounts() throws Exception {
        Users.User bob = Phones.account(server, "Bob");
        GameApi.get().online(3002).add(bob.uid);
        openGameList();
        ListView list = host.find("lv_game_list");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Space Hop", row(0, R.id.tv_game_name));
        assertEquals("0 online", row(0, R.id.tv_game_online));
        assertEquals("Fruit Slash", row(1, R.id.tv_game_name));
        assertEquals("1 online", row(1, R.id.tv_game_online));
        assertEquals(View.GONE, host.find("img_loading").getVisibility());
    }

    /** A game's row in the list shows at most five of the friends who played it. */
    @Test
    public void listShowsAtMostFiveFriendsWhoPlayed() throws Exception {
        for (String name : new String[] {"Bob", "Cid", "Dan", "Eve", "Fay", "Gus"}) {
            Users.User friend = Phones.account(server, name);
            Gamers.friends(ann, friend);
            GameApi.get().score(3001, friend.uid, 100);
        }
        openGameList();
        assertEquals(5, ((RecyclerView) list().getChildAt(0).findViewById(R.id.rv_contacts)).getAdapter().getItemCount());
    }

    /** The detail shows the description, the pictures and the friends ranked by their scores in the game. */
    @Test
    public void detailShowsDescriptionPicturesAndFriendsRanking() throws Exception {
        Users.User bob = Phones.account(server, "Bob");
        Users.User cid = Phones.account(server, "Cid");
        Gamers.friends(ann, bob);
        GameApi.get().score(3001, bob.uid, 120);
        GameApi.get().score(3001, ann.uid, 80);
        GameApi.get().score(3001, cid.uid, 500);
        openDetail(0);
        assertEquals("Space Hop", ((TextView) host.find("txt_title")).getText().toString());
        assertEquals(GameApi.get().game(3001).desc, ((TextView) host.find("tv_game_description")).getText().toString());
        assertEquals(2, ((RecyclerView) host.find("rv_informations")).getAdapter().getItemCount());
        RecyclerView ranking = host.find("rv_contacts");
        host.settleUntil(() -> ranking.getChildCount() == 2);
        assertEquals(2, ranking.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) ranking.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        assertEquals("120", ((TextView) ranking.getChildAt(0).findViewById(R.id.contact_score)).getText().toString());
        assertEquals("Ann", ((TextView) ranking.getChildAt(1).findViewById(R.id.contact_name)).getText().toString());
    }

    /** Of 51 players, Ann with the lowest score is kept in the last of the 50 rows, with her own rank. */
    @Test
    public void rankingKeepsUserBeyondFiftyWithHerRank() throws Exception {
        for (int i = 0; i < 50; i++) {
            Users.User friend = Phones.account(server, "P" + i);
            Phones.friends(friend, ann);
            GameApi.get().score(3001, friend.uid, 100 + i);
        }
        GameApi.get().score(3001, ann.uid, 1);
        openDetail(0);
        RecyclerView ranking = host.find("rv_contacts");
        host.settleUntil(() -> ranking.getAdapter().getItemCount() == 50);
        ranking.scrollToPosition(49);
        host.settle(300);
        View last = ranking.getLayoutManager().findViewByPosition(49);
        assertEquals("Ann", ((TextView) last.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("51", ((TextView) last.findViewById(R.id.contact_order)).getText().toString());
    }

    /**
     * A game not on the phone: Download, confirmed, fetches and unpacks the package, then the game
     * starts in the engine, counts Ann online, and when it ends the game screen closes and she
     * leaves the count.
     */
    @Test
    public void downloadInstallsAndLaunchesGameThatReportsItsEnd() throws Exception {
        openDetail(0);
        assertEquals("Download", ((TextView) host.find("game_play")).getText().toString());
        host.settle(1000);
        host.tap("game_play");
        assertEquals("Download this game to play.", ((TextView) host.find("txt_content")).getText().toString());
        host.tap("btn_right");
        host.settleUntil(() -> GameApi.get().online(3001).contains(ann.uid));
        assertTrue(GameApi.get().downloads.contains("/game/3001.zip"));
        assertEquals("1.0", new String(Files.readAllBytes(new File(Gamers.gameDir(3001), "version").toPath())));
        assertEquals(GameActivity.class, host.activity().getClass());
        assertTrue(Cocos2dxEngine.isRunning());
        assertNotNull(Cocos2dxEngine.gameFolder());
        assertTrue(GameApi.get().online(3001).contains(ann.uid));

        Cocos2dxEngine.quit();
        host.settle(300);
        assertTrue(host.activity().isFinishing());
        host.settleUntil(() -> !GameApi.get().online(3001).contains(ann.uid));
        assertFalse(GameApi.get().online(3001).contains(ann.uid));
    }

    /** An installed game with a newer version on the server offers Update, which fetches the patch over it. */
    @Test
    public void updateFetchesPatchOfNewerVersion() throws Exception {
        Gamers.install(3002, "1.0");
        GameApi.get().publish(3002, "1.1");
        openDetail(1);
        assertEquals("Update", ((TextView) host.find("game_play")).getText().toString());
        host.settle(1000);
        host.tap("game_play");
        assertEquals("Update", ((TextView) host.find("btn_right")).getText().toString());
        host.tap("btn_right");
        host.settleUntil(() -> host.activity() instanceof GameActivity);
        assertTrue(GameApi.get().downloads.contains("/game/3002_patch.zip"));
        assertEquals("1.1", new String(Files.readAllBytes(new File(Gamers.gameDir(3002), "version").toPath())));
        assertTrue(new String(Files.readAllBytes(new File(Gamers.gameDir(3002), "src/main.lua").toPath())).contains("1.1"));
        assertEquals(GameActivity.class, host.activity().getClass());
    }

    /**
     * Play in the list starts an installed, current game at once; a game not on the phone opens its
     * detail, which asks to download it.
     */
    @Test
    public void playInListLaunchesInstalledGameElseOpensDetail() throws Exception {
        Gamers.install(3001, "1.0");
        openGameList();
        list().getChildAt(1).findViewById(R.id.btn_play).performClick();
        host.settleUntil(() -> host.activity() instanceof GameDetailActivity_);
        assertEquals(GameDetailActivity_.class, host.activity().getClass());
        assertEquals("Fruit Slash", ((TextView) host.activity().findViewById(R.id.txt_title)).getText().toString());
        host.settleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertEquals("Download this game to play.", ((TextView) host.find("txt_content")).getText().toString());

        host.back();
        host.activity().onBackPressed();
        host.open(new android.content.Intent(RuntimeEnvironment.getApplication(), GameListActivity_.class));
        host.settleUntil(() -> list().getChildCount() == 2);
        list().getChildAt(0).findViewById(R.id.btn_play).performClick();
        host.settleUntil(() -> host.activity() instanceof GameActivity);
        assertEquals(GameActivity.class, host.activity().getClass());
        assertEquals(3001, com.v5.game.GameHelper.getGameId());
    }

    /** The game page asks in the background whether the game is on the phone, and labels Play on the main thread. */
    @Test
    public void detailLabelsPlayOnMainThread() throws Exception {
        openGameList();
        List<Runnable> held = new ArrayList<>();
        BackgroundExecutor.setExecutor(held::add);
        list().getChildAt(0).findViewById(R.id.rl_game_all).performClick();
        host.settle(300);
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        Thread background = new Thread(() -> held.forEach(Runnable::run));
        background.start();
        background.join();
        TextView play = host.find("game_play");
        assertEquals("Play", play.getText().toString());
        host.settle(300);
        assertEquals("Download", play.getText().toString());
    }

    /** A ranking the server refuses (the session has ended) shows the server error, and no ranking. */
    @Test
    public void refusedRankingShowsServerError() throws Exception {
        openGameList();
        server.users.logout(ann);
        host.tap("rl_game_all");
        host.settleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.server_error).equals(Gamers.toast()));
        assertEquals(GameDetailActivity_.class, host.activity().getClass());
        assertEquals(0, ((RecyclerView) host.find("rv_contacts")).getAdapter().getItemCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), Gamers.toast());
    }

    /** A costume animation played again with a new listener tells only that listener of its end, not the first play's too. */
    @Test
    public void replayedAnimationTellsOnlyItsOwnListener() throws Exception {
        // The app's start unpacks its costumes.
        openGameList();
        DBProject project = DBProjectFactory_.getInstance_(RuntimeEnvironment.getApplication()).createProject(
                CostumHandler_.getInstance_(RuntimeEnvironment.getApplication()).getCostum("zhi"), new Rect(0, 0, 750, 1334),
                false, new GLBaseRenderer(new GLSurfaceView(RuntimeEnvironment.getApplication()), null, false));
        List<String> heard = new ArrayList<>();
        for (String play : new String[] {"first", "second"}) {
            project.playAnimation(DBProject.ANIM_TOUCH1, new DBAnimationListenerAdapter() {
                @Override
                public void onEnd() {
                    heard.add(play);
                }
            }).end();
        }
        assertEquals(List.of("first", "second"), heard);
    }

    private void openGameList() throws Exception {
        host.open(AppHost.launcher());
        host.settle(1500);
        host.tap("button_game");
        host.settleUntil(() -> host.activity() instanceof GameListActivity_ && list().getChildCount() == 2);
        assertEquals(GameListActivity_.class, host.activity().getClass());
    }

    private void openDetail(int position) throws Exception {
        openGameList();
        list().getChildAt(position).findViewById(R.id.rl_game_all).performClick();
        host.settleUntil(() -> host.activity() instanceof GameDetailActivity_ && !"Play".equals(((TextView) host.find("game_play")).getText().toString()));
        assertEquals(GameDetailActivity_.class, host.activity().getClass());
    }

    private ListView list() {
        return host.find("lv_game_list");
    }

    private String row(int position, int id) {
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }
}
