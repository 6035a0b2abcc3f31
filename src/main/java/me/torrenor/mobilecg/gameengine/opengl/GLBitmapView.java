package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A view that shows one bitmap, stretched over its quad. The bitmap can be swapped, as frame
 * animations do; its texture is shared with other views of the same bitmap.
 */
public class GLBitmapView extends GLBaseView {

    private static final String FRAGMENT_SHADER = "precision mediump float;" +
            "varying vec2 " + GLBaseBoard.V_TEXCOORDINATE + ";" +
            "uniform sampler2D u_Texture;" +
            "uniform float " + U_ALPHA + ";" +
            "void main() {" +
            "    vec4 color = texture2D(u_Texture, " + GLBaseBoard.V_TEXCOORDINATE + ");" +
            "    gl_FragColor = vec4(color.rgb, color.a * " + U_ALPHA + ");" +
            "}";

    private BitmapData bitmapData;
    private BitmapData loadedBitmap;
    private int texture;
    private int textureHandle;
    private final FloatBuffer texcoordBuffer;

    public GLBitmapView(RectF borderRectF, PointF basePointF, GLBaseFrame glFrame, BitmapData bitmapData) {
        super(borderRectF, basePointF, glFrame);
        this.bitmapData = bitmapData;
        float[] tex = textureCoordinates();
        texcoordBuffer = ByteBuffer.allocateDirect(tex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texcoordBuffer.put(tex).position(0);
    }

    @Override
    protected String getFragmentShaderCode() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void onCreated() {
        textureHandle = GLES20.glGetUniformLocation(glBaseBoard.program, "u_Texture");
        loadTexture();
    }

    private void loadTexture() {
        BitmapData wanted = bitmapData;
        if (wanted == loadedBitmap) {
            return;
        }
        releaseTexture(loadedBitmap);
        loadedBitmap = wanted;
        texture = wanted == null ? 0 : acquireTexture(wanted);
    }

    /**
     * Shows another bitmap from the next frame on.
     */
    public void setBitmap(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }

    public BitmapData getBitmap() {
        return bitmapData;
    }

    @Override
    public boolean textureLoaded() {
        return texture != 0;
    }

    @Override
    protected void onDraw() {
        loadTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureHandle, 0);
        texcoordBuffer.position(0);
        GLES20.glEnableVertexAttribArray(glBaseBoard.textureCoordinateHandle);
        GLES20.glVertexAttribPointer(glBaseBoard.textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, texcoordBuffer);
    }

    @Override
    protected void onDestroy() {
        releaseTexture(loadedBitmap);
        loadedBitmap = null;
        texture = 0;
    }
}
