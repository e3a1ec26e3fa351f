/*
 * Shows a ranking card with the first subcard's title and up to four rows, each with a rank
 * number, name, heat value and rounded poster. onBindData stores the block, source page and
 * channel id, then rebuilds the rows. The button listener is set once in init and reads those
 * fields at click time: it opens RankListActivity with the channel id and sends a jump pingback.
 */
package com.galrivan.iv.home.page.card.items.ranking

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.galrivan.iv.home.main.RankListActivity
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView
import com.galrivan.iv.home.page.card.items.SimpleItem
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.pingback.PingbackStatistics
import popup.IdRes
import popup.LayoutRes
import org.json.JSONObject

class RankingListItemViewV1(context: Context) : BaseRelativeItemView<SimpleItem>(context) {
    val TAG = "RankingListItemViewV1"
    /**
     * mBlock, mRPage and mChannelId are written by onBindData and read by the click listener.
     * Before the first bind they hold null and -1.
     */
    var mBlock: String? = null
    var mRPage // 上一页
            : String? = null
    var mContext: Context? = null
    var mChannelId = -1

    var mRankTitleContainer: LinearLayout? = null
    var mRankItemContainer: LinearLayout? = null
    var mRankTitle: TextView? = null

    init {
        val from = LayoutInflater.from(context)
        from.inflate(LayoutRes.ranking_list_item_v1, this, true)
        mRankTitleContainer = findViewById(IdRes.rank_title_container)
        mRankItemContainer = findViewById(IdRes.rank_item_container)
        mRankTitle = findViewById(IdRes.rank_title)
        // Because this listener reads the fields only when clicked, the pingback and the channel
        // id always come from the most recently bound item.
        findViewById<View>(IdRes.rank_list_button).setOnClickListener { v: View? ->
            val intent = Intent(context, RankListActivity::class.java)
            intent.putExtra("channelId", mChannelId)
            context.startActivity(intent)
            val statics = SpeakerPB2Statics() //跳页pingback
                .rpage(mRPage)
                .block(mBlock)
                .rseat("rank_list_click")
            PingbackStatistics.sendEventPingback(statics, true)
        }
    }

    override fun onBindData(item: SimpleItem) {
        super.onBindData(item)
        mBlock = item.getParent().getModel().name
        mRPage = item.parent.parent.fromString
        val extendsParams = item.parent.model.extendParams
        Log.i(TAG, "onBindData: extendParams: $extendsParams")
        // JSONObject throws on malformed text, and nothing here catches it. If "cid" is missing,
        // the channel id from the previous bind stays.
        if (extendsParams != null) {
            val jsonObject = JSONObject(extendsParams)
            if (jsonObject.has("cid")) {
                mChannelId = jsonObject.getInt("cid")
            }
        }
        val subCards = item.parent.model.subcards
        // subCards is dereferenced without a null check.
        if (subCards.size > 0) {
            mRankTitle!!.text = subCards[0].title
            // Clearing the container makes a rebind replace the rows instead of adding to them.
            mRankItemContainer!!.removeAllViews()
            //循环 只取前4条
            var index = 0
            // With six items, rows are built for index 0 to 3, labeled "1" to "4", and the loop
            // stops when index reaches 4.
            for (subBody in subCards[0].body.items) {
                if (index > 3) break
                val itemData = subBody.data
                // Heat is read as a double and truncated, so 1234.9 is shown as "1234".
                val heat = itemData.getDouble("hot").toInt()
                val heatStr = heat.toString()
                val itemName = itemData.getString("name")
                var picUrl = itemData.getString("posterPic")
                // An empty posterPic falls back to albumPic.
                if (picUrl.isNullOrEmpty()) {
                    picUrl = itemData.getString("albumPic")
                }
                val view =
                    LayoutInflater.from(context).inflate(LayoutRes.rank_list_row, null, false)
                val rankPic = view.findViewById<ImageView>(IdRes.rank_row_pic)
                val rankTxt = view.findViewById<TextView>(IdRes.rank_row_index)
                val rankName = view.findViewById<TextView>(IdRes.rank_row_name)
                val rankHeat = view.findViewById<TextView>(IdRes.rank_row_heat)
                rankName.text = itemName
                rankHeat.text = heatStr
                rankTxt.text = (index + 1).toString()
                Glide.with(context)
                    .load(picUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                    .into(rankPic)
                mRankItemContainer!!.addView(view)
                index++
                val spacer = View(context)
                // Each row, the fourth included, is followed by a 1 by 13 pixel spacer, so every
                // row has a gap after it.
                val layoutParams = LinearLayout.LayoutParams(1, 13)
                spacer.setLayoutParams(layoutParams)
                mRankItemContainer!!.addView(spacer)
            }
        }
    }
}
