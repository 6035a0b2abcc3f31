package me.torrenor.mobilecg.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Darkens the whole surface except a clear window, the "skylight" the scanner looks through. The
 * window is given in surface pixels; the dimmed area is drawn as four translucent black quads
 * around it. Must be created and drawn on the GL thread.
 */
public class Skylight {

	private static final String VERTEX_SHADER = "attribute vec4 position;" +
			"void main() {" +
			"    gl_Position = position;" +
			"}";

	private static final String FRAGMENT_SHADER = "precision mediump float;" +
			"uniform vec4 u_color;" +
			"void main() {" +
			"    gl_FragColor = u_color;" +
			"}";

	/**
	 * Same shade as the mask of CameraPreviewRenderer.initMask: alpha 0xA0 of 0xFF.
	 */
	private static final float DIM_ALPHA = 0xA0 / 255f;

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
	 */
	public Skylight(int surfaceWidth, int surfaceHeight, int left, int top, float width, float height) {
		float l = toGLX(left, surfaceWidth);
		float r = toGLX(left + width, surfaceWidth);
		float t = toGLY(top, surfaceHeight);
		float b = toGLY(top + height, surfaceHeight);
		// Four quads of two triangles each: above, below, left of and right of the window.
		float[] quads = concat(
				quad(-1f, 1f, 1f, t),
				quad(-1f, b, 1f, -1f),
				quad(-1f, t, l, b),
				quad(r, t, 1f, b));
		vertexBuffer = ByteBuffer.allocateDirect(quads.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(quads).position(0);
		createProgram();
	}

	static float toGLX(float x, int surfaceWidth) {
		return x * 2f / surfaceWidth - 1f;
	}

	static float toGLY(float y, int surfaceHeight) {
		return 1f - y * 2f / surfaceHeight;
	}

	/**
	 * Two triangles covering the rectangle from (left, top) to (right, bottom) in GL coordinates.
	 */
	private static float[] quad(float left, float top, float right, float bottom) {
		return new float[]{
				left, top, right, top, left, bottom,
				right, top, right, bottom, left, bottom
		};
	}

	private static float[] concat(float[]... parts) {
		int n = 0;
		for (float[] p : parts) {
			n += p.length;
		}
		float[] all = new float[n];
		int i = 0;
		for (float[] p : parts) {
			System.arraycopy(p, 0, all, i, p.length);
			i += p.length;
		}
		return all;
	}

	private void createProgram() {
		int vertexShader = CameraPreviewRenderer.compileShader(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER);
		int fragmentShader = CameraPreviewRenderer.compileShader(FRAGMENT_SHADER, GLES20.GL_FRAGMENT_SHADER);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		positionSlot = GLES20.glGetAttribLocation(program, "position");
		colorSlot = GLES20.glGetUniformLocation(program, "u_color");
	}

	public void draw() {
		GLES20.glUseProgram(program);
		GLES20.glUniform4f(colorSlot, 0f, 0f, 0f, DIM_ALPHA);
		vertexBuffer.position(0);
		GLES20.glEnableVertexAttribArray(positionSlot);
		GLES20.glVertexAttribPointer(positionSlot, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexBuffer.capacity() / 2);
		GLES20.glDisableVertexAttribArray(positionSlot);
	}
}
