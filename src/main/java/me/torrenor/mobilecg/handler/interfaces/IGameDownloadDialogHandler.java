/*
 * Shows the dialogs of the game download flow (an update prompt, a missing-game notice and a
 * network check), each given the game's info and a Context.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.content.Context;

import me.torrenor.mobilecg.database.entity.GameInfoResult;

public interface IGameDownloadDialogHandler {

    void showNeedUpdateDialog(Context context, GameInfoResult gameInfo);

    void showGameNotExistDialog(Context context, GameInfoResult gameInfo);

    void handleNetworkDialog(GameInfoResult result, boolean isStartDownload, Context activity);
}
