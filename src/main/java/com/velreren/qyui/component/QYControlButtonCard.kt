/*
 * Extends the base control button for card layouts. After the parent's measure pass, it
 * re-measures a leading text child with an AT_MOST limit, so that the text and the icon after it
 * fit inside the button's padded size. When the button is hosted by an Activity, it creates a
 * span-clickable text view in place of the default one. The text view handed to bindTextView is
 * also kept in mText for subclasses. Any exception raised during the fit goes to the card
 * exception handler instead of breaking layout.
 */
package com.velreren.qyui.component

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler
import org.velreren.basecard.v3.utils.CardViewHelper

/**
 *    Card 版本的 Button
 */

open class QYControlButtonCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : QYControlButton(context, attrs) {

    /**
     * Lets the parent bind the view first, then keeps the same view in mText.
     */
    override fun bindTextView(textView: TextView) {
        super.bindTextView(textView)
        mText = textView
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        try {
            // The fit runs only when both children exist, are not GONE and already have a positive
            // measured size, so it relies on super.onMeasure having run just before.
            if (getTextView() != null && getTextView().visibility != GONE && getTextView().measuredWidth > 0 && getIconView() != null && getIconView().visibility != GONE && getIconView().measuredHeight > 0) {
                val textView: View = getTextView()
                val iconView: View = getIconView()
                var textviewWidthSpec = widthMeasureSpec
                var textviewHeightSpec = heightMeasureSpec
                // Only the horizontal case with the text as first child is trimmed by width; the
                // text then sits before the icon and alone gives up space.
                if (this.orientation == HORIZONTAL && textView == this.getChildAt(0)) {
                    val totalWidth = this.measuredWidth - this.paddingLeft - this.paddingRight
                    val iconMarginParams = iconView.layoutParams as MarginLayoutParams
                    val iconViewWidth =
                        iconView.measuredWidth + iconMarginParams.leftMargin + iconMarginParams.rightMargin
                    val textMarginParams = textView.layoutParams as MarginLayoutParams
                    // Example: measured width 200, padding 10 and 10, icon 24 with margins 4 and
                    // 4, text margins 0: the text may use 180 - 32 = 148.
                    var maxTextWidth =
                        totalWidth - iconViewWidth - textMarginParams.rightMargin - textMarginParams.leftMargin
                    // Clamping to zero keeps a negative size out of the measure spec when the icon
                    // alone fills the button.
                    if (maxTextWidth < 0) {
                        // 忽略Text的时候。
                        maxTextWidth = 0
                    }
                    if (textView.measuredWidth <= maxTextWidth) {
                        // Text本身已经是可最小化空间了。
                        return
                    }
                    // Only the width is limited; the button's own heightMeasureSpec is passed
                    // through unchanged as the text's height spec.
                    textviewWidthSpec =
                        MeasureSpec.makeMeasureSpec(maxTextWidth, MeasureSpec.AT_MOST)
                } else {
                    // Any other arrangement, such as the icon first, is left exactly as the parent
                    // measured it.
                    if (this.orientation != VERTICAL || textView != this.getChildAt(0)) {
                        return
                    }
                    val totalHeight =
                        this.measuredHeight - this.paddingTop - this.paddingBottom
                    val iconMarginParams = iconView.layoutParams as MarginLayoutParams
                    val iconViewHeight =
                        iconView.measuredHeight + iconMarginParams.topMargin + iconMarginParams.bottomMargin
                    val textMarginParams = textView.layoutParams as MarginLayoutParams
                    // Same arithmetic on the vertical axis: padded height minus the icon's height
                    // and the vertical margins of both children.
                    var maxTextHeight =
                        totalHeight - iconViewHeight - textMarginParams.topMargin - textMarginParams.bottomMargin
                    if (maxTextHeight < 0) {
                        // 忽略Text的时候。
                        maxTextHeight = 0
                    }
                    if (textView.measuredHeight <= maxTextHeight) {
                        // Text本身已经是可最小化空间了。
                        return
                    }
                    textviewHeightSpec =
                        MeasureSpec.makeMeasureSpec(maxTextHeight, MeasureSpec.AT_MOST)
                }
                // Only the text child is re-measured; the button keeps the size it already
                // reported in super.onMeasure.
                textView.measure(textviewWidthSpec, textviewHeightSpec)
            }
        } catch (e: Exception) {
            // A failed MarginLayoutParams cast or child call ends up here and leaves the parent's
            // measurement in place.
            CardV3ExceptionHandler.onException(e, "Ajust textview width error", "card_v3")
        }
    }

    // 支持Span点击的绑定
    override fun createTextView(): TextView {
        // Only an Activity context gets the span-clickable view; any other context, including a
        // wrapper around an Activity, falls back to the parent's text view.
        return if (context is Activity) {
            CardViewHelper.getSpanClickableTextView(context)
        } else {
            super.createTextView()
        }
    }

    /**
     * Stays null until bindTextView runs.
     */
    protected var mText: TextView? = null
}
