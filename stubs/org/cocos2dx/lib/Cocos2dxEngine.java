// Stand-in for the native side of the Cocos2d-x engine (libcocos2dlua): the engine that runs a
// game's scripts from the game folder and talks to the app through the game bridge
// com.v5.game.GameHelper. There is no native code on this JVM, so this class takes the bridge's
// native calls (the host's test setup binds them here) and makes, by name as the engine's JNI code
// does, the calls a running game makes into the bridge: its result, and its end. It records what
// it was handed, for tests to read. A game is whatever a player does through finish() and quit().
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxEngine {

    private static final String BRIDGE = "com.v5.game.GameHelper";

    private static volatile Cocos2dxActivity host;
    private static volatile boolean running;

    /** The native calls the app made, as "name(arguments)", oldest first. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private Cocos2dxEngine() {
    }

    /** A game host activity has built its game view: the engine runs in it. */
    static void attach(Cocos2dxActivity activity) {
        host = activity;
        running = true;
    }

    static void detach(Cocos2dxActivity activity) {
        if (host == activity) {
            host = null;
            running = false;
        }
    }

    /** A game surface got its renderer (a game shown inside another screen): the engine runs. */
    static void surfaceReady() {
        running = true;
    }

    public static boolean isRunning() {
        return running;
    }

    public static Activity host() {
        return host;
    }

    /**
     * The folder the engine loads the game's scripts from: the game's own folder below the update
     * path that the bridge gives, or null when the game is not installed there.
     */
    public static File gameFolder() {
        Object path = bridge("getUpdatePath");
        Object id = bridge("getGameId");
        File folder = path == null ? null : new File(String.valueOf(path), String.valueOf(id));
        return folder != null && new File(folder, "version").isFile() ? folder : null;
    }

    /** The player has a result: the game script hands it to the bridge, e.g. {"result":1,"score":80}. */
    public static void finish(String resultJson) {
        bridge("uploadGameData", resultJson);
    }

    /** The player leaves the game: the engine shuts down and tells the host and the bridge. */
    public static void quit() {
        terminate();
    }

    // The bridge's native methods (GameHelper.native*), as the engine implements them.

    public static void onKickOff() {
        received.add("kickOff()");
        terminate();
    }

    public static void onSystemMessage(String payload) {
        received.add("systemMessage(" + payload + ")");
    }

    public static void onPeerMessage(String message) {
        received.add("peerMessage(" + message + ")");
    }

    public static void onVideoMatch(int result) {
        received.add("videoMatch(" + result + ")");
    }

    public static void onFriendLeave() {
        received.add("friendLeave()");
    }

    public static void onFriendNotify(String peerId, String message) {
        received.add("friendNotify(" + peerId + "," + message + ")");
    }

    /** The app closes the game: the engine shuts down, then reports it. */
    public static void closeGame() {
        received.add("closeGame()");
        terminate();
    }

    private static void terminate() {
        if (!running) {
            return;
        }
        running = false;
        final Cocos2dxActivity activity = host;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null) {
                activity.onTerminate();
            }
            bridge("onGameTerminate");
        });
    }

    private static Object bridge(String name, Object... args) {
        try {
            for (Method method : Class.forName(BRIDGE).getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    return method.invoke(null, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("game bridge call " + name + " failed", e);
        }
        return null;
    }
}
