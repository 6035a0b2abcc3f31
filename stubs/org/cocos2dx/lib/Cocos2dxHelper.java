// Stand-in for the Cocos2d-x engine's Cocos2dxHelper. Without the native engine no dialog or GL
// request comes from a game; it only remembers its listener and whether the game is paused.
package org.cocos2dx.lib;

import android.content.Context;

public final class Cocos2dxHelper {

    private static volatile Cocos2dxHelperListener listener;
    private static volatile boolean paused;

    private Cocos2dxHelper() {
    }

    public static void init(Context context, Cocos2dxHelperListener helperListener) {
        listener = helperListener;
    }

    public static void onPause() {
        paused = true;
    }

    public static void onResume() {
        paused = false;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static Cocos2dxHelperListener getListener() {
        return listener;
    }

    public interface Cocos2dxHelperListener {
        void showDialog(String pTitle, String pMessage);

        void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength);

        void runOnGLThread(Runnable pRunnable);
    }
}
