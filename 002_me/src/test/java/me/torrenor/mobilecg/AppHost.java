package me.torrenor.mobilecg;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command and of the tests: starts the stand-in servers, points the
 * app at them, opens activities as Android would, lets the main looper and the background threads
 * run, follows the activity that the program starts, finds views by id name, prints the view tree
 * and saves a PNG of the screen.
 */
public class AppHost {
    public ActivityController<? extends Activity> controller;
    /** The services that the program started, by class name: created once, as Android does. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int shot;
    private int startId;

    /** Before the app's first request: the stand-in API server, reached over plain HTTP. */
    public static ApiServer prepare() throws Exception {
        ApiServer server = ApiServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("SystemSP", Context.MODE_PRIVATE)
                .edit().putBoolean("useHttps", false).commit();
        return server;
    }

    /**
     * The app's singletons (the instance_ of the EBean _ classes) outlive a test in the JVM, with
     * that test's application and stored settings, and so do the click times of
     * Utils.isFastDoubleClick (while each test's clock starts anew). Called after a test (before
     * the next test's application is created), the next test starts without them, as a new process.
     */
    public static void forgetSingletons() throws Exception {
        java.lang.reflect.Field clicks = me.torrenor.mobilecg.util.Utils.class.getDeclaredField("mapLastClickTime");
        clicks.setAccessible(true);
        ((java.util.Map<?, ?>) clicks.get(null)).clear();
        // The launcher's "process already set up" flag belongs to the process too.
        me.torrenor.mobilecg.activity.SplashActivity.isRunning = false;
        // And the main screen's note of the chat that is open.
        me.torrenor.mobilecg.activity.MainActivity.chatting = false;
        me.torrenor.mobilecg.activity.MainActivity.chattingUser = null;
        // So do the event bus and the local broadcasts with the subscribers and receivers of that
        // test's services and screens.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        File classes = new File(System.getProperty("build.dir", "target"), "classes");
        java.nio.file.Path root = classes.toPath();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.resolve("me/torrenor/mobilecg"))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (!name.endsWith("_.class")) {
                    continue;
                }
                Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), false, AppHost.class.getClassLoader());
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    if (field.getName().equalsIgnoreCase("instance_") && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    public static Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        return main.setClassName(main.getPackage(), found.get(0).activityInfo.name);
    }

    public Activity activity() {
        return controller.get();
    }

    public Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (controller != null && controller.get().isFinishing()) {
            // The activity that finished itself to start this one goes away, as on a device.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(type, intent).setup();
        // The app's task is the running one, with this activity on top, as the system reports it.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = intent.getComponent();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        return controller.get();
    }

    /** Lets the main looper and the background threads run for ms, then opens a started activity. */
    public Activity settle(long ms) throws Exception {
        for (long waited = 0; waited <= ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startServices();
            Thread.sleep(50);
        }
        Intent last = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        if (last != null && last.getComponent() == null) {
            // An intent by action reaches the app's activity whose filter takes it, as on a device.
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(last, 0);
            if (found != null && found.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                last = new Intent(last).setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
        }
        if (last != null && last.getComponent() != null) {
            open(last);
            settle(ms);
        }
        return activity();
    }

    /**
     * Runs the services that the program started since the last call: a service is created on its
     * first start, and every start reaches its onStartCommand.
     */
    @SuppressWarnings("unchecked")
    public void startServices() throws Exception {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (next.getComponent() == null) {
                continue;
            }
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create();
                services.put(name, service);
            }
            service.withIntent(next).startCommand(0, ++startId);
        }
    }

    /**
     * The current activity has finished with a result: hands the result to the activity that asked
     * for it under requestCode, as Android does, and makes that one current again.
     */
    public Activity returnTo(ActivityController<? extends Activity> caller, int requestCode) throws Exception {
        Activity finished = activity();
        shadowOf(caller.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        controller.pause().stop().destroy();
        controller = caller;
        return settle(300);
    }

    /** Whether the dialog is open and was opened by the activity (its context wraps the activity). */
    private static boolean shownOver(android.app.Dialog dialog, Activity activity) {
        Context context = dialog.isShowing() ? dialog.getContext() : null;
        for (; context instanceof android.content.ContextWrapper; context = ((android.content.ContextWrapper) context).getBaseContext()) {
            if (context == activity) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(String idName) {
        Activity activity = activity();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A dialog that is open over the activity covers it: its views come first.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() && shownOver(dialog, activity)
                ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        }
        return (T) view;
    }

    public void tap(String idName) throws Exception {
        find(idName).performClick();
        settle(500);
    }

    public void type(String idName, String text) throws Exception {
        ((TextView) find(idName)).setText(text);
        settle(300);
    }

    public void report(String step) throws Exception {
        Activity activity = activity();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + step + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, "");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && shownOver(dialog, activity)) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView(), "   ");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("build.dir", "target"), "start-" + (shot++) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png);
        }
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
