/*
 * Creates a fresh GameDownloadHandler on each call and wires its collaborators from the given
 * context. init_ injects the shared utilities and managers, wraps the network handler in a
 * retrying proxy and obtains the IM service; rebind repeats that wiring for a new context.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;

import me.torrenor.mobilecg.IMService_;
import me.torrenor.mobilecg.handler.FileHandler_;
import me.torrenor.mobilecg.net.INetHandler;
import me.torrenor.mobilecg.net.NetHandlerRetryInvocationHandler;
import me.torrenor.mobilecg.net.NetHandler_;

public class GameDownloadHandler_
        extends GameDownloadHandler
{

    private Context context_;
    private Object view_;

    /**
     * The parent's no-argument constructor runs first, so gameId starts at 0 until
     * downloadGameFile or setGameId sets it.
     */
    private GameDownloadHandler_(Context context, Object view) {
        context_ = context;
        view_ = view;
        init_();
    }

    public static GameDownloadHandler_ getInstance_(Context context, Object view) {
        return new GameDownloadHandler_(context, view);
    }

    public static GameDownloadHandler_ getInstance_(Context context) {
        return GameDownloadHandler_.getInstance_(context, null);
    }

    private void init_() {
        mContext = context_;
        fileUtils = FileUtils_.getInstance_(context_, this);
        notifyUtils = NotifyUtils_.getInstance_(context_, this);
        gameManager = GameDownloadManager_.getInstance_(context_, this);
        fileHandler = FileHandler_.getInstance_(context_, this);
        netHandler = NetHandler_.getInstance_(context_, this);
        // Must follow the plain lookup above: the proxy wraps that instance, and downloads then go
        // through the retry handler.
        netHandler = ((INetHandler) NetHandlerRetryInvocationHandler.newInstance(netHandler));
        imService = IMService_.getInstance_(context_, this);
    }

    /**
     * Redoes all wiring with the new context, replacing every collaborator, including the proxied
     * network handler.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
