/*
 * Base for the states of the game live-call sequence. Each state says whether it consumed an event
 * from the shared list, names its successor and logs entry and exit. A state marked async holds
 * the manager's worker until it signals the condition passed in by setCondition.
 */
package me.torrenor.mobilecg.call.game;

import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import me.torrenor.mobilecg.util.Utils;

public abstract class BaseGameLiveCallStatusState {

    protected final static String DEBUG_TAG = "GAME_LIVE_CALL: ";

    /**
     * The manager calls this only after consumeHisEvent returned true; returning this keeps the
     * same object as the state.
     */
    abstract BaseGameLiveCallStatusState getNextState();

    public void onEnter() {
        Utils.debugFormat(DEBUG_TAG + "onEnter in state : %s", this.toString());
    }

    public void onLeave() {
        Utils.debugFormat(DEBUG_TAG + "onLeave in state : %s", this.toString());
    }

    /**
     * When true after a successful consume, the manager awaits condition before leaving the state.
     */
    protected boolean isAsync = false;

    protected Condition condition;
    protected Lock lock;

    /**
     * lock is the one condition belongs to; a state signals condition only while holding it.
     */
    protected void setCondition(Condition condition, Lock lock){
        this.condition = condition;
        this.lock = lock;
    }

    /**
     *  有可能无法处理 ，此时耍待定事件状态
     */
    public abstract boolean consumeHisEvent(List<String> eventList, GameLiveCallStatusView callStatusView);

    public String toString(){
        return this.getClass().getSimpleName();
    }

}
