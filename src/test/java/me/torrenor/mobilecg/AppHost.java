package me.torrenor.mobilecg;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrofen.im.UserAgentProxy;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import me.torrenor.mobilecg.call.CallEventAdapter;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.constant.Constant;
import me.torrenor.mobilecg.handler.ThirdPartyLauncherHandler;
import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start command and of the tests: starts the stand-in servers, points the
 * app at them, opens activities as Android would, lets the main looper and the background threads
 * run, follows the activity that the program starts, finds views by id name, prints the view tree
 * and saves a PNG of the screen. It is the device's camera app too.
 */
public class AppHost {
    public ActivityController<? extends Activity> controller;
    /** The services that the program started, by class name: created once, as Android does. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The pictures that the camera took, by the output that the app named. */
    public final List<Uri> pictures = new ArrayList<>();
    /**
     * As on a device (the start command): an activity that opens another goes to the back, and
     * when the other finishes, its result goes back to it and it comes to the front again. Off, the
     * tests hand results back themselves (returnTo).
     */
    public boolean backStack;
    private final Deque<Caller> callers = new ArrayDeque<>();
    /** The running activities that the manifest declares singleTask, by class name. */
    private final Map<String, ActivityController<? extends Activity>> singleTasks = new HashMap<>();
    private int shot;
    private int startId;

    /** An activity in the back, and the intent with which it started the one above it. */
    private static final class Caller {
        final ActivityController<? extends Activity> controller;
        final Intent asked;

        Caller(ActivityController<? extends Activity> controller, Intent asked) {
            this.controller = controller;
            this.asked = asked;
        }
    }

    /**
     * Before the app's first request: the stand-in API server, reached over plain HTTP, and the
     * app's sounds for the media player.
     */
    public static ApiServer prepare() throws Exception {
        ApiServer server = ApiServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("SystemSP", Context.MODE_PRIVATE)
                .edit().putBoolean("useHttps", false).commit();
        // The media player plays the app's sounds (res/raw, WAV) for their length, as a device
        // does: MediaPlayer.create names a raw sound by its android.resource URI.
        for (Field raw : R.raw.class.getFields()) {
            int id = raw.getInt(null);
            try (java.io.InputStream sound = new java.io.BufferedInputStream(
                    RuntimeEnvironment.getApplication().getResources().openRawResource(id))) {
                javax.sound.sampled.AudioFileFormat wav = javax.sound.sampled.AudioSystem.getAudioFileFormat(sound);
                int ms = (int) (wav.getFrameLength() * 1000 / wav.getFormat().getFrameRate());
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
                // At the end of a looping sound Robolectric's player posts the next end twice, so
                // the ends would double with each loop: one goes.
                info.scheduleEventAtOffset(ms, (player, shadow) -> shadow.getHandler().removeMessages(1));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                        + RuntimeEnvironment.getApplication().getPackageName() + "/" + id), info);
            }
        }
        return server;
    }

    /**
     * The phone is on WiFi (on mobile data the game downloads ask first, and a 2G network turns a
     * video call into a voice call).
     */
    public static void onWifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /**
     * What lives as long as the app's process: the app's singletons (the instance_ of the EBean _
     * classes and the other getInstance holders), its static flags, caches and listeners, and the
     * in-process engines and SDKs that it links (the IM engine's own user agent, the game engine,
     * the share SDKs' records). In this JVM they would outlive a test, with that test's
     * application, screens and stored settings, while each test's clock and application start
     * anew. AppRunner calls this before each test's application is created, so that every test
     * starts as a new process of the app, whatever ran before it. The stand-in servers are not
     * the app's: they and their accounts live on (see Phones). The hwcodec device stand-ins keep
     * their final holder instances, which take the new context on each getInstance(context).
     */
    public static void newProcess() throws Exception {
        if (singletons == null) {
            singletons = new ArrayList<>();
            Path root = new File(System.getProperty("build.dir", "target"), "classes").toPath();
            try (Stream<Path> files = Files.walk(root.resolve("me/torrenor/mobilecg"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    if (!name.endsWith("_.class")) {
                        continue;
                    }
                    Class<?> type = Class.forName(name.replace('/', '.').replace(".class", ""), false, AppHost.class.getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        if (field.getName().equalsIgnoreCase("instance_") && Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            singletons.add(field);
                        }
                    }
                }
            }
        }
        for (Field field : singletons) {
            field.set(null, null);
        }
        // The IM engine's connection goes with the process.
        Field engine = UserAgentProxy.class.getDeclaredField("instance");
        engine.setAccessible(true);
        UserAgentProxy agent = (UserAgentProxy) engine.get(null);
        if (agent != null) {
            agent.logoutFromMessageServer(agent.getUserAgentPtr());
            engine.set(null, null);
        }
        // So do its background threads: the tasks of the last process that still run or wait (a
        // call's frame loop, a download's retries) keep their threads, and the new process has
        // a pool of its own, as large as AndroidAnnotations makes it, and no pending tasks.
        BackgroundExecutor.setExecutor(Executors.newScheduledThreadPool(2 * Runtime.getRuntime().availableProcessors()));
        ((List<?>) ReflectionHelpers.getStaticField(BackgroundExecutor.class, "TASKS")).clear();
        for (String name : PROCESS_STATE) {
            Field field = Class.forName(name.substring(0, name.indexOf('#')), true, AppHost.class.getClassLoader())
                    .getDeclaredField(name.substring(name.indexOf('#') + 1));
            field.setAccessible(true);
            Class<?> type = field.getType();
            Object value = field.get(null);
            if (Collection.class.isAssignableFrom(type) && value != null) {
                ((Collection<?>) value).clear();
            } else if (Map.class.isAssignableFrom(type) && value != null) {
                ((Map<?, ?>) value).clear();
            } else if (type == LongSparseArray.class) {
                ((LongSparseArray<?>) value).clear();
            } else if (type == boolean.class) {
                field.set(null, false);
            } else if (type == int.class) {
                field.set(null, 0);
            } else if (type == long.class) {
                field.set(null, 0L);
            } else {
                field.set(null, null);
            }
        }
        for (String name : NULLED) {
            Field field = Class.forName(name.substring(0, name.indexOf('#')), true, AppHost.class.getClassLoader())
                    .getDeclaredField(name.substring(name.indexOf('#') + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        // The fields whose first value is not empty.
        Constant.SERVER_URL_TORRENOR_UPLOAD = "upload.service.example";
        Constant.SERVER_URL_TORRENOR_UPLOAD_BACK = "backupload.service.example";
        Field callEvent = CallService.class.getDeclaredField("callEvent");
        callEvent.setAccessible(true);
        callEvent.set(null, new CallEventAdapter());
        ThirdPartyLauncherHandler.getIntentMessage();
        ThirdPartyLauncherHandler.setWaitingForVerifyCode(false);
    }

    /** The collections of PROCESS_STATE that the app makes on first use. */
    private static final String[] NULLED = {
            "me.torrenor.mobilecg.handler.pushservice.PushServiceFactory#services",
    };

    /** The _ classes' instance_ fields, found once. */
    private static List<Field> singletons;

    /**
     * The app's static state and that of the libraries in its process, as class#field: a collection
     * or map is emptied (those of this list are made with their class), any other field goes back
     * to null, false or 0 (a map made on first use, as PushServiceFactory's, is a Map field that
     * starts null: listed in NULLED).
     */
    private static final String[] PROCESS_STATE = {
            // the launcher's "process already set up" flag, the main screen's note of the open chat
            "me.torrenor.mobilecg.activity.SplashActivity#isRunning",
            "me.torrenor.mobilecg.activity.MainActivity#chatting",
            "me.torrenor.mobilecg.activity.MainActivity#chattingUser",
            "me.torrenor.mobilecg.activity.MainActivity#isInMain",
            "me.torrenor.mobilecg.activity.GameActivity#isInGameActivity",
            "me.torrenor.mobilecg.activity.GameActivity#isGaming",
            "me.torrenor.mobilecg.activity.DialogActivity#showCameraPermission",
            "me.torrenor.mobilecg.activity.LiveActivity#prevBackground",
            "me.torrenor.mobilecg.activity.LiveActivity#prevButtonWidth",
            "me.torrenor.mobilecg.activity.SelectContactsActivity#contactsSelectListener",
            "me.torrenor.mobilecg.activity.view.BasePreviewContainerView#currentOpenGLView",
            "me.torrenor.mobilecg.activity.view.BaseSendEditorView#analyticsUtils",
            "me.torrenor.mobilecg.MainApp#timeLoginStart",
            "me.torrenor.mobilecg.MainApp#timeRegisterStart",
            "me.torrenor.mobilecg.MainApp#wasInBackground",
            "me.torrenor.mobilecg.NetReceiver#lastNetConnected",
            "me.torrenor.mobilecg.NetReceiver#lastNetworkType",
            "me.torrenor.mobilecg.GlobalData#capture_data",
            // the click times of Utils.isFastDoubleClick (each test's clock starts anew)
            "me.torrenor.mobilecg.util.Utils#mapLastClickTime",
            "me.torrenor.mobilecg.util.PickupDetector#isPickingUp",
            "me.torrenor.mobilecg.util.NotifyMessageUtils#UNSUPPORT_STR",
            "me.torrenor.mobilecg.util.NotifyMessageUtils#UNSUPPORT_DEFAULT",
            "me.torrenor.mobilecg.util.CacheVideoPathUtils#cacheMap",
            "me.torrenor.mobilecg.util.PhoneFormatterFactory#instance",
            "me.torrenor.mobilecg.net.image.AsyncImageViewLoader#mResourceBuffer",
            "me.torrenor.mobilecg.actions.GameActions#gameInfoCache",
            "me.torrenor.mobilecg.actions.GameActions#downloadedProgressMap",
            "me.torrenor.mobilecg.actions.GameActions#buttonStatusMap",
            "me.torrenor.mobilecg.actions.GameActions#isCheckingAllGamesUpdate",
            "me.torrenor.mobilecg.actions.GameActions#isExtractingGame",
            "me.torrenor.mobilecg.actions.GameActions#urlSet",
            "me.torrenor.mobilecg.actions.GameActions#updateHasRead",
            "me.torrenor.mobilecg.actions.CostumeActions#mapCostumeUpdate",
            "me.torrenor.mobilecg.actions.InitializeAction#downloadingEmoji",
            "me.torrenor.mobilecg.actions.ConversationActions#isGettingOfflineMsg",
            "me.torrenor.mobilecg.actions.ConversationActions#anotherGetOfflineRequest",
            "me.torrenor.mobilecg.adapter.FaceMigrationAvatarAdapter#prepareDelete",
            "me.torrenor.mobilecg.adapter.viewholder.VideoViewHolder#lastClickVideoUrl",
            "me.torrenor.mobilecg.handler.CallHandler#isShowPermissionDialog",
            "me.torrenor.mobilecg.handler.GameMessageHandler#gamePeerId",
            "me.torrenor.mobilecg.handler.SpeakerHandler#blueToothConnected",
            "me.torrenor.mobilecg.call.CallState#instance",
            "me.torrenor.mobilecg.call.CallEventQueue#instance",
            "me.torrenor.mobilecg.call.CallService#instance",
            "me.torrenor.mobilecg.call.CallService#background",
            "me.torrenor.mobilecg.views.gamebubble.BubbleGameManager#instance",
            "com.v5.game.GameHelper#gameId",
            "com.v5.game.GameHelper#gameMode",
            "com.v5.game.GameHelper#mediaType",
            "com.v5.game.GameHelper#serverAddress",
            "com.v5.game.GameHelper#gameName",
            "com.v5.game.GameHelper#userSession",
            "com.v5.game.GameHelper#userUID",
            "com.v5.game.GameHelper#peerUID",
            "com.v5.game.GameHelper#isMailbox",
            "com.v5.game.GameHelper#mContext",
            "com.v5.game.GameHelper#duduMessageActions",
            "com.v5.game.GameHelper#contactsActions",
            "com.v5.game.GameHelper#gameInfo",
            "com.v5.game.GameHelper#_soundIDMap",
            "com.v5.game.GameHelper#_backgroundSound",
            "com.v5.game.GameHelper#gameCallback",
            "com.v5.game.GameHelper#gameListener",
            "com.v5.game.GameHelper#updatePath",
            // the event bus and the local broadcasts, with the subscribers and receivers of that
            // test's services and screens
            "org.greenrobot.eventbus.EventBus#defaultInstance",
            "android.support.v4.content.LocalBroadcastManager#mInstance",
            // the engines and SDKs in the app's process
            "org.cocos2dx.lib.Cocos2dxEngine#host",
            "org.cocos2dx.lib.Cocos2dxEngine#running",
            "org.cocos2dx.lib.Cocos2dxEngine#received",
            "org.cocos2dx.lib.Cocos2dxHelper#listener",
            "org.cocos2dx.lib.Cocos2dxHelper#paused",
            "com.facebook.FacebookSdk#applicationContext",
            "com.facebook.share.ShareApi#lastShared",
            "com.facebook.share.widget.ShareDialog#lastShared",
            "com.facebook.share.widget.MessageDialog#lastShared",
            "com.sina.weibo.sdk.api.share.WeiboShareSDK#lastRequest",
            "com.tencent.mm.sdk.openapi.WXAPIFactory#lastShareRequest",
            "com.tencent.tauth.Tencent#lastShareParams",
            "com.tencent.tauth.Tencent#lastShareToQzone",
            "com.umeng.analytics.MobclickAgent#resumedPages",
            "com.appsflyer.AppsFlyerLib#resumedActivities",
            // ORMLite's shared open helper, with the database of that test's application (DBHandler_)
            "com.j256.ormlite.android.apptools.OpenHelperManager#helperClass",
            "com.j256.ormlite.android.apptools.OpenHelperManager#helper",
            "com.j256.ormlite.android.apptools.OpenHelperManager#wasClosed",
            "com.j256.ormlite.android.apptools.OpenHelperManager#instanceCount",
    };

    /**
     * The device's gallery: count pictures (64 x 48, each one colour) in DCIM, which MediaStore
     * lists as its images, the last one newest (by _ID), as the media provider does.
     */
    public static void gallery(int count) throws Exception {
        File dcim = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        File[] pictures = new File[count];
        for (int i = 0; i < count; i++) {
            pictures[i] = new File(dcim, "IMG_" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(pictures[i])) {
                photo(0xFF2E7D32 + 0x300000 * i, out);
            }
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override
            public android.database.Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                android.database.MatrixCursor rows = new android.database.MatrixCursor(
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
                for (int id = pictures.length; id > 0; id--) {
                    rows.addRow(new Object[]{pictures[id - 1].getPath(), id});
                }
                return rows;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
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
        return open(intent, intent);
    }

    /** Opens the activity of intent, which the app asked for as asked. */
    private Activity open(Intent intent, Intent asked) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> top = singleTasks.get(type.getName());
        if (top != null && !top.get().isFinishing() && !top.get().isDestroyed()) {
            // A singleTask activity that runs comes to the front with the intent, and the
            // activities above it in the back close, as on a device.
            boolean inBack = callers.stream().anyMatch(caller -> caller.controller == top);
            for (Caller above; inBack && (above = callers.pop()).controller != top; ) {
                above.controller.destroy();
            }
            if (controller != top && (inBack || controller.get().isFinishing())) {
                controller.close();
            }
            controller = top;
            if ((Boolean) ReflectionHelpers.getField(top.get(), "mStopped")) {
                top.restart();
            } else if ((Boolean) ReflectionHelpers.getField(top.get(), "mResumed")) {
                top.pause();
            }
            top.newIntent(intent).resume();
        } else {
            if (controller != null && controller.get().isFinishing()) {
                // The activity that finished itself to start this one goes away, as on a device.
                controller.close();
            } else if (backStack && controller != null) {
                // It goes to the back, to hear from this one when it finishes.
                controller.pause().stop();
                callers.push(new Caller(controller, asked));
            }
            controller = Robolectric.buildActivity(type, intent).setup();
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                singleTasks.put(type.getName(), controller);
            }
        }
        // The app's task is the running one, with this activity on top, as the system reports it.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = intent.getComponent();
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        return controller.get();
    }

    /**
     * Lets the main looper and the background threads run for ms, then answers a picture asked of
     * the camera, returns a finished activity's result to its caller (with backStack) or else closes
     * it, and opens the started activities, as a device would; and settles again after each.
     */
    public Activity settle(long ms) throws Exception {
        for (long waited = 0; waited <= ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startServices();
            Thread.sleep(50);
        }
        boolean moved = false;
        Intent last = null;
        List<Intent> earlier = new ArrayList<>();
        // The started activities come newest first: the one started last is shown, over the earlier
        // ones (with backStack), as on a device.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) && next.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                takePicture(next);
                moved = true;
            } else if (last == null) {
                last = next;
            } else if (backStack && next.getComponent() != null) {
                earlier.add(0, next);
            }
        }
        for (Intent below : earlier) {
            open(below);
            moved = true;
        }
        Intent asked = last;
        if (last != null && last.getComponent() == null) {
            // An intent by action reaches the app's activity whose filter takes it, as on a device.
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(last, 0);
            if (found != null && found.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                last = new Intent(last).setClassName(found.activityInfo.packageName, found.activityInfo.name);
            }
        }
        if (last != null && last.getComponent() != null) {
            open(last, asked);
            moved = true;
        } else if (backStack && !callers.isEmpty() && activity().isFinishing()) {
            // The finished activity hands its result to the one that started it, which comes back.
            ActivityController<? extends Activity> finished = controller.pause();
            Caller caller = callers.pop();
            controller = caller.controller.restart();
            try {
                shadowOf(controller.get()).receiveResult(caller.asked, shadowOf(finished.get()).getResultCode(),
                        shadowOf(finished.get()).getResultIntent());
            } catch (NullPointerException startedWithoutResult) {
                // It was started with startActivity: no result goes back.
            }
            controller.resume();
            finished.stop().destroy();
            moved = true;
        } else if (activity().isFinishing() && !activity().isDestroyed()) {
            // A finished activity that opened none goes away, once, as on a device; what its
            // onDestroy sends is delivered as the host settles again.
            controller.close();
            moved = true;
        }
        return moved ? settle(ms) : activity();
    }

    /** A 64 x 48 picture of one colour, as JPEG: what the camera takes and the gallery holds. */
    public static void photo(int color, java.io.OutputStream out) {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /**
     * The device's camera app: takes a picture (64 x 48) into the output that the app named and
     * answers RESULT_OK to the activity that asked.
     */
    private void takePicture(Intent capture) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            photo(0xFF3366CC, out);
        }
        pictures.add(output);
        shadowOf(activity()).receiveResult(capture, Activity.RESULT_OK, null);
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

    /** Runs the main looper and lets the background threads work for ms. */
    public static void idle(long ms) throws Exception {
        for (long waited = 0; waited < ms; waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** Lets the app run until the condition holds, or 10 s have gone by. */
    public static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
    }

    /** Settles until the condition holds, or at least 10 s have gone by: other phones answer in their own time. */
    public void settleUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
    }

    /**
     * Lets the app run for ms, then opens the started activity of the given class: e.g. the call
     * screens open over the main screen that the call state also brings to the front, and settle
     * would follow whichever was started last. Until it is started, it waits up to 10 s.
     */
    public Activity follow(Class<? extends Activity> screen, long ms) throws Exception {
        Intent found = null;
        for (long waited = 0; waited <= ms || found == null && waited < 10000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found = next;
                }
            }
        }
        if (found == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        return open(found);
    }

    /**
     * The current activity has finished with a result: hands the result to the activity that asked
     * for it under requestCode, as Android does, and makes that one current again.
     */
    public Activity returnTo(ActivityController<? extends Activity> caller, int requestCode) throws Exception {
        Activity finished = activity();
        shadowOf(caller.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        controller.close();
        controller = caller;
        return settle(300);
    }

    /** The dialog that is open over the current activity (its context wraps the activity), or null. */
    private android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Context context = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        for (; context instanceof android.content.ContextWrapper; context = ((android.content.ContextWrapper) context).getBaseContext()) {
            if (context == activity()) {
                return dialog;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(String idName) {
        Activity activity = activity();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A dialog that is open over the activity covers it: its views come first.
        android.app.Dialog dialog = dialog();
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        }
        return (T) view;
    }

    /**
     * Taps the view; a view that takes no tap of its own passes it to its nearest clickable parent,
     * as a touch does, or else, in a list's row, picks that row. A hidden view, or a disabled one
     * that would take the tap, or one beneath an open dialog, takes no touch: the tap is refused.
     */
    public void tap(String idName) throws Exception {
        View view = find(idName);
        if (dialog() != null && view.getRootView() != dialog().getWindow().getDecorView()) {
            throw new IllegalStateException("can't tap " + idName + ": an open dialog covers it");
        }
        View row = view;
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        View touched = row.isClickable() ? row : view;
        if (!view.isShown() || !touched.isEnabled()) {
            throw new IllegalStateException("can't tap " + idName + ": it is " + (view.isShown() ? "disabled" : "not shown"));
        }
        if (!row.isClickable() && row.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            touched.performClick();
        }
        settle(500);
    }

    /** The Back key: an open dialog takes it (a cancelable one closes), else the activity. */
    public void back() throws Exception {
        if (dialog() != null) {
            dialog().onBackPressed();
        } else {
            activity().onBackPressed();
        }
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
        android.app.Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView(), "   ");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                // The open dialog covers the dimmed screen, centred, as on a device.
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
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
