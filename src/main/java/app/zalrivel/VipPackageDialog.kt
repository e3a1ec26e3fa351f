/*
 * Shows a full-screen, non-cancelable VIP voucher offer with a live countdown to the voucher's
 * validTime, and sends pingbacks on display, close and claim. onCreate sizes the window and wires
 * the views, so bindProduct, which writes lateinit text views, must run after the dialog has been
 * shown. show registers an OnBackPressedCallback on the owning ComponentActivity, and the dialog's
 * back key is forwarded to that activity's dispatcher so both paths reach the same close logic.
 * dismissDialog unregisters that callback, dismisses the dialog and notifies closeListener.
 */
package app.zalrivel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import navbar.NavigationBarSizes
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import app.util5.DisplayUtils
import appmeta.LayoutIds
import appmeta.ViewIds
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max

class VipPackageDialog(private val hostActivity: Activity, theme: Int) : Dialog(hostActivity, theme) {

  interface CloseListener {
    fun close()
  }

  val logTag: String = "SmartPackageDialog"
  private var backCallback: OnBackPressedCallback? = null
  private lateinit var closeView: ImageView
  lateinit var countdownText: TextView
  private var actionButton: TextView? = null
  private lateinit var titleText: TextView
  private lateinit var priceText: TextView
  private lateinit var subtitleText: TextView
  val pingbackSource: String = "vippay"
  val pingbackBlock: String = "vippay_hongbao"
  /**
   * Shared by every pingback built here; bindProduct adds an ext entry, so later close and claim
   * events carry it too.
   */
  val pingbackExtras: HashMap<String, String> = hashMapOf()
  var closeListener: CloseListener? = null
  private var countDownTimer: CountDownTimer? = null

  /**
   * Walks the ContextWrapper chain because the dialog's context may wrap the activity; returns
   * null when no ComponentActivity is found.
   */
  private fun Context?.findComponentActivity(): ComponentActivity? {
    var current = this
    while (current != null) {
      if (current is ComponentActivity) return current
      current = (current as? ContextWrapper)?.baseContext
    }
    return null
  }

  private fun initViews() {
    setContentView(LayoutIds.dialogSmartPackage)
    countdownText = findViewById(ViewIds.countdownText)
    priceText = findViewById(ViewIds.priceText)
    titleText = findViewById(ViewIds.titleText)
    subtitleText = findViewById(ViewIds.subtitleText)
    actionButton = findViewById(ViewIds.actionButton)
    closeView = findViewById(ViewIds.closeButton)
    // The close and action buttons both dismiss before sending, and their pingbacks differ only in
    // the action name.
    closeView.setOnClickListener {
      dismissDialog()
      //点击取消按钮时发送pingback
      val builder = SpeakerPB2Statics()
        .setPage(pingbackSource)
        .setBlock(pingbackBlock)
        .setAction("vippay_hongbao_close")
        .addOthers(pingbackExtras)
      PingbackStatistics.sendEventPingback(builder, false)
    }
    actionButton?.setOnClickListener {
      dismissDialog()
      //点击按钮时发送pingback
      val builder = SpeakerPB2Statics()
        .setPage(pingbackSource)
        .setBlock(pingbackBlock)
        .setAction("vippay_hongbao_get")
        .addOthers(pingbackExtras)
      PingbackStatistics.sendEventPingback(builder, false)
    }
    setOnKeyListener { _, keyCode, event ->
      when (keyCode) {
        KeyEvent.KEYCODE_BACK -> {
          // Only ACTION_UP is forwarded and consumed, and only when an owning activity exists;
          // other events return false.
          if (event.action == KeyEvent.ACTION_UP) {
            val owner = context.findComponentActivity() ?: hostActivity as? ComponentActivity
            owner?.let {
              it.onBackPressedDispatcher.onBackPressed()
              true
            } ?: false
          } else {
            false
          }
        }
        else -> false
      }
    }
  }

  /**
   * The isShowing guard makes repeat calls, such as a button press followed by
   * onDetachedFromWindow, dismiss and notify closeListener at most once.
   */
  fun dismissDialog() {
    if (isShowing) {
      unregisterBackCallback()
      dismiss()
      closeListener?.close()
    }
  }

  /**
   * Hours are not wrapped: 3725 gives 01:02:05 and 90000 gives 25:00:00.
   */
  fun formatCountdown(totalSeconds: Long): String {
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val remainingSeconds = (totalSeconds % 3600) % 60
    return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window?.decorView?.setBackgroundResource(android.R.color.transparent)
    window?.attributes?.also {
      it.width = DisplayUtils.getScreenWidth(context)
      if (DeviceFeatures.helper.shouldReserveBarSpace()) {
        // The larger bar height is subtracted; for example, bars of 80 and 120 on a 2400 screen
        // leave 2280.
        val cT2dp = max(NavigationBarSizes.topBarHeight.toDouble(), NavigationBarSizes.bottomBarHeight.toDouble()).toInt()
        it.height = DisplayUtils.getScreenHeight(context) - cT2dp
      } else {
        it.height = DisplayUtils.getScreenHeight(context)
      }
      it.gravity = Gravity.CENTER
      // Reassigning the attributes makes the window apply the new size and gravity.
      window?.attributes = it
    }
    initViews()
  }

  override fun onDetachedFromWindow() {
    unregisterBackCallback()
    super.onDetachedFromWindow()
    Log.i(logTag, "onDetachedFromWindow: ")
    // Cancelling stops further ticks from writing into a detached view.
    countDownTimer?.cancel()
    dismissDialog()
  }

  /**
   * voucher.price is in hundredths and truncated, so 1990 shows "19". validTime is compared with
   * the current epoch milliseconds to get the countdown length.
   */
  fun bindProduct(vipProduct: PayOption) {
    val voucher = vipProduct.redPacket
    val price: String = String.format("%d", (voucher.price / 100f).toInt())
    val startTime = System.currentTimeMillis()
    val endTime = voucher.validTime
    val duration = endTime - startTime
    // Milliseconds are truncated to whole seconds for the first text, before the timer's own ticks
    // take over.
    val formatCountdown = formatCountdown(duration / 1000) + "后失效"
    countdownText.text = formatCountdown
    priceText.text = price
    titleText.text = voucher.floatTitle
    subtitleText.text = voucher.floatPackageText
    actionButton?.text = voucher.floatButtonText
    //设置倒计时的渐变色
    applyGradient(countdownText, "#FFFFFF", "#FFD481")

    //设置标题的渐变色
    applyGradient(titleText, "#FFFFFF", "#FFD481")

    //设置金额的渐变色
    applyGradient(priceText, "#FD3E51", "#FD3A87")
    //启动倒计时
    countDownTimer = PayCountDownTimer(duration, this)
    // Ticks every second over the whole duration until it is cancelled in onDetachedFromWindow.
    countDownTimer?.start()
    //带有扩展参数时发送展示PingBack
    vipProduct.pingbackExt?.let {
      pingbackExtras["ext"] = it
      val pingbackBuilder = SpeakerPB2Statics()
        .setPage(pingbackSource)
        .addOthers(pingbackExtras)
      PingbackStatistics.sendPagePingback(pingbackBuilder)
      val pingbackBuilderBlock = SpeakerPB2Statics()
        .setPage(pingbackSource)
        .setBlock(pingbackBlock)
        .addOthers(pingbackExtras)
      PingbackStatistics.sendCommonPingback(pingbackBuilderBlock)
    }
  }

  /**
   * Holds the dialog so it can rewrite its countdownText each second and put fixed text there when
   * time runs out.
   */
  class PayCountDownTimer(duration: Long, private val dialog: VipPackageDialog) :
    CountDownTimer(duration, 1000) {
    override fun onFinish() {
      dialog.countdownText.text = "时间到"
    }

    //millisUntilFinished是当前距离结束的毫秒数
    override fun onTick(millisUntilFinished: Long) {
      Log.i(dialog.logTag, "onTick: millisUntilFinished: $millisUntilFinished")
      val date = Date(millisUntilFinished)
      val sdf = SimpleDateFormat("HH:mm:ss")
      sdf.format(date)
      // For example, 61500 ms remaining becomes 61 s and shows 00:01:01.
      dialog.countdownText.text = dialog.formatCountdown(millisUntilFinished / 1000) + "后失效"
    }
  }

  // 应用渐变色的辅助方法
  private fun applyGradient(textView: TextView, startColor: String, endColor: String) {
    val textViewPaint = textView.paint
    val fontMetrics = textViewPaint.fontMetrics
    // The gradient runs from the top of the paint down one line's height, and CLAMP keeps the end
    // color for anything below.
    val height = fontMetrics.bottom - fontMetrics.top + fontMetrics.leading
    val textViewShader = LinearGradient(
      0f, 0f,
      0f, height,
      Color.parseColor(startColor),
      Color.parseColor(endColor), Shader.TileMode.CLAMP
    )
    textView.paint.setShader(textViewShader)
  }

  /**
   * Removing and then clearing the callback makes repeat calls harmless.
   */
  private fun unregisterBackCallback() {
    backCallback?.remove()
    backCallback = null
  }

  override fun show() {
    if (!isShowing) {
      super.show()
    }
    // These flags and the callback registration run on every call, even when the dialog is already
    // showing.
    setCanceledOnTouchOutside(false)
    setCancelable(false)
    registerBackCallback()
  }

  private fun registerBackCallback() {
    val activity = context.findComponentActivity() ?: (hostActivity as? ComponentActivity) ?: return
    // Any previous callback is removed first, so repeated show calls don't stack callbacks.
    backCallback?.remove()
    val callback = object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        // Disables itself once the dialog is gone, so later presses pass to other callbacks.
        if (!isShowing) {
          isEnabled = false
          return
        }
        val builder = SpeakerPB2Statics()
          .setPage(pingbackSource)
          .setBlock(pingbackBlock)
          .setAction("vippay_hongbao_close")
          .addOthers(pingbackExtras)
        PingbackStatistics.sendEventPingback(builder, false)
        dismissDialog()
      }
    }
    // Registered with the activity as lifecycle owner, so the dispatcher also drops it when the
    // activity is destroyed.
    activity.onBackPressedDispatcher.addCallback(activity, callback)
    backCallback = callback
  }
}
