/*
 * Shows a fixed list of text tips in a vertical RecyclerView, plus a back button. onCreate hands
 * tipItems to TipAdapter, spaces the rows 20 dp apart, and wires the back button both to finish
 * the activity and to a tracker. The adapter inflates the same item layout for every row and binds
 * each tip's title into it.
 */
package com.galrivan.iv.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mine.SpaceItemDecoration
import app.startup.DpUtil
import app.tracking.TrackConstants
import com.galrivan.iv.ivbase.BaseActivity

class TouPingActivity : BaseActivity() {
    /**
     * Every item has type 1. getItemViewType reports this type, but onCreateViewHolder ignores it.
     */
    private val tipItems = arrayListOf(
        TipItem(1, "支持使用示例视频手机APP投屏"),
        TipItem(1, "打开示例视频手机APP，选择您要投屏的视频，即可享受投屏观影"),
        TipItem(1, "注意：请确保您的车机设备与手机处于同一网络环境"),
        TipItem(1, "注意：请确保开始投屏时，汽车上的示例视频APP已经打开"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PersonalLayoutIds.touPingLayout)
        findViewById<RecyclerView>(PersonalViewIds.tipList).apply {
            layoutManager = LinearLayoutManager(this@TouPingActivity)
            // 20 dp is converted to pixels for the gap between rows.
            addItemDecoration(SpaceItemDecoration(DpUtil.dp2px(20)))
            adapter = TipAdapter(tipItems)
        }
        findViewById<View>(PersonalViewIds.tipBackButton).setOnClickListener { finish() }
        TrackConstants.commonBackButton.tracker.track(findViewById(PersonalViewIds.tipBackButton))
    }

    class TipItem(val type: Int, val title: String) {
        companion object
    }

    /**
     * The base bind does nothing, so subclasses supply the actual binding.
     */
    open class BaseTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(viewData: TipItem) {}
    }

    class TipViewHolder(itemView: View) : BaseTipViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(PersonalViewIds.tipTitle)

        override fun bind(viewData: TipItem) {
            super.bind(viewData)
            titleView.text = viewData.title
        }
    }

    private class TipAdapter(private val list: ArrayList<TipItem>) : RecyclerView.Adapter<BaseTipViewHolder>() {
        override fun onBindViewHolder(holder: BaseTipViewHolder, position: Int) {
            holder.bind(list[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTipViewHolder {
            // attachToRoot is false, so the inflated row is returned without being added;
            // RecyclerView adds it itself.
            val itemView = LayoutInflater.from(parent.context).inflate(PersonalLayoutIds.tipItemLayout, parent, false)
            // A TipViewHolder is built whatever viewType is passed in.
            return TipViewHolder(itemView!!)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun getItemViewType(position: Int): Int {
            return list[position].type
        }

    }
}
