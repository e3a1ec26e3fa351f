/*
 * Shows one cloud-ticket order and finishes the screen once the ticket is checked. setArguments
 * stores the order identifiers. onResume calls loadOrderDetail, which fetches the order, fills the
 * views and poster, and then starts schedulePolling. Polling re-posts message 100 on uiHandler
 * every 2 seconds until isChecked is true, and onPause removes that message. Either a poll result
 * or the manual consume request from tapping the status view sets isChecked and calls showChecked.
 * showChecked shows the validity period, then after 2 seconds finishes the activity and either
 * broadcasts a login action or starts playback, depending on fc.
 */
package app.pay.qrcode

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment

import app.model.info.DownloadInfo
import app.model.info.TicketCloudClient
import app.model.info.VideoMeta
import app.locator.ServiceManager
import app.login5.LoginService
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import app.pingback.PlayerPingbacks
import appmeta.AttrIds
import appmeta.LayoutIds
import appmeta.ViewIds

import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2

import java.sql.Timestamp
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import org.json.JSONObject
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.context.QyContext
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.SpeakerLog

class QrCodeTicketDetailFragment : Fragment() {

    /**
     * A null orderId makes loadOrderDetail return before any request is sent.
     */
    private var orderId: String? = null
    /**
     * A null orderSeq skips the status request, but polling keeps rescheduling itself.
     */
    private var orderSeq: String? = null
    private var qipuId = ""
    private var stubId = ""
    private var fc = ""
    private var ticketCount = 0

    private lateinit var titleView: TextView
    private lateinit var showTimeView: TextView
    private lateinit var deadlineView: TextView
    private lateinit var seatView: TextView
    private lateinit var posterView: ImageView
    private lateinit var checkedStatusView: TextView
    private lateinit var checkedIconView: ImageView
    private lateinit var movieNameView: TextView
    private lateinit var ticketCountView: TextView
    private lateinit var qrCodeView: ImageView
    private lateinit var contentLayout: RelativeLayout
    private lateinit var backButtonView: View

    /**
     * Written from network callbacks and read by the polling loop; once true, polling stops
     * rescheduling and later results are ignored.
     */
    @Volatile
    var isChecked = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is picked by getLayoutRes, so both layouts must contain every id that
        // bindViews looks up.
        val view = inflater.inflate(getLayoutRes(), container, false)
        bindViews(view)

        backButtonView.setOnClickListener { activity?.finish() }
        // The content layout is visible only after a load error, so tapping it acts as a retry.
        contentLayout.setOnClickListener { loadOrderDetail() }

        // Tapping the status text sends a consume request instead of waiting for the next poll.
        checkedStatusView.setOnClickListener { queryCheckStatus() }

        return view
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            orderId = args.getString(EXTRA_ORDER_ID)
            orderSeq = args.getString(EXTRA_ORDER_SEQ)
            // getString gives null for a missing key, and toString turns that into the text
            // "null", so these three fields are never Kotlin null.
            qipuId = args.getString(EXTRA_QIPU_ID).toString()
            stubId = args.getString(KEY_STUB_ID).toString()
            fc = args.getString(KEY_FC).toString()
            ticketCount = args.getInt(KEY_TICKET_COUNT)
            Log.d(
                "QRCodeCloudTicetDetailF",
                "setArguments: mOrderId: $orderId mOrderSeq: $orderSeq mQipuId: $qipuId mStubId: $stubId "
            )
        }
    }

    private fun getLayoutRes(): Int {
        return if (DeviceFeatures.useAltLayout()) {
            LayoutIds.layoutTicketDetailAlt
        } else {
            LayoutIds.layoutTicketDetail
        }
    }

    override fun onResume() {
        super.onResume()
        // The order is reloaded on every resume, which restarts polling once the detail arrives.
        loadOrderDetail()
    }

    override fun onPause() {
        super.onPause()
        // This removes only the pending timer message; a request already in flight can still call
        // back.
        cancelPolling()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts the current user info from LoginService to ObservableSingleton observers when the
        // fragment is destroyed.
        ObservableSingleton.postValue(
            ServiceManager.getService(
                LoginService::class.java
            ).userInfo
        )
    }

    private fun bindViews(view: View) {
        // Each !! throws if the inflated layout lacks that id.
        titleView = view.findViewById<TextView>(ViewIds.viewIdTitle)!!
        showTimeView = view.findViewById<TextView>(ViewIds.viewIdShowTime)!!
        deadlineView = view.findViewById<TextView>(ViewIds.viewIdDeadline)!!
        seatView = view.findViewById<TextView>(ViewIds.viewIdSeat)!!
        posterView = view.findViewById<ImageView>(ViewIds.viewIdPoster)!!
        checkedStatusView = view.findViewById<TextView>(ViewIds.viewIdCheckedStatus)!!
        checkedIconView = view.findViewById<ImageView>(ViewIds.viewIdCheckedIcon)!!
        movieNameView = view.findViewById<TextView>(ViewIds.viewIdMovieName)!!
        ticketCountView = view.findViewById<TextView>(ViewIds.viewIdTicketCount)!!
        qrCodeView = view.findViewById<ImageView>(ViewIds.viewIdQrCode)!!
        contentLayout = view.findViewById<RelativeLayout>(ViewIds.viewIdContentLayout)!!
        backButtonView = view.findViewById<View>(ViewIds.viewIdBackButton)!!
    }

    private fun startAnimation() {
        // The loading animation runs on the content layout until a detail response or an error
        // clears it.
        val animation = AnimationUtils.loadAnimation(context, AttrIds.attrLoading)
        contentLayout.setAnimation(animation)
        contentLayout.startAnimation(animation)
    }

    private fun clearAnimation() {
        contentLayout.clearAnimation()
    }

    fun queryCheckStatus() {
        TicketCloudClient.consumeTicket(qipuId, stubId, object : IHttpCallback<DownloadInfo?> {
            override fun onResponse(response: DownloadInfo?) {
                // This guard makes showChecked run only once, even if this response and a poll
                // result both arrive.
                if (!isChecked) {
                    isChecked = true
                    cancelPolling()
                    // A null response or time passes 0, which showChecked treats as having no
                    // expiry.
                    showChecked(response?.time ?: 0L)
                }
            }

            override fun onErrorResponse(error: HttpException?) {
                try {
                    // The error body is decoded as UTF-8 and its JSON "msg" field is shown; an
                    // empty body, a missing msg or a parse failure falls back to the fixed toast
                    // text.
                    val body = ConvertTool.convertToString(error?.networkResponse?.data, "UTF-8")
                    if (!TextUtils.isEmpty(body)) {
                        val msg = JSONObject(body).optString("msg")
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils2.showToastText(context, msg)
                            return
                        }
                    }
                    ToastUtils2.showToastText(context, "检票失败")
                } catch (_: Exception) {
                    ToastUtils2.showToastText(context, "检票失败")
                }
            }
        })
    }

    fun showChecked(expireTimestamp: Long) {
        // The zone is needed to format the Instant made from the epoch-millisecond timestamp.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault())
        checkedStatusView.text = "已检票"
        checkedIconView.isSelected = true
        // With 0 the show-time and deadline texts keep the values set by loadOrderDetail.
        if (expireTimestamp != 0L) {
            val expireText = formatter.format(Timestamp(expireTimestamp).toInstant())
            val nowText = formatter.format(LocalDateTime.now())
            showTimeView.text = "观看有效期"
            // The displayed range runs from the current local time to the expiry time.
            deadlineView.text = "$nowText 至 $expireText"
        }
        qrCodeView.visibility = View.VISIBLE
        // The delayed action is posted through the status view and runs 2000 ms after the checked
        // state is shown.
        checkedStatusView.postDelayed({
            activity?.finish()
            // Only these entry sources start playback; all others broadcast a login refresh
            if (fc != "be3b1b0b9e7fa47c" && fc != "a3c4d50484c0277b") {
                QyContext.getAppContext().sendBroadcast(Intent("IPassportAction.BroadCast.LOGIN"))
            } else {
                Log.d("QRCodeCloudTicetDetailF", "gotoPlay: mQipuId: $qipuId")
                // qipuId is parsed to a Long here, so it must hold digits on this path.
                PlayerLauncher.playVideoWithData(
                    0L, qipuId.toLong(), 1, 1,
                    PlayerPingbacks.createNextDataWithOpType("cinema_p", "cinema_data", "click_item", "0")
                )
            }
        }, 2000L)
    }

    fun loadOrderDetail() {
        startAnimation()
        // The animation has already started before this null check.
        val id = orderId ?: return
        TicketCloudClient.getOrderDetail(id, object : IHttpCallback<VideoMeta?> {
            override fun onResponse(meta: VideoMeta?) {
                // A null detail leaves every view unchanged.
                if (meta == null) return
                contentLayout.visibility = View.GONE
                clearAnimation()
                titleView.text = meta.title
                seatView.text = "座位号 : ${meta.source}"
                showTimeView.text = "上映时间 : ${meta.channel}"
                deadlineView.text = "检票截止至 : ${meta.author}"
                movieNameView.text = meta.album
                ticketCountView.text = "(剩余票数：${meta.rank}张)"
                checkedStatusView.visibility = View.VISIBLE
                val coverUrl = meta.cover
                // The tag lets the image callback ignore results for an outdated url
                posterView.tag = meta.cover
                // If the fragment is detached, neither the poster nor polling is started.
                val ctx = context ?: return
                ImageLoaderHelper.loadImageWithListener(
                    ctx,
                    null,
                    coverUrl,
                    QrTicketImageCallback(this@QrCodeTicketDetailFragment)
                )
                // Without this check, a response arriving after onPause would restart the timer
                // that onPause just cancelled.
                if (isResumed) schedulePolling()
            }

            override fun onErrorResponse(error: HttpException?) {
                clearAnimation()
                // The error state shows the tappable content layout for retry and hides the status
                // text.
                contentLayout.visibility = View.VISIBLE
                checkedStatusView.visibility = View.GONE
                ToastUtils2.showToastText(context, "云票数据获取失败，请重试！")
            }
        })
    }

    // Polls the ticket status every 2 seconds until it has been checked
    fun schedulePolling() {
        // Once isChecked is true, this neither sends a request nor reschedules, so the loop ends.
        if (!isChecked) {
            orderSeq?.let { seq ->
                TicketCloudClient.queryPayStatusRaw(seq, object : IHttpCallback<String?> {
                    override fun onResponse(response: String?) {
                        if (response == null) return
                        val json = JSONObject(response)
                        // A response is ignored if its code differs from "A00000" or the ticket is
                        // already marked checked.
                        if (json.optString("code") != "A00000" || isChecked) return
                        val stubs = json.getJSONObject("data").getJSONArray("stubs")
                        // Only the first stub is examined, and a missing or empty array throws
                        // inside this callback.
                        val stub = stubs.get(0) as JSONObject
                        val frontStatus = stub.optInt("frontStatus")
                        val expireTime = stub.optLong("expireTime")
                        Log.d("QRCodeCloudTicetDetailF", "onResponse: frontStatus:$frontStatus")
                        // A frontStatus of 300 marks the ticket checked; any other value leaves
                        // isChecked false and polling continues.
                        isChecked = frontStatus == 300
                        if (this@QrCodeTicketDetailFragment.isChecked) {
                            cancelPolling()
                            showChecked(expireTime)
                        }
                    }

                    override fun onErrorResponse(error: HttpException?) {
                    }
                })
            }
            // The next tick is posted every time, whether or not this request has answered, so
            // requests can overlap.
            uiHandler.sendEmptyMessageDelayed(100, 2000L)
        }
    }

    fun cancelPolling() {
        // Removes only message 100, the one that schedulePolling posts.
        uiHandler.removeMessages(100)
    }

    /**
     * Bound to the main looper, so every polling tick runs on the UI thread.
     */
    private val uiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            schedulePolling()
        }
    }

    fun getTitleView(): TextView = titleView

    /**
     * Holds the fragment strongly until the image loader releases this listener.
     */
    private class QrTicketImageCallback(
        private val fragment: QrCodeTicketDetailFragment
    ) : AbstractImageLoader.ImageMoreInfoListener {

        override fun onErrorResponse(errorCode: Int) {
            SpeakerLog.info("QRCodeCloudTicetDetailF", "errorCode: $errorCode")
        }

        override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
            SpeakerLog.info("QRCodeCloudTicetDetailF", "url: $url bitmap: $bitmap")
            if (bitmap == null) return
            val tag: Any = fragment.posterView.tag
            SpeakerLog.info("QRCodeCloudTicetDetailF", "tag: $tag")
            // posterView.tag holds the latest cover url, so a bitmap for an older url is dropped.
            if (tag != url) return
            SpeakerLog.info("QRCodeCloudTicetDetailF", "isAdded: ${fragment.isAdded}")
            // Requires the fragment to be attached, because it needs resources to build the
            // drawable.
            if (fragment.isAdded) {
                val drawable = RoundedBitmapDrawableFactory.create(fragment.resources, bitmap)
                // The corner radius is given in pixels.
                drawable.setCornerRadius(8.0f)
                fragment.posterView.setImageDrawable(drawable)
            }
        }

        override fun onErrorResponseWithThrowable(exception: Throwable?) {
            SpeakerLog.info("QRCodeCloudTicetDetailF", "error: $exception")
        }
    }

    companion object {
        /**
         * Argument keys read in setArguments; callers must use these exact strings.
         */
        private const val EXTRA_ORDER_ID = "orderId"
        private const val EXTRA_ORDER_SEQ = "orderSeq"
        private const val EXTRA_QIPU_ID = "qipuId"
        private const val KEY_STUB_ID = "stubId"
        private const val KEY_FC = "fc"
        private const val KEY_TICKET_COUNT = "ticket_count"
    }
}
