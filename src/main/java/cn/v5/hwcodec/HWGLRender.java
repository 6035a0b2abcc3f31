package cn.v5.hwcodec;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the two video streams of a call on one GL surface: the peer's decoded frames full screen
 * and the own camera frames in a small window (setSmallViewRect), or the other way round after
 * exchangeViewFrame. Frames are NV21 (a Y plane, then interleaved V/U at half size). render is
 * called from the codec threads; the GL thread draws the latest frame of each stream.
 */
public class HWGLRender implements GLSurfaceView.Renderer {
    private static final String THIS_TAG = "HWGLRender";

    /**
     * Gives the device orientation (0, 90, 180, 270) for rotating the own camera frames.
     */
    public interface HWRenderOrientationCallback {
        int onGetOrientationCallback();
    }

    /**
     * Told when an animated viewport change started by setGLViewPortAnim has finished.
     */
    public interface ViewportChangeListener {
        void onViewportChanged();
    }

    private static final String VERTEX_SHADER = "attribute vec4 position;" +
            "attribute vec2 texcoord;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "    gl_Position = position;" +
            "    v_texcoord = texcoord;" +
            "}";

    /**
     * NV21: the chroma texture is LUMINANCE_ALPHA, so V arrives in .r and U in .a.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;" +
            "varying vec2 v_texcoord;" +
            "uniform sampler2D s_texture_y;" +
            "uniform sampler2D s_texture_uv;" +
            "void main() {" +
            "    float y = texture2D(s_texture_y, v_texcoord).r - 0.0625;" +
            "    float v = texture2D(s_texture_uv, v_texcoord).r - 0.5;" +
            "    float u = texture2D(s_texture_uv, v_texcoord).a - 0.5;" +
            "    float r = 1.164 * y + 1.596 * v;" +
            "    float g = 1.164 * y - 0.392 * u - 0.813 * v;" +
            "    float b = 1.164 * y + 2.017 * u;" +
            "    gl_FragColor = vec4(r, g, b, 1.0);" +
            "}";

    /** Camera side of the own frames, HWVideoEncoderParams.FRONT_CAMERA or BACK_CAMERA. */
    public int selfCamPosition = HWVideoEncoderParams.FRONT_CAMERA;
    /** Orientation the peer's device had when its frame was taken. */
    public int peerOrientation;
    /** Camera side of the peer's frames. */
    public int peerCamPosition = HWVideoEncoderParams.FRONT_CAMERA;

    private final GLSurfaceView view;
    private final HWRenderOrientationCallback orientationCallback;
    private final Object frameLock = new Object();
    private final Stream self = new Stream();
    private final Stream peer = new Stream();

    private int surfaceWidth;
    private int surfaceHeight;
    private int smallLeft;
    private int smallTop;
    private int smallWidth;
    private int smallHeight;
    private boolean selfInSmallView = true;

    // viewport animation: the small view grows to full screen (or shrinks back with reverse)
    private boolean animating;
    private long animStart;
    private int animTime;
    private boolean animReverse;
    private ViewportChangeListener animListener;

    private int program;
    private int positionSlot;
    private int texcoordSlot;
    private int ySlot;
    private int uvSlot;
    private final FloatBuffer positionBuffer = floats(8);
    private final FloatBuffer texcoordBuffer = floats(8);

    private static class Stream {
        byte[] y;
        byte[] uv;
        int width;
        int height;
        boolean fresh;
        int[] textures = new int[2];
    }

    public HWGLRender(GLSurfaceView view, HWRenderOrientationCallback callback) {
        this.view = view;
        this.orientationCallback = callback;
        view.setEGLContextClientVersion(2);
    }

    private static FloatBuffer floats(int n) {
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Takes one NV21 frame; isSelf is 1 for the own camera and 0 for the peer's decoded video.
     * The data is copied, so the caller may reuse its buffer.
     */
    public void render(byte[] data, int width, int height, int isSelf) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2) {
            return;
        }
        synchronized (frameLock) {
            Stream s = isSelf == 1 ? self : peer;
            int ySize = width * height;
            if (s.y == null || s.width != width || s.height != height) {
                s.y = new byte[ySize];
                s.uv = new byte[ySize / 2];
                s.width = width;
                s.height = height;
            }
            System.arraycopy(data, 0, s.y, 0, ySize);
            System.arraycopy(data, ySize, s.uv, 0, ySize / 2);
            s.fresh = true;
        }
        view.requestRender();
    }

    /**
     * The small window in surface pixels.
     */
    public void setSmallViewRect(int left, int top, int width, int height) {
        synchronized (frameLock) {
            smallLeft = left;
            smallTop = top;
            smallWidth = width;
            smallHeight = height;
        }
        view.requestRender();
    }

    /**
     * Swaps which stream is full screen and which is in the small window.
     */
    public void exchangeViewFrame() {
        synchronized (frameLock) {
            selfInSmallView = !selfInSmallView;
        }
        view.requestRender();
    }

    /**
     * With anim, the small window grows to full screen over animTime ms after delayTime ms (with
     * reverse != 0 the full view shrinks into the small window instead), then the two streams are
     * exchanged and the listener is told. Without anim they are exchanged at once.
     */
    public void setGLViewPortAnim(boolean anim, int animTime, int reverse, int delayTime, ViewportChangeListener listener) {
        synchronized (frameLock) {
            if (!anim || animTime <= 0) {
                selfInSmallView = !selfInSmallView;
                animating = false;
            } else {
                animating = true;
                this.animTime = animTime;
                animReverse = reverse != 0;
                animStart = SystemClock.uptimeMillis() + Math.max(0, delayTime);
                animListener = listener;
            }
        }
        if (!anim && listener != null) {
            listener.onViewportChanged();
        }
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int vs = compile(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER);
        int fs = compile(FRAGMENT_SHADER, GLES20.GL_FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        positionSlot = GLES20.glGetAttribLocation(program, "position");
        texcoordSlot = GLES20.glGetAttribLocation(program, "texcoord");
        ySlot = GLES20.glGetUniformLocation(program, "s_texture_y");
        uvSlot = GLES20.glGetUniformLocation(program, "s_texture_uv");
        GLES20.glGenTextures(2, self.textures, 0);
        GLES20.glGenTextures(2, peer.textures, 0);
        // A new context has no textures yet, so both streams are uploaded again.
        synchronized (frameLock) {
            self.fresh = self.y != null;
            peer.fresh = peer.y != null;
        }
    }

    private static int compile(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(THIS_TAG, "compile shader err:" + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        Stream big;
        Stream small;
        float progress = 0f;
        ViewportChangeListener finished = null;
        int sl, st, sw, sh;
        synchronized (frameLock) {
            upload(self);
            upload(peer);
            big = selfInSmallView ? peer : self;
            small = selfInSmallView ? self : peer;
            sl = smallLeft;
            st = smallTop;
            sw = smallWidth;
            sh = smallHeight;
            if (animating) {
                long now = SystemClock.uptimeMillis();
                if (now >= animStart) {
                    progress = Math.min(1f, (now - animStart) / (float) animTime);
                }
                if (progress >= 1f) {
                    animating = false;
                    selfInSmallView = !selfInSmallView;
                    finished = animListener;
                    animListener = null;
                }
            }
        }
        boolean anim = progress > 0f && finished == null;
        float p = animReverse ? 1f - progress : progress;
        GLES20.glUseProgram(program);
        if (anim && !animReverse) {
            // The small window grows over the full view.
            drawStream(big, 0, 0, surfaceWidth, surfaceHeight, big == self);
            drawStream(small, lerp(sl, 0, p), lerp(st, 0, p), lerp(sw, surfaceWidth, p), lerp(sh, surfaceHeight, p), small == self);
        } else if (anim) {
            // The full view shrinks into the small window, over the other stream.
            drawStream(small, 0, 0, surfaceWidth, surfaceHeight, small == self);
            drawStream(big, lerp(sl, 0, p), lerp(st, 0, p), lerp(sw, surfaceWidth, p), lerp(sh, surfaceHeight, p), big == self);
        } else {
            drawStream(big, 0, 0, surfaceWidth, surfaceHeight, big == self);
            if (sw > 0 && sh > 0) {
                drawStream(small, sl, st, sw, sh, small == self);
            }
        }
        if (finished != null) {
            finished.onViewportChanged();
        }
        if (animating || anim) {
            view.requestRender();
        }
    }

    private static int lerp(int from, int to, float p) {
        return Math.round(from + (to - from) * p);
    }

    private void upload(Stream s) {
        if (!s.fresh || s.y == null) {
            return;
        }
        s.fresh = false;
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        loadTexture(s.textures[0], GLES20.GL_LUMINANCE, s.width, s.height, ByteBuffer.wrap(s.y));
        loadTexture(s.textures[1], GLES20.GL_LUMINANCE_ALPHA, s.width / 2, s.height / 2, ByteBuffer.wrap(s.uv));
    }

    private static void loadTexture(int texture, int format, int width, int height, ByteBuffer data) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
    }

    /**
     * Rotation in degrees that turns a camera frame upright: sensor frames are landscape, the own
     * front camera is mirrored, and the device orientation is taken off.
     */
    private int rotationOf(boolean isSelf) {
        int orientation;
        int camPosition;
        if (isSelf) {
            orientation = orientationCallback != null ? orientationCallback.onGetOrientationCallback() : 0;
            camPosition = selfCamPosition;
        } else {
            orientation = peerOrientation;
            camPosition = peerCamPosition;
        }
        int base = camPosition == HWVideoEncoderParams.FRONT_CAMERA ? 270 : 90;
        return ((base - orientation) % 360 + 360) % 360;
    }

    /**
     * Draws stream s into the rectangle given in surface pixels (top-left origin).
     */
    private void drawStream(Stream s, int left, int top, int width, int height, boolean isSelf) {
        if (s.y == null || width <= 0 || height <= 0) {
            return;
        }
        float l = left * 2f / surfaceWidth - 1f;
        float r = (left + width) * 2f / surfaceWidth - 1f;
        float t = 1f - top * 2f / surfaceHeight;
        float b = 1f - (top + height) * 2f / surfaceHeight;
        positionBuffer.position(0);
        positionBuffer.put(new float[]{l, b, r, b, l, t, r, t}).position(0);

        // Texture corners for bottom-left, bottom-right, top-left, top-right of the upright image.
        float[][] corners = {{0f, 1f}, {1f, 1f}, {0f, 0f}, {1f, 0f}};
        int turns = rotationOf(isSelf) / 90;
        boolean mirror = isSelf && selfCamPosition == HWVideoEncoderParams.FRONT_CAMERA;
        int[] order = {0, 1, 3, 2}; // corners around the quad, counter-clockwise
        float[] tex = new float[8];
        for (int i = 0; i < 4; i++) {
            int corner = order[(i + turns) % 4];
            int slot = order[i];
            float u = corners[corner][0];
            if (mirror) {
                u = 1f - u;
            }
            tex[slot * 2] = u;
            tex[slot * 2 + 1] = corners[corner][1];
        }
        texcoordBuffer.position(0);
        texcoordBuffer.put(tex).position(0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, s.textures[0]);
        GLES20.glUniform1i(ySlot, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, s.textures[1]);
        GLES20.glUniform1i(uvSlot, 1);
        GLES20.glEnableVertexAttribArray(positionSlot);
        GLES20.glVertexAttribPointer(positionSlot, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(texcoordSlot);
        GLES20.glVertexAttribPointer(texcoordSlot, 2, GLES20.GL_FLOAT, false, 0, texcoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionSlot);
        GLES20.glDisableVertexAttribArray(texcoordSlot);
    }
}
