/*
 * Shows or hides a corner mark on a block's first image for two mark types: 3, a collect toggle,
 * and 4, a follow toggle. For each state it picks the icon, the accessibility text and the click
 * event from the block's bizStatus and actions. Any missing data hides both mark views and clears
 * the click listener. A shown mark gets a larger touch area through the root's CardTouchDelegate
 * and a font-scaled size. Its click dispatches an EventData carrying the model, the block and the
 * chosen event through EventBinder.
 */
package org.velreren.basecard.v3.collect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.utils.GradientBitmapUtils
import org.velreren.basecard.common.utils.CardViewUtils
import org.velreren.basecard.common.utils.CollectionUtils
import org.velreren.basecard.common.utils.ScreenUtils2
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.data.element.Mark
import org.velreren.basecard.v3.data.event.Event
import org.velreren.basecard.v3.event.EventBinder
import org.velreren.basecard.v3.data.event.EventData
import org.velreren.basecard.v3.style.render.ImageColorFilterUtils
import org.velreren.basecard.v3.viewholder.AbsViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.widget.CardTouchDelegate
import resources.DrawableRes

interface ICollectionMark {
    fun bindCollectMarkAndEvent()

    /**
     * 绑定收藏(type 3)和加追(type 4)角标的事件数据
     */
    fun bindCollectMarkAndEvent(blockViewHolder: AbsViewHolder, model: AbsBlockModel<*, *>?, block: Block?, markView: ImageView?, marktxv: ImageView?){
        // If either view is null, nothing is changed, not even hidden.
        if (markView != null && marktxv != null) {
            var event: Event? = null
            // Needs bizStatus and at least one image item. Otherwise the else branch at the end
            // hides the mark.
            if (block?.nativeExt != null && block.nativeExt.bizStatus != null && !CollectionUtils.isCollectionEmpty(block.imageItemList) ) {
                // Only the first image item is checked, and only its mark stored under "lu_mark".
                val luMark: Mark? = if (block.imageItemList[0] != null && block.imageItemList[0].marks != null) {
                    block.imageItemList[0].marks["lu_mark"]
                } else {
                    hideLuMarkView(markView,marktxv)
                    return
                }
                if (luMark == null) {
                    hideLuMarkView(markView,marktxv)
                    return
                }
                // A missing model or theme counts as light mode. The mode only affects the filled
                // collect icon.
                val isDarkModel = model?.theme?.isDarkModel ?: false
                val continueMode =  if (isDarkModel) QYCTextMode.DARK else QYCTextMode.BOTH
                val type = luMark.type
                when (type) {
                    3 -> {
                        // 收藏
                        val isCollectionEnable = "1" == block.nativeExt.bizStatus["collect_status"]
                        val context = blockViewHolder.mRootView.context
                        if (isCollectionEnable) { // 已经收藏, 展示选中的收藏
                            val token = TokenHolder.build()
                            token.setAngle(135)
                            markView.contentDescription = "已选中取消收藏"
                            markView.setImageDrawable(ImageColorFilterUtils.createColorVectorDrawable(context, "base_collect_fill", token,continueMode))
                            // With no actions map, event stays null and the mark is hidden further
                            // down, even though its icon was already set.
                            if (null != block.actions) {
                                event = block.actions["discollect_click_event"]
                            }
                        } else {
                            markView.contentDescription = "收藏"
                            markView.setImageDrawable(ImageColorFilterUtils.createColorVectorDrawable(context,"base_collect",-1))
                            if (null != block.actions) {
                                event = block.actions["collect_click_event"]
                            }
                        }
                    }
                    4 -> {
                        var addWithDrawable : Drawable ?= null
                        // follow_status must be exactly "1" for the followed state.
                        val isCollectionEnable = "1" == block.nativeExt.bizStatus["follow_status"]
                        val context = blockViewHolder.mRootView.context
                        if (isCollectionEnable) { // 已经加追, 展示选中的加追
                            addWithDrawable = GradientBitmapUtils.loadDrawable(context,"base_addition_on")
                            addWithDrawable?.setTint(0xFF00D157.toInt())
                            markView.contentDescription = "已选中取消加追"
                            markView.setImageDrawable(addWithDrawable)
                            if (null != block.actions) {
                                event = block.actions["disfollow_click_event"]
                            }
                        } else {
                            markView.contentDescription = "加追"
                            addWithDrawable = ImageColorFilterUtils.createColorVectorDrawable(context,"base_addition",-1)
                            if (null != block.actions) {
                                event = block.actions["follow_click_event"]
                            }
                        }
                        // Runs for both follow states. If the drawable could not be loaded, the
                        // view keeps whatever image it had before.
                        addWithDrawable?.let {
                            val bitmap = drawableToBitmap(addWithDrawable)
                            val bitmapConfig = bitmap.config
                            // Draws onto a mutable copy, so a bitmap returned straight from a
                            // BitmapDrawable is never drawn on itself.
                            val bitmapWithShadow = bitmap.copy(bitmapConfig, true)
                            val canvasWithShadow = Canvas(bitmapWithShadow)
                            val shadowPaint = Paint()
                            // The shadow blur and its downward offset are converted to screen
                            // units. Anything falling outside the copy's bounds is clipped, since
                            // the canvas is the bitmap's own size.
                            shadowPaint.setShadowLayer(ScreenUtils2.toScreenFloat(3.5f), 0f, ScreenUtils2.toScreenFloat(1f), Color.parseColor("#4D000000"))
                            canvasWithShadow.drawBitmap(bitmap,0f, 0f, shadowPaint)
                            markView.setImageBitmap(bitmapWithShadow)
                        }
                    }
                    else -> {
                        hideLuMarkView(markView,marktxv)
                        return
                    }
                }
                // A state with no matching action hides the mark instead of showing an icon that
                // cannot be clicked.
                if (event == null) {
                    hideLuMarkView(markView,marktxv)
                    return
                }
                marktxv.setImageResource(DrawableRes.lu_mark_bg)
                CardViewUtils.show(markView)
                CardViewUtils.show(marktxv)
                // Widens the tap area by 7dp, converted to pixels, on every side through the
                // root's touch delegate.
                setViewHotArea(blockViewHolder, markView, ScreenUtils2.dipToPx(7f))
                // With no layout params the size is left alone. Width and height get the same
                // font-scaled 18dp value. They are reassigned only when changed, because setting
                // layoutParams requests a new layout.
                markView.layoutParams?.let {
                    val markSize = ScreenUtils2.dipToPx(18f).toFloat()
                    val newWidth = FontSizeHelper.scaleFontDefault(markSize).toInt()
                    val newHeight = FontSizeHelper.scaleFontDefault(markSize).toInt()
                    if (newWidth != it.width || newHeight != it.height) {
                        it.width = newWidth
                        it.height = newHeight
                        markView.layoutParams = it
                    }
                }

                // The event chosen above is stored with the model and block, so the dispatch
                // carries the state at bind time.
                val eventData = EventData<Any?, Any?>()
                eventData.setModel(model)
                eventData.setData(block)
                eventData.setEvent(event)

                // Replaces any earlier listener, so binding again does not stack handlers.
                markView.setOnClickListener { EventBinder.manualDispatchEvent(markView, blockViewHolder,
                    blockViewHolder.adapter, eventData, "click_event") }
            } else {
                hideLuMarkView(markView,marktxv)
            }
        }
    }

    /// 将 Drawable 转换为 Bitmap
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable gives back its own bitmap without allocating a new one.
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        val bitmap: Bitmap

        // Drawables with no intrinsic size, such as color drawables that report -1, fall back to a
        // 1x1 bitmap.
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        } else {
            // 处理 Drawable 不合法的情况，例如设置默认尺寸
            val defaultWidth = 1
            val defaultHeight = 1
            bitmap = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(bitmap)
        // The bounds match the bitmap, so the drawable is scaled to fill it exactly.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }


    private fun hideLuMarkView(markView: ImageView?,marktxv: ImageView?) {
        CardViewUtils.hide(markView)
        CardViewUtils.hide(marktxv)
        // Setting a click listener, even a null one, marks the view clickable, so clickability is
        // turned off after it.
        markView?.setOnClickListener(null)
        markView?.isClickable = false
    }

    /**
     * 设置view的点击热区
     * @param padding the delegate area size changed value in px
     */
    fun setViewHotArea(blockViewHolder: AbsViewHolder,hotArea: View?, padding: Int) {
        val rootView = blockViewHolder.mRootView
        // Does nothing when the holder has no root view or no target view.
        if (rootView == null || hotArea == null) return
        val touchDelegate = rootView.touchDelegate
        // Reuses a CardTouchDelegate already set on the root. Otherwise it builds a new one around
        // the root cast to a ViewGroup.
        val cardTouchDelegate: CardTouchDelegate = if (touchDelegate is CardTouchDelegate) {
            touchDelegate
        } else {
            CardTouchDelegate(blockViewHolder.mRootView as ViewGroup)
        }
        // The same padding is applied to the left, top, right and bottom of the hot area.
        cardTouchDelegate.addDelegateItem(hotArea, padding, padding, padding, padding)
    }
}
