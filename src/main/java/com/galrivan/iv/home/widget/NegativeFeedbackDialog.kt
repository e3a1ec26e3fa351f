/*
 * Shows a full-screen dialog with a list of feedback options and a cancel view, and reports the
 * user's choice through OnItemOptionClickListener. onCreate sizes the window and calls initViews,
 * which builds the list and the cancel view. setOnItemOptionClickListener then stores the listener
 * and fills an OptionAdapter, so it must run after the dialog is created. Tapping an option marks
 * it selected, closes the dialog after a short delay and passes the whole option string to the
 * listener; tapping cancel closes it and calls cancel().
 */
package com.galrivan.iv.home.widget

import app.home.adapter.BaseRecyclerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivan.iv.ivbase.util.ClickThrottle
import com.galrivan.iv.ivbase.util.DisplayUtils as DimenUtils
import app.startup.DpUtil
import app.util5.DisplayUtils
import popup.IdRes
import popup.LayoutRes

class NegativeFeedbackDialog(context: Activity, themeResId: Int) : Dialog(context, themeResId) {

    private val TAG = "NagetiveFeedbackDialog"
    private val payChannel = "vippay"
    private val hongbaoChannel = "vippay_hongbao"
    private val extras = HashMap<String, String>()

    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    var listener: OnItemOptionClickListener? = null
        private set

    interface OnItemOptionClickListener {
        fun onOptionSelected(option: String?)
        fun cancel()
    }

    class OptionViewHolder(itemView: View) : BaseRecyclerAdapter.ItemHolder(itemView) {
        val textView: TextView = itemView.findViewById(IdRes.tvOption)!!
    }


    /**
     * Adds spaceDp, converted to pixels, below every item including the last one.
     */
    class SpaceItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // 设置底部边距（即选项之间的间距）
            outRect.bottom = DimenUtils.dpToPx(spaceDp)
        }
    }

    inner class OptionAdapter(context: Context) :
        BaseRecyclerAdapter<String?, OptionViewHolder>(context) {
        public override fun onEmptyRetry() {}

        public override fun bindItem(item: String?, holder: OptionViewHolder?, position: Int) {
            // Options have the form label-number, and only the text before the first hyphen is
            // shown: "看过了-2" displays "看过了", while the listener later receives the full "看过了-2".
            holder?.textView?.text = item!!.split("-")[0]

            ClickThrottle.setDefaultThrottledClickListener(holder!!.textView, {
                holder.textView.isSelected = true
                notifyItemChanged(position)

                // The 200 ms delay leaves the selected state on screen before the dialog closes.
                // The dialog is dismissed before the listener runs.
                holder.textView.postDelayed({
                    // 关闭弹窗
                    dismissIfShowing()
                    listener?.onOptionSelected(item)
                }, 200) // 200ms 延迟


            })
        }

        public override fun createItemHolder(group: ViewGroup): OptionViewHolder {
            val inflater = LayoutInflater.from(this.context)
            val view = inflater.inflate(LayoutRes.itemNegativeFeedbackOption, group, false)
            return OptionViewHolder(view)
        }
    }

    private fun initViews() {
        setContentView(LayoutRes.dialogNegativeFeedback)
        recyclerView = findViewById(IdRes.rvOptions)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.addItemDecoration(SpaceItemDecoration(12))

        cancelView = findViewById(IdRes.tvCancel)
        // Closes the dialog first and then notifies the listener; with no listener set, it only
        // closes.
        cancelView?.setOnClickListener { v ->
            dismissIfShowing()
            listener?.cancel()
        }


    }

    /**
     * recyclerView is assigned only in initViews, which runs from onCreate, so calling this before
     * the dialog is created throws at the !! below. Each call replaces the earlier listener and
     * adapter.
     */
    fun setOnItemOptionClickListener(listener: OnItemOptionClickListener) {
        this.listener = listener
        val options = listOf(
            "不感兴趣-1",
            "看过了-2",
            "重复推荐-18",
        )

        val adapter = OptionAdapter(context)
        adapter.resetData(options)
        recyclerView!!.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent decor background plus a window sized to the screen make the dialog cover
        // the whole screen with no window background of its own.
        window?.decorView?.setBackgroundResource(android.R.color.transparent)
        val params = window?.attributes
        if (params != null) {

            params.width = DisplayUtils.getScreenWidth(this.context)
            params.height = DisplayUtils.getScreenHeight(this.context)
            params.gravity = Gravity.CENTER
            window?.attributes = params
        }
        initViews()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow: ")
        dismissIfShowing()
    }

    /**
     * The isShowing guard makes repeated calls harmless. Turning off cancelable and outside touch
     * means back presses and taps outside do not close the dialog; it closes through the options,
     * the cancel view or an explicit dismiss.
     */
    override fun show() {
        if (!isShowing) {
            super.show()
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun dismissIfShowing() {
        if (isShowing) {
            dismiss()
        }
    }

}
