/*
 * Caches the child views of one list row, each found by id once when the holder is built, so
 * binding code reuses them without searching again.
 */
package com.galrivan.iv.home.main.new_movie

import app.home.adapter.BaseRecyclerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import popup.IdRes

class NewMovieItemHolder(view: View) : BaseRecyclerAdapter.ItemHolder(view) {
    private val logTag = "NewMovieItemHolder"

    /**
     * Starts null and is left for the adapter to assign while binding, like icon and payload.
     */
    var item: MiniWindowPlayer? = null

    var icon: ImageView? = null

    // 海报
    val poster: ImageView = view.findViewById(IdRes.poster)

    // 标题
    val title: TextView = view.findViewById(IdRes.title)

    val subtitle: TextView = view.findViewById(IdRes.subtitle)

    val label: TextView = view.findViewById(IdRes.label)
    val status: TextView = view.findViewById(IdRes.status)
    // 容器
    val container: LinearLayout = view.findViewById<LinearLayout>(IdRes.container);
    // 容器
    val footer: RelativeLayout = view.findViewById<RelativeLayout>(IdRes.footer)
    var payload: Any? = null

}
