/*
 * Shows a bitmap that either draws itself or, when it sits beside a QyUiImageView anchor in the
 * same parent, is held in a DrawableWrapper and drawn through drawMarkDrawableInAnchorView. The
 * wrapper is created lazily by onLayout or setImageBitmap, and onLayout sets its bounds to this
 * view's rectangle. markStatus, changed by setMarkToSelf and removeMarkFromSelf, decides in draw
 * whether the corners matching the anchor's corners get radius and are drawn, or get zero radius.
 * Without a wrapper, a RoundColorDrawable background lends its corner radii to a
 * MarkRoundBitmapDrawable set as the image.
 */
package org.velreren.basecard.v3.mark.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.style.render.RoundColorDrawable
import com.velreren.qyui.view.MarkAnchorView
import com.velreren.qyui.view.QyUiImageView
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.common.utils.ViewCopyableDelegate
import org.velreren.basecard.v3.builder.mark.IMarkViewAttachHelper
import res.ViewIds

class MarkRoundImageView(context: Context) : AppCompatImageView(context), MarkAnchorView {

    /**
     * Holds the drawable's cornerRadii array during addRadii; entries are edited in place and the
     * array is assigned back.
     */
    private var radiiSrc: FloatArray? = null

    /**
     * 用于操作renderDrawable时应用的圆角半径
     */
    private var drawableWrapperRadii: FloatArray? = null

    /**
     * Set by the first onLayout; before that removeExcessiveRadii skips unless forced, and
     * setImageBitmap leaves the scale type alone.
     */
    private var isFinishLayout = false

    /**
     * Read only while the wrapper is still null, so it must be set before the first layout or
     * bitmap to have any effect.
     */
    var isRenderInAnchorView = false

    private val radius: Float = ScreenUtils2.toScreenFloat(6f)

    // 1: 标记绘制在锚点视图中，2: 已移除标记
    private var markStatus: Int = 0

    /**
     * Once created it is never cleared; draw, onLayout and setImageViewBitmap all branch on
     * whether it exists.
     */
    private var renderDrawableWrapper: DrawableWrapper? = null

    var mViewCopyableDelegate: ViewCopyableDelegate<MarkRoundImageView> = ViewCopyableDelegate(this)

    /**
     * 通过[mViewCopyableDelegate]复制当前View
     */
    override fun copyOf(): MarkRoundImageView {
        return mViewCopyableDelegate.copy()
    }

    /**
     * 为与锚点视图重合的角设置圆角
     */
    private fun addRadii(drawable: Drawable?, anchorView: View?) {
        // Radii pairs are (x, y) per corner: 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7
        // bottom-left.
        if (drawable !is MarkRoundBitmapDrawable || anchorView == null) {
            return
        }

        radiiSrc = drawable.cornerRadii
        val radii = radiiSrc ?: return
        var changed = false
        // Edges are compared in parent coordinates, valid because the wrapper exists only when
        // both views share a parent; e.g. left 0 and top 0 on both views set radii[0] and radii[1]
        // to radius.
        if (left == anchorView.left && top == anchorView.top && (radii[0] != radius && radii[1] != radius)) {
            // 左上角
            radii[0] = radius
            radii[1] = radius
            changed = true
        }
        if (top == anchorView.top && right == anchorView.right && (radii[2] != radius && radii[3] != radius)) {
            // 右上角
            radii[2] = radius
            radii[3] = radius
            changed = true
        }
        if (right == anchorView.right && bottom == anchorView.bottom && (radii[4] != radius && radii[5] != radius)) {
            // 右下角
            radii[4] = radius
            radii[5] = radius
            changed = true
        }
        if (bottom == anchorView.bottom && left == anchorView.left && (radii[6] != radius && radii[7] != radius)) {
            // 左下角
            radii[6] = radius
            radii[7] = radius
            changed = true
        }
        // Reassigning and invalidating only on change keeps repeated calls from draw free of extra
        // work.
        if (changed) {
            drawable.cornerRadii = radiiSrc
            drawable.invalidateSelf()
        }
    }

    /**
     * 获取[MarkRoundImageView]标识绑定的[View]
     */
    private fun getAuthorView(): View? {
        val tag = getTag(IMarkViewAttachHelper.MARK_VIEW_ANCHOR_VIEW_TAG)
        // Yields null when the tag is missing or is not a View.
        return if (tag is View) tag else null
    }

    private fun initRenderDrawableWrapper() {
        if (renderDrawableWrapper == null) {
            val anchorView = getAuthorView()
            // An anchor tagged with the string "1" under this id opts out of the wrapper.
            val disableRender = anchorView?.getTag(ViewIds.AUTHOR_VIEW_DISABLE_RENDER_WRAPPER_DRAWABLE)

            if (anchorView is QyUiImageView
                && isRenderInAnchorView
                && parent == anchorView.parent
                && "1" != disableRender
            ) {
                renderDrawableWrapper = DrawableWrapper()
            }
        }
    }

    /**
     * 去掉与锚点视图重合的角的圆角
     * 未完成布局时，只有[evenIfNotFinishLayout]为true才处理
     */
    private fun removeExcessiveRadii(drawable: Drawable?, anchorView: View?, evenIfNotFinishLayout: Boolean = false) {
        // Before layout, left/top/right/bottom are not final, so corner matching would compare
        // wrong positions.
        if (!isFinishLayout && !evenIfNotFinishLayout) {
            return
        }

        if (drawable !is MarkRoundBitmapDrawable || anchorView == null) {
            return
        }
        // This is the background's array that setImageBitmap shares with the drawable; it stays
        // null until that path has run.
        val radii = drawableWrapperRadii ?: return
        var changed = false
        if (left == anchorView.left && top == anchorView.top
            && radii[0] != 0f && radii[1] != 0f
        ) {
            // 左上角
            radii[0] = 0f
            radii[1] = 0f
            changed = true
        }
        if (top == anchorView.top && right == anchorView.right
            && radii[2] != 0f && radii[3] != 0f
        ) {
            // 右上角
            radii[2] = 0f
            radii[3] = 0f
            changed = true
        }
        if (right == anchorView.right && bottom == anchorView.bottom
            && radii[4] != 0f && radii[5] != 0f
        ) {
            // 右下角
            radii[4] = 0f
            radii[5] = 0f
            changed = true
        }
        if (bottom == anchorView.bottom && left == anchorView.left
            && radii[6] != 0f && radii[7] != 0f
        ) {
            // 左下角
            radii[6] = 0f
            radii[7] = 0f
            changed = true
        }

        if (changed) {
            drawable.cornerRadii = radii
            drawable.invalidateSelf()
        }
    }

    /**
     * 有renderDrawableWrapper时交给它绘制，否则把图片设置到[view]上
     */
    private fun setImageViewBitmap(view: ImageView, bitmap: Bitmap?) {
        // The plain BitmapDrawable is not a MarkRoundBitmapDrawable, so later addRadii and
        // removeExcessiveRadii calls return early for it.
        renderDrawableWrapper?.let {
            it.wrappedDrawable = BitmapDrawable(resources, bitmap)
            return
        }

        if (view is SimpleDraweeView) {
            view.hierarchy.setImage(BitmapDrawable(view.resources, bitmap), 1f, true)
        } else {
            // super is used because this class's own setImageBitmap would route back here.
            super.setImageBitmap(bitmap)
        }
    }

    override fun draw(canvas: Canvas) {
        // With a wrapper, super.draw never runs: status 1 rounds and draws the wrapper, 2 only
        // zeroes the shared corners, 0 draws nothing.
        renderDrawableWrapper?.let {
            when (markStatus) {
                1 -> {
                    addRadii(it.wrappedDrawable, getAuthorView())
                    drawMarkDrawableInAnchorView(canvas)
                }
                2 -> {
                    removeExcessiveRadii(it.wrappedDrawable, getAuthorView(), evenIfNotFinishLayout = true)
                }
                else -> {}
            }
        } ?: super.draw(canvas)
    }

    override fun drawMarkDrawableInAnchorView(canvas: Canvas) {
        if (renderDrawableWrapper != null && visibility == VISIBLE) {
            renderDrawableWrapper?.draw(canvas)
        }
    }

    /**
     * Always reports 0.
     */
    override fun getTimeStamp(): Long {
        return 0L
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The wrapper is tried here as well as in setImageBitmap, so it can appear once parent and
        // anchor are known.
        initRenderDrawableWrapper()
        // Must be set before removeExcessiveRadii below, which returns early otherwise.
        isFinishLayout = true

        if (renderDrawableWrapper != null) {
            // Uses parent-relative positions, e.g. a view laid out at (10, 20, 110, 70) gives the
            // wrapper exactly that rect.
            val rect = Rect(left, top, right, bottom)
            renderDrawableWrapper?.setBounds(rect)
            // 布局完成后去掉与锚点视图重合的角的圆角
            removeExcessiveRadii(renderDrawableWrapper?.wrappedDrawable, getAuthorView())
        }
    }

    fun removeMarkFromSelf() {
        // The status check avoids redundant invalidations.
        if (markStatus != 2) {
            markStatus = 2
            invalidate()
        }
    }

    override fun setImageBitmap(placeholder: Bitmap?) {
        var rect: MarkRoundBitmapDrawable? = null

        if (placeholder != null) {
            initRenderDrawableWrapper()
            if (renderDrawableWrapper != null) {
                (background as? RoundColorDrawable)?.let {
                    rect = MarkRoundBitmapDrawable(resources, placeholder).apply {
                        // The drawable and drawableWrapperRadii share the background's array, so
                        // later zeroing edits that array directly.
                        drawableWrapperRadii = it.cornerRadii
                        cornerRadii = drawableWrapperRadii
                    }
                    renderDrawableWrapper?.wrappedDrawable = rect
                    // Before layout this returns early; onLayout repeats the zeroing once
                    // positions are known.
                    removeExcessiveRadii(rect, getAuthorView())
                    return
                }
            } else {
                (background as? RoundColorDrawable)?.let {
                    rect = MarkRoundBitmapDrawable(resources, placeholder)
                    // FIT_XY is applied only once layout has finished.
                    if (isFinishLayout) {
                        rect?.scaleType = ImageView.ScaleType.FIT_XY
                    }
                    rect?.setCornerRadii(it.cornerRadii)
                    super.setImageDrawable(rect)
                    return
                }
            }
        }

        // Reached for a null bitmap or when no RoundColorDrawable background matched.
        setImageViewBitmap(this, placeholder)
    }

    fun setMarkToSelf() {
        if (markStatus != 1) {
            markStatus = 1
            invalidate()
        }
    }
}
