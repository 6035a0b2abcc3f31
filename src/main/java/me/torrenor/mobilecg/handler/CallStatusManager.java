/*
 * Keeps a queue of call events, delivers each one to the registered listeners in arrival order,
 * and only moves on when the current one is finished. Adding an event fires it at once if the
 * queue was empty; otherwise it waits until the events ahead of it are removed by finishCallEvent.
 * Each fired event starts an 8000 ms timer on the handler, and if the timer runs out, run()
 * finishes that event so the queue cannot stall.
 */
package me.torrenor.mobilecg.handler;

import android.os.Handler;

import java.util.ArrayList;

import me.torrenor.mobilecg.handler.interfaces.ICallStatusManager;
import me.torrenor.mobilecg.listener.CallStatusListener;
import me.torrenor.mobilecg.model.CallEvent;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CallStatusManager implements ICallStatusManager, Runnable {

    /**
     * The head of this list is the event in progress; the rest wait their turn, and contains() via
     * equals keeps duplicates out.
     */
    private ArrayList<CallEvent> eventsList = new ArrayList<CallEvent>();
    private ArrayList<CallStatusListener> listeners = new ArrayList<CallStatusListener>();
    /**
     * Created in init(), so the Handler uses the Looper of the thread that ran injection, and
     * run() executes on that thread.
     */
    private Handler mHandler;
    /**
     * Milliseconds an event may stay unfinished before run() finishes it.
     */
    private final long OVER_DUE_TIME = 8000L;
    /**
     * Last event fired, which run() finishes when the timer expires.
     */
    private CallEvent mEvent;

    @AfterInject
    void init() {
        mHandler = new Handler();
    }

    @Override
    public void addCallStatusListener(CallStatusListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    @Override
    public void removeCallStatusListener(CallStatusListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    @Override
    public void addCallEvent(CallEvent event) {

        boolean isHead = false;
        synchronized (eventsList) {
            if (!eventsList.contains(event)) {
                addNewCallEvent(event);
                // For example, adding A to an empty list gives size 1, so A fires; adding B next
                // gives size 2, so B waits.
                isHead = eventsList.size() == 1;
            }
        }

        // Fires only when the event becomes the head; queued events are fired once the
        // events before them are finished.
        if (isHead) {
            fireEvent(event);
        }
        dumpCallEvent();
    }

    @Override
    public void finishCallEvent(CallEvent event) {
        // Cancels the pending timeout first, so the event just finished cannot be finished a
        // second time by run().
        mHandler.removeCallbacks(this);
        Utils.debug("CallManager finishCallEvent : " + event);

        removeCallEvent(event);

        // For example, with [A, B], finishing A leaves [B], and B fires with a fresh 8000 ms
        // timer.
        if (eventsList.size() > 0) {
            fireEvent(eventsList.get(0));
        }

        dumpCallEvent();
    }

    private void removeCallEvent(CallEvent event) {

        if (eventsList.size() > 0) {
            CallEvent callEvent = eventsList.get(0);
            // Both branches remove the event; a non-head event is only logged as an error, and the
            // head then fires again in finishCallEvent.
            if (callEvent.equals(event)) {
                eventsList.remove(event);
            } else {
                eventsList.remove(event);

                Utils.debug("Error!!! Call status has error "
                        + event.getEventIndex());
            }
        }
    }

    private void dumpCallEvent() {

        try {
            if (eventsList.size() == 0)
                Utils.debug("CallManager dumpEvent eventslist is empty");

            for (CallEvent event : eventsList) {
                Utils.debug("CallManager dumpEvent :" + event);
            }
        } catch (Exception e) {
            Utils.debug("CallManager dumpError" + e.getMessage());
        }

    }

    @Override
    public boolean isIdleForAcceptCall() {
        dumpCallEvent();
        // An empty queue is the only idle state.
        return eventsList.size() == 0;
    }

    @Override
    public void clearCallEvent() {
        eventsList.clear();
        dumpCallEvent();
    }

    private void fireEvent(CallEvent event) {
        mEvent = event;
        // Posts this Runnable so run() fires after OVER_DUE_TIME unless finishCallEvent cancels
        // it.
        mHandler.postDelayed(this, OVER_DUE_TIME);
        for (CallStatusListener listener : listeners) {
            if (listener != null)
                listener.fireEvent(event);
        }
    }

    private void addNewCallEvent(CallEvent event) {
        eventsList.add(event);
    }

    // Finishes the current event once it has not been finished within OVER_DUE_TIME.
    @Override
    public void run() {
        // Stays null until the first event fires, so a timeout before any event does nothing.
        if (mEvent != null) {
            finishCallEvent(mEvent);
        }
    }
}
