package me.torrenor.mobilecg.contacts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import me.torrenor.mobilecg.AppHost;
import me.torrenor.mobilecg.AppRunner;
import me.torrenor.mobilecg.Phones;
import me.torrenor.mobilecg.activity.FindDigitalActivity_;
import me.torrenor.mobilecg.activity.FindRadarActivity_;
import me.torrenor.mobilecg.activity.MayFriendActivity_;
import me.torrenor.mobilecg.activity.RemoteContactInfoActivity_;
import stubserver.ApiServer;
import stubserver.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People you may know, the same-digits radar and the location radar. */
@RunWith(AppRunner.class)
public class FindingPeopleTest {

    private final Application app = RuntimeEnvironment.getApplication();


    /** A friend's friend is someone A may know; A opens that person's page to ask. */
    @Test
    public void friendOfFriendIsSomeoneYouMayKnow() throws Exception {
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        Users.User c = Phones.account(server, "Carol");
        Phones.friends(a, b);
        Phones.friends(b, c);
        Phones.signIn(a);
        Phones.syncContacts();
        AppHost host = new AppHost();
        host.open(new Intent(app, MayFriendActivity_.class));
        host.settleUntil(() -> host.activity().findViewById(me.torrenor.mobilecg.R.id.contact_name) != null);

        assertEquals("Carol", ((TextView) host.find("contact_name")).getText().toString());
        host.tap("contact_action");
        assertEquals(RemoteContactInfoActivity_.class, host.activity().getClass());
        assertEquals("Carol", ((TextView) host.find("txt_nickname")).getText().toString());
    }

    /** Two people who enter the same digits at the same time find each other. */
    @Test
    public void sameDigitsFindEachOther() throws Exception {
        ShadowChoreographer.setPaused(true);
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        Phones.get(b, "/api/user/digital?digital=2468");
        Phones.signIn(a);
        AppHost host = new AppHost();
        host.open(new Intent(app, FindDigitalActivity_.class).putExtra("digitals", "2468"));
        host.settleUntil(() -> host.activity().findViewById(me.torrenor.mobilecg.R.id.contact_name) != null);

        assertEquals("Bob", ((TextView) host.find("contact_name")).getText().toString());
    }

    /** Two people near each other who open the radar find each other. */
    @Test
    public void radarFindsSomeoneNearby() throws Exception {
        ShadowChoreographer.setPaused(true);
        ApiServer server = AppHost.prepare();
        Users.User a = Phones.account(server, "Alice");
        Users.User b = Phones.account(server, "Bob");
        Phones.get(b, "/api/user/neighbour?lat=59.9139&lon=10.7522");
        Phones.signIn(a);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(59.9141);
        here.setLongitude(10.7518);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        AppHost host = new AppHost();
        host.open(new Intent(app, FindRadarActivity_.class));
        host.settleUntil(() -> host.activity().findViewById(me.torrenor.mobilecg.R.id.txt_name) != null);

        assertEquals("Bob", ((TextView) host.find("txt_name")).getText().toString());
    }

    /**
     * The radar screen destroyed without finishing (e.g. turned) right after it opens leaves no
     * keep-alive timer and no location listener running behind it.
     */
    @Test
    public void radarDestroyedRightAfterOpeningLeavesNothingRunning() throws Exception {
        ShadowChoreographer.setPaused(true);
        Phones.signIn(Phones.account(AppHost.prepare(), "Alice"));
        AppHost host = new AppHost();
        Activity radar = host.open(new Intent(app, FindRadarActivity_.class));
        host.controller.pause().stop().destroy();
        AppHost.idle(2500);

        assertNull(ReflectionHelpers.getField(radar, "keepAliveTimer"));
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }
}
