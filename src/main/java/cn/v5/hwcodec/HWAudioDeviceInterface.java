/*
 * Contract for an audio device that is started with a source and a stream, stopped, and reports
 * errors through a registered callback.
 */
package cn.v5.hwcodec;

public interface HWAudioDeviceInterface {
    void start(int audioSource, int stream);

    void stop();

    void registerErrorCallbak(AudioDeviceCallback callback);

    public interface AudioDeviceCallback {
        void audioDeviceError(int errorState);
    }
}
