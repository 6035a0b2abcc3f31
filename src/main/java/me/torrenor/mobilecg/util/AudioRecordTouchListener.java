/*
 * Turns presses on the record button into helper calls. A press shows the popup, stores the
 * button's screen position and schedules the recording start after 400 ms; a move updates the
 * trash feedback; a release or cancel either counts as a tap (under 400 ms, which also removes the
 * pending start) or ends the recording. It returns true for every event so the button keeps
 * getting the whole gesture.
 */
package me.torrenor.mobilecg.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class AudioRecordTouchListener implements View.OnTouchListener {
    final AudioRecordHelper helper;
    final View button;
    float rawX;
    float rawY;
    long startTime;
    boolean isClick;
    private Runnable mRunnable;
    Handler mHandler;

    AudioRecordTouchListener(AudioRecordHelper helper,
                             View view) {
        this.helper = helper;
        this.button = view;
        this.isClick = false;
        this.startTime = 0;
        // The no-argument Handler uses the looper of the thread that builds the listener.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the start if the release was already treated as a tap.
                if(!isClick){
                    helper.processAudioRecordStart();
                }
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                helper.showAudioRecordStateWindow();
                isClick = false;
                startTime = System.currentTimeMillis();
                // Written straight into the helper's array, which isInDeleteTipArea reads on each
                // move and on release.
                button.getLocationOnScreen(helper.locations);
                // recording only starts after a long press
                mHandler.postDelayed(mRunnable, 400);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                helper.resetTranshView();
                long time = System.currentTimeMillis() - startTime;
                // Released after 250 ms: the long-press tip shows and recording never starts.
                // Released after 600 ms: processAudioRecordEnd runs, and it also copes with a
                // start that has not yet reached recording.
                if (time < 400) {
                    isClick = true;
                    mHandler.removeCallbacks(mRunnable);
                    helper.showAudioNeedLongPressTips();
                } else {
                    helper.processAudioRecordEnd(rawX, rawY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                helper.moveViewWithFinger(rawX, rawY);
                break;
            default:
                break;
        }
        return true;
    }
}
