/*
 * Paints the surface black once, when it is created, after asking for a transparent pixel format.
 * Size changes and destruction need no work.
 */
package com.velreren.ivsdk.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView

class PlayerBgSurface(context: Context) : SurfaceView(context), SurfaceHolder.Callback {
    var mHolder: SurfaceHolder? = null

    init {
        initHolder()
    }

    private fun initHolder() {
        mHolder = holder
        // Registering in init means surfaceCreated runs for each surface this view gets, so the
        // fill repeats whenever the surface is rebuilt.
        mHolder?.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mHolder?.setFormat(PixelFormat.TRANSPARENT)
        val canvas: Canvas? = holder.lockCanvas()
        canvas?.drawColor(Color.BLACK) //清除背景

        mHolder?.unlockCanvasAndPost(canvas)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

}
