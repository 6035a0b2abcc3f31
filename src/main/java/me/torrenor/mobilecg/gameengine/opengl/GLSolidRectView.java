package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;

/**
 * A view filled with one ARGB colour.
 */
public class GLSolidRectView extends GLBaseView {

    private static final String FRAGMENT_SHADER = "precision mediump float;" +
            "uniform vec4 u_Color;" +
            "uniform float " + U_ALPHA + ";" +
            "void main() {" +
            "    gl_FragColor = vec4(u_Color.rgb, u_Color.a * " + U_ALPHA + ");" +
            "}";

    private int color;
    private int colorHandle;

    public GLSolidRectView(RectF borderRectF, PointF basePointF, GLBaseFrame glFrame, int color) {
        super(borderRectF, basePointF, glFrame);
        this.color = color;
    }

    @Override
    protected String getFragmentShaderCode() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected void onCreated() {
        colorHandle = GLES20.glGetUniformLocation(glBaseBoard.program, "u_Color");
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw() {
        int c = color;
        GLES20.glUniform4f(colorHandle, ((c >> 16) & 0xff) / 255f, ((c >> 8) & 0xff) / 255f, (c & 0xff) / 255f,
                ((c >> 24) & 0xff) / 255f);
    }
}
