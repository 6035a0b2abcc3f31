/*
 * Shows the camera preview on a GLSurfaceView by converting each frame's YUV bytes to RGB on the
 * GPU and then drawing overlays on top. render splits an incoming frame, a full Y plane followed
 * by interleaved V/U bytes, into three buffers. Under the same lock, onDrawFrame uploads those
 * buffers as three luminance textures, draws a full-screen quad with the conversion shader, and
 * blends the Skylight, Scaner and RetangeBorder overlays over it. onSurfaceCreated builds the
 * textures, shaders and vertex arrays, and setSkyLightRect must be called before onSurfaceChanged
 * builds the overlays.
 */
package me.torrenor.mobilecg.opengl;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.torrenor.mobilecg.RetangeBorder;

public class CameraPreviewRenderer implements GLSurfaceView.Renderer {
	private final String tag = "HWYuvRender";
	
	/**
	 * Texture coordinates are paired vertex by vertex with positionBufferData, and only x and y
	 * reach the shader. Screen bottom-left samples (1,1) and bottom-right samples (1,0), so t runs
	 * across the screen and s runs down it: the frame's first row lands on the right edge and its
	 * first column at the top.
	 */
	final float textCoodBufferData[] = new float[]{
			1f, 1f, 0f, 1f,
			1f, 0, 0f, 1f,
			0, 1f, 0f, 1f,
			0, 0, 0f, 1f
	};
	
	/**
	 * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
	 */
	final float positionBufferData[] = new float[]{
			-1f, -1f, 0f, 1f,
			1f, -1f, 0f, 1f,
			-1f, 1f, 0f, 1f,
			1f, 1f, 0f, 1f
	};
	
	/**
	 * Size of the frame held in the plane buffers; it stays zero until the first valid render, and
	 * onDrawFrame skips drawing while it is zero.
	 */
	int mWidth = 0;
	int mHeight = 0;
	/**
	 * Both render and onDrawFrame take this lock around the frame size and plane buffers, so a
	 * frame is not uploaded while it is being rewritten.
	 */
	Lock lock;
	boolean needDraw;
	ByteBuffer mYByteBuffer;
	ByteBuffer mUByteBuffer;
	ByteBuffer mVByteBuffer;
	FloatBuffer positionBuffer;
	
	int positionSlot;
	int programHandle;
	int texRangeSlot;
	int uniformMatrix;
	/**
	 * Texture names generated in onSurfaceCreated: index 0 holds Y, 1 holds U and 2 holds V;
	 * textureSlot holds the matching sampler uniform locations.
	 */
	int texture[];
	int textureSlot[];
	int vertexShader;
	int yuvFragmentShader;
	
	byte[] yuvData;
	
	FloatBuffer textCoodBuffer;
	byte[] uBytes;
	byte[] vBytes;
	private Bitmap scanerBitmap;
	private Rect skyLightRect;
	public CameraPreviewRenderer(GLSurfaceView surfaceView, Bitmap bitmap) {
		lock = new ReentrantLock();
		needDraw = false;
		yuvData = null;
		
		mYByteBuffer = null;
		mUByteBuffer = null;
		mVByteBuffer = null;
		texture = new int[3];
		textureSlot = new int[3];
		textCoodBuffer = null;
		positionBuffer = null;
		vertexShader = 0;
		yuvFragmentShader = 0;
		this.scanerBitmap = bitmap;
		
		
		// The GLES 2 context version must be set before setRenderer, which starts the render
		// thread that later calls onSurfaceCreated.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(this);

	}

	/**
	 * Returns the shader name, or 0 if creation or compilation fails; on a compile error it logs
	 * the info log and deletes the shader.
	 */
	public static int compileShader(String source, int shaderType){
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			int[] status = new int[1];
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status , 0);
			if (status[0] == 0) {
				Log.e("compileShader", "compile shader err:"+GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		
		return shader;
	}
	
	public long createShaders(){
		// Subtracts the 16/256 luma offset and the 0.5 chroma bias, then applies BT.601
		// limited-range coefficients. For example, y=235/255 with u=v=0.5 gives
		// 1.164*(0.922-0.0625)≈1.0 in each channel, which is white.
		String fragmentShaderCode = "varying highp vec2 v_texcoord;" +
			"uniform sampler2D s_texture_y;" +
			"uniform sampler2D s_texture_u;" +
			"uniform sampler2D s_texture_v;" +
			"void main() {" +
			"\thighp float y = texture2D(s_texture_y, v_texcoord).r - 0.0625;" +
			"\thighp float u = texture2D(s_texture_u, v_texcoord).r - 0.5;" +
			"\thighp float v = texture2D(s_texture_v, v_texcoord).r - 0.5;" +
			"\thighp float r = 1.164 * y +               1.596   * v;" +
			"\thighp float g = 1.164 * y - 0.392 * u - 0.813 * v;" +
			"\thighp float b = 1.164 * y + 2.017   * u;" +
			"\tgl_FragColor = vec4(r,g,b,1.0);" +
			"}";
		
		String vertexShaderCode = "attribute vec4 position;" +
			"attribute vec2 texcoord;" +
			"uniform mat4 modelViewProjectionMatrix;" +
			"varying vec2 v_texcoord;" +
			"void main()" +
			"{" +
			"    gl_Position = modelViewProjectionMatrix * position;" +
			"    v_texcoord = texcoord.xy;" +
			"}"
			;
		int[] status = new int[1];
		
		vertexShader = compileShader(vertexShaderCode, GLES20.GL_VERTEX_SHADER);
		if (vertexShader == 0) {
			Log.e("createShaders", "failed when compileShader(vertex)");
		}
		
		yuvFragmentShader = compileShader(fragmentShaderCode, GLES20.GL_FRAGMENT_SHADER);
		if (yuvFragmentShader == 0) {
			Log.e("createShaders", "failed when compileShader(fragment)");
		}
		
		programHandle = GLES20.glCreateProgram();
		
		GLES20.glAttachShader(programHandle, vertexShader);
		GLES20.glAttachShader(programHandle, yuvFragmentShader);
		
		GLES20.glLinkProgram(programHandle);

		GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, status , 0);
		// On a link failure, destroyShaders deletes the program and both shaders and zeroes their
		// handles.
		if (status[0] == 0) {
			Log.e("createShaders","link program err:"+GLES20.glGetProgramInfoLog(programHandle));
			destroyShaders();
		}
		
		positionSlot = GLES20.glGetAttribLocation(programHandle, "position");
		texRangeSlot = GLES20.glGetAttribLocation(programHandle, "texcoord");
		uniformMatrix = GLES20.glGetUniformLocation(programHandle, "modelViewProjectionMatrix");
		textureSlot[0] = GLES20.glGetUniformLocation(programHandle, "s_texture_y");
		textureSlot[1] = GLES20.glGetUniformLocation(programHandle, "s_texture_u");
		textureSlot[2] = GLES20.glGetUniformLocation(programHandle, "s_texture_v");
		
		return 0;
	}
	
	/**
	 * Each handle is zeroed after it is deleted, so a second call does nothing.
	 */
	public long destroyShaders(){
		if (programHandle != 0) {
            GLES20.glDetachShader(programHandle, yuvFragmentShader);
            GLES20.glDetachShader(programHandle, vertexShader);
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
        if (yuvFragmentShader != 0) {
            GLES20.glDeleteShader(yuvFragmentShader);
            yuvFragmentShader = 0;
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }
		return 0;
	}
	
	/**
	 * Uses the program, texture names and vertex arrays made in onSurfaceCreated. The chroma
	 * textures are half size: a 640x480 frame uploads Y at 640x480 and U and V at 320x240, on
	 * units 0, 1 and 2 to match the sampler uniforms set below.
	 */
	public int draw(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height){

        GLES20.glUseProgram(programHandle);

		y.position(0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		loadTexture(texture[0], width, height, y);
		
		// chroma planes are half size in both dimensions
		int w = width>>1;
		int h = height>>1;
		u.position(0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		
		loadTexture(texture[1], w, h, u);
		
		v.position(0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		
		loadTexture(texture[2], w, h, v);

		GLES20.glUniform1i(textureSlot[0], 0);
		GLES20.glUniform1i(textureSlot[1], 1);
		GLES20.glUniform1i(textureSlot[2], 2);
		
		// The static initializer's put leaves the position at 16, so the buffer is rewound for
		// glUniformMatrix4fv to read the matrix from the start.
		modelviewProjBuf.position(0);
		GLES20.glUniformMatrix4fv(uniformMatrix, 1, false,
				modelviewProjBuf);
		
		positionBuffer.position(0);
		GLES20.glEnableVertexAttribArray(positionSlot);
		GLES20.glVertexAttribPointer(positionSlot, 4, GLES20.GL_FLOAT, false, 0,
				positionBuffer);
		
		textCoodBuffer.position(0);
		GLES20.glEnableVertexAttribArray(texRangeSlot);
		GLES20.glVertexAttribPointer(texRangeSlot, 4, GLES20.GL_FLOAT, false, 0,
				textCoodBuffer);

		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glDisableVertexAttribArray(positionSlot);
		GLES20.glDisableVertexAttribArray(texRangeSlot);
		return 0;
	}

	/**
	 * Re-specifies the whole texture from the buffer on each call, at one byte per texel as
	 * GL_LUMINANCE. Edge clamping keeps samples at the quad border from wrapping to the opposite
	 * side.
	 */
	public int loadTexture(int texture, int width, int height, Buffer y){
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
		GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, y);
		return 0;
	}
	
	/**
	 * Identity except that z is negated; the quad lies at z=0, so its positions pass through
	 * unchanged.
	 */
	static final float modelviewProj[] = {
		1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, -1.0f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f
	};
	

	static final FloatBuffer modelviewProjBuf = FloatBuffer.allocate(16);
	static {
		modelviewProjBuf.put(modelviewProj);
	}
	
	/**
	 * GLES20 client-side attribute arrays need direct, native-order buffers like these. No GL
	 * buffer object is created; the arrays are passed on every draw.
	 */
	public int loadVBOs(){
		
		textCoodBuffer = ByteBuffer.allocateDirect(textCoodBufferData.length*4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		textCoodBuffer.put(textCoodBufferData).position(0);
		positionBuffer = ByteBuffer.allocateDirect(positionBufferData.length*4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();
		positionBuffer.put(positionBufferData).position(0);
		
		return 0;
	}
	RetangeBorder retangeBorder;
	Scaner scaner;
	Skylight skylightRect;
	/**
	 * Skips the frame until render has filled all three planes. Blending is on for the video quad
	 * and the overlays, so each overlay's alpha composites over the video drawn before it.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		try{
			lock.lock();
			if (mWidth == 0 || mHeight == 0 || mYByteBuffer == null ||
					mUByteBuffer == null || mVByteBuffer==null) {
				return;
			}
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GLES20.glClearColor(0f, 0f, 0f, 1.0f);
			
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);

			draw(mYByteBuffer, mUByteBuffer, mVByteBuffer, mWidth, mHeight);
			skylightRect.draw();
			scaner.draw();
			retangeBorder.draw();
			
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}finally{
			lock.unlock();
		}
	}
	
	
	public void initMask(int left, int top, int right , int bottom){
		 byte [][] mask = new byte[bottom][right];
		 for(int i = 0;i<bottom;i++)
		 {
			for(int j=0;j<right;j++){
					mask[i][j] = (byte) 0xA0;
			}
		 }
		 
		 byte [] rawMask = new byte[right*bottom];
		 for(int i=0;i<bottom;i++)
		 {
			 System.arraycopy(mask[i], 0, rawMask, i*right, right);
		 }
	 }

	/**
	 * Rebuilds the overlays for each new surface size. The sky-light rectangle's width is used for
	 * both dimensions, so the overlays are square; skyLightRect must already be set, or the width
	 * call throws.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		float skywidth = skyLightRect.width();
		skylightRect = new Skylight(width, height, skyLightRect.left, skyLightRect.top, skywidth,skywidth);
		
		
		scaner = new Scaner( skywidth, skywidth, skyLightRect.left, skyLightRect.top, 50,width,height,scanerBitmap);
		retangeBorder = new RetangeBorder( width, height, skyLightRect.left, skyLightRect.top, skywidth, skywidth, 3);
	}
	
	

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Also runs when the EGL context is recreated, so textures, program and vertex arrays are
		// rebuilt for the new context.
		GLES20.glGenTextures(texture.length, texture, 0);
		createShaders();
		loadVBOs();

	}
	
	public int unloadVBOs(){
		if (positionBuffer != null) {
			positionBuffer = null;
		}
		return 0;
	}
	/**
	 * Expects a Y plane of width*height bytes followed by width*height/2 bytes of interleaved
	 * chroma, V first. Returns 0 for a zero size and 1 otherwise.
	 */
	public int render( byte[] data, int width, int height){
		
		try{
			lock.lock();
			if (width == 0 || height == 0) {
				Log.d(tag, "invalid param");
				return 0;
			}
			// Buffers are reallocated only when the size changes. mWidth*mHeight>>2 parses as
			// (w*h)>>2, so a 640x480 frame gets 76800-byte chroma planes.
			if ( width != mWidth || height != mHeight ) {
				mWidth = width;
				mHeight = height;
				mYByteBuffer = ByteBuffer.allocate(mWidth*mHeight);
				mUByteBuffer = ByteBuffer.allocate(mWidth*mHeight>>2);
				mVByteBuffer = ByteBuffer.allocate(mWidth*mHeight>>2);
				
				
				
				uBytes = new byte[mUByteBuffer.capacity()];
				vBytes = new byte[mUByteBuffer.capacity()];
				
			}
			if(mYByteBuffer!=null){
				mYByteBuffer.position(0);
				mYByteBuffer.put(data,0,mWidth*mHeight);
				mYByteBuffer.position(0);
			}

			mUByteBuffer.position(0);
			mVByteBuffer.position(0);
			// split the interleaved V/U plane that follows the Y plane
			int index = 0;
			// For a 4x2 frame, bytes 8 and 10 go to V and bytes 9 and 11 go to U, giving two bytes
			// each, which matches (4*2)>>2.
			for (int i=mWidth*mHeight; i<mWidth*mHeight*3/2; i+=2) {
				uBytes[index] = data[i+1];
				vBytes[index] = data[i];
				index++;
			}
			mUByteBuffer.put(uBytes, 0, uBytes.length);
			mVByteBuffer.put(vBytes, 0, vBytes.length);
			mUByteBuffer.position(0);
			mVByteBuffer.position(0);

		}finally{
			lock.unlock();
		}

		return 1;
	}

	/**
	 * Supplies the rectangle whose left, top and width place the overlays; onSurfaceChanged reads
	 * it.
	 */
	public void setSkyLightRect(Rect skyLightRect) {
		this.skyLightRect = skyLightRect;
	}

}
