/*
 * Command that picks the audio route when executed: a wired headset forces true, otherwise the
 * stored pickup flag decides. The result is passed to the VoIP manager's setUseEarpiece, and the
 * time taken is logged.
 */
package me.torrenor.mobilecg.command;

import android.media.AudioManager;

import me.torrenor.mobilecg.command.interfaces.Command;
import me.torrenor.mobilecg.handler.VoipAndroidManager;
import me.torrenor.mobilecg.handler.interfaces.IVoipAndroidManager;
import me.torrenor.mobilecg.util.Utils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class SpeakerCommand implements Command{
    @Bean(VoipAndroidManager.class)
    IVoipAndroidManager voipAndroidManager;

    @SystemService
    AudioManager audioManager;

    boolean isPickup;

    /**
     * Returns this so callers can set the flag and execute in one chain.
     */
    public SpeakerCommand setIsPickup(boolean isPickup){
        this.isPickup = isPickup;
        return this;
    }

    @Override
    public void execute() {
        doChangeSpeaker(isPickup);
    }

    private void doChangeSpeaker(boolean isPickup){
        Utils.debug("ChangeSpeaker start");
        long start = System.currentTimeMillis();

        boolean speaker = getSpeaker(isPickup);
        voipAndroidManager.setUseEarpiece(speaker);
        long tmp = System.currentTimeMillis() - start;

        Utils.debug("ChangeSpeaker " + tmp +
                " isPickup: " + isPickup +
                " speaker: " + speaker);
    }
    private boolean getSpeaker(boolean isPickup) {
        // Example: with a headset plugged in the result is true for either isPickup; with no
        // headset, isPickup false gives false and true gives true.
        return isEarphoneOn() ? true : isPickup;
    }

    public boolean isEarphoneOn() {
        return audioManager.isWiredHeadsetOn();
    }
}
