/*
 * Hosts one paging page of pay options. It reads the option mode and the vertical flag from its
 * arguments and asks ZalriVelFactory for a matching view and presenter. It wires the two to each
 * other and then forwards pause, resume and teardown to the presenter. It also registers with
 * SpeedManager so that speed type changes reach the view. The view and presenter exist only after
 * createContentView has run, so every forwarding call uses a null-safe access.
 */
package com.iqiyi.pay.qrcode.zalrivel.contracts.paging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import app.zalrivel.ui.ZalriVelFactory
import app.speed.BitUtil
import app.speed.SpeedManager
import state.ZalriVelState
import zalrivel.ui.ZalriVelPresenter
import zalrivel.ui.ZalriVelView

class ZalriVelOptionFragment : ZalriVelPagingView2(), SpeedManager.SpeedTypeCallback {
    private var pageView: ZalriVelView? = null
    private var presenter: ZalriVelPresenter? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Only detaches here because the view is gone; the presenter itself is unbound later, in
        // onDestroy.
        presenter?.detachView()
    }

    override fun bindOptions(option: PayOption) {
        super.bindOptions(option)
    }

    override fun onModeSelected(mode: IZalriVelContracts.IZalriVelOptionMode) {
        super.onModeSelected(mode)
        pageView?.showOptionMode(mode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // productMap lives on the shared ZalriVelState instance, so destroying this fragment
        // clears it for every other reader too.
        ZalriVelState.instance.productMap.clear()
        this.presenter?.unbind()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onTypeChanged(type: Int) {
        // The view receives only a boolean: whether flag 64 is set in type, as BitUtil.hasFlag
        // reports it.
        this.pageView?.onSpeedTypeChanged(BitUtil.hasFlag(type, 64))
    }

    override fun setArguments(args: Bundle?) {
        // Merges into any existing bundle instead of replacing it, so a later call adds or
        // overrides keys but never drops earlier ones such as optionMode or vertical.
        val b = arguments ?: Bundle()
        if (args != null) {
            b.putAll(args)
        }
        super.setArguments(b)
    }

    override fun createContentView(inflater: LayoutInflater?, parent: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        val mode = requireArguments().getParcelable<IZalriVelContracts.IZalriVelOptionMode>("optionMode")
        val vertical = requireArguments().getBoolean("vertical")

        val view = ZalriVelFactory.getInstance().createPagingView(parent, mode, vertical)
        pageView = view
        // The !! makes a null presenter from the factory throw here. Both directions of the link
        // are set before either init runs, and the presenter is initialized first.
        val presenter = ZalriVelFactory.getInstance().createPagingPresenter(this, mode)!!
        this.presenter = presenter
        presenter.attachView(view)
        view.setPresenter(presenter)
        presenter.init()
        view.init()

        // The speed session is created for this fragment and started at once, before the view is
        // returned.
        val session = SpeedManager.getInstance().createSessionFor(this, this)
        session.resume()
        session.startDispatch()

        return view.getView()
    }
}
