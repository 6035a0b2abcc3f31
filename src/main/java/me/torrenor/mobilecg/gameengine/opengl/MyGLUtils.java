package me.torrenor.mobilecg.gameengine.opengl;

/**
 * Small helpers shared by the renderer and the animations.
 */
public class MyGLUtils {

    /**
     * The clock every animation runs on, in milliseconds.
     */
    public static long getCurrentTimeMS() {
        return System.currentTimeMillis();
    }

    /**
     * Copies src into dst (as much as fits) and returns dst.
     */
    public static float[] copyFloats(float[] dst, float[] src) {
        System.arraycopy(src, 0, dst, 0, Math.min(dst.length, src.length));
        return dst;
    }
}
