/*
 * Fragment hosting the reservation list with two tabs that switch the presenter between mode 1 and
 * mode 0. createContentView creates the view and a ReservationPresenter, links them, finds the tab
 * views and selects the first tab. Each tab click sets the mode, switches the adapter column mode
 * and reloads the list through onLoginChanged(false). Lifecycle and tab-visibility events are
 * forwarded to the presenter in the same way as in ReservationListFragment.
 */
package app.favourite

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseFragment
import app.pingback.PingbackStatistics
import com.galrivan.iv.personal.PersonalViewIds
import com.galrivan.iv.personal.contracts.paging.album.PersonalAlbumPresenter
import com.galrivan.iv.personal.contracts.paging.album.PersonalAlbumView
import com.galrivan.iv.personal.contracts.paging.album.SimplePaging
import com.velreren.ivsdk.pingback.SpeakerPB2Statics

/**
 * 展示已订阅的页面
 */
open class ReservationTabFragment : BaseFragment(6) {
    private var view: PersonalAlbumView? = null
    private var presenter: PersonalAlbumPresenter? = null

    private var onlineTab: TextView? = null
    private var offlineTab: TextView? = null

    /**
     * Selects presenter mode 1 for online and 0 otherwise, marks the chosen tab selected and bold
     * and the other one normal, then sends a click pingback with the matching seat label.
     */
    fun setOnlineStatus(isOnline: Boolean) {
        when {
            isOnline -> presenter?.onPageSelected(1)
            else -> presenter?.onPageSelected(0)
        }

        onlineTab?.isSelected = isOnline
        onlineTab?.setTypeface(Typeface.DEFAULT, if (isOnline) Typeface.BOLD else Typeface.NORMAL)
        offlineTab?.isSelected = !isOnline
        offlineTab?.setTypeface(Typeface.DEFAULT, if (!isOnline) Typeface.BOLD else Typeface.NORMAL)

        PingbackStatistics.sendEventPingback(
            SpeakerPB2Statics()
                .setRpage(presenter?.pageId())
                .setBlock("online_status_btn")
                .setRseat(if (isOnline) "已上线" else "待上线"),
            false
        )
    }

    override fun onTabHiddenChanged(hidden: Boolean) {
        super.onTabHiddenChanged(hidden)
        this.presenter?.onLoginChanged(hidden)

    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter?.detach()
    }

    override fun onPause() {
        super.onPause()
        this.presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.presenter?.onResume()
        // A set state holder flag is cleared once and triggers a list reload.
        if (this.stateHolder?.flag == true) {
            stateHolder?.flag = false
            this.presenter?.onLoginChanged(false)
        }
    }


    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val paging = SimplePaging(4)
        val mView = ReservationAlbumView(requireContext(), parent, paging)
        val listener = this.tabListener
        val presenter = ReservationPresenter(listener)
        presenter.attachView(mView)
        mView.attachPresenter(presenter)
        // The presenter is stored before setOnlineStatus runs, so that call reaches it.
        this.presenter = presenter
        this.view = mView

        onlineTab = mView.getRootView().findViewById(PersonalViewIds.ONLINE_TAB_ID)
        setOnlineStatus(true)
        onlineTab?.contentDescription = onlineTab?.text
        offlineTab?.contentDescription = offlineTab?.text
        // First tab: mode 1, continue column mode, then a reload.
        onlineTab!!.setOnClickListener {
            setOnlineStatus(true)
            mView.applyColumnMode(1)
            this.presenter?.onLoginChanged(false)
        }

        offlineTab = mView.getRootView().findViewById(PersonalViewIds.OFFLINE_TAB_ID)
        offlineTab?.contentDescription = offlineTab?.text
        // Second tab: mode 0, subtitle column mode, then a reload.
        offlineTab!!.setOnClickListener {
            setOnlineStatus(false)
            mView.applyColumnMode(0)
            this.presenter?.onLoginChanged(false)
        }

        return mView.getRootView()
    }
}
