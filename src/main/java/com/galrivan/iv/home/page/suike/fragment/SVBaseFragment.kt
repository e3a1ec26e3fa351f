/*
 * Base fragment that inflates a layout chosen by the subclass, then calls the subclass hooks, and
 * keeps one reusable loading dialog along with helpers for pingbacks and for dismissing dialogs.
 * In onCreateView the root view is inflated first, then initArguments runs, then initView, so
 * initView can look up views in mRootView and use values read by initArguments. The loading dialog
 * is created on first show and cleared on hide. Both show and hide do nothing while the fragment
 * is detached or its activity is finishing or destroyed.
 */
package com.galrivan.iv.home.page.suike.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.pingback.PingbackStatistics
import app.widgets.LoadingDialog
import org.velreren.basecard.common.utils.StringUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import ui.R

abstract class SVBaseFragment : Fragment() {

    protected open var mRootView: View? = null
    var mLoadingBar: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getContentLayoutId(), container, false)
        initArguments()
        initView()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    //获取页面布局 resource
    abstract fun getContentLayoutId(): Int

    abstract fun initView()

    abstract fun bindData()

    protected open fun initArguments() {

    }

    /**
     * Builds a pingback from the given rpage and block, then sends it through the common pingback
     * channel.
     */
    protected fun sendPingBackBlock(rPage: String, block: String) {
        val spb = SpeakerPB2Statics().rpage(rPage).block(block)
        PingbackStatistics.sendCommonPingback(spb)
    }

    fun showLoadingBar(text: String) {
        showLoadingBar(text, isCancelable = true, canTouchCancel = true)
    }

    private fun showLoadingBar(text: String, isCancelable: Boolean, canTouchCancel: Boolean) {
        if (isAdded && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            // An empty text falls back to a default waiting message, so the dialog always shows
            // some message.
            val mShowText = if (StringUtils2.isEmpty(text)) "请稍后..." else text
            try {
                if (mLoadingBar == null) {
                    mLoadingBar = LoadingDialog(activity, R.style.loadingDialog)
                }
                mLoadingBar?.let {
                    it.window?.setGravity(Gravity.CENTER)
                    it.setMessage(mShowText)
                    it.setCancelable(isCancelable)
                    it.setCanceledOnTouchOutside(true)

                    if (!StringUtils2.isEmpty(mShowText)) {
                        it.setLoadingText(mShowText)
                    }
                    it.show()
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun dismissLoadingBar() {
        if (isAdded && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            mLoadingBar?.apply {
                if (isShowing) {
                    dismiss()
                }
            }
            // Clearing the field makes the next showLoadingBar build a new dialog. This runs only
            // when the guard passes, so the dialog stays referenced if the activity is already
            // finishing.
            mLoadingBar = null
        }
    }

    fun hideLoadingBar() {
        dismissLoadingBar()
    }

    protected fun dismissDialog(mDialog: Dialog?) {
        val activity = activity ?: return
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (mDialog != null && mDialog.isShowing) {
                mDialog.dismiss()
            }
        }
    }
}
