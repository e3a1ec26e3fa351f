/*
 * Prepares a card layout with a title of up to two lines and an optional single-line second text
 * shown in the bottom band. The constructor works out how wide that second line may be, leaving
 * room for an avatar if an icon URL is present and for the feedback icon unless it is hidden.
 * executePreDraw builds both layouts, sets the finished status and then notifies the callback.
 * bindRender draws the second line after the base content.
 */
package org.velreren.basecard.v3.light.holder

import android.graphics.Canvas
import android.graphics.Paint
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import androidx.core.content.ContextCompat

import org.velreren.basecard.common.utils.StringUtils2

import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel
import org.velreren.context.QyContext
import org.velreren.context.font.FontUtils

import res.ColorRes

class PreRenderShortHolder(iViewModel: StaggeredGridRowModel) :
    AbsPreRenderHolder(iViewModel) {

    private var meta2Layout: StaticLayout? = null
    /**
     * Null when the block has only one meta item; then no second layout is built and nothing extra
     * is drawn.
     */
    private val meta2Text = block.metaItemList.getOrNull(1)?.text
    private val meta2Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(
            QyContext.getAppContext(),
            if (isDarkMode) ColorRes.meta2ColorDark else ColorRes.meta2ColorLight
        )
        textSize = FontUtils.getScaledFontSizeByKey("base_font_size_2-2")
    }

    override fun bindRender(canvas: Canvas) {
        super.bindRender(canvas)
        if (meta2Layout != null) {
            canvas.apply {
                save()
                // Shifts the text right by the avatar space, and centres it vertically in the
                // bottom band.
                val x = leftMargin + avatarAreaWidth
                val y = (bottomTextRect.top + bottomTextRect.bottom - meta2Layout!!.height) / 2.0f
                translate(x, y)
                meta2Layout!!.draw(this)
                restore()
            }
        }
    }

    /**
     * Assigned in init and not declared with a value, because it depends on avatarAreaWidth and
     * hideFeedbackImg.
     */
    private var meta2TextMaxWidth: Int

    //是否有头像
    private var meta2HasLeftIcon = false

    //头像 + 间隔
    private var avatarAreaWidth = 0

    init {
        val meta2 = block.metaItemList.getOrNull(1)
        meta2HasLeftIcon = StringUtils2.isEmpty(meta2?.iconUrl).not()
        // 17dp for the avatar plus a 6dp gap, or nothing when meta2 has no icon URL.
        avatarAreaWidth = if (meta2HasLeftIcon) ScreenUtils2.dipToPx(17.0f) +
                ScreenUtils2.dipToPx(6.0f) else 0
        // Leaves a further 20dp for the feedback icon when it is shown. For example, 420 minus 69
        // minus 60 gives 291px.
        meta2TextMaxWidth = if (hideFeedbackImg) {
            textMaxWidth - avatarAreaWidth
        } else {
            textMaxWidth - avatarAreaWidth - ScreenUtils2.dipToPx(20.0f)
        }
    }


    override fun executePreDraw() {
        super.executePreDraw()
        // The title wraps to at most two lines and is cut with an ellipsis at the end.
        meta1Layout = StaticLayout.Builder.obtain(meta1.text, 0, meta1.text.length, meta1Paint, textMaxWidth)
            .setMaxLines(2)
            .setEllipsize(TextUtils.TruncateAt.END)
            .build()

        meta2Text?.let {
            meta2Layout = StaticLayout.Builder.obtain(it, 0, it.length, meta2Paint, meta2TextMaxWidth)
                .setMaxLines(1)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build()
        }
        // Set only after both layouts exist, so render never draws with a layout that is still
        // null.
        mRenderStatus = RenderStatus_finish
        // The callback is optional; with none set, the status change is the only signal.
        mCallback?.onPreRenderFinish()
    }

}
