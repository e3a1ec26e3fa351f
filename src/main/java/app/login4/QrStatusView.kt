/*
 * Shows QR login status and messages, and in car-logout mode asks for confirmation before
 * restoring the QR. Failures show a fail image and pass the message to showTip, which puts it in
 * the title and a toast unless device features suppress it. Only the confirm button sets
 * confirmed, after which restoreQr no longer asks.
 */
package app.login4

import android.view.View
import android.view.ViewGroup
import app.context.AppContext
import app.res5.StringIds
import app.res5.ViewIds
import app.startup.ActivityUtils
import app.startup.DeviceFeatures
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.util.ToastUtils2
import loginqr.LoginQrView

class QrStatusView(parent: ViewGroup, isVertical: Boolean) : LoginQrView (parent, isVertical) {

    private var confirmed = false;

    init {
        setTitle("");
        // 隐藏底部提示
        rootView.findViewById<View>(ViewIds.bottomTips)?.visibility = View.GONE
        // 显示标题文字
        titleText?.visibility = View.VISIBLE
    }

    override fun hide() {
        super.hide()
        // 清理二维码图片资源
        qrImage?.setImageBitmap(null)
    }

    override fun showMessage(code: String?, message: String?) {
        // 显示失败图片
        qrImage?.setImageResource(StringIds.qrFailImage)
        // 隐藏进度条与加载失败标题
        loadingView?.visibility = View.GONE
        failureView?.visibility = View.GONE
        // 显示提示信息
        message?.let { showTip(it) }
    }

    override fun showTip(msg: String) {
        val f = DeviceFeatures.helper
        // Restricted devices show no tips; the listed brands skip only the empty-token text sent
        // by the presenter.
        if (f.isRestricted()) {
            return
        }
        if (f.isSupportedBrand() || f.isLegacyBrand()) {
            if (msg == "Token为空") {
                return
            }
        }

        titleText?.text = msg
        ToastUtils2.showToastText(AppContext.getInstance(), msg)
    }

    override fun restoreQr() {
        if(DeviceFeatures.helper.isCarLogoutEnabled()) {
            // Cancel finishes the hosting activity, not just the dialog; confirm sets confirmed
            // and restores.
            if(confirmed) {
                super.restoreQr()
            } else {
                val builder = CommonDialog.builder()
                builder.setTitle("解除账号绑定")
                    .setMessage("确定要解除当前账号绑定吗？")
                    .setCancelButton { v -> onCancelClick(v)  }
                    .setConfirmButton { v -> onConfirmClick(v) }
                    .setVertical(vertical)
                    .show(rootView)
            }

        } else {
            super.restoreQr()
        }
    }

    private fun onCancelClick(view: View) {
        finishActivity();
    }
    private fun onConfirmClick(view: View) {
        confirmUnbind();
    }
    private fun finishActivity() {
        val activity = ActivityUtils.getActivity(rootView) ?: return
        // Skips finish() when the activity is already finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.finish()
        }
    }
    private fun confirmUnbind() {
        confirmed = true
        super.restoreQr()
    }
}
