package me.torrenor.mobilecg.util;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws NV21 video frames (the camera preview format) on a GLSurfaceView with OpenGL ES 2.0. The
 * latest frame is kept and drawn on the GL thread; the surface only redraws when a frame or a
 * display setting changes.
 */
public class VideoRender implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform vec2 uScale;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPosition.x * uScale.x, aPosition.y * uScale.y, 0.0, 1.0);\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * The UV texture holds the interleaved V and U bytes as luminance and alpha.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexY;\n"
            + "uniform sampler2D uTexUV;\n"
            + "uniform float uAlpha;\n"
            + "void main() {\n"
            + "  float y = texture2D(uTexY, vTexCoord).r;\n"
            + "  vec4 vu = texture2D(uTexUV, vTexCoord);\n"
            + "  float v = vu.r - 0.5;\n"
            + "  float u = vu.a - 0.5;\n"
            + "  float r = y + 1.402 * v;\n"
            + "  float g = y - 0.344 * u - 0.714 * v;\n"
            + "  float b = y + 1.772 * u;\n"
            + "  gl_FragColor = vec4(r, g, b, uAlpha);\n"
            + "}\n";

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private static final float[] TEX_COORDS_MIRRORED = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};

    private final GLSurfaceView view;

    private final FloatBuffer vertexBuffer = createBuffer(VERTICES);

    private final FloatBuffer texBuffer = createBuffer(TEX_COORDS);

    private final FloatBuffer texMirroredBuffer = createBuffer(TEX_COORDS_MIRRORED);

    private int program;

    private int[] textures;

    private int surfaceWidth;

    private int surfaceHeight;

    /**
     * The frame waiting to be drawn; guarded by this.
     */
    private byte[] frame;

    private int frameWidth;

    private int frameHeight;

    private boolean mirrored;

    private float fitRate = 1f;

    private float scale = 1f;

    private float alpha = 1f;

    /**
     * Horizontal squeeze of the flip animation, 100 for none down to 0 for edge-on.
     */
    private int flip = 100;

    private int borderSize;

    public VideoRender(GLSurfaceView view) {
        this.view = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(this);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Width factor of the drawn frame, 1 for none. Face thinning draws the frame narrower.
     */
    public synchronized void setFitRate(float fitRate) {
        this.fitRate = fitRate;
    }

    /**
     * Takes a copy of an NV21 frame of width x height and draws it. Own frames from a front camera
     * (camPosition other than 0) are mirrored, as a mirror image is what the user expects to see.
     */
    public void render(byte[] yuv, int width, int height, boolean isMine, int camPosition) {
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height * 3 / 2) {
            return;
        }
        synchronized (this) {
            int size = width * height * 3 / 2;
            if (frame == null || frame.length != size) {
                frame = new byte[size];
            }
            System.arraycopy(yuv, 0, frame, 0, size);
            frameWidth = width;
            frameHeight = height;
            mirrored = isMine && camPosition != 0;
        }
        view.requestRender();
    }

    public synchronized void setAlpha(float alpha) {
        this.alpha = alpha;
        view.requestRender();
    }

    public synchronized void setScale(float scale) {
        this.scale = scale;
        view.requestRender();
    }

    public synchronized void setFlip(int flip) {
        this.flip = flip;
        view.requestRender();
    }

    /**
     * A white frame of this many pixels is drawn around the video.
     */
    public synchronized void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
        view.requestRender();
    }

    /**
     * Drops the held frame and frees the GL objects on the GL thread.
     */
    public void releaseRes() {
        synchronized (this) {
            frame = null;
        }
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                deleteGlObjects();
            }
        });
    }

    /**
     * Frees the shader program and textures on the GL thread; they are built again when the
     * surface is created anew.
     */
    public void destroyShaders() {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                deleteGlObjects();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = buildProgram();
        textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        byte[] data;
        int w;
        int h;
        boolean mirror;
        float sx;
        float sy;
        float a;
        int border;
        synchronized (this) {
            data = frame;
            w = frameWidth;
            h = frameHeight;
            mirror = mirrored;
            sx = scale * fitRate * flip / 100f;
            sy = scale;
            a = alpha;
            border = borderSize;
        }
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        if (border > 0) {
            GLES20.glClearColor(1f, 1f, 1f, 1f);
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (data == null || program == 0) {
            return;
        }
        GLES20.glViewport(border, border, surfaceWidth - 2 * border, surfaceHeight - 2 * border);
        if (border > 0) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(border, border, surfaceWidth - 2 * border, surfaceHeight - 2 * border);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }

        GLES20.glUseProgram(program);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, w * h));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        ByteBuffer uv = ByteBuffer.wrap(data, w * h, w * h / 2).slice();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, w / 2, h / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, uv);

        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexY"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexUV"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uAlpha"), a);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), sx, sy);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mirror ? texMirroredBuffer : texBuffer);

        if (a < 1f) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private void deleteGlObjects() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int buildProgram() {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            Utils.debug("VideoRender link error: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Utils.debug("VideoRender shader error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static FloatBuffer createBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
