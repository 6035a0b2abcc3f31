package me.torrenor.mobilecg.games;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.GameActivity;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.fragment.GameMsgRecordFragment_;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.handler.MessageHandler;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.util.GameUtils_;
import me.torrenor.mobilecg.util.MessageSnapUtils_;
import me.torrenor.mobilecg.views.refresh.PullToRefreshRecyclerView;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Games between friends: a game joined from a friend's invite runs in the game screen, which
 * invites the friend, records the game's result in the invite and hangs up when the game ends;
 * the chat's game button invites a friend, and a friend's invite joined in the chat starts when
 * the friend answers and hears of the friend's leaving; a friend joining the user's invite opens her game, which
 * starts with his and hears of his leaving; an invite nobody answers is withdrawn; a missed game call is listed in the game record; and a
 * game invite that comes by push leaves a missed-game notification.
 */
@RunWith(AppRunner.class)
public class GameInviteTest {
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
        Gamers.friends(ann, bob);
    }


    /** Joined from Bob's invite: Bob is invited to the game, a win is written into the invite, and its end hangs up. */
    @Test
    public void gameFromInviteRecordsResultAndHangsUpAtItsEnd() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        GameInfoExtra invite = joinInvite(bobsPhone);
        assertEquals(GameActivity.class, host.activity().getClass());
        assertTrue(bobsPhone.calls.contains("gameIncoming " + ann.uid));

        Cocos2dxEngine.finish("{\"result\":1}");
        host.settle(300);
        DuduMessage message = DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageByMsgUUID(invite.getSession_uuid());
        assertEquals("game_end", message.getMsgType());
        assertEquals(GameStatus.WIN, message.getGameInfoExtra().getStatus());

        Cocos2dxEngine.quit();
        host.settleUntil(() -> bobsPhone.calls.contains("gameHangup " + ann.uid));
        assertTrue(host.activity().isFinishing());
        assertTrue(bobsPhone.calls.contains("gameHangup " + ann.uid));
    }

    /**
     * Ann invites Bob from the chat's game button, then joins Bob's own invite: it stays joined, her
     * game starts when Bob takes her game call and is told when Bob leaves.
     */
    @Test
    public void chatInviteJoinedStartsAndEndsWhenPeerLeaves() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        Gamers.install(3001, "1.0");
        Gamers.install(3002, "1.0");
        Gamers.startApp(host, ann.uid);
        bobsPhone.sendText(ann.uid, "play?");
        host.settleUntil(() -> bobsPhone.saw("PEER_RECEIVED"));
        ((ViewPager) host.find("pager_main")).setCurrentItem(2);
        host.settle(300);
        ListView chats = host.find("list_convers");
        chats.performItemClick(chats.getChildAt(chats.getHeaderViewsCount()), chats.getHeaderViewsCount(), 0);
        host.settle(800);
        host.tap("more_item_game");
        ListView games = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_games);
        games.performItemClick(games.getChildAt(0), 0, 0);
        host.settleUntil(() -> bobsPhone.saw("game_start_request", ann.uid));
        assertTrue(bobsPhone.saw("game_start_request", ann.uid));

        RecyclerView chat = ((PullToRefreshRecyclerView) host.find("list_datas")).getRefreshableView();
        int rows = chat.getAdapter().getItemCount();
        String invite = new GameInfoExtra().setId(3001).setMode(1).setName("Space Hop").setSession_uuid("invite-" + bob.uid)
                .setStatus(GameStatus.WAITING).toJsonString();
        bobsPhone.agent.sendSystemMessage(bobsPhone.agent.getUserAgentPtr(), 18, 1, bob.uid, ann.uid, 0, null,
                JSON.toJSONString(Map.of("type", "game_start_request", "info", Map.of("from", bob.uid, "game_extra", invite))), "m1");
        // Ann's own invite, the newest row so far, is taller than this small screen's list, so the
        // list doesn't follow a new row on its own: once Bob's invite is listed, she scrolls to it.
        host.settleUntil(() -> chat.getAdapter().getItemCount() > rows);
        chat.scrollToPosition(0);
        host.settleUntil(() -> chat.getChildCount() > 0 && chat.getChildAt(0).findViewById(R.id.txt_join) != null
                && chat.getChildAt(0).findViewById(R.id.txt_join).hasOnClickListeners());
        for (int i = 0; i < chat.getChildCount(); i++) {
            View join = chat.getChildAt(i).findViewById(R.id.txt_join);
            if (join != null && join.hasOnClickListeners()) {
                join.performClick();
            }
        }
        host.settleUntil(() -> host.activity() instanceof GameActivity);
        assertEquals(GameActivity.class, host.activity().getClass());
        assertEquals(GameStatus.ACCEPT, DBHandler_.getInstance_(RuntimeEnvironment.getApplication())
                .getDuduMessageByMsgUUID("invite-" + bob.uid).getGameInfoExtra().getStatus());

        host.settleUntil(() -> bobsPhone.sawCall("gameIncoming"));
        bobsPhone.agent.acceptGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, 3001, 0, null);
        host.settleUntil(() -> Cocos2dxEngine.received.contains("videoMatch(0)"));
        assertTrue(Cocos2dxEngine.received.contains("videoMatch(0)"));
        bobsPhone.agent.hangupGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, 3001, 0);
        host.settleUntil(() -> Cocos2dxEngine.received.contains("videoMatch(1)"));
        assertTrue(Cocos2dxEngine.received.contains("videoMatch(1)"));
    }

    /** Bob joins Ann's invite: Ann's game opens and takes his game call, both start, and his leaving reaches it. */
    @Test
    public void peerJoiningInviteOpensInvitersGame() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        Gamers.startApp(host, ann.uid);
        bobsPhone.agent.inviteGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, "r1", 3001, 0,
                "{\"mode\":1,\"name\":\"Space Hop\",\"session_uuid\":\"invite-ann\"}".getBytes());
        host.settleUntil(() -> bobsPhone.sawCall("gameAccept") && Cocos2dxEngine.received.contains("videoMatch(0)"));
        assertEquals(GameActivity.class, host.activity().getClass());
        assertTrue(bobsPhone.sawCall("gameAccept") && Cocos2dxEngine.received.contains("videoMatch(0)"));
        bobsPhone.agent.hangupGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, 3001, 0);
        host.settleUntil(() -> Cocos2dxEngine.received.contains("videoMatch(1)"));
        assertTrue(Cocos2dxEngine.received.contains("videoMatch(1)"));
    }

    /** Bob's game call for a game that Ann's phone lacks opens nothing, and his next call, for a game she has, opens it. */
    @Test
    public void inviteForUnknownGameOpensNothing() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        Gamers.startApp(host, ann.uid);
        Class<?> shown = host.activity().getClass();
        bobsPhone.agent.inviteGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, "r0", 9999, 0, "{\"mode\":1}".getBytes());
        host.settle(800);
        assertEquals(shown, host.activity().getClass());
        bobsPhone.agent.inviteGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, "r1", 3001, 0, "{\"mode\":1}".getBytes());
        host.settleUntil(() -> host.activity() instanceof GameActivity);
        assertEquals(GameActivity.class, host.activity().getClass());
    }

    /** Bob's game call that carries no extra data still opens the game on Ann's phone. */
    @Test
    public void inviteWithoutExtraOpensGame() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        Gamers.startApp(host, ann.uid);
        bobsPhone.agent.inviteGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, "r1", 3001, 0, null);
        host.settleUntil(() -> host.activity() instanceof GameActivity);
        assertEquals(GameActivity.class, host.activity().getClass());
    }

    /** Nobody joins within the 10 s countdown: the game screen hangs up, closes and marks the invite cancelled. */
    @Test
    public void unansweredInviteIsWithdrawn() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        GameInfoExtra invite = joinInvite(bobsPhone);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        host.settleUntil(() -> bobsPhone.calls.contains("gameHangup " + ann.uid));
        assertTrue(host.activity().isFinishing());
        assertTrue(bobsPhone.calls.contains("gameHangup " + ann.uid));
        DuduMessage message = DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageByMsgUUID(invite.getSession_uuid());
        assertEquals(GameStatus.CANCEL, message.getGameInfoExtra().getStatus());
    }

    /** Bob's game call while Ann's phone was off is recorded as missed and listed, with its game, in the game record. */
    @Test
    public void missedGameCallIsListedInGameRecord() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        String callInfo = "{\"id\":\"" + bob.uid + "\",\"nickname\":\"Bob\",\"mode\":\"G\",\"game_id\":\"3001\",\"version\":\"3.8.0\"}";
        bobsPhone.agent.videoCall(bobsPhone.agent.getUserAgentPtr(), ann.uid, null, callInfo.getBytes());
        Thread.sleep(300);
        bobsPhone.agent.hangup(bobsPhone.agent.getUserAgentPtr());
        Gamers.startApp(host, ann.uid);
        host.settleUntil(() -> !DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getAllGameCallMessage(Long.MAX_VALUE).isEmpty());
        host.controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ((FragmentActivity) host.activity()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GameMsgRecordFragment_()).commitNow();
        host.settle(500);
        ListView records = host.find("lv_game_record");
        assertEquals(2, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
        assertEquals("Bob", ((TextView) records.getChildAt(records.getHeaderViewsCount()).findViewById(R.id.txt_left_name))
                .getText().toString());
    }

    /** A game invite by push, while the app cannot take it, leaves a missed-game notification from Bob. */
    @Test
    public void gameInvitePushNotifiesMissedGame() throws Exception {
        Bundle push = new Bundle();
        push.putString(MessageHandler.PUSH_ACTION, MessageHandler.PUSH_CMD_GAME_STR);
        push.putString(MessageHandler.PUSH_SENDER, bob.uid);
        MessageHandler handler = MessageHandler.getPushMessageHandler(RuntimeEnvironment.getApplication(),
                push.getString(MessageHandler.PUSH_ACTION));
        handler.readExtra(push);
        handler.handle();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bob", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notify_title_missed_game),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Bob's game invite, while Ann is on the main screen, is notified, and tipped in a chat, as a game invite. */
    @Test
    public void gameInviteNotifiesInviteText() throws Exception {
        Phones.Phone bobsPhone = new Phones.Phone(bob);
        Gamers.startApp(host, ann.uid);
        // Past the notifications' interval for Bob, whose friendship was told at the start.
        host.settle(1000);
        String invite = new GameInfoExtra().setId(3001).setMode(1).setName("Space Hop").setSession_uuid("invite-" + bob.uid)
                .setStatus(GameStatus.WAITING).toJsonString();
        bobsPhone.agent.sendSystemMessage(bobsPhone.agent.getUserAgentPtr(), 18, 1, bob.uid, ann.uid, 0, null,
                JSON.toJSONString(Map.of("type", "game_start_request", "info", Map.of("from", bob.uid, "game_extra", invite))), "m1");
        host.settleUntil(() -> DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageByMsgUUID("invite-" + bob.uid) != null);
        host.settle(300);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications()) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.game_invite)));
        // The same text in the new-message tip that a chat shows of it.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_invite), MessageSnapUtils_.getInstance_(RuntimeEnvironment.getApplication())
                .getSnapDescription(DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageByMsgUUID("invite-" + bob.uid), ""));
    }

    /** Bob's invite as the chat stored it, joined as the chat's Join does; the game screen invites Bob's phone. */
    private GameInfoExtra joinInvite(Phones.Phone bobsPhone) throws Exception {
        Gamers.startApp(host, ann.uid);
        GameInfoExtra invite = new GameInfoExtra().setId(3001).setMode(1).setName("Space Hop")
                .setSession_uuid("invite-" + bob.uid).setStatus(GameStatus.ACCEPT);
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).addDuduMessage(new DuduMessage()
                .setMsgType("game_start").setMsgUUID(invite.getSession_uuid()).setSender(bob.uid)
                .setConversationId(bob.uid).setMsgRaw(invite.toJsonString()), 0);
        GameUtils_.getInstance_(RuntimeEnvironment.getApplication()).launchGame(host.activity(), bob.uid,
                new GameInfo(invite), false);
        host.settleUntil(() -> bobsPhone.sawCall("gameIncoming"));
        return invite;
    }
}
