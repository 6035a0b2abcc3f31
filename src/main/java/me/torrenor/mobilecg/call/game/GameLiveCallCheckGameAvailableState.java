/*
 * State that makes sure the call's game is installed and current before the call waits for the
 * peer. onEnter fetches the game actions, network and call services and registers on the EventBus.
 * consumeHisEvent starts a background check once the check event is listed. The check completes,
 * fails, downloads at once on Wi-Fi, or asks the view whether to download; download outcomes
 * arrive as EventBus events. Completion marks the game ready, sends 301 with 0, removes the event
 * and signals the manager's condition, after which getNextState yields the wait-for-peer state;
 * failure sends 301 with 2 and the state stays.
 */
package me.torrenor.mobilecg.call.game;

import android.text.TextUtils;

import java.util.List;

import me.torrenor.mobilecg.MainApp_;
import me.torrenor.mobilecg.actions.GameActions_;
import me.torrenor.mobilecg.actions.interfaces.IGameActions;
import me.torrenor.mobilecg.bean.GameCheckUpdateResult;
import me.torrenor.mobilecg.call.CallService;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.call.ICallService;
import me.torrenor.mobilecg.events.GameDownloadCallbackEvent;
import me.torrenor.mobilecg.events.GameUpdateStatusEvent;
import me.torrenor.mobilecg.util.NetworkUtils_;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.INetwork;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameLiveCallCheckGameAvailableState extends BaseGameLiveCallStatusState {

    /**
     * Drives getNextState: set true only by completeUpdate, and reset to false by each failure or
     * decline.
     */
    public boolean finishUpdate = false;
    public GameCheckUpdateResult updateResult;
    public GameLiveCallStatusView gameLiveCallStatusView;
    public IGameActions gameActions;
    public INetwork network;
    public ICallService callService;
    public List<String> eventList;
    public AskGoOnDownloadActionListener askGoOnDownloadActionListener;

    @Override
    public void onEnter() {
        super.onEnter();
        gameActions = GameActions_.getInstance_(MainApp_.getInstance());
        network = NetworkUtils_.getInstance_(MainApp_.getInstance());
        callService = CallService.getInstance();
        // Pairs with the unregister in onLeave; the two @Subscribe methods receive events only
        // between the two.
        EventBus.getDefault().register(this);
        //如果已经不需要更新了，也要切换到等待状态
        this.isAsync = true;
        // Answer from askContinueDownload, handled on an executor thread. Declining sends 301 with
        // 2 like a failure, but does not call updateFail.
        askGoOnDownloadActionListener = new AskGoOnDownloadActionListener() {
            @Override
            public void doNext(final boolean goOn) {
                BackgroundExecutor.execute(new Runnable() {
                                               @Override
                                               public void run() {
                                                   if(goOn){
                                                       beginDownload(CallState.getInstance().getGameId());
                                                   }else{
                                                       callService.sendCommand(301, 2);
                                                       finishUpdate = false;
                                                   }
                                               }
                                           }
                );
            }
        };
    }

    @Override
    public void onLeave() {
        super.onLeave();
        EventBus.getDefault().unregister(this);
    }

    public GameLiveCallCheckGameAvailableState(){
        super();
    }

    @Override
    BaseGameLiveCallStatusState getNextState() {
        // Returning this makes the manager call onLeave then onEnter on the same object, which
        // unregisters it, registers it again and builds a new listener.
        return finishUpdate ? new GameLiveCallWaitPeerReadyState():this;
    }

    @Override
    public boolean consumeHisEvent(List<String> eventList, GameLiveCallStatusView callStatusView) {
        // The event is left in the list here and removed by completeUpdate. The list is kept so
        // that completeUpdate can find it.
        if(eventList.contains(GameLiveCallEvent.CHECK_GAME_AVAILABLE)) {
            this.gameLiveCallStatusView = callStatusView;
            this.eventList = eventList;
            checkAndUpdateGame();
            return true;
        }else{
            return false;
        }
    }

    void checkAndUpdateGame(){
        // Runs off the worker thread, so consumeHisEvent returns true at once. The manager holds
        // the lock until its await releases it, so completeUpdate's signal cannot come before the
        // wait begins.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String gameId = CallState.getInstance().getGameId();
                checkGameAvailable(gameId);
            }
        });
    }

    private void checkGameAvailable(String gameId) {
        Utils.debugFormat(DEBUG_TAG+"%s is been checking", gameId);
        // This and the other view callbacks in the check are called on the executor thread.
        gameLiveCallStatusView.startGameChecking();

        // A current cached result is reused by a repeat check. The flag is true when Wi-Fi is
        // unavailable; a non-numeric game id throws here.
        if(updateResult == null || updateResult.getStatus() != GameCheckUpdateResult.NO_NEED_UPDATE)
            updateResult = gameActions.checkGameUpdate(Integer.valueOf(gameId), !network.isWifiAvailable());

        Utils.debugFormat(DEBUG_TAG+"checkGameUpdate :%d", updateResult.getStatus());
        // Example: a result that needs an update starts the download at once on Wi-Fi. Without
        // Wi-Fi, the view is asked with getUpdateSize and the listener.
        if (updateResult.checkNeedUpdate()) {
            if (network.isWifiAvailable()){
                beginDownload(gameId);
            }else {
                gameLiveCallStatusView.askContinueDownload(gameId, updateResult.getUpdateSize(), askGoOnDownloadActionListener);
            }
        }else{
            // Any other status that needs no update counts as a failure.
            if(updateResult.getStatus() == GameCheckUpdateResult.NO_NEED_UPDATE){
                completeUpdate();
            }else{
                Utils.debugFormat(DEBUG_TAG+"update result :%s",updateResult);
                failToUpdate();
            }
        }
    }

    /**
     * Neither clears isAsync nor signals condition, so the manager keeps waiting until another
     * signal, such as a new event from addAEvent, wakes it.
     */
    private void failToUpdate() {
        finishUpdate = false;
        gameLiveCallStatusView.updateFail();
        callService.sendCommand(301, 2);

    }

    /**
     * Removing the event and signalling condition come last; the signal, under the manager's lock,
     * releases the manager's wait on this async state.
     */
    private void completeUpdate() {
        // Steps run in this order: mark ready, clear isAsync, tell the view and the peer.
        CallState.getInstance().setMyGameReady(true);
        finishUpdate = true;
        isAsync = false;
        gameLiveCallStatusView.myGameIsReady();
        //告诉对端自己已经准备好了
        callService.sendCommand(301, 0);
        // Caching NO_NEED_UPDATE lets a later check skip checkGameUpdate.
        updateResult.setStatus(GameCheckUpdateResult.NO_NEED_UPDATE);
        Utils.debugFormat(DEBUG_TAG+"my game is ready and tell peer");
        // eventList stays null until consumeHisEvent has run once.
        if(eventList != null)
            eventList.remove(GameLiveCallEvent.CHECK_GAME_AVAILABLE);
        if(condition != null) {
            try {
                lock.lock();
                condition.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    public void beginDownload(String gameId) {
        Utils.debugFormat(DEBUG_TAG+"start to download game");
        callService.sendCommand(301, 1);
        gameLiveCallStatusView.startUpdateGame();
        gameActions.updateGame(gameId);
    }

    @Subscribe
    public void handleDownloadCallbackEvent(GameDownloadCallbackEvent event){
        String gameId = CallState.getInstance().getGameId();
        Utils.debugFormat(DEBUG_TAG+"handleDownloadCallbackEvent event's gameId is %s, CallState's game id is %s, event status is %s",event.getGameId(),gameId,event.getStatus());

        // Ids are compared as strings, and events for other games are ignored. Status 6 forwards
        // progress, status 4 is handled as a failure, and any other status is ignored.
        if (TextUtils.equals(gameId, String.valueOf(event.getGameId()))){
            switch (event.getStatus()) {
                case 6:
                    if(gameLiveCallStatusView != null)
                        gameLiveCallStatusView.updateProgress(event.getProgress());
                    break;
                case 4:
                    failToUpdate();
                    break;
            }
        }
    }


    @Subscribe
    public void onGameUpdateOver(GameUpdateStatusEvent statusEvent){
        Utils.debugFormat(DEBUG_TAG + " GameUpdateStatusEvent %d,%s", statusEvent.getGameId(), statusEvent.isSuccess());
        // The null check guards parseInt; a non-numeric game id still throws. Success completes
        // the state and anything else fails it.
        if(CallState.getInstance().getGameId() != null &&statusEvent.getGameId() == Integer.parseInt(CallState.getInstance().getGameId())) {
            if (statusEvent.isSuccess()) {
                completeUpdate();


            } else {
                failToUpdate();
            }
        }
    }


    /**
     * The view answers true to download or false to decline.
     */
    public interface AskGoOnDownloadActionListener{
        void doNext(boolean goOn);
    }
}
