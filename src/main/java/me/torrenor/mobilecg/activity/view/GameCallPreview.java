/*
 * Shows an animated costume project over an optional background image on a GL surface. It feeds
 * camera preview frames into the project's video frame, and a touch on the surface plays a touch
 * animation. showPreview registers the camera listener and the touch listener, and end removes the
 * camera listener. initViews adds the background and then builds the project on the GL thread, so
 * myProject is null until that work finishes.
 */
package me.torrenor.mobilecg.activity.view;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.activity.view.interfaces.IGameCallPreview;
import me.torrenor.mobilecg.gameengine.bone.DBProject;
import me.torrenor.mobilecg.gameengine.bone.DBProjectFactory;
import me.torrenor.mobilecg.gameengine.opengl.BitmapData;
import me.torrenor.mobilecg.gameengine.opengl.GLBaseRenderer;
import me.torrenor.mobilecg.gameengine.opengl.GLBitmapFrame;
import me.torrenor.mobilecg.handler.CameraHandler;
import me.torrenor.mobilecg.handler.ConfigHandler;
import me.torrenor.mobilecg.handler.CostumHandler;
import me.torrenor.mobilecg.handler.interfaces.ICamera;
import me.torrenor.mobilecg.handler.interfaces.ICameraVoipDataCallback;
import me.torrenor.mobilecg.handler.interfaces.IConfig;
import me.torrenor.mobilecg.handler.interfaces.ICostum;
import me.torrenor.mobilecg.model.Costume;
import me.torrenor.mobilecg.model.CostumeBackground;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class GameCallPreview extends BasePreview implements ICameraVoipDataCallback, IGameCallPreview, View.OnTouchListener{

    @Bean(CameraHandler.class)
    ICamera cameraHandler;

    @Bean(CostumHandler.class)
    ICostum costumeHandler;

    @Bean(ConfigHandler.class)
    IConfig config;

    @Bean(DBProjectFactory.class)
    DBProjectFactory factory;

    @App
    MainApp app;

    /**
     * Set only when the configured costume background exists.
     */
    GLBitmapFrame background;

    /**
     * Assigned on the GL thread and read from the touch and camera callbacks. It stays null before
     * loading finishes or if the factory returns null, and every use checks for that.
     */
    DBProject myProject;

    public GameCallPreview() {
    }

    @Override
    public void showPreview(ViewGroup container, GLBaseRenderer glBaseRenderer, GLSurfaceView glSurfaceView) {
        super.showPreview(container, glBaseRenderer, glSurfaceView);
        cameraHandler.addListener(this);
        glSurfaceView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers the animation. Returning false leaves the event unconsumed so
        // other handlers still see it.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && myProject != null) {
            myProject.playTouchAnimation(myProject.getCostume().getRandomClickInt());
        }
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        CostumeBackground costumeBackground = costumeHandler.getCostumBackground(config.getCostumeBackground());
        if (costumeBackground != null) {
            BitmapData bgBitmap = BitmapData.decodeFromFile(costumeBackground.getImage());
            // Scales the background to the full surface size, with a source rect that covers the
            // whole surface.
            background = new GLBitmapFrame(baseRenderer, bgBitmap, surfaceWidth, surfaceHeight, new Rect(0,0,surfaceWidth, surfaceHeight));
            background.addToRenderer(baseRenderer);
        }

        loadProject();
    }

    @Background
    void loadProject() {
        // make sure the project is loaded in the GLSurfaceView thread
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The costume id comes from config, and the project's bounds come from
                // calculateRect. The project starts with the breath animation once it is created.
                Costume costume = costumeHandler.getCostum(config.dbProject());
                myProject = factory.createProject(costume, calculateRect(), false, baseRenderer);
                if (myProject != null) {
                    myProject.playAnimation(CostumHandler.BREATH);
                }
            }
        });
    }

    /**
     * Centers a box 70% of the surface width, between the title panel and the bottom bar. For
     * example, with surfaceWidth 1000, surfaceHeight 1600, a title of 120 px and a bar of 100 px,
     * the width is 700 and left is 150, giving the rect (150, 120, 850, 1500).
     */
    private Rect calculateRect() {
        int gameVsHeight = app.getPxFromDp(R.dimen.game_title_panel_height);
        int slideBarHeight = app.getPxFromDp(R.dimen.chat_bottom_more_btn_w);
        float scale = 0.7f;
        int width = (int)(surfaceWidth * scale);
        int left = (surfaceWidth - width) / 2;
        return new Rect(left, gameVsHeight, left + width, surfaceHeight - slideBarHeight);
    }

    @Override
    public void end() {
        // Only detaches from the camera. The GL objects and the project are left as they are.
        cameraHandler.removeListener(this);
    }

    @Override
    public void repaint() {

    }

    @Override
    public void onVoipPreviewDataCallback(VoipImage out) {
        if (myProject != null && myProject.getVideoFrame() != null) {
            // Draws the preview image with its own rotation value. Frames that arrive before the
            // project or its video frame exist are dropped.
            myProject.getVideoFrame().render(out, true, out.rotation, 0);
        }
    }

    @Override
    public void onVoipDecodedDataCallback(VoipImage out) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void remoteVideoChanged(boolean isHasVideo) {

    }
}
