/*
 * A view animation that turns its target in 3D around one axis about a fixed pivot. It uses an
 * android.graphics.Camera that initialize creates and applyTransformation uses on every frame. The
 * angle moves linearly with interpolated time from fromDegrees to toDegrees, while the camera
 * depth moves between depth and zero.
 */
package com.iqiyi.videoview.viewcomponent.dolbyvision;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class CameraRotateAnimation extends Animation {

    /**
     * Rotate around X axis
     */
    public static final Byte AXIS_X = 0;

    /**
     * Rotate around Y axis
     */
    public static final Byte AXIS_Y = 1;

    /**
     * Rotate around Z axis
     */
    public static final Byte AXIS_Z = 2;

    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float depth;
    private final boolean reverse;

    private Camera camera;
    private Byte axis;

    public CameraRotateAnimation(float fromDegrees, float toDegrees,
                                 float pivotX, float pivotY, float depth, Byte axis, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.depth = depth;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float fromDegrees = this.fromDegrees;
        // For example, going from 0 to -90 at interpolatedTime 0.5 gives -45 degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float centerX = pivotX;
        float centerY = pivotY;
        Camera camera = this.camera;
        final Matrix matrix = transformation.getMatrix();
        // save and restore stop one frame's translate and rotation from piling onto the camera
        // state left by the previous frame.
        camera.save();
        // Without reverse, the depth falls from depth at the start to 0 at the end; with reverse,
        // it grows from 0 to depth.
        camera.translate(0f, 0f, reverse ? (depth * interpolatedTime) : (depth * (1.0F - interpolatedTime)));
        // Byte.equals compares values, and any axis other than AXIS_X or AXIS_Y, null included,
        // falls through to a Z rotation.
        if (AXIS_X.equals(axis)) {
            camera.rotateX(degrees);  // 绕X轴旋转
        } else if (AXIS_Y.equals(axis)) {
            camera.rotateY(degrees);  // 绕Y轴旋转
        } else {
            camera.rotateZ(degrees);  // 绕Z轴旋转
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera matrix and back after it makes the view
        // turn about pivotX, pivotY instead of its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation needs this camera before its first frame; the animation framework
        // calls initialize before it applies any transformation.
        camera = new Camera();
    }
}
