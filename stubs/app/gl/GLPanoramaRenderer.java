/*
 * Stand-in for the GL panorama renderer (the OpenGL ES 2 renderer that maps a panorama picture
 * around the viewer and turns it with the device), which this build does not contain. It keeps
 * what the view hands it (the picture, the model rotation, the scale) and works out the matrix
 * the view reads, but draws nothing: each frame only clears the surface to black.
 */
package app.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPanoramaRenderer implements GLSurfaceView.Renderer {

    private final ResourceCache resourceCache;
    private final int mode;
    private final float[] initialRotation = new float[16];
    private final float[] modelRotation = new float[16];
    private final float[] mvpMatrix = new float[16];
    private float initialScale = 1f;
    private volatile Bitmap bitmap;

    /**
     * @param resourceCache where setResourceId takes its bitmaps from
     * @param mode the display mode (PanoramaDefaults.defaultMode)
     * @param yaw the starting yaw in degrees; pitch and roll likewise
     */
    public GLPanoramaRenderer(Context context, ResourceCache resourceCache, int mode,
                              float yaw, float pitch, float roll) {
        this.resourceCache = resourceCache;
        this.mode = mode;
        Matrix.setIdentityM(initialRotation, 0);
        Matrix.rotateM(initialRotation, 0, yaw, 0f, 1f, 0f);
        Matrix.rotateM(initialRotation, 0, pitch, 1f, 0f, 0f);
        Matrix.rotateM(initialRotation, 0, roll, 0f, 0f, 1f);
        Matrix.setIdentityM(modelRotation, 0);
        updateMvp();
    }

    public float getInitialScale() {
        return initialScale;
    }

    public synchronized void setInitialScale(float initialScale) {
        this.initialScale = initialScale;
        updateMvp();
    }

    public int getMode() {
        return mode;
    }

    /**
     * The starting rotation, then the model rotation, then the scale; a copy.
     */
    public synchronized float[] getMvpMatrix() {
        return mvpMatrix.clone();
    }

    /**
     * The rotation of the device (a 4x4 matrix); null or a shorter array is ignored.
     */
    public synchronized void setModelRotation(float[] rotation) {
        if (rotation == null || rotation.length < 16) {
            return;
        }
        System.arraycopy(rotation, 0, modelRotation, 0, 16);
        updateMvp();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Shows the bitmap of the given resource (from the resource cache).
     */
    public void setResourceId(int resId) {
        Bitmap decoded = resourceCache == null ? null : resourceCache.getBitmap(resId);
        if (decoded != null) {
            setBitmap(decoded);
        }
    }

    /**
     * Drops the picture (the surface is gone); the view hands a URL picture again on a new
     * surface.
     */
    public void release() {
        bitmap = null;
    }

    private void updateMvp() {
        Matrix.multiplyMM(mvpMatrix, 0, initialRotation, 0, modelRotation, 0);
        Matrix.scaleM(mvpMatrix, 0, initialScale, initialScale, initialScale);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
