package me.torrenor.mobilecg.activity.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.bean.SlideSceneResource;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;

/**
 * The presentation of the single chat: the call video of both sides sits in the corner, and the
 * presenter's page turns go to the contact.
 */
@EViewGroup(R.layout.view_chat_presentation)
public class SingleChatPresentationView extends BaseChatPresentationView<DuduContact> {

    @Bean
    ChatPresentationPreview chatPresentationPreview;

    private GLSurfaceView surfaceView;
    private GLBaseRenderer renderer;

    public SingleChatPresentationView(Context context) {
        super(context);
    }

    public SingleChatPresentationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleChatPresentationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(DuduContact chatEntity, boolean isStartByMe) {
        super.init(chatEntity, isStartByMe);
        showVideo();
        if (isStartByMe) {
            sendSlideInfoPeriod();
        }
    }

    /**
     * Puts the call's video on a GL surface of its own in the video corner.
     */
    private void showVideo() {
        if (videoContainer == null || surfaceView != null) {
            return;
        }
        surfaceView = new GLSurfaceView(getContext());
        renderer = new GLBaseRenderer(surfaceView, new GLBaseRenderer.StateListener() {
            @Override
            public void onDestroyed() {
            }

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        }, true);
        chatPresentationPreview.showPreview(videoContainer, renderer, surfaceView);
    }

    /**
     * Stops the video when the presentation closes.
     */
    public void exit() {
        if (surfaceView != null) {
            chatPresentationPreview.end();
            videoContainer.removeView(surfaceView);
            renderer.stop();
            surfaceView = null;
            renderer = null;
        }
    }

    @Override
    protected void onPageChanged(int page) {
        if (isStartByMe) {
            broadcastPage(page);
        }
    }

    private void broadcastPage(int page) {
        SlideSceneResource resource = slideSceneHandler.getOneResourceByPage(page);
        // A page is announced once its picture is uploaded and has a URL.
        if (resource != null && resource.getUrl() != null && chatEntity != null) {
            int total = slideSceneHandler.getResourcesSize();
            sceneActions.broadcastSceneUrlInfo(resource.getSceneId(), page, total, resource.getUrl());
        }
    }

    /**
     * Repeats the presenter's current page every 2 s, so a side that missed a turn catches up.
     */
    @Background(id = "send_slide_info_period", delay = 2000)
    void sendSlideInfoPeriod() {
        if (isStartByMe && surfaceView != null) {
            broadcastPage(getCurrentPage());
            sendSlideInfoPeriod();
        }
    }
}
