/*
 * Lays out a staggered-grid card's text ahead of time and draws it, plus a "more" feedback icon,
 * straight onto a Canvas. Calling preDraw once moves the holder from init to in-progress and runs
 * executePreDraw, which records the icon's touch area. Subclasses build the text layouts there and
 * mark the holder finished. render then draws only when the status is finished. onAttachedToWindow
 * fetches the icon bitmap from a cache shared by all holders, and onDetachedFromWindow drops this
 * holder's reference to it.
 */
package org.velreren.basecard.v3.light.holder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.StaticLayout
import android.text.TextPaint

import androidx.core.content.ContextCompat

import app.screen.PopWrapLauncher

import org.velreren.basecard.common.statics.CardContext
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel
import org.velreren.basecard.v3.waterfall.WaterFallUtils
import org.velreren.context.QyContext
import org.velreren.context.font.FontUtils

import res.ColorRes
import res.DrawableRes

import app.logging.Logger2

open class AbsPreRenderHolder(val iViewModel: StaggeredGridRowModel) {

    /**
     * Bitmap caches and layout sizes shared by every holder; each size is computed once, from the
     * screen and font settings at class load.
     */
    companion object {
        var bitmapPool_rank_arrow: Bitmap? = null
        private var bitmapPool_mMore: Bitmap? = null
        private var bitmapPool_mMore_dark: Bitmap? = null
        val leftMargin = ScreenUtils2.toScreenFloat(10.0f)
        val bottomMargin = ScreenUtils2.dipToPx(10.0f)
        /**
         * The bottom band is taller when the font size type is EXTRALARGE, 24dp instead of 21dp.
         */
        val bottomHeight = ScreenUtils2.dipToPx(if (FontUtils.getFontSizeType() == FontUtils.FontSizeType.EXTRALARGE)
            24.0f
        else
            21.0f)
        val areaHeight = WaterFallUtils.getBottomTextRangHeight(false)
        /**
         * Width of one of two columns: the screen width minus 16dp on each side and an 8dp gap,
         * halved. If dipToPx gives 48 and 24 on a 1080px screen, that is (1080-96-24)/2 = 480.
         */
        val areaWidth =
            (ScreenUtils2.getAppScreenWidth() - (ScreenUtils2.dipToPx(16.0f) * 2) - ScreenUtils2.dipToPx(
                8.0f
            )) / 2.0
        val textMaxWidth = (areaWidth - (leftMargin * 2)).toInt()

        private val meta1TopMargin = ScreenUtils2.toScreenFloat(7.0f)
        val feedBackRightMargin = ScreenUtils2.toScreenFloat(6.0f)
    }

    val block = iViewModel.blockList[0]
    val meta1 = block.metaItemList[0]
    @JvmField
    var hideFeedbackImg: Boolean = ("1" == block.getValueFromOther("hideNegative"))
    var feedBackImg: Bitmap? = null

    val isDarkMode = WaterFallUtils.isDarkMode(block.card)


    /**
     * Fills feedBackImg from the light or dark bitmap cache, loading that drawable's bitmap the
     * first time it is needed. Later holders reuse the same Bitmap.
     */
    open fun execute() {
        if (hideFeedbackImg) return

        if (feedBackImg == null) {
            feedBackImg = if (!isDarkMode) {
                if (bitmapPool_mMore == null) {
                    bitmapPool_mMore =
                        (ContextCompat.getDrawable(CardContext.getContext(), DrawableRes.moreIcon) as BitmapDrawable).bitmap
                }
                bitmapPool_mMore
            } else {
                if (bitmapPool_mMore_dark == null) {
                    bitmapPool_mMore_dark =
                        (ContextCompat.getDrawable(CardContext.getContext(), DrawableRes.moreIconDark) as BitmapDrawable).bitmap
                }
                bitmapPool_mMore_dark
            }
        }
    }

    /**
     * HD packages size the card to the row model's width; other packages use the computed column
     * width.
     */
    val containerRect =
        if (PopWrapLauncher.isHdPackage()) RectF(
            0.0f,
            0.0f,
            iViewModel.rowWidth.toFloat(),
            areaHeight.toFloat()
        ) else RectF(0.0f, 0.0f, areaWidth.toFloat(), areaHeight.toFloat())

    /**
     * Inside this class and its subclasses, this instance value hides the companion's
     * textMaxWidth, so they get the width that accounts for HD.
     */
    val textMaxWidth = if (PopWrapLauncher.isHdPackage()) {
        (iViewModel.rowWidth - (leftMargin * 2)).toInt()
    } else {
        (areaWidth - (leftMargin * 2)).toInt()
    }

    internal val meta1Paint =
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(
                QyContext.getAppContext(),
                if (isDarkMode) ColorRes.meta1ColorDark else ColorRes.meta1ColorLight
            )
            textSize = FontUtils.getScaledFontSizeByKey("base_font_size_3-2")
        }
    var meta1Layout: StaticLayout? = null
    /**
     * The bottom band runs from leftMargin to the card's right edge and sits bottomMargin above
     * the card bottom, with a height of bottomHeight.
     */
    val bottomTextRect: Rect = Rect(
        AbsPreRenderHolder.leftMargin.toInt(),
        areaHeight - bottomMargin - bottomHeight,
        if (PopWrapLauncher.isHdPackage()) iViewModel.rowWidth else AbsPreRenderHolder.areaWidth.toInt(),
        areaHeight - bottomMargin
    )

    /**
     * Draws meta1 at (leftMargin, meta1TopMargin). meta1Layout must already be built, which is why
     * render calls this only after the finished status is set.
     */
    open fun bindRender(canvas: Canvas) {
        canvas.apply {
            save()
            translate(AbsPreRenderHolder.leftMargin, meta1TopMargin)
            meta1Layout!!.draw(this)
            restore()
        }

        if (hideFeedbackImg.not() && null != feedBackImg) {
            canvas.apply {
                save()
                // Places the icon feedBackRightMargin in from the band's right edge and centres it
                // vertically in the band. For example, top 100, bottom 163 and height 40 give y =
                // 111.5.
                val x =
                    bottomTextRect.right - feedBackImg!!.width - feedBackRightMargin
                val y = (bottomTextRect.top + bottomTextRect.bottom - feedBackImg!!.height) / 2.0
                translate(x, y.toFloat())
                drawBitmap(feedBackImg!!, 0.0f, 0.0f, feedBackPaint)
                restore()
            }
        }
    }

    internal val feedBackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val RenderStatus_init = 0
    private val RenderStatus_ing = 1
    internal val RenderStatus_finish = 2
    /**
     * Volatile so that a status written on one thread is seen by another thread that calls render
     * or preDraw.
     */
    @Volatile
    internal var mRenderStatus = RenderStatus_init

    /**
     * Runs the layout work at most once. Any status other than init, either in progress or
     * finished, is logged and skipped.
     */
    fun preDraw() {
        if (mRenderStatus != RenderStatus_init) {
            Logger2.log(
                "AbsPreRenderHolder",
                "mRenderStatus = $mRenderStatus, ignore pre draw",
                block.metaItemList[0].text
            )

            return
        }
        Logger2.log("AbsPreRenderHolder", "not hit it", block.metaItemList[0].text)

        mRenderStatus = RenderStatus_ing
        executePreDraw()
    }

    /**
     * The touch area is the bottom-right 30dp by 30dp square of the container. It is registered
     * only when the icon is shown.
     */
    open fun executePreDraw() {
        val rectF = RectF(containerRect)

        rectF.left = rectF.right - ScreenUtils2.dipToPx(30.0f)
        rectF.top = rectF.bottom - ScreenUtils2.dipToPx(30.0f)

        if (hideFeedbackImg.not()) {
            mTouchDelegate["more"] = rectF
        }
    }

    fun render(canvas: Canvas) {
        if (mRenderStatus != RenderStatus_finish) {
            return
        }

        bindRender(canvas)
    }

    var mCallback: PreDrawViewHolderCallback? = null

    fun onAttachedToWindow() {
        execute()
    }

    /**
     * Returns the key of the first touch area that contains the point, in insertion order, or
     * "all" if none does.
     */
    fun onClick(pointF: PointF): String {
        mTouchDelegate.entries.forEach {
            if (it.value.contains(pointF.x, pointF.y)) {
                return it.key
            }
        }
        return "all"
    }

    /**
     * Clears only this holder's reference; the shared bitmap stays in the companion cache.
     */
    open fun onDetachedFromWindow() {
        feedBackImg = null
    }

    interface PreDrawViewHolderCallback {
        fun onPreRenderFinish()
    }

    val mTouchDelegate = mutableMapOf<String, RectF>()
}
