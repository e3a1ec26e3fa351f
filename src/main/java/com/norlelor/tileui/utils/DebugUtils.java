/*
 * Debug-only drawing and timing helpers driven by static switches. openDebug sets the master flag
 * that every draw and trace method checks. Each setDraw* method sets its own flag and builds the
 * paint that the matching draw method needs to be non-null. startTrace stores one shared timestamp
 * that both endTrace overloads subtract from, so a second startTrace replaces the first.
 * throwException rethrows runtime exceptions only in debug mode and otherwise logs them.
 */
package com.norlelor.tileui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.tileui.tile.Tile;

public class DebugUtils {

    public static final float SCREEN_WIDTH = 1920;
    public static final String TAG = "tileui";

    private static boolean drawBaseline;
    private static boolean drawTileLocation;

    private static boolean drawTileBounds;

    private static boolean isDebug;

    private static boolean isTrackPerformance;

    private static long time;

    public static Paint baselinePaint;

    public static Paint boundPaint;

    public static Paint locationPaint;

    /**
     * top is the baseline y, and the three lines mark ascent, baseline and descent. Baseline 100
     * with ascent -30 and descent 8 draws lines at 70, 100 and 108.
     */
    public static void drawBaseline(Canvas canvas, Paint paint, float left, float top, float width) {
        if (isDebug && drawBaseline && baselinePaint != null) {
            canvas.drawLine(left, top + paint.ascent(), left + width, top
                    + paint.ascent(), baselinePaint);
            canvas.drawLine(left, top, left + width, top, baselinePaint);
            canvas.drawLine(left, top + paint.descent(),
                    left + width, top + paint.descent(), baselinePaint);
        }
    }

    /**
     * Draws from the canvas origin, so the outline fits the tile only when the canvas is already
     * translated to the tile's top-left.
     */
    public static void drawTileBounds(Canvas canvas, Tile tile) {
        if (isDebug && drawTileBounds && boundPaint != null) {
            canvas.drawRect(0, 0, tile.getWidth(), tile.getHeight(), boundPaint);
        }
    }

    public static void drawTileLocation(Canvas canvas, Tile tile) {
        if (isDebug && drawTileLocation && locationPaint != null) {
            String location = "(" + tile.getLeft() + "," + tile.getTop() +
                    "," + tile.getWidth() + "," +
                    tile.getHeight() + ")";
            // FontMetrics.top is negative, so subtracting it puts the label's top at the tile's
            // top: top 50 with metrics top -9.5 gives a baseline of 59.5.
            float y = tile.getTop() - locationPaint.getFontMetrics().top;
            canvas.drawText(location, tile.getLeft(), y, locationPaint);
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isTrackPerformance(){
        return isTrackPerformance && isDebug;
    }

    public static void openDebug() {
        isDebug = true;
    }

    public static void openPerformanceTracking(){
        isTrackPerformance = true;
    }

    /**
     * 当出现异常的时候，正常情况下只打印异常，debug模式下直接抛出RuntimeException
     *
     * @param e exception
     */
    public static void throwException(Exception e) {
        // Checked exceptions are never rethrown, even in debug mode; they fall through to the log.
        if (isDebug() && e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        //打印下异常，不要丢掉
        Log.e(TAG, "throwException: ", e);
    }

    /**
     * 当出现异常的时候，正常情况下只打印异常，debug模式下直接抛出RuntimeException
     *
     * @param e exception
     */
    public static void throwException(Exception e, String msg) {
        if (isDebug() && e instanceof RuntimeException) {
            throw (RuntimeException) e;
        }
        //打印下异常，不要丢掉
        Log.e(TAG, "throwException: " + msg, e);
    }

    /**
     * A new paint is built on every call, even when disabling. Drawing still depends on the flag.
     */
    public static void setDrawBaseline(boolean enable) {
        drawBaseline = enable;
        baselinePaint = new Paint();
        baselinePaint.setColor(Color.BLUE);
    }

    public static void setDrawTileBounds(boolean enable) {
        drawTileBounds = enable;
        boundPaint = new Paint();
        boundPaint.setColor(Color.GREEN);
        boundPaint.setStyle(Paint.Style.STROKE);
        boundPaint.setStrokeWidth(2);

    }

    public static void setDrawTileLocation(boolean enable) {
        drawTileLocation = enable;
        locationPaint = new Paint();
        locationPaint.setColor(Color.RED);
        locationPaint.setTextSize(10);
    }

    public static void startTrace(){
        if(isDebug && isTrackPerformance){
            time = System.currentTimeMillis();
        }
    }

    public static void endTrace(String msg){
        if(isDebug && isTrackPerformance){
            long timeDur = System.currentTimeMillis() - time;
            Log.d(TAG,msg + " use time = " + timeDur +"ms");
        }
    }

    /**
     * Unlike endTrace(String), this logs whenever debug mode is on, without checking performance
     * tracking. It measures from the last time that startTrace stored. An empty tag falls back to
     * "tileui".
     */
    public static void endTrace(String TAG,String msg){
        if(isDebug){
            long timeDur = System.currentTimeMillis() - time;
            if(TextUtils.isEmpty(TAG)){
                TAG = "tileui";
            }
            Log.d(TAG,msg + " use time = " + timeDur +"ms");
        }
    }
}
