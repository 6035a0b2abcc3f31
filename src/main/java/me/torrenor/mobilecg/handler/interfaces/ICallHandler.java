/*
 * Contract a call page uses to drive a voice or video call. init takes the saved state, the screen
 * size, the local and remote VideoRender views and an ICamera. resume, pause and destroy carry the
 * page lifecycle. The handle* methods move the UI into a waiting or a talking state for each kind
 * of call, taking a CallResult while the call is still waiting, and the stop* methods take that UI
 * down. Other methods switch views, cameras and fullscreen, report call state and durations, and
 * end the call through hangupCall.
 */
package me.torrenor.mobilecg.handler.interfaces;

import android.graphics.Bitmap;
import android.os.Bundle;

import cn.v5.hwcodec.HWOnComplete;
import cn.v5.hwcodec.HWVideoCodec;

import java.util.Map;

import me.torrenor.mobilecg.constant.CallResult;
import me.torrenor.mobilecg.listener.CallEventListener;
import me.torrenor.mobilecg.util.VideoRender;

/**
 *  页面中取调用方法
 */
public interface ICallHandler {

    /**
     * 初始化一些界面属性
     *
     * @param screenWidth      屏幕的宽度
     * @param screenHeight     屏幕的高度
     * @param localRender      界面上的本地画面
     * @param remoteRender     界面上的对方画面
     * @param listener         抽象接口
     */
    void init(Bundle savedInstanceState, int screenWidth, int screenHeight, VideoRender localRender, VideoRender remoteRender, ICamera listener);

    /**
     * 设置是全屏还是取消全屏
     * @param canceled
     */
    void setFullscreenFlag(boolean canceled);

    /**
     * 是否是接受状态
     */
    boolean isCallAccept();

    void resume();

    void pause();

    void destroy();

    /**
     *
     * 返回拨打视频的返回值
     * @return  返回拨打视频的返回值
     */
    Map<String, String> getParamsMap();

    void setAvatarUrl(String avatarUrl);

    void handleVideoWait(CallResult result, HWOnComplete onResume);

    void handleVideoTalk();

    void handleVoiceWait(CallResult result);

    void handleVoiceTalk();

    void stopVideoFinallyUI(boolean reallyConnected);

    void stopAudioResultUI(long result, boolean toclose);

    /**
     * The avatar URL comes with a target width, height and fullscreen flag, so the blurred image
     * can be sized to the layout currently shown.
     */
    void setAvatarBlurImageUI(String avatarUrl, int width, int height, boolean isFullScreen, boolean requestModify);

    Bitmap getLastDecode(HWVideoCodec.HWDecodeOut hwDecodeOut);

    Bitmap decodeLastBitmap();

    void showLastVideo();
    void switchFullscreen();
    /**
     * 切换本地，远程播放
     */
    void switchPreview();

    void switchVoicePalyer();

    //获取通过时长
    long getRequestTime();

    //挂断
    void hangupCall(boolean isUserActionHangup);

    long getFinalTime();
    public boolean isConnected();

    boolean isHoldup();
     public void switchCameraFrontBack();

     public void switchCameraOnOff() ;

     boolean isShowingDialog();
     boolean isRejected();

     void cancelMessagePannel();

     void setListener(CallEventListener listener);

    long getSeeMyDuration();
    long getSeeOtherDuration();

    void changeViewport();
}
