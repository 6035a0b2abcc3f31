package me.torrenor.mobilecg.handler.interfaces;

import android.graphics.Bitmap;

import me.torrenor.voip.VoipAndroid;
import me.torrenor.voip.VoipConfig;
import me.torrenor.voip.VoipImage;
import me.torrenor.voip.VoipStatistics;

/**
 * The app's single entry to the voice and video engine: camera preview, calls, audio and video
 * messages, sound files, face beauty and avatar models.
 */
public interface IVoipAndroidManager {

    void initVoip(String thirdConfigValue);

    int startPreview(boolean isFrontCamera);

    void stopPreview(VoipComplete callback);

    int switchCameraFrontBack(boolean isSwitchFront);

    void playMp3File(String mp3File, boolean playMute, boolean loop, boolean playOnTop);

    void stopAllMp3Files();

    void stopMp3File(String mp3FileName);

    void playMp3File(int resId, boolean playMute, boolean loop, boolean playOnTop, VoipAndroid.MP3_TYPE type);

    void playAudioEffect(int resId, boolean playMute, boolean loop, boolean playOnTop, float volume);

    void playAudioEffect(String filename, boolean playMute, boolean loop, boolean playOnTop, float volume);

    void relaseAudioEffect();

    void stopMp3File(int resId);

    void pauseMp3();

    void resumeMp3();

    void gaussBlurImage(VoipImage image, int radius);

    void disableAudioIO();

    void enableAudioIO(boolean stopFirst);

    void recordAudioMessage(String fileName, VoipAndroid.AudioMsgRecorderCallback callback);

    void stopRecordingAudioMessage();

    void startPlayingAudioMessage(String fileName, VoipAndroid.AudioMsgPlayerCallback callback);

    void stopPlayingAudioMessage(boolean needReleaseUI);

    int getAudioMessageDuration(String audioMessageFilePath);

    int getVideoMessageDuration(String videoMessageFilePath);

    void startCall(boolean isGameMode, boolean isVideoEnable, int recommendBitrate, String audioSocketAddressables, String videoSocketAddressables);

    void startGroupVideoCall(boolean isGameMode, boolean isVideoEnable, boolean isAudioEnable, int recommendBitrate, String groupName, int sharedkey, String audioSocketAddressables, String videoSocketAddressables);

    void changeWatcherToActorInGroupVideo();

    void setReceiveOnly(boolean recvOnly);

    void stopCall();

    void setQosParamter(String paramter);

    void holdVideoPipeline();

    void resumeVideoPipeline();

    void setUseEarpiece(boolean useEarpiece);

    void registerAudioCallback(VoipAndroid.AudioCallback callback);

    void registerVideoCallback(VoipAndroid.VideoCallback callback);

    void setFaceBeautyMode(int mode);

    void setFaceBeautyLightAndColor(int sharpLevel, int colorLevel);

    void setFaceBeautyTemplateStrength(int strength);

    void setFaceBeautyStrength(int strength);

    void setGaussBlur(boolean blur, int percentage);

    void setBluetooth(boolean enable);

    VoipStatistics getStatistics();

    void gaussBlurImagePart(VoipImage image, int radius, int left, int top, int right, int bottom);

    Bitmap createBitmapWithVoipImage(VoipImage voipImage);

    void setGameMode(boolean gameMode);

    void updateVoipConfig(String thirdConfigValue);

    VoipConfig getConfig();

    void gaussBlurARGB(byte[] argbData, int pixelSize, int imageWidth, int imageHeight, int left, int top, int right, int bottom);

    void setQosParam(String qosParam);

    void updateFaceLift();

    void resume();

    void pause();

    void setAudioMessageMaxDuration(int seconds);

    void muteMicrophone();

    void unmuteMicrophone();

    void unmuteSpeaker();

    void muteSpeaker();

    void muteVoice();

    void unMuteVoice();

    void startRecordingVideoMessage(String videoMessageFilePath, VoipAndroid.VideoMsgRecorderCallback videoMsgRecorderCallback);

    void startPlayingVideoMessage(String path, boolean playingWithSound, VoipAndroid.VideoMsgPlayerCallback callback);

    void stopRecordingVideoMessage();

    void setVideoMessageMaxDuration(int seconds);

    void stopPlayingVideoMessage(String path, boolean removeRecorder, boolean clearResource, VoipAndroid.VideoMsgPlayerCallback callback);

    void stopAllPlayingVideoMessage();

    void stopAllPlayingVideoMessage(boolean needRemoveCallback);

    void stopPlayingVideoMessage();

    VoipAndroid.VideoMsgPlayerCallback getVideoMsgPlayerCallback();

    void restartAllPlayingVideoMessage();

    void updateAudioMessageListener(VoipAndroid.AudioMsgPlayerCallback audioMsgPlayerCallback);

    void updateVideoMessageListener(VoipAndroid.VideoMsgPlayerCallback videoMsgPlayerCallback);

    Bitmap createBitmapWithVoipImage(VoipImage image, byte[] temp, byte[] temp2, Bitmap rgb565);

    boolean isRecordingShortVideo();

    boolean handleGoBackToDesktop();

    void clearAllPlayingVideo();

    boolean createAvatarImageWithPicture(String faceFileDirByType, String tmpPicPath, String faceFileDirByType2, String avatarFilesPath, String exts);

    int prepareRecordingVideoMessage(boolean isUpdate, String modelFilePath);

    void changeCallAvatar(boolean isUseAvatar, String avatarOfFileDirPath, String avatarFilePath);

    void changeAvatarExpression(String expressionFilePath, String exts);

    void changeRecordAvatar(String faceMorphFilePath, String avatarFilePath);

    void avatarModelCreaterInit(String avatarModelDir);

    boolean avatarModelCreaterDetectPoints(String filesPath, int[] facePointss);

    void avatarModelCreaterDestory();

    boolean avatarModelCreaterCreateMoMan(String modelNewFilePath, String avatarDir, String exts);

    void unprepareRecordingVideoMessage();

    void resetSpecialAudioDevice();

    void setLocalVideo(VoipAndroid.WindowSizeLevel level);

    void setRemoteVideo(VoipAndroid.WindowSizeLevel level);

}
