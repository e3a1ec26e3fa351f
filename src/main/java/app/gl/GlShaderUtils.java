/*
 * Compiles OpenGL ES 2.0 shaders and links them into programs through the single INSTANCE. Callers
 * compile a vertex shader and a fragment shader, then pass both ids to linkProgram. Both methods
 * return 0 on failure, logging the GL info log and deleting the failed object, so a 0 result must
 * be checked before use. Every call needs a current GL context on the calling thread.
 */
package app.gl;

import android.opengl.GLES20;

import app.logging.Logger2;

/**
 * 用来装载着色器的工具类
 */
public final class GlShaderUtils {
    private final static String TAG = "GLShaderUtils";

    public final static GlShaderUtils INSTANCE = new GlShaderUtils();

    private GlShaderUtils() {

    }

    /**
     * 创建shader并进行编译，失败时返回0
     */

    public int compileShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        // glCreateShader returns 0 when no shader object can be made, for example without a
        // current context, and 0 is then returned without further GL calls.
        if (shader == 0) {
            return shader;
        }
        //将源码载入shader
        GLES20.glShaderSource(shader, shaderCode);
        //编译shader
        GLES20.glCompileShader(shader);
        final int[] compileStatus = new int[1];
        //获取上面编译的状态
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == GLES20.GL_FALSE) {
            Logger2.error(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    public int linkProgram(int vertexShaderId, int fragmentShaderId, String[] attributes) {
        //创建program
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return program;
        }
        //将vertexShader和fragmentShader添加到program
        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);

        if (attributes != null) {
            final int size = attributes.length;
            for (int i = 0; i < size; i++) {
                // Attribute i is bound to location i before linking, because bindings take effect
                // at link time; for example, {"aPosition","aTexCoord"} gives locations 0 and 1.
                GLES20.glBindAttribLocation(program, i, attributes[i]);
            }
        }
        //链接program
        GLES20.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        //获取上面的链接状态
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == GLES20.GL_FALSE) {
            Logger2.error(TAG, "Error compiling program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }
}
