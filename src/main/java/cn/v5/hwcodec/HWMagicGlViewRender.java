/*
 * Wraps a native renderer object whose handle is created in the constructor and passed to every
 * native call. GLSurfaceView drives it: onSurfaceChanged runs native init with the surface size,
 * and onDrawFrame renders. Callers can also render directly, read back the rendered pixels as a
 * frame, and set recording options. release hands the handle to native destruction.
 */
package cn.v5.hwcodec;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HWMagicGlViewRender implements GLSurfaceView.Renderer {

    /**
     * Handle from nativeCreateObject. getNativePtr exposes it so other native objects can draw
     * into or read from this same renderer.
     */
    private long mNativeGLView;

    public HWMagicGlViewRender() {
        mNativeGLView = nativeCreateObject();
    }

    public void initRender(int width, int height) {
        nativeInitObject(mNativeGLView, width, height);
    }

    public void renderFrame() {
        nativeRender(mNativeGLView);
    }

    public void release() {
        nativeDestroyObject(mNativeGLView);
    }

    public HWMagicVideoFrame getRenderPixels() {
        // A new frame is built on every call, and the native side fills it from the current
        // render.
        HWMagicVideoFrame frame = new HWMagicVideoFrame();
        nativeGetRenderPixels(mNativeGLView, frame);
        return frame;
    }

    public long getNativePtr() {
        return mNativeGLView;
    }

    public void setIsRecord(boolean isRecord) {
        nativeSetIsRecord(mNativeGLView, isRecord);
    }

    public void setRecordStep(int step) {
        nativeSetRecordStep(mNativeGLView, step);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeRender(mNativeGLView);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Each size change re-runs native init with the new width and height, so init can happen
        // more than once for one object.
        nativeInitObject(mNativeGLView, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    private static native long nativeCreateObject();

    private static native void nativeInitObject(long nativeObject, int width, int height);

    private static native void nativeRender(long nativeObject);

    private static native void nativeDestroyObject(long nativeObject);

    private static native void nativeGetRenderPixels(long nativeObject, HWMagicVideoFrame frame);

    private static native void nativeSetIsRecord(long nativeObject, boolean isRecord);

    private static native void nativeSetRecordStep(long nativeObject, int step);
}
