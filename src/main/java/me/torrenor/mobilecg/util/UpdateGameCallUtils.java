/*
 * Tracks pending games by message id and expiry time, and on a background thread sends, about once
 * per second, a local time-update broadcast for each game still pending and a timeout broadcast
 * for each game whose expiry has passed, which is then dropped. add() registers an id once and
 * starts the worker thread when none is running. The thread ends when the list empties, so the
 * next add() starts a new one. The list and isRunning are shared between add() and run(), and both
 * methods hold the list's lock while changing them.
 */
package me.torrenor.mobilecg.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.LinkedList;
import java.util.List;

import me.torrenor.mobilecg.model.GameStartMsg;
import me.torrenor.mobilecg.util.interfaces.IUpdateGameCallUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 描述: 游戏超时判断
 */
@EBean(scope = EBean.Scope.Singleton)
public class UpdateGameCallUtils implements IUpdateGameCallUtils, Runnable {

    @RootContext
    Context context;

    /**
     * Pending games. Every read and write happens while holding this list's own monitor.
     */
    private List<GameStartMsg> gameTimesList = new LinkedList<GameStartMsg>();
    private boolean isRunning = false;

    @Override
    public void run() {
        while (isRunning) {
            long startTime = System.currentTimeMillis();
            synchronized (gameTimesList) {
                for (int i = 0; i < gameTimesList.size(); i++) {
                    GameStartMsg msg = gameTimesList.get(i);
                    // Compared against the wall clock: expire 5000 with now 5000 gives 0, so that
                    // game times out in this round.
                    if (msg.getExpireTime() - System.currentTimeMillis() <= 0) {
                        Intent intent = new Intent("me.torrenor.mobilecg_game_timeout");
                        intent.putExtra("msg_uuid", msg.getMsgUid());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // Removing at i shifts later entries left, so i-- makes the loop revisit
                        // the same index.
                        gameTimesList.remove(i);
                        i--;
                    } else {
                        Intent intent = new Intent("me.torrenor.mobilecg_game_time_update");
                        intent.putExtra("msg_uuid", msg.getMsgUid());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
                // Clearing isRunning under the lock means a concurrent add() either sees the
                // thread still running and its game gets handled, or sees false and starts a new
                // thread.
                if (gameTimesList.size() == 0) {
                    isRunning = false;
                    return;
                }
            }
            long timeSpend = System.currentTimeMillis() - startTime;
            // A round taking 150 ms sleeps 850 ms. A round over 1000 ms starts the next
            // immediately.
            if (timeSpend < 1000) {
                //补足每轮1秒的间隔
                threadSleep(1000 - timeSpend);
            }
        }
    }

    /**
     * 睡眠一段时间
     */
    private void threadSleep(long times) {
        // Thread.sleep rejects negative durations.
        if (times > 0) {
            try {
                Thread.sleep(times);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean add(String msg_uuid, long time_expire) {
        boolean result = true;

        Utils.debug("Game request add : " + msg_uuid);

        // A duplicate id returns false without changing the list or thread. Otherwise the result
        // is true.
        synchronized (gameTimesList) {
            for (GameStartMsg msg : gameTimesList) {
                if (msg.getMsgUid().equals(msg_uuid))
                    return false;
            }
            gameTimesList.add(new GameStartMsg(msg_uuid, time_expire));

            if (!isRunning) {
                isRunning = true;
                new Thread(this).start();
            }
        }
        return result;
    }
}
