package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One drawable layer of a GLBaseFrame: a quad (its GLBaseBoard) placed by the frame's border rect
 * and turned, scaled and moved about its base point. The renderer draws the visible views in order
 * and runs each view's animation just before drawing it. Subclasses give the fragment shader and
 * bind what it reads. GL work (create, draw, destroy) runs on the GL thread.
 */
public abstract class GLBaseView {

    public static final String U_ALPHA = "u_Alpha";

    /**
     * Textures shared by name: a bitmap used by several views is uploaded once. Entries that no view
     * holds any more are deleted by destroyTextures, which the renderer runs now and then.
     */
    private static final Map<String, int[]> textures = new HashMap<>();

    protected GLBaseFrame glFrame;
    protected GLBaseBoard glBaseBoard;
    /** Where the quad sits, in GL world coordinates; the frame updates it in place. */
    protected RectF borderRectF;
    /** The point the view turns and scales about, in GL world coordinates. */
    protected PointF basePointF;
    /** Turn in the screen plane, in degrees. */
    protected float angle;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float scaleZ = 1f;
    protected float alpha = 1f;
    protected boolean visible = true;
    protected float[] matrix;
    protected GLBaseAnimation glAnimation;
    private int fragmentShader;
    private int alphaHandle = -1;

    public GLBaseView(RectF borderRectF, PointF basePointF, GLBaseFrame glFrame) {
        this.borderRectF = borderRectF;
        this.basePointF = basePointF;
        this.glFrame = glFrame;
    }

    protected abstract String getFragmentShaderCode();

    /**
     * Binds the textures, uniforms and texture coordinates the fragment shader reads.
     */
    protected abstract void onDraw();

    /**
     * The board is created; textures may be loaded now.
     */
    protected void onCreated() {
    }

    protected void onDestroy() {
    }

    public void create() {
        glBaseBoard = new GLSolidRectBoard(borderRectF);
        fragmentShader = GLHelper.loadShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShaderCode());
        // The board keeps a program that exists already, so the fragment shader is attached before
        // the board links it with the vertex shader.
        glBaseBoard.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(glBaseBoard.program, fragmentShader);
        glBaseBoard.create();
        alphaHandle = GLES20.glGetUniformLocation(glBaseBoard.program, U_ALPHA);
        onCreated();
    }

    public void draw() {
        if (glBaseBoard == null || glBaseBoard.isDestroying()) {
            return;
        }
        if (glAnimation != null) {
            glAnimation.doAnimation();
        }
        float[] m = matrix;
        if (m == null) {
            return;
        }
        int program = glBaseBoard.program;
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(glBaseBoard.mvpMatrixHandle, 1, false, m, 0);
        GLES20.glUniform1f(alphaHandle, alpha * (glFrame == null ? 1f : glFrame.getFrameAlpha()));
        glBaseBoard.vertexBuffer.position(0);
        GLES20.glEnableVertexAttribArray(glBaseBoard.positionHandle);
        GLES20.glVertexAttribPointer(glBaseBoard.positionHandle, GLBaseBoard.COORDINATES_PER_VERTEX, GLES20.GL_FLOAT,
                false, GLBaseBoard.VERTEX_STRIDE, glBaseBoard.vertexBuffer);
        onDraw();
        // Corners are left-bottom, right-bottom, right-top, left-top: a fan draws the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        GLES20.glDisableVertexAttribArray(glBaseBoard.positionHandle);
    }

    public void destroy() {
        onDestroy();
        if (glBaseBoard != null) {
            glBaseBoard.destroy();
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }
    }

    /**
     * The renderer's projection, then turned by angle and scaled about base.
     */
    public float[] calculateMatrix(PointF base, float angle) {
        float[] m = glFrame.getBaseRenderer().getMMVPMatrix(new float[16]);
        Matrix.translateM(m, 0, base.x, base.y, 0);
        Matrix.rotateM(m, 0, angle, 0, 0, 1);
        Matrix.scaleM(m, 0, scaleX, scaleY, scaleZ);
        Matrix.translateM(m, 0, -base.x, -base.y, 0);
        return m;
    }

    public float[] calculateMatrix() {
        return calculateMatrix(basePointF, angle);
    }

    /**
     * Lays the quad out again from the border rect and resets the matrix.
     */
    public void resetPosition() {
        if (glBaseBoard != null) {
            glBaseBoard.setBorderRectF(borderRectF);
        }
        setMatrix(calculateMatrix());
    }

    /**
     * Pairs with the order of GLSolidRectBoard's corners. The GL x axis runs to the left on screen,
     * so the board's left corners are the picture's right ones.
     */
    protected static float[] textureCoordinates() {
        return new float[]{
                1f, 1f,
                0f, 1f,
                0f, 0f,
                1f, 0f,
        };
    }

    // ---- shared textures ----

    /**
     * The texture of bitmapData, uploaded on first use. Each call holds it once more.
     */
    protected static int acquireTexture(BitmapData bitmapData) {
        synchronized (textures) {
            int[] entry = textures.get(bitmapData.getName());
            if (entry == null) {
                Bitmap bitmap = bitmapData.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    return 0;
                }
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                entry = new int[]{ids[0], 0};
                textures.put(bitmapData.getName(), entry);
            }
            entry[1]++;
            return entry[0];
        }
    }

    protected static void releaseTexture(BitmapData bitmapData) {
        if (bitmapData == null) {
            return;
        }
        synchronized (textures) {
            int[] entry = textures.get(bitmapData.getName());
            if (entry != null && entry[1] > 0) {
                entry[1]--;
            }
        }
    }

    /**
     * Deletes the shared textures no view holds. Runs on the GL thread.
     */
    public static void destroyTextures() {
        synchronized (textures) {
            Iterator<Map.Entry<String, int[]>> it = textures.entrySet().iterator();
            while (it.hasNext()) {
                int[] entry = it.next().getValue();
                if (entry[1] <= 0) {
                    GLES20.glDeleteTextures(1, new int[]{entry[0]}, 0);
                    it.remove();
                }
            }
        }
    }

    // ---- animation ----

    /**
     * Binds the animation and starts it now.
     */
    public void startGLAnimation(GLBaseAnimation animation) {
        setGlAnimation(animation);
        animation.start(0);
    }

    /**
     * Binds the animation without starting it; a previous one stops.
     */
    public void setGlAnimation(GLBaseAnimation animation) {
        if (glAnimation != null && glAnimation != animation) {
            glAnimation.stop();
        }
        glAnimation = animation;
        if (animation != null) {
            animation.bind(this);
        }
    }

    /**
     * Stops the running animation where it is, without telling its listener.
     */
    public void stopAnimation() {
        if (glAnimation != null) {
            glAnimation.stop();
        }
    }

    public GLBaseAnimation getGlAnimation() {
        return glAnimation;
    }

    // ---- properties ----

    /**
     * True while the view may be drawn: it is visible and its frame is active.
     */
    public boolean isVisible() {
        return visible && (glFrame == null || glFrame.isActive());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Whether the view has what it needs to draw; views without a texture always have.
     */
    public boolean textureLoaded() {
        return true;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        setMatrix(calculateMatrix());
    }

    public float getAngle() {
        return angle;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        setMatrix(calculateMatrix());
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        setMatrix(calculateMatrix());
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
        setMatrix(calculateMatrix());
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public RectF getBorderRectF() {
        return borderRectF;
    }

    public PointF getBasePointF() {
        return basePointF;
    }

    public void setBasePointF(PointF basePointF) {
        this.basePointF = basePointF;
    }

    public GLBaseFrame getGlFrame() {
        return glFrame;
    }

    public GLBaseBoard getGlBaseBoard() {
        return glBaseBoard;
    }
}
