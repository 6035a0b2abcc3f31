/*
 * Receives camera or peer video frames for drawing, plus scale, alpha, blur region, video on/off
 * changes, a flip animation and a redraw trigger.
 */
package me.torrenor.mobilecg.call;

import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.voip.VoipImage;

public interface IVideoRender {

    void render(VoipImage image, float scale, boolean preview);

    void setScale(float scale);

    void setAlpha(float alpha);

    void setBlurRect(int x1, int y1, int x2, int y2);

    void videoChanged(boolean hasVideo);

    void startFlipAnimation(GLFlipAnimation.CallBack callback);

    void update();

}
