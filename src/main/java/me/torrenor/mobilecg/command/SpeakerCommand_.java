/*
 * Builds SpeakerCommand objects from a Context, filling in the audio manager and VoIP manager the
 * command needs before execute can run.
 */
package me.torrenor.mobilecg.command;

import android.content.Context;
import android.media.AudioManager;

import me.torrenor.mobilecg.handler.VoipAndroidManager_;

public class SpeakerCommand_
    extends SpeakerCommand
{

    private Context context_;
    private Object view_;

    private SpeakerCommand_(Context context, Object rootFragment) {
        context_ = context;
        view_ = rootFragment;
        init_();
    }

    /**
     * Each call returns a new command, so a flag set with setIsPickup belongs to that instance
     * only.
     */
    public static SpeakerCommand_ getInstance_(Context context, Object rootFragment) {
        return new SpeakerCommand_(context, rootFragment);
    }

    public static SpeakerCommand_ getInstance_(Context context) {
        return getInstance_(context, null);
    }

    private void init_() {
        audioManager = ((AudioManager) context_.getSystemService(Context.AUDIO_SERVICE));
        voipAndroidManager = VoipAndroidManager_.getInstance_(context_, this);
    }

    /**
     * Replaces the context and refills both fields from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
