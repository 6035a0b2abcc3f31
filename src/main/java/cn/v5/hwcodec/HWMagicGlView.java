package cn.v5.hwcodec;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * GL surface that shows the magic (avatar) scene drawn by an HWMagicGlViewRender.
 */
public class HWMagicGlView extends GLSurfaceView {

    private HWMagicGlViewRender render;

    public HWMagicGlView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    /**
     * Must be called once, before the view is attached: GLSurfaceView takes a single renderer.
     */
    public void setRender(HWMagicGlViewRender render) {
        this.render = render;
        setRenderer(render);
    }

    public HWMagicGlViewRender getRender() {
        return render;
    }
}
