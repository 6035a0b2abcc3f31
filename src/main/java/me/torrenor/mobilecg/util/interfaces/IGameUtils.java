/*
 * Declares one call that launches a game from a Context, with a video-call flag.
 */
package me.torrenor.mobilecg.util.interfaces;

import android.content.Context;

import me.torrenor.mobilecg.model.GameInfo;

public interface IGameUtils {
    void launchGame(Context context, String className, GameInfo gameInfo, boolean isVideoCall);
}
