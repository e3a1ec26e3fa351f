/*
 * Lists protocol entries in a RecyclerView and opens an entry's URL in a web page when the entry
 * is tapped. Data flows from the fixed items list through HistoryAdapter, which inflates one
 * layout and binds it with HistoryItemViewHolder. Binding stores each entry's URL in the row's
 * view tag, and the click handler reads it back from there. The back view finishes the activity
 * and also has tracking attached.
 */
package com.galrivan.iv.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.TrackConstants
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.ivbase.util.UiModeUtils
import app.mine.SpaceItemDecoration
import app.startup.DpUtil
import passport.web.WebViewLauncher

class ProtocolHistoryActivity : BaseActivity() {

    /**
     * The list holds a single fixed entry. Its viewType of 1 is reported by getItemViewType but
     * does not change the layout.
     */
    private val items = arrayListOf(
        HistoryItem(
            1,
            "星河视频（智慧屏）隐私协议",
            "2024年5月",
            "https://www.videoapp.example/car/privacyuser.html"
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PersonalLayoutIds.H)
        val rv = findViewById<RecyclerView>(PersonalViewIds.U0)
        rv.layoutManager = LinearLayoutManager(this)
        // The 20 dp spacing is converted to pixels before being handed to the decoration.
        rv.addItemDecoration(SpaceItemDecoration(DpUtil.dp2px(20)))
        rv.adapter = HistoryAdapter(items)
        findViewById<View>(PersonalViewIds.Z).setOnClickListener {
            onBackClicked(it)
        }
        // Tracking is attached to the same view that received the finish listener.
        TrackConstants.commonBackButton.builder()
            .attach(findViewById<View>(PersonalViewIds.Z))
    }

    private fun onBackClicked(view: View) {
        finish()
    }


    class HistoryItem(val viewType: Int, val title: String, val subTitle: String, val url: String) {
        companion object
    }

    private class HistoryAdapter(private val items: ArrayList<HistoryItem>) :
        RecyclerView.Adapter<BaseHistoryViewHolder>() {

        override fun onBindViewHolder(holder: BaseHistoryViewHolder, position: Int) {
            holder.bind(items[position])
        }

        /**
         * viewType is ignored here, so every row, whatever its type, is a HistoryItemViewHolder on
         * the same layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHistoryViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(PersonalLayoutIds.I, parent, false)
            return HistoryItemViewHolder(view)
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }

    /**
     * The no-op bind lets the adapter be typed on this base class while subclasses supply the real
     * binding.
     */
    open class BaseHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(viewData: HistoryItem) {}
    }


    class HistoryItemViewHolder(itemView: View) : BaseHistoryViewHolder(itemView) {

        /**
         * The row's child views are looked up once per holder and reused across every bind of a
         * recycled row.
         */
        private val titleText = itemView.findViewById<TextView>(PersonalViewIds.p1)
        private val subTitleText = itemView.findViewById<TextView>(PersonalViewIds.o1)
        private val itemIcon = itemView.findViewById<ImageView>(PersonalViewIds.g)

        override fun bind(viewData: HistoryItem) {
            super.bind(viewData)
            titleText.text = viewData.title
            subTitleText.text = viewData.subTitle
            // On every bind of a recycled row, both the tag and the click listener are
            // overwritten, so a tap always opens the URL of the row's current item.
            itemView.tag = viewData.url
            // The icon drawable is chosen on each bind from the current night-mode state.
            if (UiModeUtils.isNightModeOn(titleText.context)){
                itemIcon.setImageDrawable(itemView.context.getDrawable(PersonalDrawableIds.p))
            }else{
                itemIcon.setImageDrawable(itemView.context.getDrawable(PersonalDrawableIds.o))
            }
            itemView.setOnClickListener {
                openUrl(it)
            }
        }

        private fun openUrl(v: View) {
            // The URL comes from the clicked view's tag, which bind has already set. The third
            // argument is passed as null.
            WebViewLauncher.openH5Page(itemView.context, v.tag.toString(), null)
        }
    }


}
