/*
 * Fills two preview video frames, one for the local user and one for the peer, with either the
 * last camera frame or an avatar image. showLastFrame decides each side separately. A closed
 * camera falls back to the avatar path. So does a last-frame request whose callback did not run
 * before the request returned. The avatar path checks the image cache file first. A cached avatar
 * is converted and rendered at once. An uncached one is fetched and passed to the view interface
 * when the bitmap arrives, so the first call draws nothing for it.
 */
package me.torrenor.mobilecg.handler;

import android.graphics.Bitmap;

import java.io.File;

import me.torrenor.mobilecg.activity.view.interfaces.IShowAvatarInPreView;
import me.torrenor.mobilecg.call.CallState;
import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.IPreviewHelper;
import me.torrenor.mobilecg.handler.interfaces.ISystemStatus;
import me.torrenor.mobilecg.util.ImageUtils;
import me.torrenor.mobilecg.util.interfaces.IImageUtils;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.ViewInterface;

@EBean
public class PreviewHelper implements IPreviewHelper
{
    @Bean(ImageUtils.class)
    IImageUtils imageUtils;
    @Bean(ConfigHandler.class)
    IConfig configHandler;
    @Bean(SystemStatus.class)
    ISystemStatus systemStatus;
    @ViewInterface
    IShowAvatarInPreView showAvatarInPreView;
    /**
     * These flags are set only inside the frame callbacks and read right after the request, so
     * they show whether a callback ran during that call. They are fields because a lambda cannot
     * assign a local variable.
     */
    private boolean getMyLastFrame;
    private boolean getPeerLastFrame;

    @Override
    public void showLastFrame(final GLYUVVideoFrame myPlainVideo, final GLYUVVideoFrame peerPlainVideo)
    {
        // Reset before each use so that a true value left from an earlier call cannot suppress the
        // avatar fallback.
        getMyLastFrame = false;
        if (!CallState.getInstance().isMyCameraOpen())
        {
            showMyAvatar(myPlainVideo);
        }
        else
        {
            // the getter runs synchronously when a last frame is available
            systemStatus.getLastFrame(object -> {
                VoipImage voipImage = object;

                getMyLastFrame = true;

                // The local frame is rendered with true as the second argument and the peer frame
                // with false; the last argument is 0 for a front-camera frame and 1 otherwise.
                myPlainVideo.render(voipImage, true, voipImage.rotation,
                        voipImage.isFrontCamera ? 0 : 1);

            });
            // Still false means no frame was delivered during getLastFrame, so the avatar is drawn
            // instead.
            if (!getMyLastFrame)
            {
                showMyAvatar(myPlainVideo);
            }
        }

        if (!CallState.getInstance().isPeerCameraOpen())
        {
            showPeerAvatar(peerPlainVideo);
        }

        else
        {
            getPeerLastFrame = false;
            systemStatus.getLastPeerFrame(object -> {
                VoipImage voipImage = object;

                getPeerLastFrame = true;

                peerPlainVideo.render(voipImage, false, voipImage.rotation,
                        voipImage.isFrontCamera ? 0 : 1);
            });
            if (!getPeerLastFrame)
            {
                showPeerAvatar(peerPlainVideo);
            }
        }

    }

    @Override
    public void showBlurAvatar(GLYUVVideoFrame myFrame, String avatarUrl)
    {
        if (checkAvatar(avatarUrl, myFrame))
        {
            // Reached only when the cache file exists; a null conversion leaves the frame
            // unchanged.
            VoipImage videoResolution = imageUtils.convertImageToVoipImage(avatarUrl);
            if (videoResolution != null)
                myFrame.render(videoResolution, false, 0, 0);
        }

    }

    private void showMyAvatar(GLYUVVideoFrame myPlainVideo)
    {
        String url = configHandler.getAvatarUrl();
        showBlurAvatar(myPlainVideo, url);
    }

    private void showPeerAvatar(GLYUVVideoFrame peerPlainVideo)
    {
        String url = CallState.getInstance().getPeerAvatar();
        showBlurAvatar(peerPlainVideo, url);
    }

    /**
     * Returns true if the avatar is already cached; otherwise starts loading it
     * and shows it in the preview once it arrives.
     */
    private boolean checkAvatar(final String url, final GLYUVVideoFrame videoFrame)
    {

        boolean result = false;
        String cacheFileName = imageUtils.getFrescoImageCacheFileName(url);
        File f = new File(cacheFileName);
        if (f.exists())
        {
            result = true;
        }
        else
        {
            // Asynchronous path: result stays false, so the caller renders nothing now. The loaded
            // bitmap goes to the view interface, and nothing is shown if that interface is null.
            imageUtils.getBitmapByUrl(url, 0, 0, (imageUrl, bitmap) -> {
                VoipImage videoResolution = imageUtils.convertImageToVoipImage(bitmap);
                if (videoResolution != null && showAvatarInPreView != null)
                    showAvatarInPreView.showAvatar(videoFrame, videoResolution);
            });
        }

        return result;
    }

}
