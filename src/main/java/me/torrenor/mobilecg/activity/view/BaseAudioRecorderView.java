package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import me.torrenor.mobilecg.handler.interfaces.IAudioWindCallback;

import org.androidannotations.annotations.EViewGroup;

/**
 * A recorder page that records sound only. While it records it listens to the microphone through
 * the camera handler, and each level report moves the wave.
 */
@EViewGroup
public abstract class BaseAudioRecorderView extends BaseRecorderView implements IAudioWindCallback {

    public BaseAudioRecorderView(Context context) {
        super(context);
    }

    public BaseAudioRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wind reports are ignored here, as AudioRecordHelper does.
     */
    @Override
    public void audioIsWind(boolean isWind) {
    }

    @Override
    public void audioDB(int db) {
        changeMicViewByVolume(db);
    }

    @Override
    public void audioNotification(int type) {
    }
}
