/*
 * Shows the remembered accounts in a horizontal RecyclerView beneath a protocol cover and passes
 * user actions to the presenter. The adapter's success callback sends the chosen token and uid to
 * reportResult. Its failure callback opens a delete dialog, which removes the account and reloads
 * the list. init calls hideProgress while the presenter is still null, so the cover starts visible
 * until setPresenter and a later hideProgress bring it in line with the presenter.
 */
package app.speaker.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account3.AccountHistory
import app.login.LoginInfo
import app.pingback.PingbackStatistics
import app.res5.LayoutIds
import app.res5.ViewIds
import app.startup.ObservableSingleton
import com.galrivan.iv.ivcore.CoreApplication
import com.galrivan.iv.login.view.LoginProtocolTipsView
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.velreren.context.QyContext
import mivoro.ConfirmDialog

open class LoginTelView(parentView: ViewGroup) : PageView {

    private val rootView: View

    private var recyclerView: RecyclerView? = null

    private var protocolView: View? = null

    private var adapter: UserInfoAdapter? = null

    /**
     * Filled only after a deletion. onResume gives a fresh list straight to the adapter without
     * storing it here.
     */
    private var accountList: List<LoginInfo>? = null

    var presenter: PagePresenter? = null
        private set

    private var protocolTips: LoginProtocolTipsView? = null

    init {
        val context: Context = parentView.context
        val layout: Int = LayoutIds.loginTelView
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false: the parent supplies layout params, and the fragment attaches the
        // returned root itself.
        rootView = inflater.inflate(layout, parentView, false)
        recyclerView = rootView.findViewById(ViewIds.accountListView)
        protocolView = rootView.findViewById(ViewIds.protocolCover)
        initAdapter()
        // A touch that reaches the root leaves multi-select mode and redraws all items. Returning
        // true consumes the event.
        rootView.setOnTouchListener { v: View?, event: MotionEvent? ->
            if (adapter != null) {
                if (adapter!!.isMultiSelect) {
                    adapter!!.setMultiSelect(false)
                    adapter!!.notifyDataSetChanged()
                }
            }
            true
        }
        // Consuming every touch keeps input from passing through the cover while it is visible.
        protocolView?.setOnTouchListener { _, _ ->
            true
        }
        protocolTips = rootView.findViewById(ViewIds.protocolTips)
        hideProgress()
    }

    private fun initAdapter() {
        adapter = UserInfoAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(QyContext.getAppContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerView?.adapter = adapter
        adapter?.setCallBack(object : ResultCallback {
            override fun onSuccess(token: String, uid: String) {
                presenter?.reportResult(token, uid)
            }

            // The adapter's failure callback serves as a delete request and asks for confirmation
            // first.
            override fun onFailure(token: String, uid: String) {
                ConfirmDialog.Builder()
                    .setMessage("确认删除此账号在当前设备的登录信息？")
                    .run {
                        setNegativeText("确认删除")
                        setNegativeListener {
                            presenter?.openPage(uid)
                            val statics = SpeakerPB2Statics()
                                .rpage("login")
                                .block("history")
                                .rseat("delete")
                            PingbackStatistics.sendEventPingback(statics, false)
                            // The list is read again after openPage has removed uid. The adapter
                            // always gets the new items; an empty list also posts null user info,
                            // and a non-empty one is redrawn with notifyDataSetChanged.
                            accountList = AccountHistory.getRecentAccounts()
                            updateAdapter(accountList)
                            if (accountList!!.isEmpty()) {
                                ObservableSingleton.userInfo.postValue(null)
                            } else {
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                    .setPositiveText("取消")
                    .setContentStartAligned(true)
                    .setDismissOnClick(true)
                    .build(CoreApplication.getTopActivity())
                    .show()
            }
        })
    }

    private fun updateAdapter(data: List<LoginInfo>?) {
        adapter?.setItems(data)
    }

    override fun getContentView(): View {
        return rootView
    }

    override fun showProgress() {
        Log.i("LoginTelView", "showLoading: ")
    }

    /**
     * Syncs the protocol UI with presenter.isShowing(). When it is true, the tips are selected and
     * the cover is hidden. A null presenter counts as false, so the tips are cleared and the cover
     * is shown.
     */
    override fun hideProgress() {
        protocolTips?.let {
            it.isSelected = presenter?.isShowing() == true
        }
        protocolView?.visibility = if (presenter?.isShowing() == true) View.GONE else View.VISIBLE
    }

    /**
     * The same presenter goes to the protocol tips view, so both parts act on one login frame.
     */
    override fun setPresenter(presenter: PagePresenter?) {
        this.presenter = presenter
        protocolTips?.setLoginFrame(presenter)
    }

    override fun finish() {
        Log.i("LoginTelView", "hideLoading: ")
    }

    override fun onPause() {
        
    }

    /**
     * Leaves multi-select mode and reloads from AccountHistory on every resume, so removals made
     * by the presenter appear.
     */
    override fun onResume() {
        adapter?.setMultiSelect(false)
        updateAdapter(AccountHistory.getRecentAccounts())
    }

    companion object
}
