/*
 * Implements every IVideoRender method as an empty body, so an instance draws nothing and ignores
 * all calls. A subclass can override only the callbacks it needs.
 */
package me.torrenor.mobilecg.call;

import me.torrenor.mobilecg.gameengine.opengl.GLFlipAnimation;
import me.torrenor.voip.VoipImage;

public class VideoRenderAdapter implements IVideoRender{
    @Override
    public void render(VoipImage image, float scale, boolean preview) {

    }

    @Override
    public void setScale(float scale) {

    }

    @Override
    public void setAlpha(float alpha) {

    }

    @Override
    public void setBlurRect(int x, int y, int width, int height) {

    }

    @Override
    public void videoChanged(boolean hasVideo) {

    }

    @Override
    public void startFlipAnimation(GLFlipAnimation.CallBack callback) {

    }

    @Override
    public void update() {

    }
}
