package app.coupon

/**
 * The interface codes of the coupon spots the app shows: each code names one spot (the home
 * float window, the red packet, the VIP page, the full-screen player and so on) to the coupon
 * service, and FloatAdCouponManager caches the answers under the same code. Java reaches the
 * object as INSTANCE, instance or defaultParams.
 */
object VipPageParams {
    @JvmField
    val instance: VipPageParams = this

    @JvmField
    val defaultParams: VipPageParams = this

    private const val WINDOW_CODE = "car_home_float_window"
    private const val RED_PACKET_CODE = "car_home_red_packet"
    private const val VIP_CODE = "car_vip_page"
    private const val FULL_SCREEN_CODE = "car_player_full_screen"
    private const val DETAIL_CODE = "car_detail_page"
    private const val PLAYER_DETAIL_CODE = "car_player_detail"
    private const val AD_RED_PACKET_CODE = "car_ad_red_packet"
    private const val SALE_POP_CODE = "car_sale_pop"
    private const val PERMANENT_CODE = "car_permanent_entry"

    fun getWindowCode(): String = WINDOW_CODE

    fun getRedPacketCode(): String = RED_PACKET_CODE

    fun getVipCode(): String = VIP_CODE

    fun getFullScreenCode(): String = FULL_SCREEN_CODE

    fun getDetailCode(): String = DETAIL_CODE

    fun getPlayerDetailCode(): String = PLAYER_DETAIL_CODE

    fun getAdRedPacketCode(): String = AD_RED_PACKET_CODE

    /** The spot of the coupon shown on the purchase mask and the VIP benefit pop. */
    fun getCouponKey(): String = RED_PACKET_CODE

    fun salePopKey(): String = SALE_POP_CODE

    fun permanentKey(): String = PERMANENT_CODE

    /** The spot of the VIP entry in the page tops. */
    fun getPageKey(): String = VIP_CODE

    fun getParams(): String = VIP_CODE

    /** The spot the personal pages use for their VIP entry. */
    fun defaultParams(): String = VIP_CODE
}
