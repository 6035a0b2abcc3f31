package me.torrenor.mobilecg;

import com.v5.game.GameHelper;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side: the game bridge's native methods are the Cocos2d-x engine's JNI entry points, bound
 * when libcocos2dlua loads. This JVM has no native engine, so they are bound to the engine
 * stand-in (stubs/org/cocos2dx/lib/Cocos2dxEngine) instead.
 */
@Implements(GameHelper.class)
public class ShadowGameHelper {

    @Implementation
    protected static void nativeOnVideoData(int type, byte[] buf, int w, int h) {
    }

    @Implementation
    protected static void nativeOnVideoData(int type, byte[] buf, int w, int h, int rotation, int mirror) {
    }

    @Implementation
    protected static void nativeOnKickOff() {
        Cocos2dxEngine.onKickOff();
    }

    @Implementation
    protected static void nativeOnSystemMessage(String payload) {
        Cocos2dxEngine.onSystemMessage(payload);
    }

    @Implementation
    protected static void nativeOnPeerMessage(String message) {
        Cocos2dxEngine.onPeerMessage(message);
    }

    @Implementation
    protected static void nativeOnVideoMatch(int result) {
        Cocos2dxEngine.onVideoMatch(result);
    }

    @Implementation
    protected static void nativeOnFriendLeave() {
        Cocos2dxEngine.onFriendLeave();
    }

    @Implementation
    protected static void nativeCloseGame() {
        Cocos2dxEngine.closeGame();
    }

    @Implementation
    protected static void nativeFriendNotify(String peerId, String message) {
        Cocos2dxEngine.onFriendNotify(peerId, message);
    }
}
