package com.galrivan.iv.personal.contracts.paging.setting

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.startup.DeviceFeatures
import com.galrivan.iv.personal.PersonalLayoutIds

/**
 * A page of setting rows (type 5 of the personal screen), in the order given to setItems; a
 * subclass such as SettingPage (the about page) supplies the rows and may change the layout, and
 * a click on a selectable row goes to onItemClick. The personal screen's own settings tab
 * creates this class directly, so it shows no rows until its rows are given.
 */
open class SettingPaging : BaseFragment(5) {

    private var items: List<SettingItem> = emptyList()

    fun setItems(items: List<SettingItem>) {
        this.items = items
    }

    fun getItems(): List<SettingItem> = items

    /**
     * Keeps only the visible rows of the list set last.
     */
    fun filterItems() {
        items = items.filter { it.isVisible() }
    }

    fun isSpecialDevice(): Boolean = DeviceFeatures.isSpecialDevice()

    fun isStandardDevice(): Boolean = !isSpecialDevice()

    open fun getLayoutId(): Int = PersonalLayoutIds.settingPage

    /**
     * A selectable row was clicked; by default its tracking event is reported.
     */
    protected open fun onItemClick(item: SettingItem, view: View) {
        item.getAction()?.report(view)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(getLayoutId(), container, false)
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = RowAdapter()
        (root as? ViewGroup)?.addView(
            list,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return root
    }

    private class RowHolder(val row: LinearLayout, val title: TextView, val subtitle: TextView) :
        RecyclerView.ViewHolder(row)

    /**
     * One row per item: the title, and the subtitle when there is one.
     */
    private inner class RowAdapter : RecyclerView.Adapter<RowHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val context = parent.context
            val row = LinearLayout(context)
            row.orientation = LinearLayout.VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
            ).toInt()
            row.setPadding(padding, padding / 2, padding, padding / 2)
            val title = TextView(context)
            val subtitle = TextView(context)
            row.addView(title)
            row.addView(subtitle)
            return RowHolder(row, title, subtitle)
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.getTitle()
            val sub = item.getSubtitle()
            holder.subtitle.text = sub
            holder.subtitle.visibility = if (sub.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.row.isEnabled = item.isSelectable()
            if (item.isSelectable()) {
                holder.row.setOnClickListener { onItemClick(item, it) }
            } else {
                holder.row.setOnClickListener(null)
                holder.row.isClickable = false
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
