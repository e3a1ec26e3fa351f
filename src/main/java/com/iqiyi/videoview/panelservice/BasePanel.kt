/*
 * Base panel that forwards updatePanel, hidePanel and onActivityFinish to an optional PanelView,
 * doing nothing while mView is null. Subclasses assign mView, and setManager stores the
 * PanelManager for them.
 */
package com.iqiyi.videoview.panelservice

open class BasePanel<T> : IPanel {
    @JvmField
    protected var mView: PanelView<T>? = null
    @JvmField
    protected var mManager: PanelManager? = null

    open fun initPanel() {
        if (mView != null) {
            mView!!.initView()
        }
    }

    override fun updatePanel() {
        if (mView != null) {
            mView!!.updateView()
        }
    }

    override fun hidePanel() {
        if (mView != null) {
            mView!!.hideView()
        }
    }

    override fun onActivityResume() {}

    override fun onActivityFinish() {
        if (mView != null) {
            mView!!.onActivityFinish()
        }
    }

    override fun setManager(manager: PanelManager) {
        this.mManager = manager
    }
}
