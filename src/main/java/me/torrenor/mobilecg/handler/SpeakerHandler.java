package me.torrenor.mobilecg.handler;

import android.media.AudioManager;

import me.torrenor.mobilecg.handler.interfaces.ISpeakerHandler;
import me.torrenor.mobilecg.util.AudioUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IAudioUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class SpeakerHandler implements ISpeakerHandler {

    @Bean(value = AudioUtils.class)
    IAudioUtils audioUtils;

    @SystemService
    AudioManager audioManager;

    /**
     * Shared by every instance, as it describes the device.
     */
    private static boolean blueToothConnected;

    @Override
    public void saveMode() {


    }

    @Override
    public void restoreMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(!isEarphoneOn());
    }

    @Override
    public void changeSpeaker(boolean isPickup, boolean isCalling) {
        // 耳机插入状态，关闭扬声器
        if (isEarphoneOn()) {
            Utils.debug("ChangeSpeaker eraphone on");
            audioUtils.changeSpeaker(false, isCalling);
        } else {
            // 靠近耳部
            if (isPickup) {
                audioUtils.changeSpeaker(false, isCalling);
            } else {
                audioUtils.changeSpeaker(true, isCalling);
            }
        }
    }

    /**
     * The argument means the same as changeSpeaker's isPickup: true plays on the earpiece. Callers
     * pass the inverse of the loudspeaker setting.
     */
    @Override
    public void changeSpeaker(boolean isSpeakerOn) {
        changeSpeaker(isSpeakerOn, false);
    }

    /**
     * A headset button receiver reports a Bluetooth headset here; it counts as an earphone.
     */
    @Override
    public void setBlueToothConnected(boolean isBlueToothConnected) {
        blueToothConnected = isBlueToothConnected;
    }

    @Override
    public boolean isEarphoneOn() {
        return (audioManager.isWiredHeadsetOn()
                || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()
                || blueToothConnected);
    }
}
