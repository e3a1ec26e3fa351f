/*
 * Adds a pull-down-to-refresh header and a pull-up-to-load-more footer around the first
 * RecyclerView child of this FrameLayout. dispatchTouchEvent checks whether the list can still
 * scroll. When the list is at an edge, it sends drag moves to onTouchEvent, which sets scrollY to
 * half the finger distance and updates the hints. On release past refreshThreshold,
 * startRefreshAnimation plays the loading animation, parks the header or footer and calls the
 * listener after 1000 ms. The caller must then call completeRefresh, which restores the
 * indicators, scrolls back, clears the refreshing flag and sends pingbacks. actionPullType (-1, 1
 * or 2) decides which of the two views every step works on. triggerRefresh and startRepeat start
 * the same refresh path from code.
 */
package com.galrivan.iv.ivbase.widget.qiyirefresh

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.galrivan.iv.ivbase.IdRes
import com.galrivan.iv.ivbase.LayoutRes
import com.galrivan.iv.ivbase.ResourceStyleables
import com.velreren.ivsdk.pingback.SpeakerPB2Statics

import app.pingback.PingbackStatistics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.absoluteValue

class QiyiRefreshLayout(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    companion object {
        private const val TAG = "QiyiRefreshLayout"
    }

    /**
     * Set when a refresh starts; completeRefresh subtracts it from the current time to report the
     * duration.
     */
    var startRefreshTime: Long = 0
    /**
     * Counts completeRefresh calls over this view's lifetime and is sent as the count pingback.
     */
    var refreshCount: Int = 0
    /**
     * Makes the rpage pingback go out at most once per pull; animateScrollBack clears it.
     */
    private var rpageSent = false
    /**
     * Finger distance already applied while refreshing, so only the new part of each move shifts
     * scrollY; reset to 0 on up or cancel.
     */
    var lastMoveY = 0f
    /**
     * The first RecyclerView child, assigned in onFinishInflate; onLayout and the touch handlers
     * read it, so a layout without a RecyclerView child fails with an uninitialized-property
     * error.
     */
    lateinit var contentView: View
    var touchDownY = 0f
    /**
     * Damping factor: a 150 px drag moves the content 75 px.
     */
    val ratio = 0.5f
    /**
     * Base animation duration in ms; triggerRefresh uses three times this value.
     */
    val resetTime = 100L
    /**
     * Header height from onMeasure; |scrollY| must exceed it to count as a release that triggers.
     */
    var refreshThreshold = 0
    var refreshCallback: RefreshListener? = null
    private var refreshing = false
    var coroutineScope: CoroutineScope? = null
    /**
     * True once a drag at an edge has been taken over by this layout; it makes the up event cancel
     * the children and go to onTouchEvent.
     */
    var handled = false
    //-1 无事件  1 loadMore  2 refresh
    var actionPullType = -1

    var enableRefresh = false
    var enableLoadMore = false
    var enableRepeat = false

    /**
     * When empty, no rpage pingback is sent during a pull.
     */
    var rpage = ""
    var block = "refresh_trigger"

    val headView: View = LayoutInflater.from(context).inflate(LayoutRes.refresh_header, this, false)
    val footView: View = LayoutInflater.from(context).inflate(LayoutRes.refresh_footer, this, false)

    val refreshTitle: TextView = headView.findViewById(IdRes.refresh_title)
    val refreshIcon: ImageView = headView.findViewById(IdRes.refresh_icon)
    val loadTitle: TextView = footView.findViewById(IdRes.load_title)
    val loadIcon: ImageView = footView.findViewById(IdRes.load_icon)

    val refreshAnimationView: LottieAnimationView = headView.findViewById<LottieAnimationView>(IdRes.refresh_animation)
        .apply {
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
        }

    val loadAnimationView: LottieAnimationView = footView.findViewById<LottieAnimationView>(IdRes.load_animation)
        .apply {
            repeatCount = LottieDrawable.INFINITE
            repeatMode = LottieDrawable.RESTART
        }

    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    var headerLayoutY = 0
    var headerPaddingLeft = 0
    var headerPaddingRight = 0

    /**
     * Reads the header offset and paddings as pixel dimensions truncated to Int; both refresh and
     * load-more default to off.
     */
    init {
        addView(headView)
        addView(footView)
        coroutineScope = CoroutineScope(Dispatchers.Main)
        val typedArray = context.obtainStyledAttributes(attributeSet, ResourceStyleables.QiyiRefreshLayout)
        headerLayoutY = typedArray.getDimension(ResourceStyleables.QiyiRefreshLayout_headerLayoutY, 0f).toInt()
        headerPaddingLeft = typedArray.getDimension(ResourceStyleables.QiyiRefreshLayout_headerPaddingLeft, 0f).toInt()
        headerPaddingRight = typedArray.getDimension(ResourceStyleables.QiyiRefreshLayout_headerPaddingRight, 0f).toInt()

        enableRefresh = typedArray.getBoolean(ResourceStyleables.QiyiRefreshLayout_enableRefresh, false)
        enableLoadMore = typedArray.getBoolean(ResourceStyleables.QiyiRefreshLayout_enableLoadMore, false)

        typedArray.recycle()
    }

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    /**
     * Runs after the XML children are added; headView and footView were added in init and come
     * first, and only the first RecyclerView found is used.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is RecyclerView) {
                contentView = child
                break
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Shifts the whole layout up by one header height, so the header sits above the visible
        // area while the content, laid out one header height down, appears at the top.
        translationY = -headView.measuredHeight.toFloat()
        contentView.layout(
            0, headView.measuredHeight,
            contentView.measuredWidth, contentView.measuredHeight + headView.measuredHeight
        )
        headView.layout(0, headerLayoutY, headView.measuredWidth, headerLayoutY + headView.measuredHeight)
        // The footer goes at the bottom of the enlarged measured height, below the content.
        footView.layout(0, measuredHeight - footView.measuredHeight, footView.measuredWidth, measuredHeight)
        headView.setPadding(headerPaddingLeft, 0, headerPaddingRight, 0)
        footView.setPadding(headerPaddingLeft, 0, headerPaddingRight, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Adds two header heights to the measured height so there is room for the header above and
        // the footer below; with a 100 px header the view becomes 200 px taller and the threshold
        // is 100.
        setMeasuredDimension(measuredWidth, measuredHeight + headView.measuredHeight * 2)
        refreshThreshold = headView.measuredHeight
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Reached only through dispatchTouchEvent's redirect; dispatchTouchEvent has
                // usually already recorded the down position.
                touchDownY = event!!.y
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaY = event!!.y - touchDownY
                // Pulling down gives a negative scrollY, capped at -2×threshold. With threshold
                // 100, a 300 px drag gives -150 and a 500 px drag is capped at -200. Pulling up
                // gives a positive scrollY with no cap.
                scrollY = (-(deltaY * ratio).toInt()).coerceAtLeast(-(refreshThreshold * 2))
                val isPastThreshold = scrollY.absoluteValue > refreshThreshold.absoluteValue
                updatePullHint(isPastThreshold)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                lastMoveY = 0f

                // Releasing with |scrollY| > threshold starts loading; a shorter pull springs back
                // to 0 and hides the header.
                if (scrollY < -refreshThreshold || scrollY > refreshThreshold) {
                    startRefreshAnimation()
                } else {
                    animateScrollBack(true)
                }
            }
        }
        return true
    }

    /**
     * Sends the rpage pingback the first time a pull passes the threshold, then swaps both titles
     * and flips both arrows (0° past the threshold for refresh, 180° for load). Only the view that
     * matches actionPullType is made visible.
     */
    fun updatePullHint(isPastThreshold: Boolean) {
        if (!rpageSent && rpage.isNotEmpty() && isPastThreshold) {
            val pingback: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rpage).block(block)
            PingbackStatistics.sendCommonPingback(pingback)
            rpageSent = true
            Log.i(TAG, "sendRpage in pullToRefresh, rpage: $rpage")
        }

        refreshTitle.text = if (isPastThreshold) "松开刷新" else "下拉刷新"
        loadTitle.text = if (isPastThreshold) "松开加载" else "上拉加载更多"
        refreshIcon.rotation = if (isPastThreshold) 0f else 180f
        loadIcon.rotation = if (isPastThreshold) 180f else 0f
        when (actionPullType) {
            2 -> {
                refreshTitle.visibility = View.VISIBLE
                refreshIcon.visibility = View.VISIBLE
                headView.visibility = View.VISIBLE
            }
            1 -> {
                loadTitle.visibility = View.VISIBLE
                loadIcon.visibility = View.VISIBLE
                footView.visibility = View.VISIBLE
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = event!!.y
            }

            MotionEvent.ACTION_MOVE -> {
                // While loading, the user may drag the parked header or footer back toward 0 but
                // not past it. The drag only applies while |scrollY| < 1.5×threshold (150 for
                // threshold 100). A step that would change the sign of scrollY sets it to 0
                // instead. Children still get the event.
                if (refreshing) {
                    val deltaY = event!!.y - touchDownY
                    val deltaOffset = deltaY - lastMoveY
                    if ((actionPullType == 2 && scrollY < 0 && scrollY.absoluteValue < refreshThreshold * 3 * ratio)
                        ||
                        (actionPullType == 1 && scrollY > 0 && scrollY.absoluteValue < refreshThreshold * 3 * ratio)
                    ) {
                        if (scrollY > 0 && scrollY - deltaOffset.toInt() < 0) {
                            scrollY = 0
                        } else if (scrollY < 0 && scrollY - deltaOffset.toInt() > 0) {
                            scrollY = 0
                        } else {
                            scrollY = scrollY - (deltaOffset).toInt()
                            lastMoveY = deltaY
                        }
                    }
                    return super.dispatchTouchEvent(event)
                }

                // canScrollVertically(-1) means the list is not at its top, and (1) means it is
                // not at its bottom.
                val canScrollUp = contentView.canScrollVertically(-1)
                val canScrollDown = contentView.canScrollVertically(1)

                // The list fits without scrolling. A downward drag past the touch slop becomes a
                // refresh pull, and an upward drag past the slop is consumed so the children never
                // see it.
                if (!canScrollUp && !canScrollDown) {
                    val deltaY = event!!.y - touchDownY
                    if (enableRefresh && deltaY > 0 && deltaY.absoluteValue > touchSlop) {
                        if (!handled) {
                            // On the first taken-over move, the down point is reset to the current
                            // finger position so the slop distance is not counted in the pull.
                            touchDownY = event.y
                        }
                        handled = true
                        // Allows ancestors to intercept again before this layout handles the drag
                        // itself.
                        requestDisallowInterceptTouchEvent(false)
                        actionPullType = 2
                        return onTouchEvent(event)
                    } else if (deltaY < 0 && deltaY.absoluteValue > touchSlop) {
                        return true
                    }
                } else if (canScrollUp) {
                    if (!canScrollDown) {
                        val deltaY = event!!.y - touchDownY
                        if (enableLoadMore && deltaY < 0 && deltaY.absoluteValue > touchSlop) {
                            if (!handled) {
                                touchDownY = event.y
                            }
                            handled = true
                            requestDisallowInterceptTouchEvent(false)
                            actionPullType = 1
                            return onTouchEvent(event)
                        }
                    }
                } else {
                    val deltaY = event!!.y - touchDownY
                    if (enableRefresh && deltaY > 0 && deltaY.absoluteValue > touchSlop) {
                        if (!handled) {
                            touchDownY = event.y
                        }
                        handled = true
                        requestDisallowInterceptTouchEvent(false)
                        actionPullType = 2
                        return onTouchEvent(event)
                    }
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                lastMoveY = 0f
                // After a taken-over drag, a copy of the up event is sent to the children as
                // ACTION_CANCEL so they drop the gesture. The real event then goes to onTouchEvent
                // to decide between triggering and springing back.
                if (handled) {
                    handled = false
                    val cancelEvent = MotionEvent.obtain(event!!)
                    cancelEvent.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancelEvent)
                    cancelEvent.recycle()
                    return onTouchEvent(event)
                }
                // If the user dragged the parked view further while loading, it is returned to its
                // resting offset.
                if (refreshing && scrollY.absoluteValue > refreshThreshold) {
                    animateScrollBack(false)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Undoes showLoadingAnimation for whichever view actionPullType selects, so it must run before
     * actionPullType is cleared.
     */
    fun resetIndicators() {
        if (actionPullType == 2) {
            refreshTitle.visibility = View.VISIBLE
            refreshIcon.visibility = View.VISIBLE
            refreshAnimationView.visibility = View.GONE
            refreshAnimationView.cancelAnimation()
        } else if (actionPullType == 1) {
            loadTitle.visibility = View.VISIBLE
            loadIcon.visibility = View.VISIBLE
            loadAnimationView.visibility = View.GONE
            loadAnimationView.cancelAnimation()
        }
    }

    /**
     * Animates scrollY over resetTime ms. With isNotTrigger it goes to 0. Otherwise it rests at
     * -threshold for a refresh and at +threshold in any other state, so the header or footer stays
     * visible while loading.
     */
    fun animateScrollBack(isNotTrigger: Boolean) {
        val animator = ValueAnimator.ofInt(
            scrollY, if (isNotTrigger) 0 else if (actionPullType == 2) -refreshThreshold else refreshThreshold
        )
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            scrollY = value
        }
        animator.interpolator = DecelerateInterpolator()
        animator.duration = resetTime
        animator.start()
        if (isNotTrigger) headView.visibility = View.INVISIBLE
        rpageSent = false
    }

    fun startRefreshAnimation() {
        // Set first so that moves during loading take the drag-while-refreshing branch of
        // dispatchTouchEvent.
        refreshing = true
        showLoadingAnimation()
        if (actionPullType == 2) {
            refreshTitle.text = "正在刷新"
            refreshIcon.rotation = 0f
            // The listener is called 1000 ms later, after the settle animation has finished.
            contentView.postDelayed({
                refreshCallback?.onRefresh()
            }, 1000)
        } else if (actionPullType == 1) {
            loadTitle.text = "正在加载"
            loadIcon.rotation = 180f
            contentView.postDelayed({
                refreshCallback?.onLoadMore()
            }, 1000)
        }

        animateScrollBack(false)
        startRefreshTime = System.currentTimeMillis()
        Log.i(TAG, "startRefreshAnimation " + " rpage : $rpage " + "\nblock: $block ")
    }

    fun showLoadingAnimation() {
        if (actionPullType == 2) {
            refreshTitle.visibility = View.GONE
            refreshIcon.visibility = View.GONE
            refreshAnimationView.visibility = View.VISIBLE
            refreshAnimationView.playAnimation()
        } else if (actionPullType == 1) {
            loadTitle.visibility = View.GONE
            loadIcon.visibility = View.GONE
            loadAnimationView.visibility = View.VISIBLE
            loadAnimationView.playAnimation()
        }
    }

    /**
     * The caller passes the message to show and a result code. After 1000 ms the view scrolls back
     * to 0, and after 1100 ms it is marked not refreshing, once the 100 ms scroll-back has ended.
     * Both posted steps run whatever actionPullType is by then.
     */
    fun completeRefresh(callbackMsg: String, result: Int) {
        resetIndicators()
        if (actionPullType == 2) {
            refreshTitle.text = callbackMsg
            refreshIcon.rotation = 0f
            refreshIcon.visibility = View.GONE
            refreshTitle.postDelayed({
                animateScrollBack(true)
            }, 1000)

            refreshTitle.postDelayed({
                refreshing = false
            }, 1100)
        } else if (actionPullType == 1) {
            loadTitle.text = callbackMsg
            loadIcon.rotation = 180f
            loadIcon.visibility = View.GONE
            loadTitle.postDelayed({
                animateScrollBack(true)
            }, 1000)

            loadTitle.postDelayed({
                refreshing = false
            }, 1100)
        }
        // Cleared right away, so moves between now and the delayed reset do not match either
        // branch in dispatchTouchEvent's refreshing check.
        actionPullType = -1
        val duration = System.currentTimeMillis() - startRefreshTime
        refreshCount++
        Log.i(
            TAG,
            "completeRefresh " +
                    "rpage : $rpage " +
                    "\n block: $block " +
                    "\n duration: $duration " +
                    "\n count: $refreshCount " +
                    "\n result: $result"
        )

        // Three event pingbacks are sent: the result code, the duration (for example
        // "duration{850}") and the running count (for example "count{3}").
        val pingbackResult = SpeakerPB2Statics().rpage(rpage).block(block)
            .rseat(result.toString())
        PingbackStatistics.sendEventPingback(pingbackResult, false)

        val pingbackTime = SpeakerPB2Statics().rpage(rpage).block(block)
            .rseat("duration{$duration}")
        PingbackStatistics.sendEventPingback(pingbackTime, false)

        val pingbackCount =
            SpeakerPB2Statics().rpage(rpage).block(block).rseat("count{$refreshCount}")
        PingbackStatistics.sendEventPingback(pingbackCount, false)
    }

    /**
     * Refreshes from code without a touch. If the list is not at its top it jumps to position 0,
     * shows the header past the threshold and pulls it to -2×threshold over 300 ms.
     * startRefreshAnimation then runs once that pull ends and settles the header at -threshold.
     */
    fun triggerRefresh() {
        if (!enableRefresh) return
        if (contentView.canScrollVertically(-1)) {
            (contentView as? RecyclerView)?.scrollToPosition(0)
        }
        actionPullType = 2
        // Also sends the rpage pingback if none was sent since the last scroll-back.
        updatePullHint(true)
        animateHeaderOffset()
        contentView.postDelayed({
            startRefreshAnimation()
        }, resetTime * 3)
    }

    fun animateHeaderOffset() {
        val offset = refreshThreshold * 2
        val animator = ValueAnimator.ofInt(0, -offset)
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            scrollY = value
        }
        animator.interpolator = DecelerateInterpolator()
        animator.duration = resetTime * 3
        animator.start()
    }

    /**
     * Replaces any earlier scope, so only one repeat loop runs. It then calls triggerRefresh every
     * five minutes (300000 ms), up to 10000 times, on the main thread.
     */
    fun startRepeat() {
        if (!enableRepeat) return
        coroutineScope?.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Main)
        coroutineScope?.launch {
            repeat(10000) {
                delay(5 * 60 * 1000)
                triggerRefresh()
            }
        }
    }

    /**
     * Cancelling the scope stops the pending delay, and nulling it means a later startRepeat
     * builds a new one.
     */
    fun stopRepeatRefresh() {
        if (!enableRepeat) return
        coroutineScope?.cancel()
        coroutineScope = null
    }
}
