/*
 * Uploads textures and draws them as textured quads on a 2D surface with GLES 2.0. Textures arrive
 * through bindTexture, texImage2D, initTexture and texSubImage2D, usually called from a texture's
 * own tryLoad, which drawTexture triggers through ensureLoaded. Each draw combines a per-quad
 * matrix, the current State transform and the orthographic projection that setSize builds. save
 * and restore push and pop copies of the transform, alpha and clip, and reset drops the program
 * and the stack once the GL context is new. setSize must run before drawing, because the
 * projection and the scissor's flipped y both use the stored size.
 */
package render.texture;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;

/**
 * The GLES 2.0 renderer textures upload through and are drawn with; it must be used on the thread
 * that owns the GL context. Textures are clamped to their edges and filtered linearly; they are
 * drawn as quads with one small shader program, blended over what is there.
 */
public class GLTextureRenderer implements TextureRenderer {

    private final IdGenerator idGenerator = new IdGenerator() {
        @Override
        public int nextId() {
            // Each call makes one new GL texture name, so it needs the current GL context, like
            // every other GL call here.
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            return ids[0];
        }
    };

    @Override
    public IdGenerator getIdGenerator() {
        return idGenerator;
    }

    @Override
    public void bindTexture(GLTexture texture) {
        // The parameters are set again on every bind, so a texture never depends on what an
        // earlier bind of its name left behind.
        int target = texture.getTarget();
        GLES20.glBindTexture(target, texture.getId());
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    @Override
    public void texImage2D(GLTexture texture, Bitmap bitmap) {
        GLUtils.texImage2D(texture.getTarget(), 0, bitmap, 0);
    }

    @Override
    public void initTexture(GLTexture texture, int format, int type) {
        // Null data makes GL allocate storage at the power-of-two size without any content; for
        // example, 100x30 content gets 128x32 storage, which texSubImage2D fills later.
        GLES20.glTexImage2D(texture.getTarget(), 0, format, texture.getTextureWidth(),
                texture.getTextureHeight(), 0, format, type, null);
    }

    @Override
    public void texSubImage2D(GLTexture texture, int x, int y, Bitmap bitmap, int format, int type) {
        GLUtils.texSubImage2D(texture.getTarget(), 0, x, y, bitmap, format, type);
    }

    @Override
    public boolean deleteTexture(GLTexture texture) {
        int id = texture.getId();
        // Name 0 means the texture was never uploaded or was already recycled, so there is nothing
        // to free.
        if (id == 0) {
            return false;
        }
        GLES20.glDeleteTextures(1, new int[] {id}, 0);
        return true;
    }

    // drawing

    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
            + "uniform vec4 uTexRect;\n"
            + "attribute vec2 aPosition;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "    vTexCoord = uTexRect.xy + aPosition * uTexRect.zw;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uAlpha;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vTexCoord) * uAlpha;\n"
            + "}\n";

    /** The unit square the quads are drawn from, as a triangle strip. */
    private static final float[] UNIT_SQUARE = {0, 0, 1, 0, 0, 1, 1, 1};

    /** Transform, alpha and clip of the surface; save pushes a copy. */
    private static final class State {
        final float[] matrix = new float[16];
        float alpha = 1f;
        /** left, top, right, bottom in surface pixels, or null without clip. */
        float[] clip;

        /**
         * A deep copy: translate and concat change matrix in place, so without a copy, restore
         * would bring back the changed matrix.
         */
        State copy() {
            State state = new State();
            System.arraycopy(matrix, 0, state.matrix, 0, 16);
            state.alpha = alpha;
            state.clip = clip == null ? null : clip.clone();
            return state;
        }
    }

    /**
     * Used as a stack: push and pop both work at the head, so restore returns the most recent
     * save.
     */
    private final ArrayDeque<State> savedStates = new ArrayDeque<>();

    private State state = newState();

    private final float[] projection = new float[16];

    private final float[] mvp = new float[16];

    /**
     * Scratch space reused by each draw: first the unit-square-to-dst transform, then the final
     * matrix sent to the shader.
     */
    private final float[] quad = new float[16];

    private int width;

    private int height;

    private int program;

    private int positionHandle;

    private int matrixHandle;

    private int texRectHandle;

    private int alphaHandle;

    private int textureHandle;

    private FloatBuffer squareBuffer;

    private static State newState() {
        State state = new State();
        // A fresh state has the identity transform, alpha 1 and no clip.
        Matrix.setIdentityM(state.matrix, 0);
        return state;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Here bottom is height and top is 0, which flips y: pixel (0,0) maps to clip (-1,1), and
        // pixel (width,height) maps to (1,-1).
        GLES20.glViewport(0, 0, width, height);
        // origin top left, y down, as on a canvas
        Matrix.orthoM(projection, 0, 0, width, height, 0, -1, 1);
    }

    @Override
    public void translate(float dx, float dy) {
        Matrix.translateM(state.matrix, 0, dx, dy, 0);
    }

    @Override
    public void concat(float[] values) {
        if (values == null || values.length < 9) {
            return;
        }
        // the 2D affine part into a 4x4 (column-major) matrix
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        // The 3x3 matrix's third row and column go to the 4x4 matrix's fourth, so z stays
        // untouched; for example, a translation of (10,20) gives the values {1,0,10,0,1,20,0,0,1},
        // and these land in m[12]=10 and m[13]=20.
        m[0] = values[0];
        m[4] = values[1];
        m[12] = values[2];
        m[1] = values[3];
        m[5] = values[4];
        m[13] = values[5];
        m[3] = values[6];
        m[7] = values[7];
        m[15] = values[8];
        float[] result = new float[16];
        // The result goes to a separate array because multiplyMM must not write over its inputs;
        // state.matrix on the left means the new matrix acts on points first.
        Matrix.multiplyMM(result, 0, state.matrix, 0, m, 0);
        System.arraycopy(result, 0, state.matrix, 0, 16);
    }

    @Override
    public int save() {
        // The depth is taken before the push, so the first save returns 0.
        int depth = savedStates.size();
        savedStates.push(state.copy());
        return depth;
    }

    @Override
    public void restore() {
        // A restore without a matching save is ignored, and the current state stays.
        if (!savedStates.isEmpty()) {
            state = savedStates.pop();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        // Clamped into range; for example, 1.5 becomes 1 and -0.2 becomes 0.
        state.alpha = Math.max(0f, Math.min(1f, alpha));
    }

    @Override
    public void setClearColor(float[] rgba) {
        if (rgba != null && rgba.length >= 4) {
            GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        }
    }

    @Override
    public void setClipRect(float[] rect, int mode) {
        if (rect == null || rect.length < 4) {
            state.clip = null;
            return;
        }
        float[] clip = {rect[0], rect[1], rect[2], rect[3]};
        // Intersection: a clip of (0,0,100,100) with a new rect of (50,50,200,200) in a nonzero
        // mode gives (50,50,100,100). Without a current clip, the rect is taken as given.
        if (mode != 0 && state.clip != null) {
            clip[0] = Math.max(clip[0], state.clip[0]);
            clip[1] = Math.max(clip[1], state.clip[1]);
            clip[2] = Math.min(clip[2], state.clip[2]);
            clip[3] = Math.min(clip[3], state.clip[3]);
        }
        state.clip = clip;
    }

    @Override
    public void drawTexture(GLTexture texture, int x, int y, int width, int height) {
        if (texture == null || width <= 0 || height <= 0) {
            return;
        }
        // The source is the content size, not the power-of-two storage, so the unused padding is
        // never drawn.
        drawTexture(texture, new RectF(0, 0, texture.getWidth(), texture.getHeight()),
                new RectF(x, y, x + width, y + height));
    }

    @Override
    public void drawTexture(GLTexture texture, RectF src, RectF dst) {
        if (texture == null || src == null || dst == null || dst.width() <= 0 || dst.height() <= 0
                || state.alpha <= 0f) {
            return;
        }
        try {
            // ensureLoaded calls the subclass's tryLoad, which uploads through this renderer's
            // bind and upload methods.
            if (!texture.ensureLoaded(this)) {
                return;
            }
        } catch (RuntimeException e) {
            // the content is gone (a recycled or collected bitmap): nothing to draw
            return;
        }
        // A size of 0 means no positive content size was set; the texture coordinates below divide
        // by it.
        if (texture.getTextureWidth() <= 0 || texture.getTextureHeight() <= 0) {
            return;
        }
        if (!ensureProgram()) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        // textures hold premultiplied alpha (GLUtils uploads bitmaps so)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        applyClip();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTarget(), texture.getId());
        GLES20.glUniform1i(textureHandle, 0);

        // the src part of the content, in texture coordinates; a border pixel is skipped
        float border = texture.hasBorder() ? 1f : 0f;
        float texWidth = texture.getTextureWidth();
        float texHeight = texture.getTextureHeight();
        // Example: 100x30 content in a 128x32 texture with no border gives uTexRect (0, 0,
        // 0.78125, 0.9375), so the shader maps the corner (1,1) of the unit square to those
        // texture coordinates. A border shifts the start by one texel.
        GLES20.glUniform4f(texRectHandle, (src.left + border) / texWidth, (src.top + border) / texHeight,
                src.width() / texWidth, src.height() / texHeight);
        GLES20.glUniform1f(alphaHandle, state.alpha);

        // unit square -> dst, then the surface transform and projection
        Matrix.setIdentityM(quad, 0);
        Matrix.translateM(quad, 0, dst.left, dst.top, 0);
        Matrix.scaleM(quad, 0, dst.width(), dst.height(), 1);
        Matrix.multiplyMM(mvp, 0, state.matrix, 0, quad, 0);
        Matrix.multiplyMM(quad, 0, projection, 0, mvp, 0);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, quad, 0);

        // glVertexAttribPointer reads from the buffer's current position, so the position is
        // rewound before each draw.
        squareBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, squareBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // The four strip vertices (0,0), (1,0), (0,1), (1,1) form two triangles that cover the
        // square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    /** The clip in window coordinates (GL's y goes up). */
    private void applyClip() {
        float[] clip = state.clip;
        if (clip == null) {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            return;
        }
        int left = Math.round(clip[0]);
        int top = Math.round(clip[1]);
        int right = Math.round(clip[2]);
        int bottom = Math.round(clip[3]);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // GL's scissor y counts from the bottom: on a surface 100 high, a clip with top 20 and
        // bottom 50 becomes y 50 with height 30. A reversed clip gets size 0 and draws nothing.
        GLES20.glScissor(left, height - bottom, Math.max(0, right - left), Math.max(0, bottom - top));
    }

    @Override
    public void flush() {
        GLES20.glFlush();
    }

    @Override
    public void reset() {
        // Nothing is deleted, because the old context's objects went with it; the next draw links
        // the program again. squareBuffer is client memory and is kept.
        program = 0;
        savedStates.clear();
        state = newState();
    }

    private boolean ensureProgram() {
        if (program != 0) {
            return true;
        }
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            // On failure, program stays 0, so drawTexture draws nothing and the next draw tries
            // again.
            return false;
        }
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders can go as soon as linking is done; the program keeps them attached until it
        // is deleted itself.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(id);
            return false;
        }
        positionHandle = GLES20.glGetAttribLocation(id, "aPosition");
        matrixHandle = GLES20.glGetUniformLocation(id, "uMatrix");
        texRectHandle = GLES20.glGetUniformLocation(id, "uTexRect");
        alphaHandle = GLES20.glGetUniformLocation(id, "uAlpha");
        textureHandle = GLES20.glGetUniformLocation(id, "uTexture");
        if (squareBuffer == null) {
            // GL reads vertex data from a direct buffer in native byte order; it is built once and
            // survives reset.
            squareBuffer = ByteBuffer.allocateDirect(UNIT_SQUARE.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            squareBuffer.put(UNIT_SQUARE).position(0);
        }
        // program is set last, so it is nonzero only after a successful link with all handles
        // looked up.
        program = id;
        return true;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
