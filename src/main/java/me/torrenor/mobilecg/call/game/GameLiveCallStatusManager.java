/*
 * Runs the game live-call states on one worker thread, moving from state to state as events
 * arrive. addAEvent appends to a synchronized list and signals the condition. Holding the lock,
 * the worker offers the list to the current state and awaits if the state declines or is async;
 * otherwise it calls onLeave, getNextState and onEnter. stopManager leaves the current state, sets
 * the stop flag and wakes the worker so its loop ends.
 */
package me.torrenor.mobilecg.call.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean
public class GameLiveCallStatusManager implements IGameLiveCallStatusManager {

    private BaseGameLiveCallStatusState curStateHandler;
    private final List<String> gameLiveCallEvents = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean stop = true;
    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    private GameLiveCallStatusView gameLiveCallStatusView;

    public GameLiveCallStatusManager(){
        curStateHandler = new GameLiveCallStartState();
    }

    @AfterInject
    public void afterInject(){
        this.startThread();
    }

    private void startThread() {
        this.setStop(false);
        Thread t = new Thread(new ChangeGameStatusWorker(), "game_live_call_status");
        t.start();
        // Runs on the caller's thread after the worker has started, so the first state can be
        // offered events before its onEnter runs.
        curStateHandler.onEnter();
    }

    @Override
    public void addAEvent(String event) {
        Utils.debugFormat("GAME_LIVE_CALL add a event %s", event);
        gameLiveCallEvents.add(event);
        // The worker holds the lock from consume until await releases it, so this signal cannot be
        // lost between a decline and the wait.
        if(!isStop()){
            try {
                lock.lock();
                condition.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    public synchronized void setStop(boolean stop){
        this.stop = stop;
    }

    public synchronized boolean isStop(){
        return this.stop;
    }


    @Override
    public void stopManager() {
        // The lock is reentrant, so the worker's own calls from its null-successor and error paths
        // do not deadlock.
        lock.lock();
        if(curStateHandler != null)
            curStateHandler.onLeave();
        setStop(true);
        condition.signalAll();
        lock.unlock();
        // Later states that are offered events get a null view.
        setStatusListener(null);
    }

    @Override
    public void setStatusListener(GameLiveCallStatusView callStatusView) {
        gameLiveCallStatusView = callStatusView;
    }

    class ChangeGameStatusWorker implements Runnable {

        @Override
        public void run() {
            // Each pass re-offers the whole list; the states remove the events they act on.
            while (!isStop()) {
                try {
                    lock.lock();
                    // Handed over on every pass so that the current state, whichever it is, can
                    // signal the same condition.
                    curStateHandler.setCondition(condition, lock);
                    boolean doIt = curStateHandler.consumeHisEvent(gameLiveCallEvents, gameLiveCallStatusView);
                    if (doIt) {
                        if (curStateHandler.isAsync)
                            condition.await();
                        // Stop may have been set during the wait; the loop then exits without
                        // calling onLeave again.
                        if (isStop())
                            break;
                        curStateHandler.onLeave();
                        curStateHandler = curStateHandler.getNextState();
                        // A null successor stops the manager.
                        if(curStateHandler == null) {
                            stopManager();
                            break;
                        }
                        curStateHandler.onEnter();
                    } else {
                        Utils.debugFormat("GAME_LIVE_CALL %s be wait",curStateHandler.toString());
                        condition.await();
                    }
                } catch (Exception e) {
                    Utils.debugFormat("GAME_LIVE_CALL run in error %s,cur state is %s", e.getMessage(),curStateHandler.toString());
                    // Any exception clears the state before stopManager, so stopManager skips
                    // onLeave and the loop ends.
                    curStateHandler = null;
                    stopManager();
                } finally {
                    lock.unlock();
                }
            }
            Utils.debugFormat("GAME_LIVE_CALL manager stop");
        }
    }
}
