/*
 * Delays adding the layout named by the lazyLayout styled attribute to this frame until inflate3
 * is called. The direct path inflates at once with this frame as the root, and the queued path
 * passes a weak reference and the resource id to a job scheduled through JobManagerUtils.h. That
 * job inflates under a throwaway FrameLayout and hands the view to postInflate, which adds it from
 * this view's queue. The inflated flag makes the first added view win, and inflateFinishListener
 * receives whichever view was added.
 */
package com.galrivan.iv.search.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.context.AppContext
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import org.velreren.basecore.jobquequ.JobManagerUtils
import resources.StyleAttrs

class LazyLayout @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Both -1 (no attribute) and 0 count as "no layout" everywhere below.
     */
    private var layoutResId: Int = -1
    private var needsInflate: Boolean = true
    var inflateFinishListener: InflateFinishListener? = null
    private var inflated: Boolean = false

    interface InflateFinishListener {
        fun onInflated(inflate: View)
    }

    init {
        if (attrs != null) {
            val styledAttrs = context.obtainStyledAttributes(attrs, StyleAttrs.LazyLayout, 0, 0)
            layoutResId = styledAttrs.getResourceId(StyleAttrs.R_lazyLayout_siv_lazyLayout, -1)
            styledAttrs.recycle()
        }
    }

    /**
     * The inflated check prevents adding a second copy. On the queued path, needsInflate is
     * cleared before scheduling, so repeated calls queue at most one job. The direct path ignores
     * needsInflate, so it can run while a job is pending, and the later posted view is then
     * dropped by the inflated check in postInflate.
     */
    fun inflate3(inflateOnThread: Boolean) {
        if (inflated) return
        if (inflateOnThread) {
            if (needsInflate) {
                needsInflate = false
                if (layoutResId != 0 && layoutResId != -1) {
                    // The weak reference keeps a pending job from holding this view alive. If the
                    // view is collected first, the job's result is discarded.
                    scheduleInflate(WeakReference(this), layoutResId)
                }
            }
        } else {
            inflateView(null)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    @SuppressLint("InflateParams")
    private fun inflateView(inflated: View?) {
        if (inflated == null) {
            if (layoutResId == 0 || layoutResId == -1) return
            val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Passing this as root with attachToRoot false lets the root's layout attributes
            // resolve as FrameLayout params, and addView then attaches the view explicitly.
            val v = inflate.inflate(layoutResId, this, false)
            addView(v)
            inflateFinishListener?.onInflated(v)
        } else {
            addView(inflated)
            inflateFinishListener?.onInflated(inflated)
        }
        needsInflate = false
        this.inflated = true
    }

    companion object {
        private fun scheduleInflate(layout: Reference<LazyLayout>, layoutResId: Int) {
            // postInflate(null) ends in inflateView, which returns at its own id check for these
            // ids, so nothing is added.
            if (layoutResId == -1 || layoutResId == 0) {
                val lazyLayout = layout.get()
                lazyLayout?.let {
                    it.postInflate(null)
                }

                return
            }
            val context = AppContext.appContext()
            // Without an app context, posting null makes inflateView inflate on this view's queue
            // with the view's own context.
            if (context == null) {
                val lazyLayout = layout.get()
                lazyLayout?.let {
                    it.postInflate(null)
                }

                return
            }

            JobManagerUtils.h({
                inflateInJob(context, layout, layoutResId)
            }, 1000, "LazyLayout")
        }

        private fun inflateInJob(context: Context, parent: Reference<LazyLayout>, layoutResId: Int) {
            var view: View? = null
            try {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The throwaway parent supplies FrameLayout params for the root element without
                // touching the live hierarchy.
                val contentParent = FrameLayout(context)
                view = inflater.inflate(layoutResId, contentParent, false)
            } catch (e: Throwable) {
                // a failed inflate hands over no view
            }

            // A failed inflate leaves view null, so postInflate(null) falls back to inflating
            // directly in inflateView.
            val lazyLayout = parent.get()
            lazyLayout?.let {
                it.postInflate(view)
            }
        }

    }

    /**
     * The inflated check runs when the posted block executes, not when it is posted, so a direct
     * inflate that finishes in between takes priority.
     */
    private fun postInflate(view: View?) {
        post {
            if (!inflated) inflateView(view)
        }
    }

}
