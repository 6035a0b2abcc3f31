package me.torrenor.mobilecg;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start command (README): runs the program under Robolectric as its Android host. The
 * application comes from the manifest, then the MAIN/LAUNCHER activity, or -Dactivity=<class> with
 * -Dextras=key=value,...; then the steps of -Dsteps, separated by ';': tap:<id name>,
 * type:<id name>=<text>, code:<id name> (types the verify code of the stand-in server's last SMS),
 * back, wait:<ms>; an open dialog takes the taps and the Back key. It follows the activities as a device would (the one that the program started,
 * a result back to the caller, the camera's picture, a gallery of two pictures); when the first
 * activity opens, once it has settled, and after each step it saves target/start-<n>.png and
 * prints the view tree.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The phone's owner reads the SMS that the stand-in server prints:
        // "[SMS] +44 7400123456: your verification code is 1234".
        PrintStream log = System.out;
        AtomicReference<String> sms = new AtomicReference<>();
        System.setOut(new PrintStream(log, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("[SMS] ")) {
                    sms.set(line.substring(line.lastIndexOf(' ') + 1));
                }
                super.println(line);
            }
        });
        try {
            run(sms);
        } finally {
            System.setOut(log);
        }
    }

    private void run(AtomicReference<String> sms) throws Exception {
        AppHost.prepare();
        // The phone's gallery holds two pictures.
        AppHost.gallery(2);
        AppHost host = new AppHost();
        host.backStack = true;
        String name = System.getProperty("activity", "");
        Intent intent = AppHost.launcher();
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? "me.torrenor.mobilecg" + name : name);
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        }
        host.open(intent);
        host.report("start");
        host.settle(1500);
        host.report("started");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                host.back();
            } else if (step.startsWith("wait:")) {
                host.settle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("tap:")) {
                host.tap(step.substring(4));
            } else if (step.startsWith("code:")) {
                if (sms.get() == null) {
                    throw new IllegalStateException("no verify code was sent");
                }
                host.type(step.substring(5), sms.get());
            } else if (step.startsWith("type:")) {
                String target = step.substring(5);
                host.type(target.substring(0, target.indexOf('=')), target.substring(target.indexOf('=') + 1));
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            host.report(step);
        }
    }
}
