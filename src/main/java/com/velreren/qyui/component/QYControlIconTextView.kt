/*
 * Combines a QYControlTextView and a QYControlIcon as children of a LinearLayout, and builds both
 * from the same XML attributes. Construction first reads orientation, margin and text, then
 * creates the text view, colours the icon with the text view's colour and inserts the icon before
 * or after the text. Most Qy setters forward to one child: text, font, scale, line and style
 * settings go to the text view, while icon resource, URL, colour and size go to the icon view.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import attribute.ComponentStyle
import player.ui.ExtendedTokenReceiver
import player.ui.OrientationAware

/**
 * 图标文字，只是图标和文字的简单结合。
 */
class QYControlIconTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs),ExtendedTokenReceiver,OrientationAware {
    // 0：图标在文字前面，其他值：图标在文字后面
    private var iconOrientation = 0
    /**
     * The margin is in pixels. It becomes the icon's right margin when the icon comes first
     * (orientation 0) and its left margin when the icon comes second (orientation 1).
     */
    private var iconMargin = 0
    private var text: String? = null
    private var textView: QYControlTextView? = null
    private var iconView: QYControlIcon? = null

    /**
     * This needs the icon's layout params, so it takes effect only once the icon has been added.
     * For an orientation other than 0 or 1, the icon is placed after the text but the margin is
     * only stored.
     */
    private fun setIconMargin(margin: Int) {
        iconMargin = margin
        val icon = iconView
        if (icon != null) {
            val layoutParams = icon.layoutParams
            if (layoutParams != null) {
                when (iconOrientation) {
                    0 -> (layoutParams as LinearLayout.LayoutParams).rightMargin = iconMargin
                    1 -> (layoutParams as LinearLayout.LayoutParams).leftMargin = iconMargin
                }
            }
        }
    }

    override fun setQyIconRes(resId: Drawable?) {
        iconView?.setQyIconRes(resId)
    }

    override fun setQyIconRes(resId: Int) {
        iconView?.setQyIconRes(resId)
    }

    fun setIconRes(resId: Drawable?) {
        iconView?.setQyIconRes(resId)
    }

    /**
     * Only stores values, because the children do not exist yet when init calls this; init applies
     * them afterwards.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let { att->
            context.obtainStyledAttributes(att, ComponentAttrs.QYControlIconTextView).run {
                iconOrientation = getInt(ComponentAttrs.QYControlIconTextView_orientation, iconOrientation)
                iconMargin = getDimensionPixelSize(ComponentAttrs.QYControlIconTextView_iconMargin, iconMargin)
                text = getString(ComponentAttrs.QYControlIconTextView_text)
                recycle()
            }
        }
    }

    /**
     * The text view is styled first, so the colour copied to the icon is read after the text view
     * has taken the style; the icon's own applyInfo runs last.
     */
    override fun applyInfo(info: ComponentStyle?) {
        textView!!.applyInfo(info)

        iconView?.setIconColor(textView!!.qyColor)

        iconView?.applyInfo(info)
    }

    fun getTextView(): QYControlTextView? {
        return textView
    }

    fun setIconColor(iconColor: Int) {
        iconView?.setIconColor(iconColor)
    }

    fun setIconOrientation(orientation: Int) {
        iconOrientation = orientation
        // For example, orientation 0 inserts the icon at index 0, ahead of the text view, while 1
        // or any other value inserts it at index 1, after the text view.
        val position = when (iconOrientation) {
            0 -> 0
            else -> 1
        }
        // If the icon already sits at the target index, nothing changes. Otherwise it is detached
        // and re-added, since addView rejects a child that already has a parent.
        if (iconView?.parent != null) {
            if (indexOfChild(iconView) != position) {
                removeView(iconView)
            } else {
                return
            }
        }
        addView(iconView, position)
    }

    override fun setIconSizes(sizes: Int) {
        iconView?.setSizes(sizes)
    }

    fun setIconUrl(url: String) {
        iconView?.setQyIconUrl(url)
    }

    override fun setQyAllowScale(allowScale: Boolean) {
        textView?.setQyAllowScale(allowScale)
    }

    override fun setQyEldersMode(eldersMode: Boolean) {
        textView?.setQyEldersMode(eldersMode)
    }

    override fun setQyFont(qyFont: Int) {
        textView?.setQyFont(qyFont)
    }

    override fun setQyIconColor(color: Int) {
        iconView?.setQyIconColor(color)
    }

    override fun setQyIconUrl(iconUrl: String?) {
        iconView?.setQyIconUrl(iconUrl)
    }

    override fun setQyLineBreakMode(qyLineBreakMode: Int) {
        textView?.setQyLineBreakMode(qyLineBreakMode)
    }

    override fun setQyLineSpacing(lineSpacing: Int) {
        textView?.setQyLineSpacing(lineSpacing)
    }

    override fun setQyNumberOfLines(numberOfLines: Int) {
        textView?.setQyNumberOfLines(numberOfLines)
    }

    override fun setQyScale(qyScale: Int) {
        textView?.setQyScale(qyScale)
    }

    override fun setQyStatic(qyStatic: Boolean) {
        textView?.setQyStatic(qyStatic)
    }

    override fun setQyTextAlign(align: Int) {
        textView?.setQyTextAlign(align)
    }

    override fun setQyType(qyType: Int) {
        textView?.setQyType(qyType)
    }

    override fun setQyVariant(variant: Int) {
        textView?.setQyVariant(variant)
    }


    fun setIconMargin() {
        setIconMargin(iconMargin)
    }

    fun setIconRes(resId: Int) {
        iconView?.setQyIconRes(resId)
    }

    override fun setSpans(spans: MutableList<Any?>) {
        textView?.setSpans(spans)
    }

    override fun setSuffix(suffix: View?) {
        textView?.setSuffix(suffix)
    }

    fun setText(text: String?) {
        this.text = text
        textView?.setText(text)
    }

    /**
     * The property initializers above run before this block, so the attribute values read here are
     * not reset to their defaults.
     */
    init {
        readAttributes(context, attrs)
        gravity = Gravity.CENTER_VERTICAL
        textView = QYControlTextView(context, attrs).also {
            addView(it)
        }
        iconView = QYControlIcon(context, attrs)
        iconView!!.setIconColor(textView!!.qyColor)
        setIconOrientation(iconOrientation)
        textView!!.setText(text)
        // Runs after the icon has been added, so its layout params exist for the margin cast.
        setIconMargin()
    }
}
