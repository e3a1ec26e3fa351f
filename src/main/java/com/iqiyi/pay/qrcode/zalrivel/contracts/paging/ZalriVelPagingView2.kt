/*
 * A fragment that serves as an OptionContainer by forwarding show, option binding, mode selection
 * and container lookup to the OptionHost given through setHost. Without a host, each call does
 * nothing or returns null, and refreshLayout drops the host.
 */
package com.iqiyi.pay.qrcode.zalrivel.contracts.paging

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts.IZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.galrivan.iv.ivbase.CachedViewFragment
import app.zalrivel.ui.OptionContainer
import app.zalrivel.ui.OptionHost

open class ZalriVelPagingView2 : CachedViewFragment(), OptionContainer {
    private var host: OptionHost? = null

    override fun show() {
        host?.show()
    }

    override fun hide() {
    }

    override fun refreshLayout() {
        host = null
    }

    override fun getContainerView(): ViewGroup? {
        return host?.attachContainer(this)
    }

    override fun bindOptions(target: PayOption) {
        host?.bindOptions(target)
    }

    override fun onModeSelected(mode: IZalriVelOptionMode) {
        host?.onModeSelected(mode)
    }

    /**
     * Attached means resumed, so the presenter sends its pingbacks only while this fragment is in
     * the foreground.
     */
    override fun isAttached(): Boolean {
        return lifecycle.currentState == Lifecycle.State.RESUMED
    }

    override fun setHost(container: OptionHost?) {
        host = container
    }
}
