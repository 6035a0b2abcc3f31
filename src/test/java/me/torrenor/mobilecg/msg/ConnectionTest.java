package me.torrenor.mobilecg.msg;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.solrofen.im.ImServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import me.torrenor.mobilecg.AlarmBroadcastReceiver_;
import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.AppRunner;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM connection: heartbeats while in the background, and reconnecting when the network returns. */
@RunWith(AppRunner.class)
public class ConnectionTest {


    /** Sent to the background, the app sets the heartbeat alarm; when it goes off the IM server answers. */
    @Test
    public void heartbeatAlarmWhileInTheBackground() throws Exception {
        ApiServer server = Chats.server();
        AppHost host = Chats.start(Phones.account(server, "Alice"));
        List<Boolean> heartbeats = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("is_heart_beat", false)) {
                    heartbeats.add(intent.getBooleanExtra("is_succ", false));
                }
            }
        }, new IntentFilter("me.torrenor.mobilecg_net_status"));

        host.controller.pause().stop();
        host.settle(2500);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmBroadcastReceiver_.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarm.operation.send();
        host.settleUntil(() -> !heartbeats.isEmpty());
        assertEquals(List.of(true), heartbeats);
    }

    /**
     * Without network the app is offline and shows the "no network" banner; when the network
     * returns it logs in again, drops the banner and gets what was sent meanwhile.
     */
    @Test
    public void reconnectsWhenTheNetworkReturns() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        Phones.Phone bob = new Phones.Phone(Phones.account(server, "Bob"));
        Phones.friends(bob.user, alice);
        AppHost host = Chats.start(alice);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settleUntil(() -> !ImServer.isOnline(alice.uid) && host.find("linear_network").getVisibility() == View.VISIBLE);
        assertFalse(ImServer.isOnline(alice.uid));
        assertEquals(View.VISIBLE, host.find("linear_network").getVisibility());
        bob.sendText(alice.uid, "ping");

        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Chats.waitFor(host, () -> ImServer.isOnline(alice.uid));
        Chats.waitFor(host, () -> bob.saw("PEER_RECEIVED"));
        host.settleUntil(() -> host.find("linear_network").getVisibility() == View.GONE);
        assertEquals(View.GONE, host.find("linear_network").getVisibility());
        assertTrue(Chats.row(host, "Bob") != null);
    }

    /** A login again that the IM server refuses, when the network returns, leaves no loading indicator on. */
    @Test
    public void refusedLoginShowsNoLoading() throws Exception {
        ApiServer server = Chats.server();
        Users.User alice = Phones.account(server, "Alice");
        AppHost host = Chats.start(alice);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settleUntil(() -> !ImServer.isOnline(alice.uid));
        List<Boolean> logins = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logins.add(intent.getBooleanExtra("success", true));
            }
        }, new IntentFilter("me.torrenor.mobilecg_login_tcp"));

        ImServer.setSession(alice.uid, "expired");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Chats.waitFor(host, () -> logins.contains(false));
        host.settle(500);
        assertEquals(View.GONE, host.find("iv_main_loading").getVisibility());
    }
}