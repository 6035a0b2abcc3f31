/*
 * Holds an incoming call until a running game closes. On entry it clears the game-caller flag,
 * subscribes to events, asks for the game to close and schedules a forced close after 2000 ms.
 * Either a GameOverEvent or that timeout moves the call to the incoming wait state. The running
 * flag and cancelAll in onLeave keep the timeout from acting once the state has changed.
 */
package me.torrenor.mobilecg.call.call;

import me.torrenor.mobilecg.call.AbstractStateHandler;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.events.GameOverEvent;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class StateWaitGameCloseHandler extends AbstractIncomingStateHandler {

    private static final String FORCE_CLOSE_GAME = "force_close_game";

    /**
     * volatile because the background timeout reads it while onLeave clears it from another
     * thread.
     */
    private volatile boolean running = false;

    @Override
    public void onEnter(AbstractStateHandler prevState) {
        super.onEnter(prevState);
        CallService.getInstance().setGameCaller(false);
        eventSender.register(this);
        eventSender.sendCloseGameEvent(true);
        running = true;
        delayForceCloseGame();
    }

    @Background(delay = 2000, id = FORCE_CLOSE_GAME)
    void delayForceCloseGame() {
        if (running) {
            Utils.debug("CallService force gameOver");
            eventSender.sendGameOverEvent(true);
            systemStatus.setPlayingGame(false);
            // If no game-over event arrives within the delay, the game is marked stopped and the
            // call proceeds anyway.
            callService.setState(callService.getIncomingWaitHandler());
        }
    }

    @Override
    public void onLeave(AbstractStateHandler nextState) {
        super.onLeave(nextState);
        running = false;
        BackgroundExecutor.cancelAll(FORCE_CLOSE_GAME, true);
        eventSender.unregister(this);
    }

    @Subscribe
    public void onGameOver(GameOverEvent event) {
        Utils.debug("CallService gameOver");
        // Re-issues the incoming video call now that the game has ended, before switching state.
        callUtils.videoIncoming();
        callService.setState(callService.getIncomingWaitHandler());
    }

    @Override
    public String toString() {
        return "-StateWaitGameCloseHandler";
    }
}
