/*
 * Draws a text mark with an optional leading icon, taken either from a drawable resource named in
 * data.extra or from an image URL in data.subtitle. bindData and drawMark both create the text
 * view when needed, measure it at its natural size, store that size as the mark size, and then
 * call loadIconOrImage. Once an icon is attached, the text view is measured again so the mark
 * grows to fit it. For the URL path, the URL is saved in markKey, and the async callback applies
 * the bitmap only when its URL still equals markKey, so a reused view ignores late results for
 * older data. The icon size follows the global font size level.
 */
package com.velreren.qyui.widget.mark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.component.font.IFontSizeLevelProvider.FontSizeLevel
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ParseUtils
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

/**
 * 图文混排
 */
class ImageTextMarkView(parent: View) : TextMarkView(parent) {

    override fun getViewType(): Int = 7

    override fun bindData(data: MarkData, fromCache: Boolean) {
        if (textView == null && !TextUtils.isEmpty(data.text) || !TextUtils.isEmpty(data.subtitle)) {
            textView = createTextView(getViewType())
            textView?.tag
        }
        textView?.apply {
            // The subtitle is kept in the tag, or an empty string when it is null.
            tag = data.subtitle ?: ""
            text = data.text
            // A measure spec of 0 is UNSPECIFIED with size 0, so the view measures to the natural
            // size of its text and any compound drawable.
            measure(0, 0)
            setMarkWidth(measuredWidth)
            setMarkHeight(measuredHeight)
            layout(0, 0, measuredWidth, measuredHeight)
            setSize(measuredWidth, measuredHeight, true)
            loadIconOrImage(data)
        }
    }

    /**
     *  绘制mark
     */
    override fun drawMark(canvas: Canvas) {
        // This runs only when no text view exists yet, for example when draw comes before any
        // bindData; later draws just draw the existing view.
        if (textView == null && data != null) {
            if (!TextUtils.isEmpty(data?.text) || !TextUtils.isEmpty(data?.subtitle)) {
                textView = createTextView(getViewType())
                textView?.apply {
                    text = data?.text
                }
                textView?.measure(0, 0)
                setMarkWidth(textView?.getMeasuredWidth() ?: 0)
                setMarkHeight(textView?.getMeasuredHeight() ?: 0)
                textView?.layout(0, 0, getMarkWidth(), getMarkHeight())
            }
            data?.let { loadIconOrImage(it) }
        }
        textView?.draw(canvas)
    }

    private fun loadIconOrImage(data: MarkData) {
        val url = data.subtitle
        // Records the latest request; the URL callback compares against this value to drop results
        // that belong to earlier data.
        markKey = url ?: ""
        if (TextUtils.isEmpty(data.subtitle)) {
            // 资源类型加载
            var usingDefaultIcon = false
            if (!ParseUtils.isCharSequenceEmpty(data.extra)) {
                val drawable = loadDrawableByName(parentView.context, data.extra!!)
                if (drawable != null && textView != null) {
                    // Set to true only when the named drawable resolves and a text view exists to
                    // hold it.
                    usingDefaultIcon = true
                    textView?.let {
                        // 设置图标颜色
                        drawable.setTint(it.qyColor)
                        applyDrawable(drawable)
                    }
                    // Measures again because the left compound drawable widens the view by the
                    // icon size plus the padding.
                    textView?.measure(0, 0)
                    setMarkWidth(textView?.getMeasuredWidth() ?: 0)
                    setMarkHeight(textView?.getMeasuredHeight() ?: 0)

                    textView?.layout(0, 0, getMarkWidth(), getMarkHeight())
                    setSize(getMarkWidth(), getMarkHeight(), true)
                }
            }
            // Clears any drawable left from earlier data, so an empty or unresolvable extra shows
            // text only.
            if (!usingDefaultIcon) {
                // 没有默认图标
                textView?.setCompoundDrawables(null, null, null, null)
            }
        } else {
            // URL 加载
            ImageLoader.loadImage(parentView.context, data.subtitle, object : AbstractImageLoader.ImageListener {
                override fun onSuccessResponse(
                    bitmap: Bitmap?,
                    url: String?
                ) {
                    // A null bitmap, or one whose URL no longer matches markKey, is ignored and
                    // leaves the current layout unchanged.
                    if (bitmap != null && TextUtils.equals(url, markKey)) {
                        applyDrawable(BitmapDrawable(bitmap))
                        textView?.measure(0, 0)
                        setMarkWidth(textView?.getMeasuredWidth() ?: 0)
                        setMarkHeight(textView?.getMeasuredHeight() ?: 0)
                        textView?.layout(0, 0, getMarkWidth(), getMarkHeight())
                        setSize(getMarkWidth(), getMarkHeight(), true)
                    }
                }

                // A failure changes nothing: the mark keeps its text and any drawable that was
                // already set.
                override fun onErrorResponse(msg: Int) {

                }

            })
        }
    }

    /**
     * The base size is 24px as resolved by Sizing. Levels 1, 2 and 3/4 scale it by 1.1, 1.2 and
     * 1.3, and the result is truncated. For example, if 24px resolves to 48, LEVEL_2 gives
     * 48*1.2=57.6, which becomes 57. Any other level keeps 48.
     */
    private fun getIconSize(): Int {
        // 按字号等级放大图标
        var size = Sizing.obtainFromCss("24px").size.toInt()
        val fontSizeLevelParams = QYCContextInit.Companion.getInstance().getFontSizeLevel()
        when (fontSizeLevelParams) {
            FontSizeLevel.LEVEL_1 -> size = (size * 1.1f).toInt()
            FontSizeLevel.LEVEL_2 -> size = (size * 1.2f).toInt()
            FontSizeLevel.LEVEL_3, FontSizeLevel.LEVEL_4 -> size = (size * 1.3f).toInt()
            else -> {}
        }
        return size
    }

    private fun getIconPadding(): Int {
        return Sizing.obtainFromCss("8px").size.toInt()
    }

    /**
     * Returns null when no resource id is found or when loading throws, so the caller falls back
     * to text only.
     */
    private fun loadDrawableByName(context: Context, name: String): Drawable? {
        // 图标加载失败 忽略
        return try {
            val drawableId = getDrawableResId(context, name)
            if (drawableId > 0) {
                ContextCompat.getDrawable(context, drawableId)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Tries the "vector_"-prefixed name first and then the plain name. For example, "star" looks
     * up vector_star and then star. It returns -1 for an empty name or when neither lookup
     * matches, because getIdentifier returns 0 when nothing is found.
     */
    private fun getDrawableResId(context: Context, name: String): Int {
        if (TextUtils.isEmpty(name)) {
            return -1
        }
        // 约定以"vector_"为前缀
        val fullName = if (name.startsWith("vector_")) name else "vector_$name"
        var resId = context.resources.getIdentifier(fullName, "drawable", context.packageName)
        return if (resId <= 0) {
            // 没有匹配到矢量图 再降级 兼容使用其他格式图片资源
            resId = context.resources.getIdentifier(name, "drawable", context.packageName)
            if (resId <= 0) {
                // 没有找到资源 return
                -1
            } else {
                resId
            }
        } else {
            resId
        }
    }


    /**
     * setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set here to
     * an iconSize square; passing null removes the left drawable and keeps the old padding.
     */
    private fun applyDrawable(drawable: Drawable?) {
        textView?.let {
            val iconSize = getIconSize()
            val iconPadding = getIconPadding()
            if (drawable != null) {
                drawable.setBounds(
                    0,
                    0,
                    iconSize,
                    iconSize
                )
                it.compoundDrawablePadding = iconPadding
            }
            it.setCompoundDrawables(drawable, null, null, null)
        }
    }
}
