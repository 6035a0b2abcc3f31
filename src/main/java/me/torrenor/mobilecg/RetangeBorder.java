package me.torrenor.mobilecg;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import me.torrenor.mobilecg.opengl.CameraPreviewRenderer;

/**
 * The frame drawn round the scanner window of CameraPreviewRenderer: four white bars of lineWidth
 * pixels along the inside of the window's edges. Must be created and drawn on the GL thread.
 */
public class RetangeBorder {

	private static final String VERTEX_SHADER = "attribute vec4 position;" +
			"void main() {" +
			"    gl_Position = position;" +
			"}";

	private static final String FRAGMENT_SHADER = "precision mediump float;" +
			"uniform vec4 u_color;" +
			"void main() {" +
			"    gl_FragColor = u_color;" +
			"}";

	private final FloatBuffer vertexBuffer;
	private int program;
	private int positionSlot;
	private int colorSlot;

	/**
	 * @param surfaceWidth  surface width in pixels
	 * @param surfaceHeight surface height in pixels
	 * @param left          window left in pixels
	 * @param top           window top in pixels
	 * @param width         window width in pixels
	 * @param height        window height in pixels
	 * @param lineWidth     thickness of the border in pixels
	 */
	public RetangeBorder(int surfaceWidth, int surfaceHeight, int left, int top, float width, float height, int lineWidth) {
		float right = left + width;
		float bottom = top + height;
		float[] all = new float[4 * 12];
		int i = 0;
		i = bar(all, i, left, top, right, top + lineWidth, surfaceWidth, surfaceHeight);
		i = bar(all, i, left, bottom - lineWidth, right, bottom, surfaceWidth, surfaceHeight);
		i = bar(all, i, left, top, left + lineWidth, bottom, surfaceWidth, surfaceHeight);
		bar(all, i, right - lineWidth, top, right, bottom, surfaceWidth, surfaceHeight);
		vertexBuffer = ByteBuffer.allocateDirect(all.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(all).position(0);

		int vertexShader = CameraPreviewRenderer.compileShader(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER);
		int fragmentShader = CameraPreviewRenderer.compileShader(FRAGMENT_SHADER, GLES20.GL_FRAGMENT_SHADER);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		positionSlot = GLES20.glGetAttribLocation(program, "position");
		colorSlot = GLES20.glGetUniformLocation(program, "u_color");
	}

	/**
	 * Writes two triangles for the pixel rectangle into out at index i and returns the next index.
	 */
	private static int bar(float[] out, int i, float left, float top, float right, float bottom, int surfaceWidth,
						   int surfaceHeight) {
		float l = left * 2f / surfaceWidth - 1f;
		float r = right * 2f / surfaceWidth - 1f;
		float t = 1f - top * 2f / surfaceHeight;
		float b = 1f - bottom * 2f / surfaceHeight;
		float[] quad = {l, t, r, t, l, b, r, t, r, b, l, b};
		System.arraycopy(quad, 0, out, i, quad.length);
		return i + quad.length;
	}

	public void draw() {
		GLES20.glUseProgram(program);
		GLES20.glUniform4f(colorSlot, 1f, 1f, 1f, 1f);
		vertexBuffer.position(0);
		GLES20.glEnableVertexAttribArray(positionSlot);
		GLES20.glVertexAttribPointer(positionSlot, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexBuffer.capacity() / 2);
		GLES20.glDisableVertexAttribArray(positionSlot);
	}
}
