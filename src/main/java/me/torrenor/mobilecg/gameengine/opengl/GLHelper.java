package me.torrenor.mobilecg.gameengine.opengl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Shader helpers for the GL views. Must be called on the GL thread.
 */
public class GLHelper {

    private static final String TAG = GLHelper.class.getSimpleName();

    /**
     * Compiles a shader of the given type (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER). Returns 0,
     * with the shader deleted, when it does not compile.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
