/*
 * Draws two animated wave lines, an outer and an inner one, each stroked with a horizontal
 * gradient along the view's vertical center. onLayout sizes the gradients and places each
 * WaveLine's points for the current width. Each onDraw advances both waves, rebuilds their paths
 * as chains of quadratic curves and schedules the next redraw 16 ms later, so the animation
 * continues as long as the view keeps being drawn. WaveLine holds the scroll offset and an eased
 * amplitude, and each WavePoint holds the fixed geometry of one curve segment.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import density.DensityUtils;

public class WaveViewNew extends View {

    private static final int DEFAULT_MARGIN = DensityUtils.dpToPx(4);
    private static final int OUTER_WAVE_SIZE = DensityUtils.dpToPx(11);
    private static final int INNER_WAVE_SIZE = DensityUtils.dpToPx(7);
    private Paint outerPaint;
    private Path outerPath;
    private int[] outerColors = new int[]{0x66D9FA, 0xFF55E6F9, 0xFF4CEDF9, 0x3AFAF7};
    private float[] colorPositions = new float[]{0.1f, 0.4f, 0.6f, 0.9f};

    private Paint innerPaint;
    private Path innerPath;
    private int[] innerColors = new int[]{0xA0FF24, 0xFF6FFD22, 0xFF57FD22, 0x25FA1F};
    private WaveLine outerWave;
    private WaveLine innerWave;

    public WaveViewNew(Context context) {
        super(context);
        initPaints();
    }

    public WaveViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WaveViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(DensityUtils.dpToPx(1.5f));
        outerPath = new Path();
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(DensityUtils.dpToPx(2f));
        innerPath = new Path();

        // Arguments are speed, point count and amplitude factor: the outer wave shifts 11 dp per
        // frame over 10 points with factor 1.8, and the inner wave 7 dp over 9 points with factor
        // 1.
        outerWave = new WaveLine(OUTER_WAVE_SIZE, 10, 1.8f);
        innerWave = new WaveLine(INNER_WAVE_SIZE, 9, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        outerWave.updatePath(outerPath);
        innerWave.updatePath(innerPath);
        canvas.drawPath(outerPath, outerPaint);
        canvas.drawPath(innerPath, innerPaint);
        // Removing the pending task first keeps at most one redraw queued, even when onDraw also
        // runs for other reasons.
        removeCallbacks(invalidateTask);
        postDelayed(invalidateTask, 16);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int centerY = getHeight() / 2;
        // The gradients span the full width along the center line and clamp beyond it. They are
        // rebuilt on every layout pass so they follow changes in width.
        outerPaint.setShader(new LinearGradient(0, centerY, width, centerY,
                outerColors, colorPositions, Shader.TileMode.CLAMP));
        innerPaint.setShader(new LinearGradient(0, centerY, width, centerY,
                innerColors, colorPositions, Shader.TileMode.CLAMP));
        outerWave.layout(width, centerY);
        innerWave.layout(width, centerY);
    }

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private class WaveLine {
        private int currentHeight = DEFAULT_MARGIN;
        private int targetHeight = DEFAULT_MARGIN;
        private int speed;
        private float amplitudeFactor;
        private List<WavePoint> points;
        private int centerY;
        private int offsetX;
        private int segmentWidth;

        WaveLine(int speed, int nbPoint, float rateApl) {
            this.speed = speed;
            this.amplitudeFactor = rateApl;
            points = new ArrayList<>();
            for (int i = 0; i < nbPoint; i++) {//点数
                points.add(new WavePoint());
            }
        }

        void layout(int width, int centerHeight) {
            this.centerY = centerHeight;
            // Example: width 600 with 10 points gives segmentWidth 100; x starts at -200, and the
            // curve endpoints land at -100, 0, 100 and so on up to 800. At least 5 points are
            // needed, because 4 would divide by zero.
            segmentWidth = width / (points.size() - 4);

            int x = -segmentWidth * 2;
            offsetX = x;
            for (int i = 0; i < points.size(); i++) {
                x += segmentWidth;
                WavePoint p = points.get(i);
                // Even-indexed points bend up (negative y) and odd-indexed points bend down, so
                // two neighbouring segments make one full wave period.
                p.setup(segmentWidth, centerY,
                        x - segmentWidth / 2,// control point is in center of segment
                        i % 2 == 0 ? -1 * amplitudeFactor/*即：波动高度*/ : amplitudeFactor);
            }
        }

        void updatePath(Path targetPath) {
            targetPath.reset();
            // Scrolls right by speed each frame. Once offsetX passes 0, it jumps back by two
            // segments, one full up-and-down period, so the wave looks continuous while the offset
            // stays about two segments left of 0.
            offsetX += speed;
            if (offsetX > 0) {//让波浪点的坐标偏移量处于极限位置
                offsetX -= 2 * segmentWidth;
            }
            if (speed == 6) {
                Log.d("####", "deltaX" + offsetX);
            }
            // Eases currentHeight toward targetHeight by a third of the gap plus one pixel per
            // frame, clamped so it never overshoots. Going from 4 to 16, it takes the values 9,
            // 12, 14, 15, 16.
            if (currentHeight != targetHeight) {
                if (currentHeight < targetHeight) {
                    currentHeight += ((targetHeight - currentHeight) / 3 + 1);
                    if (currentHeight > targetHeight) {
                        currentHeight = targetHeight;
                    }
                } else {
                    currentHeight -= ((currentHeight - targetHeight) / 3 + 1);
                    if (currentHeight < targetHeight) {
                        currentHeight = targetHeight;
                    }
                }
            }

            // Each point appends one quadTo starting from wherever the previous point's curve
            // ended.
            for (WavePoint wp : points) {
                wp.drawCurve(targetPath, currentHeight, offsetX);
            }

        }
    }

    /**
     * One quadratic segment of a wave. It ends on the center line and bends through a control
     * point half a segment to the left of that end.
     */
    private class WavePoint {
        float controlX;
        float baseY;
        float baseX;
        int width;
        int height;
        float ratio;

        void setup(int width, int height, int baseX, float ratio) {
            this.width = width;
            this.height = height;
            this.baseX = baseX;
            this.ratio = ratio;
            // The segment's endpoint lies half a segment to the right of baseX, and baseX is where
            // its control point sits.
            controlX = baseX + width / 2;
            this.baseY = height;
        }

        void drawCurve(Path path, int currentHeight, int deltaX) {
            // The control y is the center line plus ratio times the eased height. With ratio -1.8
            // and height 10 px, the control point sits 18 px above the center.
            int controlY = (int) (height + ratio * currentHeight);
            path.quadTo(baseX + deltaX, controlY, controlX + deltaX, baseY);
        }
    }
}
