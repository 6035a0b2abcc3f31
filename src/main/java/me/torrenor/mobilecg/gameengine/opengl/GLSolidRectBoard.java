/*
 * Builds the vertex data for a flat, single-colour quad placed on borderRectF and turned by angle.
 * The array holds 16 floats, four per corner, in the order bottom-left, bottom-right, top-right,
 * top-left. calculationVertexCoordinates rewrites only the first two floats of each corner, so the
 * other two keep what initParam or formatVertexCoordinates put there.
 */
package me.torrenor.mobilecg.gameengine.opengl;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.support.annotation.NonNull;

/**
 * 纯色的四边形画板
 */
public class GLSolidRectBoard extends GLBaseBoard {

    public GLSolidRectBoard(@NonNull RectF borderRectF) {
        super(borderRectF);
    }

    @Override
    protected void initParam() {
        vertexCoordinates = new float[] {
                0, 0, 0, 1, // 左下角 纹理在x轴上坐标 纹理在y轴上坐标
                0, 0, 0, 1, // 右下角
                0, 0, 0, 1, // 右上角
                0, 0, 0, 1,// 左上角
        };
    }

    @Override
    protected void getBindAttrs() {
        // glBindAttribLocation only takes effect at the next link of program, so the
        // a_TexCoordinate location read back below is the one the current link assigned.
        GLES20.glBindAttribLocation(program, 0, "a_TexCoordinate");
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        textureMaskCoordinateHandle = GLES20.glGetAttribLocation(program, "mask_texcoord");
        textureCoordinateHandle = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
    }

    @Override
    public void calculationVertexCoordinates() {
        if (vertexCoordinates == null) {
            vertexCoordinates = new float[16];
            vertexCoordinates = formatVertexCoordinates(vertexCoordinates);
        }

        // These are half-extents of the rect, with the height negated so the bottom corners get a
        // negative y offset. For a rect from (0,0) to (100,50) this gives width 50, height -25 and
        // centre (50,25).
        float width = borderRectF.width() / 2;
        float height = -borderRectF.height() / 2;
        float centerX = borderRectF.centerX();
        float centerY = borderRectF.centerY();

        // Converts degrees to radians; for example, an angle of 90 gives about 1.5708.
        float radian = (float) (angle * Math.PI / 180);

        // 左下角 纹理在x轴上坐标 纹理在y轴上坐标
        vertexCoordinates[0] = calculateX(-width, height, radian) + centerX;
        vertexCoordinates[1] = calculateY(-width, height, radian) + centerY;

        // 右下角
        vertexCoordinates[4] = calculateX(width, height, radian) + centerX;
        vertexCoordinates[5] = calculateY(width, height, radian) + centerY;

        // 右上角
        vertexCoordinates[8] = calculateX(width, -height, radian) + centerX;
        vertexCoordinates[9] = calculateY(width, -height, radian) + centerY;

        // 左上角
        vertexCoordinates[12] = calculateX(-width, -height, radian) + centerX;
        vertexCoordinates[13] = calculateY(-width, -height, radian) + centerY;
    }

}
