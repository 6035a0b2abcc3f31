package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import me.torrenor.voip.VoipImage;

/**
 * A view that shows video frames, optionally cut out by a mask bitmap. yuvType 0 takes NV21
 * frames (a Y plane, then interleaved V/U at half size), 1 takes I420 (Y, U, V planes). render may
 * be called from any thread; the latest frame is uploaded when the view is drawn. The frame is
 * turned by its rotation code, mirrored for the own front camera, zoomed by the scale and narrowed
 * by the face-lift rate; a blur rectangle is blurred in the luma plane.
 */
public class GLYUVVideoView extends GLBaseView {

    private static final String FRAGMENT_SHADER = "precision mediump float;" +
            "varying vec2 " + GLBaseBoard.V_TEXCOORDINATE + ";" +
            "varying vec2 mask_v_texcoord;" +
            "uniform sampler2D s_texture_y;" +
            "uniform sampler2D s_texture_u;" +
            "uniform sampler2D s_texture_v;" +
            "uniform sampler2D s_texture_mask;" +
            "uniform float u_useMask;" +
            "uniform float " + U_ALPHA + ";" +
            "void main() {" +
            "    float y = texture2D(s_texture_y, " + GLBaseBoard.V_TEXCOORDINATE + ").r - 0.0625;" +
            "    float u = texture2D(s_texture_u, " + GLBaseBoard.V_TEXCOORDINATE + ").r - 0.5;" +
            "    float v = texture2D(s_texture_v, " + GLBaseBoard.V_TEXCOORDINATE + ").r - 0.5;" +
            "    float r = 1.164 * y + 1.596 * v;" +
            "    float g = 1.164 * y - 0.392 * u - 0.813 * v;" +
            "    float b = 1.164 * y + 2.017 * u;" +
            "    float mask = mix(1.0, texture2D(s_texture_mask, mask_v_texcoord).a, u_useMask);" +
            "    gl_FragColor = vec4(r, g, b, mask * " + U_ALPHA + ");" +
            "}";

    private final Object frameLock = new Object();
    private int yuvType;
    private final int viewWidth;
    private final int viewHeight;

    private byte[] yPlane;
    private byte[] uPlane;
    private byte[] vPlane;
    private int frameWidth;
    private int frameHeight;
    private boolean fresh;
    private int rotation;
    private boolean mirror;
    private float fitRate = 1f;
    private float scale = 1f;
    private PointF waterMarkPointF;
    private float waterMarkWidth;

    private float blurX1, blurY1, blurX2, blurY2;
    private int blurRadius;

    private BitmapData maskBitmap;
    private BitmapData loadedMask;
    private int maskTexture;

    private final int[] planeTextures = new int[3];
    private int yHandle, uHandle, vHandle, maskHandle, useMaskHandle;
    private final FloatBuffer texcoordBuffer;
    private final FloatBuffer maskTexcoordBuffer;

    public GLYUVVideoView(RectF borderRectF, PointF basePointF, GLBaseFrame glFrame, int yuvType, int viewWidth, int viewHeight) {
        super(borderRectF, basePointF, glFrame);
        this.yuvType = yuvType;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        texcoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        maskTexcoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        maskTexcoordBuffer.put(textureCoordinates()).position(0);
    }

    @Override
    protected String getFragmentShaderCode() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void onCreated() {
        int program = glBaseBoard.program;
        yHandle = GLES20.glGetUniformLocation(program, "s_texture_y");
        uHandle = GLES20.glGetUniformLocation(program, "s_texture_u");
        vHandle = GLES20.glGetUniformLocation(program, "s_texture_v");
        maskHandle = GLES20.glGetUniformLocation(program, "s_texture_mask");
        useMaskHandle = GLES20.glGetUniformLocation(program, "u_useMask");
        GLES20.glGenTextures(3, planeTextures, 0);
        synchronized (frameLock) {
            fresh = yPlane != null;
        }
    }

    /**
     * frame_type is the frame's rotation code; front_camear 0 means the front camera. Returns 0
     * when the frame was taken, -1 when it holds no picture.
     */
    public int render(VoipImage voipImage, boolean isMine, int frame_type, int front_camear) {
        if (voipImage == null || voipImage.data == null || voipImage.data.length == 0) {
            return -1;
        }
        return setFrame(voipImage.data, voipImage.width, voipImage.height, isMine, frame_type, front_camear,
                1f + voipImage.facelift);
    }

    public int render(VoipImage voipImage, boolean isMine, int frame_type, int front_camear, PointF waterMarkPointF,
                      float waterMarkWidth) {
        setWaterMark(waterMarkPointF, waterMarkWidth);
        return render(voipImage, isMine, frame_type, front_camear);
    }

    public void render(byte[] yuvSource, int width, int height, boolean isMine, int frame_type, int front_camear,
                       float fitRate) {
        setFrame(yuvSource, width, height, isMine, frame_type, front_camear, fitRate);
    }

    public void render(byte[] yuvSource, int width, int height, boolean isMine, int frame_type, int front_camear,
                       float fitRate, PointF waterMarkPointF, float waterMarkWidth) {
        setWaterMark(waterMarkPointF, waterMarkWidth);
        setFrame(yuvSource, width, height, isMine, frame_type, front_camear, fitRate);
    }

    /**
     * Where a recorder places its watermark over this video, in GL coordinates, and how wide.
     */
    private void setWaterMark(PointF waterMarkPointF, float waterMarkWidth) {
        this.waterMarkPointF = waterMarkPointF;
        this.waterMarkWidth = waterMarkWidth;
    }

    public PointF getWaterMarkPointF() {
        return waterMarkPointF;
    }

    public float getWaterMarkWidth() {
        return waterMarkWidth;
    }

    private int setFrame(byte[] data, int width, int height, boolean isMine, int rotationCode, int frontCamera,
                         float fitRate) {
        int ySize = width * height;
        if (width <= 0 || height <= 0 || data.length < ySize * 3 / 2) {
            return -1;
        }
        synchronized (frameLock) {
            if (yPlane == null || frameWidth != width || frameHeight != height) {
                yPlane = new byte[ySize];
                uPlane = new byte[ySize / 4];
                vPlane = new byte[ySize / 4];
                frameWidth = width;
                frameHeight = height;
            }
            System.arraycopy(data, 0, yPlane, 0, ySize);
            if (yuvType == 1) {
                System.arraycopy(data, ySize, uPlane, 0, ySize / 4);
                System.arraycopy(data, ySize + ySize / 4, vPlane, 0, ySize / 4);
            } else {
                // NV21: V then U for every chroma sample.
                for (int i = 0, j = ySize; i < ySize / 4; i++, j += 2) {
                    vPlane[i] = data[j];
                    uPlane[i] = data[j + 1];
                }
            }
            if (blurRadius > 0) {
                blurLuma();
            }
            rotation = rotationCode >= 4 ? (rotationCode / 90) % 4 : rotationCode;
            mirror = isMine && frontCamera == 0;
            this.fitRate = fitRate <= 0 ? 1f : fitRate;
            fresh = true;
        }
        glFrame.update();
        return 0;
    }

    /**
     * Box blur of the luma plane inside the blur rectangle; coordinates up to 1 are fractions of
     * the frame, larger ones are frame pixels.
     */
    private void blurLuma() {
        int w = frameWidth;
        int h = frameHeight;
        int l = toPixels(blurX1, w), t = toPixels(blurY1, h), r = toPixels(blurX2, w), b = toPixels(blurY2, h);
        l = Math.max(0, Math.min(l, w));
        r = Math.max(0, Math.min(r, w));
        t = Math.max(0, Math.min(t, h));
        b = Math.max(0, Math.min(b, h));
        if (r <= l || b <= t) {
            return;
        }
        int rw = r - l;
        int rh = b - t;
        int[] tmp = new int[rw * rh];
        for (int y = 0; y < rh; y++) {
            for (int x = 0; x < rw; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, x - blurRadius); k <= Math.min(rw - 1, x + blurRadius); k++) {
                    sum += yPlane[(t + y) * w + l + k] & 0xff;
                    n++;
                }
                tmp[y * rw + x] = sum / n;
            }
        }
        for (int y = 0; y < rh; y++) {
            for (int x = 0; x < rw; x++) {
                int sum = 0, n = 0;
                for (int k = Math.max(0, y - blurRadius); k <= Math.min(rh - 1, y + blurRadius); k++) {
                    sum += tmp[k * rw + x];
                    n++;
                }
                yPlane[(t + y) * w + l + x] = (byte) (sum / n);
            }
        }
    }

    private static int toPixels(float v, int size) {
        return v <= 1f ? Math.round(v * size) : Math.round(v);
    }

    /**
     * A radius of 0 or less turns the blur off.
     */
    public void setBlurRect(float x1, float y1, float x2, float y2, int blurRadius) {
        synchronized (frameLock) {
            this.blurX1 = Math.min(x1, x2);
            this.blurY1 = Math.min(y1, y2);
            this.blurX2 = Math.max(x1, x2);
            this.blurY2 = Math.max(y1, y2);
            this.blurRadius = blurRadius;
        }
    }

    /**
     * Zooms into the middle of the picture; 1 shows all of it.
     */
    public void setScale(float scale) {
        this.scale = scale <= 0 ? 1f : scale;
    }

    public void setYuvType(int yuvType) {
        synchronized (frameLock) {
            this.yuvType = yuvType;
        }
    }

    public int getYuvType() {
        return yuvType;
    }

    /**
     * The mask is uploaded when the view is next drawn; null removes it.
     */
    public void loadMaskTexture(BitmapData bitmapData) {
        this.maskBitmap = bitmapData;
    }

    @Override
    protected void onDraw() {
        if (maskBitmap != loadedMask) {
            releaseTexture(loadedMask);
            loadedMask = maskBitmap;
            maskTexture = maskBitmap == null ? 0 : acquireTexture(maskBitmap);
        }
        synchronized (frameLock) {
            if (fresh && yPlane != null) {
                fresh = false;
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                upload(planeTextures[0], yPlane, frameWidth, frameHeight);
                upload(planeTextures[1], uPlane, frameWidth / 2, frameHeight / 2);
                upload(planeTextures[2], vPlane, frameWidth / 2, frameHeight / 2);
            }
            fillTexcoords();
        }
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[i]);
        }
        GLES20.glUniform1i(yHandle, 0);
        GLES20.glUniform1i(uHandle, 1);
        GLES20.glUniform1i(vHandle, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskHandle, 3);
        GLES20.glUniform1f(useMaskHandle, maskTexture != 0 ? 1f : 0f);
        texcoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(glBaseBoard.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(glBaseBoard.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texcoordBuffer);
        maskTexcoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(glBaseBoard.textureMaskCoordinateHandle);
        GLES20.glVertexAttribPointer(glBaseBoard.textureMaskCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0,
                maskTexcoordBuffer);
    }

    private static void upload(int texture, byte[] plane, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane));
    }

    /**
     * Texture coordinates of the quad's corners for the current rotation, mirror, zoom and
     * face-lift rate.
     */
    private void fillTexcoords() {
        float[] base = textureCoordinates();
        float halfX = 0.5f / (scale * fitRate);
        float halfY = 0.5f / scale;
        float[] tex = new float[8];
        for (int i = 0; i < 4; i++) {
            // corner i takes the coordinates of the corner rotation steps further round the quad
            int src = (i + rotation) % 4;
            float u = base[src * 2];
            float v = base[src * 2 + 1];
            if (mirror) {
                u = 1f - u;
            }
            tex[i * 2] = 0.5f + (u - 0.5f) * 2f * halfX;
            tex[i * 2 + 1] = 0.5f + (v - 0.5f) * 2f * halfY;
        }
        texcoordBuffer.position(0);
        texcoordBuffer.put(tex).position(0);
    }

    @Override
    protected void onDestroy() {
        releaseTexture(loadedMask);
        loadedMask = null;
        maskTexture = 0;
        GLES20.glDeleteTextures(3, planeTextures, 0);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
