/*
 * Shows a vertical list of setting rows and routes clicks on them. The rows come from settingRows
 * by default; a subclass replaces them in its init block with setItems and then filterItems, and
 * that block runs after this class's property initializer. createContentView inflates the layout
 * from getLayoutId and adds a RecyclerView whose RowAdapter reads items when it counts and binds
 * rows. A click on a selectable row goes to onItemClick, which reports the row's tracking action
 * and then opens a web page or an activity chosen by the row id.
 */
package com.galrivan.iv.personal.contracts.paging.setting

import android.content.Intent
import android.graphics.Color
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
import app.context.AppContext
import app.locator.ServiceManager
import app.tracking.TrackConstants
import app.startup.DeviceFeatures
import com.galrivan.iv.feedback.activity.FeedBackActivity
import com.galrivan.iv.personal.AboutUsActivity
import com.galrivan.iv.personal.AccountManagementActivity
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.PersonalStringIds
import com.galrivan.iv.personal.ProtocolHistoryActivity
import com.galrivan.iv.personal.ThemeActivity
import com.galrivan.iv.personal.TouPingActivity
import com.galrivan.iv.personal.pub.PersonalService

/**
 * A page of setting rows (type 5 of the personal screen), in the order given to setItems; a
 * subclass such as SettingPage (the about page) supplies the rows and may change the layout, and
 * a click on a selectable row goes to onItemClick. The personal screen's own settings tab
 * creates this class directly and shows the settings rows, each opening its page.
 */
open class SettingPaging : BaseFragment(5) {

    /**
     * Starts as the settings tab's rows. A subclass's init block runs after this initializer, so
     * its setItems call replaces this list.
     */
    private var items: List<SettingItem> = settingRows()

    fun setItems(items: List<SettingItem>) {
        this.items = items
    }

    fun getItems(): List<SettingItem> = items

    /**
     * Keeps only the visible rows of the list set last.
     */
    fun filterItems() {
        // Filters whatever list is held now, so it must follow setItems. Called first, it would
        // filter the settings rows, and setItems would then put in an unfiltered list.
        items = items.filter { it.isVisible() }
    }

    fun isSpecialDevice(): Boolean = DeviceFeatures.isSpecialDevice()

    fun isStandardDevice(): Boolean = !isSpecialDevice()

    open fun getLayoutId(): Int = PersonalLayoutIds.settingPage

    /**
     * A selectable row was clicked; by default its tracking event is reported.
     */
    protected open fun onItemClick(item: SettingItem, view: View) {
        // The action is reported before any navigation. It is also reported for ids with no page,
        // such as 32 to 35, which fall to the else branch and return.
        item.getAction()?.report(view)
        val context = view.context
        val page = when (item.getId()) {
            // Agreement and privacy open a web page through PersonalService and return at once, so
            // no activity is started for them.
            AGREEMENT -> return ServiceManager.getService(PersonalService::class.java).openPage(AGREEMENT_URL)
            PRIVACY -> return ServiceManager.getService(PersonalService::class.java).openPage(PRIVACY_URL)
            FEEDBACK -> FeedBackActivity::class.java
            ABOUT -> AboutUsActivity::class.java
            ACCOUNT -> AccountManagementActivity::class.java
            PROTOCOL_HISTORY -> ProtocolHistoryActivity::class.java
            THEME -> ThemeActivity::class.java
            CAST -> TouPingActivity::class.java
            else -> return
        }
        // Only ids 42 to 47 reach this line; the activity is started from the clicked view's
        // context.
        context.startActivity(Intent(context, page))
    }

    /**
     * The settings tab's rows; their ids stay apart from the about page's rows (7 to 33).
     */
    private fun settingRows(): List<SettingItem> = listOf(
        SettingItem(AGREEMENT, AppContext.getResString(PersonalStringIds.agreement), action = TrackConstants.settingService.copy()),
        SettingItem(PRIVACY, AppContext.getResString(PersonalStringIds.privacy), action = TrackConstants.settingPrivacy.copy()),
        SettingItem(FEEDBACK, "意见反馈", action = TrackConstants.settingFeedback.copy()),
        SettingItem(ABOUT, "关于我们"),
        SettingItem(ACCOUNT, "账号管理"),
        SettingItem(PROTOCOL_HISTORY, "历史协议", action = TrackConstants.settingServiceHistory.copy()),
        SettingItem(THEME, "外观主题", action = TrackConstants.settingUiMode.copy()),
        SettingItem(CAST, "投屏")
    )

    companion object {
        // These row ids are used both by settingRows and by the when in onItemClick. Each id must
        // stay distinct so that a click maps to exactly one page.
        private const val AGREEMENT = 40
        private const val PRIVACY = 41
        private const val FEEDBACK = 42
        private const val ABOUT = 43
        private const val ACCOUNT = 44
        private const val PROTOCOL_HISTORY = 45
        private const val THEME = 46
        private const val CAST = 47
        private const val AGREEMENT_URL = "https://www.vendor.example/car/ivysxy.html"
        private const val PRIVACY_URL = "https://www.vendor.example/car/privacyuser.html"
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(getLayoutId(), container, false)
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        // The list is added only when the inflated root is a ViewGroup; otherwise the root is
        // returned with no rows in it.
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
            // This is 16dp converted to pixels. At density 2 it is 32px, so the padding is 32px
            // above and below and 64px on each side.
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics
            ).toInt()
            row.setPadding(padding * 2, padding, padding * 2, padding)
            val title = TextView(context)
            val subtitle = TextView(context)
            // readable on the car screen, as the settings page's rows are
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
            title.setTextColor(Color.WHITE)
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            subtitle.setTextColor(Color.LTGRAY)
            row.addView(title)
            row.addView(subtitle)
            return RowHolder(row, title, subtitle)
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.getTitle()
            val sub = item.getSubtitle()
            holder.subtitle.text = sub
            // A null or empty subtitle is hidden, so the row takes only the title's height.
            holder.subtitle.visibility = if (sub.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.row.isEnabled = item.isSelectable()
            // Holders are recycled, so a row that is not selectable must drop any listener a
            // selectable row set earlier. Setting a listener also makes a view clickable, which is
            // why isClickable is set to false explicitly.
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
