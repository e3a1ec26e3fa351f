/*
 * Builds a QR login view whose title depends on showBindHint, tints part of that title, and in the
 * bind-hint case shows the title and moves the protocol tips up.
 */
package app.login4

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import app.context.AppContext
import app.res5.ColorIds
import app.res5.LayoutIds
import app.startup.DpUtil
import loginqr.LoginQrView
import kotlin.math.max

class BindHintHolder(parent: ViewGroup, isVertical: Boolean, showBindHint: Boolean) : LoginQrView(parent, isVertical) {

    override fun getLayoutRes(isVertical: Boolean): Int = LayoutIds.bindHintLayout

    init {
        // 初始化状态设置
        val tips = if (showBindHint) {
            "登录的同时将完成与车机账号的绑定"
        } else {
            "打开星视界手机APP扫码登录并绑定"
        }

        // Span offsets are fixed to these two literals: the 16-character bind hint is tinted from
        // index 5 to its end, the other from index 2 up to index 10, so changing either text needs
        // new offsets.
        val builder = SpannableString(tips).apply {
            val color = ForegroundColorSpan(AppContext.resolveColor(ColorIds.colorDivider))
            val start: Int; val end: Int
            if (showBindHint) {
                start = 5
                end = length
            } else {
                start = 2
                end = 10
            }
            setSpan(color, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        setTitle(builder)

        if (showBindHint) {
            titleText?.visibility = View.VISIBLE
            protocolTips?.let { view ->
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                // 上移43dp，最小为0
                lp.topMargin = max(0, lp.topMargin - DpUtil.dp2px(43))
                view.layoutParams = lp
            }
        }

    }
}
