/*
 * Clips a host view to a Material shape and can stroke the shape's edge. The host must forward
 * size changes and draw calls here. attach comes first so that paths and stroke state refer to the
 * view. onBoundsChanged or setShape rebuilds clipPath from the shape over the view's bounds, inset
 * by padding unless that is ignored. It also builds maskPath from the same shape plus a rectangle
 * covering the whole view. draw erases with maskPath, then strokes clipPath when the stroke colour
 * is visible and the width is positive, and can fill outlineRect.
 */
package com.velreren.qyui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

class ViewBorderHelper {
    private var view: View? = null
    private var context: Context? = null
    /**
     * This radius applies only to the optional outline fill. The clip shape comes from shape.
     */
    var radius = 0f
    private var ignorePadding = false
    private var showOutline = false
    private var shape: ShapeAppearanceModel? = null
    private val pathBuilder = ShapeAppearancePathProvider()
    private var boundsRect = RectF()
    private var outlineRect = RectF()

    //stroke;
    private var strokePaint = Paint()
    private var strokeWidth = 0f
    private var strokeColor: ColorStateList? = null

    //clip path;
    private val clipPath = Path()
    private var maskPath = Path()

    fun setIgnorePadding(ignorePadding: Boolean) {
        this.ignorePadding = ignorePadding
    }

    fun setShape(shape: ShapeAppearanceModel?) {
        this.shape = shape
        // Rebuilds the paths from the view's current size. Before attach, it only stores the
        // shape.
        view?.let { updatePaths(it.width, it.height) }
    }

    companion object {
        /**
         * Shared by all instances. DST_OUT with an opaque colour fully removes destination pixels
         * wherever the mask path is filled.
         */
        private val clipPaint = Paint().apply {
            //set paint colors;
            isAntiAlias = true
            //using dst_out mode to remove canvas' bounds;
            color = 0xFFFFFFFF.toInt()
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }

    //used to draw the outline round rect;
    private val fillPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    private fun drawRoundRect(canvas: Canvas, rect: RectF) {
        canvas.drawRoundRect(rect, radius, radius, fillPaint)
    }

    //draw strokes!!!!
    private fun drawStroke(canvas: Canvas) {
        if (strokeColor == null) return
        strokePaint.strokeWidth = strokeWidth
        // Picks the colour for the view's current drawable state, such as pressed, and falls back
        // to the default colour. The stroke is drawn after the mask, so its outer half still
        // shows.
        val strokeColor = strokeColor?.getColorForState(
            view?.drawableState,
            this.strokeColor!!.defaultColor
        )
        if (strokeColor == null || strokeWidth <= 0 || strokeColor == Color.TRANSPARENT) return
        strokePaint.color = strokeColor
        canvas.drawPath(clipPath, strokePaint)
    }

    private fun updatePaths(width: Int, height: Int) {
        view?.let { view ->
            boundsRect.left = if (ignorePadding) 0f else view.paddingLeft.toFloat()
            boundsRect.top = if (ignorePadding) 0f else view.paddingTop.toFloat()
            boundsRect.right = if (ignorePadding) width.toFloat() else (width - view.paddingRight).toFloat()
            boundsRect.bottom = if (ignorePadding) height.toFloat() else (height - view.paddingBottom).toFloat()
            // A scale of 1.0 keeps the shape's corner sizes as given. For example, padding 8 on a
            // 100x60 view gives bounds (8, 8)-(92, 52).
            pathBuilder.calculatePath(shape, 1.0f, boundsRect, clipPath)
            //prepare for mask path -- 'reverse' the clipPath;
            maskPath.rewind()
            //add outline bounds path;
            maskPath.addPath(clipPath)
            //add rect path;
            outlineRect[0f, 0f, width.toFloat()] = height.toFloat()
            // The full rectangle is wound counter-clockwise, so under nonzero fill its winding can
            // cancel the shape's inside the mask.
            maskPath.addRect(outlineRect, Path.Direction.CCW)
        }
    }

    //attach to view;
    fun attach(imageView: View) {
        this.view = imageView
        context = imageView.context
        // Attaching resets the stroke colour and width, so no stroke is drawn until they are set
        // again.
        strokeColor = null
        strokeWidth = 0f
        //update stroke paint;
        strokePaint.style = Paint.Style.STROKE
        strokePaint.isAntiAlias = true
    }

    //draw;
    fun draw(canvas: Canvas) {
        //cut void layers;
        canvas.drawPath(maskPath, clipPaint)
        //draw stroke;
        drawStroke(canvas)
        //draw background;
        if (showOutline) drawRoundRect(canvas, outlineRect)
    }

    //update
    fun onBoundsChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Both paths stay empty until the first call here, so draw erases and strokes nothing
        // before that.
        updatePaths(w, h)
    }

    fun enableHardwareLayer(view: View) {
        // A hardware layer gives the view an offscreen buffer. The DST_OUT mask then erases only
        // this view's pixels, not what lies behind it in the window.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    fun disableHardwareLayer(view: View) {
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }
}
