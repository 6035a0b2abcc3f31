/*
 * Renders the local and peer camera frames through GLYUVVideoFrame. Each side has its own centre
 * point, which starts at (0.5, 0.5), and rendering holds a lock on that point so another thread
 * that locks the point cannot change it mid-render.
 */
package me.torrenor.mobilecg.activity.view;

import android.graphics.PointF;

import me.torrenor.mobilecg.gameengine.opengl.GLYUVVideoFrame;
import me.torrenor.mobilecg.util.ImagePackage;
import me.torrenor.voip.VoipImage;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AbstractLivePreview {
    @Bean(ImagePackage.class)
    ImagePackage myImagePackage;
    PointF myCenterPoint = new PointF(0.5f, 0.5f);
    PointF peerCenterPoint = new PointF(0.5f, 0.5f);
    public void myFaceShowVideo(GLYUVVideoFrame frame, VoipImage img) {
        synchronized (myCenterPoint) {
            // true marks the local view and false the peer view. Front-camera images pass 0 and
            // all others pass 1, together with the image's rotation and a fixed factor of 1.0.
            frame.render(img, true, img.rotation, img.isFrontCamera?0:1, myCenterPoint, 1.0f);
        }
    }
    public void peerFaceShowVideo(GLYUVVideoFrame frame, VoipImage img) {
        synchronized (peerCenterPoint) {
            frame.render(img, false, img.rotation, img.isFrontCamera?0:1, peerCenterPoint, 1.0f);
        }
    }

}
