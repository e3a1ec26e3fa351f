/*
 * Lets the user choose between following the system theme, a forced light theme and a forced dark
 * theme, and keeps that choice. onCreate wraps three layout rows in OptionItem objects whose
 * clicks all go to onClickOption. It then reads the stored mode to check one row, and hides the
 * follow-system row when the device hides the system theme. onClickOption re-checks the rows,
 * applies and stores the chosen mode, sends a pingback and queues a tile-style refresh. The three
 * option fields stay null until onCreate assigns them, so clicks may only arrive after onCreate.
 */
package com.galrivan.iv.personal

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.locator.ServiceManager
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.ivbase.util.UiModeUtils
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import home.service.HomeService
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.speaker.SpeakerPreferences

class ThemeActivity : BaseActivity() {

    companion object

    /**
     * The three checkmarks are cleared first so that only the clicked row ends up checked. An id
     * that matches no branch leaves all three cleared but still queues the tile refresh. The
     * stored values 0, 1 and 2 match the ones onCreate reads.
     */
    fun onClickOption(view: View) {
        followSystemOption!!.setChecked(false)
        lightOption!!.setChecked(false)
        darkOption!!.setChecked(false)
        when(view.id) {
            PersonalViewIds.followSystemId -> {
                followSystemOption!!.setChecked(true)
                // Following the system resets the UI mode instead of forcing night on or off.
                UiModeUtils.resetUiMode()
                SpeakerPreferences.setNightMode2(this, 0)
                PingbackStatistics.sendEventPingback(
                        SpeakerPB2Statics().rpage("theme_page").block("theme").rseat("跟随系统"),
                        false)
            }
            PersonalViewIds.lightId -> {
                lightOption!!.setChecked(true)
                UiModeUtils.setNightMode(false)
                SpeakerPreferences.setNightMode2(this, 1)
                PingbackStatistics.sendEventPingback(
                        SpeakerPB2Statics().rpage("theme_page").block("theme").rseat("浅色模式"),
                        false)
            }
            PersonalViewIds.darkId -> {
                darkOption!!.setChecked(true)
                UiModeUtils.setNightMode(true)
                SpeakerPreferences.setNightMode2(this, 2)
                PingbackStatistics.sendEventPingback(
                        SpeakerPB2Statics().rpage("theme_page").block("theme").rseat("深色模式"),
                        false)
            }
        }
        // Queued through JobManagerUtils after the new mode has been applied and stored, on every
        // call.
        JobManagerUtils.postRunnable {
            ServiceManager.getService(HomeService::class.java).updateTileStyle(this)
        }
    }

    /**
     * Assigned only in onCreate; the non-null assertions in onClickOption depend on that.
     */
    private var followSystemOption: OptionItem? = null
    private var lightOption: OptionItem? = null
    private var darkOption: OptionItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PersonalLayoutIds.themeLayout)
        findViewById<ImageView>(PersonalViewIds.themeBackButton).apply {
            setOnClickListener { finish() }
            contentDescription = "返回"
        }
        // The function reference ::onClickOption becomes a View.OnClickListener through SAM
        // conversion. Only this row gets a description line.
        followSystemOption = OptionItem(findViewById(PersonalViewIds.followSystemId),
                ::onClickOption,
                "跟随系统",
                "选择后外观主题将跟随系统颜色",
                PersonalDrawableIds.followSystemBackground)
        lightOption = OptionItem(findViewById(PersonalViewIds.lightId),
                ::onClickOption,
                "浅色模式",
                iconBackground = PersonalDrawableIds.lightBackground)
        darkOption = OptionItem(findViewById(PersonalViewIds.darkId),
                ::onClickOption,
                "深色模式",
                iconBackground = PersonalDrawableIds.darkBackground)
        // The default passed to getNightMode is used when no mode is stored. For example, a
        // dark-by-default device with a hidden system theme gets 2. A light-by-default device with
        // it shown gets 0.
        val features = DeviceFeatures.helper
        // Theme modes: 0 follows the system, 1 is light, 2 is dark
        when(SpeakerPreferences.getNightMode(this,
                if (features.isDarkByDefault()) {
                    if (features.isSystemThemeHidden()) 2 else 0
                } else {
                    if (features.isSystemThemeHidden()) 1 else 0
                })) {
            // Stored 0 checks follow-system and 1 checks light. Any other value, including
            // unexpected ones, falls to the else branch and checks dark.
            0 -> {
                followSystemOption!!.setChecked(true)
            }
            1 -> {
                lightOption!!.setChecked(true)
            }
            else -> {
                darkOption!!.setChecked(true)
            }
        }
        // The divider is hidden together with the row so that no stray separator remains.
        if(features.isSystemThemeHidden()) {
            followSystemOption!!.setContainerVisibility(View.GONE)
            findViewById<View>(PersonalViewIds.systemThemeDivider).visibility = View.GONE
        }
    }

    /**
     * Wraps one option row: it looks up the title, description and icon children and routes clicks
     * on the whole row to the listener. The icon view serves as the checkmark.
     */
    class OptionItem(private val contentView: ViewGroup,
                     onClickListener: View.OnClickListener,
                     title: String,
                     desc: String? = null,
                     iconBackground: Int) {
        private val titleView: TextView
        private val descView: TextView
        private val iconView: ImageView

        init {
            titleView = contentView.findViewById(PersonalViewIds.titleView)
            descView = contentView.findViewById(PersonalViewIds.descView)
            // Hidden by default and shown only when a description is passed.
            descView.visibility = View.GONE
            iconView = contentView.findViewById(PersonalViewIds.iconView)
            contentView.setOnClickListener(onClickListener)
            titleView.text = title
            if (desc != null) {
                descView.text = desc
                descView.visibility = View.VISIBLE
            }
            // The background resource goes on the whole row container, not on the icon view.
            contentView.background = contentView.context.resources.getDrawable(iconBackground)
            contentView.contentDescription = title
        }

        fun setChecked(checked: Boolean) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when it is unchecked.
            iconView.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }

        fun setContainerVisibility(visibility: Int) {
            contentView.visibility = visibility
        }
    }
}
