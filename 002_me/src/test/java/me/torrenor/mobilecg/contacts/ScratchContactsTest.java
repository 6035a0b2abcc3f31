package me.torrenor.mobilecg.contacts;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.torrenor.mobilecg.AppHost;
import stubserver.ApiServer;
import stubserver.ContactApi;
import stubserver.Users;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchContactsTest {
    @Test
    public void explore() throws Exception {
        if (Boolean.getBoolean("log")) { org.robolectric.shadows.ShadowLog.stream = System.out; }
        ApiServer server = AppHost.prepare();
        Users.User a = People.account(server, "Alice");
        Users.User b = People.account(server, "Bob");
        Users.User c = People.account(server, "Carol");
        if (System.getProperty("friends", "").contains("b")) {
            ContactApi.get().request(a, b, "hi");
            ContactApi.get().accept(b, a);
        }
        if (System.getProperty("friends", "").contains("c")) {
            ContactApi.get().request(a, c, "hi");
            ContactApi.get().accept(c, a);
        }
        if (System.getProperty("friends", "").contains("r")) {
            ContactApi.get().request(b, a, "Bob here");
        }
        if (System.getProperty("friends", "").contains("q")) {
            ContactApi.get().request(a, b, "Alice here");
        }
        People.signIn(System.getProperty("me", "a").equals("b") ? b : a);
        AppHost host = new AppHost();
        if (System.getProperty("friends", "").contains("M")) {
            me.torrenor.mobilecg.MessageService_.intent(RuntimeEnvironment.getApplication()).start();
            host.startServices();
        }
        if (System.getProperty("friends", "").contains("L")) {
            People.syncContacts();
        }
        String name = System.getProperty("scratch.activity", ".activity.FindContactActivity_");
        Intent intent = name.equals("launcher") ? AppHost.launcher() : new Intent().setClassName(RuntimeEnvironment.getApplication(), "me.torrenor.mobilecg" + name);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.startsWith("b:")) {
                intent.putExtra(extra.substring(2, extra.indexOf('=')), Boolean.parseBoolean(extra.substring(extra.indexOf('=') + 1)));
            } else if (extra.startsWith("i:")) {
                intent.putExtra(extra.substring(2, extra.indexOf('=')), Integer.parseInt(extra.substring(extra.indexOf('=') + 1)));
            } else if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        if (!System.getProperty("listType", "").isEmpty()) {
            intent.putExtra("contact_list_type", me.torrenor.mobilecg.constant.ContactListType.valueOf(System.getProperty("listType")));
        }
        host.open(intent);
        host.settle(1500);
        host.report("open");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                host.activity().onBackPressed();
                host.settle(500);
            } else if (step.startsWith("wait:")) {
                host.settle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("tap:")) {
                host.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String target = step.substring(5);
                host.type(target.substring(0, target.indexOf('=')), target.substring(target.indexOf('=') + 1));
            }
            host.report(step);
        }
        System.out.println("REL b->a " + (ContactApi.get().relation(b.uid, a.uid) == null ? null : ContactApi.get().relation(b.uid, a.uid).type));
    }
}
