/*
 * A link movement method that tells taps on links apart from drags that scroll the text. On down
 * it records the start point, lets LinkMovementMethod handle the event and primes a
 * ScrollingMovementMethod. Moves clear any selection, mark a scroll once the finger passes a slop
 * distance and go to the scroller. On up or cancel, a touch within the slop with no scroll goes to
 * LinkMovementMethod as a click. Otherwise the selection is cleared and the scroller finishes.
 * getInstance hands out one shared instance, so downX, downY and isScrolling are shared by every
 * TextView using it.
 */
package unnamed

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.TextView
import kotlin.math.abs

/**
 * The private constructor means instances come only from getInstance.
 */
class SafeLinkMovementMethod private constructor() : LinkMovementMethod() {

    /**
     * Receives the down, every move and, after a drag, the up or cancel.
     */
    private var scrollingMethod: ScrollingMovementMethod? = ScrollingMovementMethod()
    private var downX = 0f
    private var downY = 0f
    private var isScrolling = false
    /**
     * 20 works as a marker: the first down replaces it with 20dp in pixels.
     */
    private var touchSlop = 20f // 基于 20dp 的默认阈值

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                isScrolling = false
                // The conversion runs only while the value is exactly 20f; at density 1, 20dp is
                // 20px, so it repeats on every down with the same result.
                if (touchSlop == 20f) {
                    // 使用 TypedValue 将 20dp 转换为像素
                    touchSlop = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        widget.context.resources.displayMetrics
                    )
                }
                // 检查初始状态
                val startBefore = Selection.getSelectionStart(buffer)
                val endBefore = Selection.getSelectionEnd(buffer)
                Log.d(TAG, "ACTION_DOWN: x=$downX, y=$downY, touchSlop=$touchSlop, hasSelection=${startBefore != endBefore} (start=$startBefore, end=$endBefore)")
                
                // 先处理 LinkMovementMethod，确保链接事件能被传递
                val linkResult = super.onTouchEvent(widget, buffer, event)
                // LinkMovementMethod selects a touched link's span on down, so a link press shows
                // here as a selection.
                val startAfter = Selection.getSelectionStart(buffer)
                val endAfter = Selection.getSelectionEnd(buffer)
                Log.d(TAG, "ACTION_DOWN after LinkMovementMethod: hasSelection=${startAfter != endAfter} (start=$startAfter, end=$endAfter), result=$linkResult")
                
                // 同时把 DOWN 交给 ScrollingMovementMethod，作为后续滚动的起点
                scrollingMethod?.onTouchEvent(widget, buffer, event)
                Log.d(TAG, "ACTION_DOWN: initialized ScrollingMovementMethod")
                
                // 返回 LinkMovementMethod 的结果，确保链接事件能被正常处理
                return linkResult
            }

            MotionEvent.ACTION_MOVE -> {
                // Distances are measured from the down point, not the previous move, so the slop
                // applies to the whole drag.
                val dx = abs(event.x - downX)
                val dy = abs(event.y - downY)
                val start = Selection.getSelectionStart(buffer)
                val end = Selection.getSelectionEnd(buffer)
                val hasSelection = start != end
                val exceedsThreshold = dx > touchSlop || dy > touchSlop
                Log.d(TAG, "ACTION_MOVE: x=${event.x}, y=${event.y}, dx=$dx, dy=$dy, touchSlop=$touchSlop, hasSelection=$hasSelection (start=$start, end=$end), exceedsThreshold=$exceedsThreshold, isScrolling=$isScrolling")
                
                // Clears the link selection made on down, so a dragged-over link is not left
                // highlighted.
                if (hasSelection) {
                    // 滑动时清除选中，允许滚动
                    Selection.removeSelection(buffer)
                    Log.d(TAG, "ACTION_MOVE: removed selection")
                }
                // Once set, isScrolling stays true for the rest of the gesture even if the finger
                // returns inside the slop.
                if (exceedsThreshold && !isScrolling) {
                    // 移动距离超过阈值，认为是滚动，设置 isScrolling = true
                    isScrolling = true
                    Log.d(TAG, "ACTION_MOVE: first time exceeding threshold, set isScrolling=true")
                }
                // Every move reaches the scroller, including ones still within the slop.
                val result = scrollingMethod?.onTouchEvent(widget, buffer, event) ?: false
                Log.d(TAG, "ACTION_MOVE: using ScrollingMovementMethod, result=$result")
                return result
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val dx = abs(event.x - downX)
                val dy = abs(event.y - downY)
                val start = Selection.getSelectionStart(buffer)
                val end = Selection.getSelectionEnd(buffer)
                val hasSelection = start != end
                val exceedsThreshold = dx > touchSlop || dy > touchSlop
                // E.g. at density 3 the slop is 60px: an up 10px from down with no earlier scroll
                // is a click, while 70px, or any earlier scroll, is not.
                val isClick = !exceedsThreshold && !isScrolling
                Log.d(TAG, "ACTION_${if (action == MotionEvent.ACTION_UP) "UP" else "CANCEL"}: x=${event.x}, y=${event.y}, dx=$dx, dy=$dy, touchSlop=$touchSlop, exceedsThreshold=$exceedsThreshold, isScrolling=$isScrolling, hasSelection=$hasSelection, isClick=$isClick")
                
                if (!exceedsThreshold && !isScrolling) {
                    // 判定为点击，使用 LinkMovementMethod 处理点击跳转
                    val result = super.onTouchEvent(widget, buffer, event)
                    Log.d(TAG, "ACTION_${if (action == MotionEvent.ACTION_UP) "UP" else "CANCEL"}: using LinkMovementMethod (click), result=$result")
                    // A cancel within the slop also goes to LinkMovementMethod here.
                    return result
                } else {
                    // 判定为滚动，只处理文本滚动，不触发点击，不触发选中
                    isScrolling = false
                    // 强制清除选中状态
                    Selection.removeSelection(buffer)
                    // 使用 ScrollingMovementMethod 处理滚动
                    val result = scrollingMethod?.onTouchEvent(widget, buffer, event) ?: false
                    Log.d(TAG, "ACTION_${if (action == MotionEvent.ACTION_UP) "UP" else "CANCEL"}: using ScrollingMovementMethod (scrolled), result=$result")
                    // isScrolling is reset only on this branch and on the next down.
                    return result
                }
            }

            else -> {
                Log.d(TAG, "onTouchEvent: other action=$action")
                // Other actions, such as extra pointers, go straight to LinkMovementMethod.
                return super.onTouchEvent(widget, buffer, event)
            }
        }
    }

    companion object {
        private const val TAG = "SafeLinkMovementMethod"
        private var instance: SafeLinkMovementMethod? = null
        /**
         * Created on the first call and reused afterwards.
         */
        fun getInstance(): SafeLinkMovementMethod {
            if (instance == null) {
                instance = SafeLinkMovementMethod()
            }
            return instance!!
        }
    }
}
