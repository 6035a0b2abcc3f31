package me.torrenor.mobilecg.games;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.constant.GameStatus;
import me.torrenor.mobilecg.database.entity.DuduMessage;
import me.torrenor.mobilecg.handler.DBHandler_;
import me.torrenor.mobilecg.model.GameInfo;
import me.torrenor.mobilecg.model.GameInfoExtra;
import me.torrenor.mobilecg.util.GameUtils_;
import stubserver.ApiServer;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
public class ScratchInviteTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ApiServer server = Gamers.start();
        Users.User ann = Gamers.player(server, "Ann");
        Users.User bob = Gamers.player(server, "Bob");
        Gamers.signIn(ann);
        Gamers.Phone bobsPhone = new Gamers.Phone(bob);
        AppHost host = new AppHost();
        host.open(AppHost.launcher());
        host.settle(1500);
        host.startServices();
        GameInfoExtra invite = new GameInfoExtra();
        invite.setId(3001);
        invite.setMode(1);
        invite.setName("Space Hop");
        invite.setSession_uuid("s-1");
        invite.setStatus(GameStatus.ACCEPT);
        DuduMessage message = new DuduMessage().setMsgType("game_start").setMsgUUID("s-1").setSender(bob.uid)
                .setConversationId(bob.uid).setMsgRaw(invite.toJsonString());
        DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).addDuduMessage(message, 0);
        System.out.println("CLOCK0 " + android.os.SystemClock.elapsedRealtime());
        Thread.sleep(1000);
        System.out.println("CLOCK1 " + android.os.SystemClock.elapsedRealtime());
        android.app.Application app = RuntimeEnvironment.getApplication();
        me.torrenor.mobilecg.handler.CameraHandler_.getInstance_(app).startCamera(null, true);
        System.out.println("CLOCK2 " + android.os.SystemClock.elapsedRealtime());
        cn.v5.hwcodec.HWCodecService.getInstance(app).setVideoEncoderWorkForGame(true);
        System.out.println("CLOCK3 " + android.os.SystemClock.elapsedRealtime());
        GameUtils_.getInstance_(RuntimeEnvironment.getApplication()).launchGame(RuntimeEnvironment.getApplication(), bob.uid, new GameInfo(invite), false);
        host.settle(1000);
        host.report("game");
        System.out.println("BOB1 " + bobsPhone.events);
        bobsPhone.agent.acceptGame(bobsPhone.agent.getUserAgentPtr(), ann.uid, 3001, 0, "{\"session_uuid\":\"s-1\"}".getBytes());
        host.settle(1000);
        System.out.println("ENGINE " + Cocos2dxEngine.received + " running " + Cocos2dxEngine.isRunning());
        Cocos2dxEngine.finish("{\"result\":1}");
        host.settle(500);
        System.out.println("MSG " + DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageByMsgUUID("s-1").getMsgType() + " " + DBHandler_.getInstance_(RuntimeEnvironment.getApplication()).getDuduMessageByMsgUUID("s-1").getMsgRaw());
        Cocos2dxEngine.quit();
        host.settle(1000);
        System.out.println("BOB2 " + bobsPhone.events + " finishing " + host.activity().isFinishing() + " " + host.activity());
    }
}
