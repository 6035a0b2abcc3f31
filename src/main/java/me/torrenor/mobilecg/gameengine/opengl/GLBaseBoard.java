/*
 * Base class for an OpenGL ES 2.0 drawable. Subclasses compute vertexCoordinates from borderRectF
 * and angle. This class copies those coordinates into a direct FloatBuffer and sets up the program
 * and vertex shader. create() runs beforeCreate, calculationVertexCoordinates, loadVertexBuffer,
 * initProgram, initVertexShader and afterCreate in that order, so vertexCoordinates must be filled
 * before loadVertexBuffer runs. The compiled vertex shader is cached per thread and reused by
 * later boards on that thread. The border and angle setters recompute and re-upload vertices at
 * once.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GLBaseBoard {
    /**
     * Each vertex takes 4 floats (x, y, z, w). formatVertexCoordinates forces every fourth one, w,
     * to 1.
     */
    public static final int COORDINATES_PER_VERTEX = 4;//每个点的坐标个数
    /**
     * Gives 4 floats × 4 bytes = 16 bytes between consecutive vertices.
     */
    public static final int VERTEX_STRIDE = COORDINATES_PER_VERTEX * 4;//每个点的字节数
    public static final String U_MVPMATRIX = "u_MVPMatrix";
    public static final String A_POSITION = "a_Position";
    public static final String A_TEXCOORDINATE = "a_TexCoordinate";
    public static final String V_TEXCOORDINATE = "v_TexCoordinate";
    /**
     * Caches a vertex shader id per GL thread, so boards created on the same thread share one
     * compiled shader instead of compiling their own.
     */
    private static final ThreadLocal<Integer> tlVertextShader = new ThreadLocal<>();
    public static final String MASK_TEXCOORDINATE = "mask_texcoord";
    /**
     * program 序号为0,意味着程序需要重新创建
     */
    public int program;
    protected int vertexShader; // 顶点着色器
    protected float[] vertexCoordinates;//顶点坐标
    protected FloatBuffer vertexBuffer;//float缓冲
    protected boolean isDestroying = false;//是否正在销毁
    protected float[] matrix;//基本矩阵
    protected float angle = 0;
    protected int mvpMatrixHandle;
    protected int positionHandle;
    protected int textureCoordinateHandle;
    protected int textureMaskCoordinateHandle;//蒙板对应的坐标handle
    /**
     * Positions are multiplied by u_MVPMatrix. Texture and mask coordinates pass through unchanged
     * as varyings for the fragment shader. The code must be non-null when create() runs, or shader
     * setup stops with ParamIsNullException.
     */
    protected String vertexShaderCode = "uniform mat4 u_MVPMatrix;" +
            "attribute vec2 " + MASK_TEXCOORDINATE + ";" +
            "attribute vec2 " + A_TEXCOORDINATE + ";" +
            "varying vec2 " + V_TEXCOORDINATE + ";" +
            "varying vec2 " + "mask_v_texcoord" + ";" +
            "attribute vec4 " + A_POSITION + ";" +
            "void main() {" +
            "    gl_Position = u_MVPMatrix" + "*" + A_POSITION + " ;" +
            //将纹理坐标传递给片元着色器
            "    v_TexCoordinate = a_TexCoordinate.xy;" +
            "    mask_v_texcoord = mask_texcoord.xy;" +
            "}";

    /**
     * 边界坐标
     */
    protected RectF borderRectF = new RectF();

    /**
     * 目标坐标
     */
    protected RectF innerRectF = new RectF();

    protected abstract void initParam();

    protected abstract void calculationVertexCoordinates();

    protected abstract void getBindAttrs();

    /**
     * @param borderRectF GL World Coordinate
     */
    public GLBaseBoard(@NonNull RectF borderRectF) {
        // initParam() runs before borderRectF is assigned and before any subclass field
        // initializers. An override therefore sees only the empty RectF from the field initializer
        // and default-valued subclass fields.
        initParam();
        this.borderRectF = borderRectF;
    }

    public final void create() {
        beforeCreate();
        calculationVertexCoordinates();
        loadVertexBuffer();
        initProgram();
        // Exceptions from shader setup are printed and not rethrown, so create() still reaches
        // afterCreate().
        try {
            initVertexShader();
        } catch (ParamIsNullException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        afterCreate();
    }

    /**
     * In this method, you can add uniform/new GLBaseBoard.....
     */
    protected void beforeCreate() {
    }

    /**
     * Called at the end of create().
     */
    protected void afterCreate() {
    }

    /**
     * In this method , you can clean all you want
     */
    protected void beforeDestroy() {

    }

    public final void destroy() {
        isDestroying = true;
        beforeDestroy();
        GLES20.glDeleteShader(vertexShader);
        Integer cachedVertexShader = tlVertextShader.get();
        // The Integer is unboxed, so shader ids are compared rather than object identity. The
        // thread cache is cleared only when it holds this board's shader id.
        if (cachedVertexShader != null && cachedVertexShader == vertexShader) {
            tlVertextShader.remove();
        }
        GLES20.glDeleteProgram(program);
    }

    /**
     * 将顶点坐标写入顶点缓冲
     */
    public synchronized void loadVertexBuffer() {
        float[] vertex = vertexCoordinates;
        // A new buffer is allocated only when none exists or the current one holds fewer floats
        // than needed. For example, growing from 16 to 24 floats allocates a 96-byte buffer, while
        // a shorter array reuses the old buffer and leaves its tail floats in place.
        if (vertexBuffer == null || vertexBuffer.limit() < vertex.length) {
            ByteBuffer bb = ByteBuffer.allocateDirect(
                    // (number of coordinate values * 4 bytes per float)
                    vertex.length * 4);
            // Native byte order makes the floats readable by GL as written.
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
        }
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) vertexBuffer.put(vertex)).position(0);
    }

    private void initVertexShader() throws ParamIsNullException {
        if (vertexShaderCode == null) {
            throw new ParamIsNullException("vertexShaderCode");
        }
        if (program == 0) {
            initProgram();
        }
        // A cached id on this thread takes priority over this board's own id. On a cache miss, a
        // shader is compiled only if vertexShader is still 0, and the resulting id is cached for
        // later boards on this thread.
        Integer intVertexShader = tlVertextShader.get();
        if (intVertexShader != null) {
            vertexShader = intVertexShader;
        } else {
            vertexShader = (vertexShader == 0 ? GLHelper.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode) : vertexShader);
            tlVertextShader.set(vertexShader);
        }

        // The program is linked before getBindAttrs(), so subclasses can query attribute and
        // uniform locations from a linked program.
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glLinkProgram(program);

        getBindAttrs();
    }

    private void initProgram() {
        // A value of 0 means no program exists yet. Keeping a non-zero id lets create() call this
        // twice without making a second program.
        program = (program == 0 ? GLES20.glCreateProgram() : program);
    }

    @Nullable
    public float[] getMatrix() {
        return matrix;
    }

    public void setMatrix(@NonNull float[] matrix) {
        this.matrix = matrix;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void setIsDestroying(boolean isDestroying) {
        this.isDestroying = isDestroying;
    }

    public float[] getVertexCoordinates() {
        return vertexCoordinates;
    }

    public void setVertexCoordinates(float[] vertexCoordinates) {
        this.vertexCoordinates = vertexCoordinates;
        // The array is kept by reference, but put() copies its values into the buffer. Later edits
        // to the array therefore need another loadVertexBuffer() call.
        loadVertexBuffer();
    }

    public static float[] formatVertexCoordinates(float[] vertexCoordinate) {
        // Writes 1 into the w slot of each 4-float vertex in place and returns the same array. For
        // example, length 8 sets indices 3 and 7. A trailing group of fewer than 4 floats is left
        // unchanged.
        for (int i = 3; i < vertexCoordinate.length; i = i + 4) {
            vertexCoordinate[i] = 1;
        }
        return vertexCoordinate;
    }

    public static float[] formatVertexCoordinates(float[] vertexCoordinate, int COORDINATES_PER_VERTEX) {
        // Same as above with a caller-chosen stride. The parameter hides the class constant of the
        // same name.
        for (int i = COORDINATES_PER_VERTEX - 1; i < vertexCoordinate.length; i = i + COORDINATES_PER_VERTEX) {
            vertexCoordinate[i] = 1;
        }
        return vertexCoordinate;
    }

    public RectF getBorderRectF() {
        return borderRectF;
    }

    public void setBorderRectF(RectF borderRectF) {
        this.borderRectF = borderRectF;
        // Vertices must be recalculated before the upload, or the buffer would keep the old shape.
        calculationVertexCoordinates();
        loadVertexBuffer();
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        calculationVertexCoordinates();
        loadVertexBuffer();
    }

    /**
     * Returns y after rotating (x, y) by angle radians counterclockwise. For example, (1, 0) at
     * π/2 gives 1.
     */
    protected float calculateY(float x, float y, float angle) {
        float sinTemp = (float) Math.sin(angle);
        float cosTemp = (float) Math.cos(angle);
        return x * sinTemp + y * cosTemp;
    }

    /**
     * Returns x after the same rotation. For example, (1, 0) at π/2 gives about 0.
     */
    protected float calculateX(float x, float y, float angle) {
        float sinTemp = (float) Math.sin(angle);
        float cosTemp = (float) Math.cos(angle);
        return x * cosTemp - y * sinTemp;
    }
}
