package me.torrenor.mobilecg.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The scanning line: the scanner bitmap, as wide as the window and lineHeight pixels high, moving
 * from the top of the window to its bottom and starting over. Must be created and drawn on the GL
 * thread.
 */
public class Scaner {

	/**
	 * One pass from the top of the window to the bottom takes this long.
	 */
	private static final long PASS_MS = 2000;

	private static final String VERTEX_SHADER = "attribute vec4 position;" +
			"attribute vec2 texcoord;" +
			"varying vec2 v_texcoord;" +
			"void main() {" +
			"    gl_Position = position;" +
			"    v_texcoord = texcoord;" +
			"}";

	private static final String FRAGMENT_SHADER = "precision mediump float;" +
			"varying vec2 v_texcoord;" +
			"uniform sampler2D s_texture;" +
			"void main() {" +
			"    gl_FragColor = texture2D(s_texture, v_texcoord);" +
			"}";

	private final float width;
	private final float height;
	private final int left;
	private final int top;
	private final int lineHeight;
	private final int surfaceWidth;
	private final int surfaceHeight;
	private final Bitmap bitmap;
	private final long startTime;

	private final FloatBuffer positionBuffer;
	private final FloatBuffer texcoordBuffer;
	private int program;
	private int positionSlot;
	private int texcoordSlot;
	private int textureSlot;
	private int texture;

	/**
	 * @param width         window width in pixels
	 * @param height        window height in pixels
	 * @param left          window left in pixels
	 * @param top           window top in pixels
	 * @param lineHeight    height of the scanning line in pixels
	 * @param surfaceWidth  surface width in pixels
	 * @param surfaceHeight surface height in pixels
	 * @param bitmap        image of the line; without one nothing is drawn
	 */
	public Scaner(float width, float height, int left, int top, int lineHeight, int surfaceWidth, int surfaceHeight,
				  Bitmap bitmap) {
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		this.lineHeight = lineHeight;
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
		this.bitmap = bitmap;
		this.startTime = SystemClock.uptimeMillis();
		positionBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texcoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Triangle strip: bottom-left, bottom-right, top-left, top-right; the bitmap's first row is
		// its top.
		texcoordBuffer.put(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f}).position(0);
		if (bitmap != null && !bitmap.isRecycled()) {
			createProgram();
			texture = loadTexture(bitmap);
		}
	}

	private void createProgram() {
		int vertexShader = CameraPreviewRenderer.compileShader(VERTEX_SHADER, GLES20.GL_VERTEX_SHADER);
		int fragmentShader = CameraPreviewRenderer.compileShader(FRAGMENT_SHADER, GLES20.GL_FRAGMENT_SHADER);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		positionSlot = GLES20.glGetAttribLocation(program, "position");
		texcoordSlot = GLES20.glGetAttribLocation(program, "texcoord");
		textureSlot = GLES20.glGetUniformLocation(program, "s_texture");
	}

	private static int loadTexture(Bitmap bitmap) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return textures[0];
	}

	/**
	 * Top of the line in window pixels for the given time: 0 at the start of a pass, height minus
	 * lineHeight at its end.
	 */
	float lineOffset(long now) {
		float travel = Math.max(0f, height - lineHeight);
		long t = (now - startTime) % PASS_MS;
		return travel * t / PASS_MS;
	}

	public void draw() {
		if (program == 0) {
			return;
		}
		float y = top + lineOffset(SystemClock.uptimeMillis());
		float l = Skylight.toGLX(left, surfaceWidth);
		float r = Skylight.toGLX(left + width, surfaceWidth);
		float t = Skylight.toGLY(y, surfaceHeight);
		float b = Skylight.toGLY(y + lineHeight, surfaceHeight);
		positionBuffer.position(0);
		positionBuffer.put(new float[]{l, b, r, b, l, t, r, t}).position(0);

		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glUniform1i(textureSlot, 0);
		GLES20.glEnableVertexAttribArray(positionSlot);
		GLES20.glVertexAttribPointer(positionSlot, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
		texcoordBuffer.position(0);
		GLES20.glEnableVertexAttribArray(texcoordSlot);
		GLES20.glVertexAttribPointer(texcoordSlot, 2, GLES20.GL_FLOAT, false, 0, texcoordBuffer);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionSlot);
		GLES20.glDisableVertexAttribArray(texcoordSlot);
	}
}
