/*
 * Appends a fixed set of query parameters describing the app, device, network, screen and
 * signed-in user to a URL being built in place. It starts with ? or & depending on whether the
 * builder already holds a ?. Each pair is then written as name=value, joined by &. Device, network
 * and user values are read again on every call, and req_sn takes the current time. So two calls
 * give different strings.
 */
package unnamed

import app.config3.AppConfig2
import app.passport2.PassportHelper
import app.player2.AppConstants2
import com.velreren.baselib.net.NetWorkTypeUtils
import com.velreren.baselib.utils.device.DeviceUtil
import com.velreren.baselib.utils.StringUtils
import app.screen.ScreenUtils2
import org.velreren.context.QyContext
import org.velreren.context.constants.AppConstants
import org.velreren.context.utils.PlatformUtil

/**
 * 生成通用参数
 */
object CommonParamsBuilder {

    private val EQUALS = "="
    private val AMPERSAND = "&"
    private val QUESTION_MARK = "?"

    @JvmStatic
    fun appendCommonParams(urlBuilder: StringBuilder) {
        val hasParams = urlBuilder.indexOf(QUESTION_MARK) >= 0

        urlBuilder.append(if (hasParams) AMPERSAND else QUESTION_MARK)
        urlBuilder.append("app_k").append(EQUALS).append(AppConstants.param_mkey_phone).append(AMPERSAND)
        urlBuilder.append("app_v").append(EQUALS).append(AppConfig2.userAgent).append(AMPERSAND)
        urlBuilder.append("app_t").append(EQUALS).append("0").append(AMPERSAND)
        urlBuilder.append("platform_id").append(EQUALS).append(PlatformUtil.m(QyContext.getAppContext()))
                .append(AMPERSAND)
        urlBuilder.append("dev_os").append(EQUALS).append(DeviceUtil.getOsVersion()).append(AMPERSAND)
        // Only the model name goes through StringUtils.encode; the other values are appended as
        // returned.
        urlBuilder.append("dev_ua").append(EQUALS).append(StringUtils.encode(DeviceUtil.getMobileModel())).append(AMPERSAND)
        urlBuilder.append("dev_hw").append(EQUALS).append(AppConstants2.getAppChannel()).append(AMPERSAND)
        urlBuilder.append("net_sts").append(EQUALS).append(NetWorkTypeUtils.getNetWorkType(QyContext.getAppContext())).append(AMPERSAND)
        urlBuilder.append("scrn_res").append(EQUALS).append("null").append(AMPERSAND)
        urlBuilder.append("scrn_sts").append(EQUALS).append("1").append(AMPERSAND)
        urlBuilder.append("scrn_dpi").append(EQUALS).append(ScreenUtils2.getDpi()).append(AMPERSAND)
        urlBuilder.append("qyid").append(EQUALS).append(QyContext.getQiyiId(QyContext.getAppContext())).append(AMPERSAND)
        urlBuilder.append("secure_v").append(EQUALS).append("1").append(AMPERSAND)
        urlBuilder.append("secure_p").append(EQUALS).append("GPad").append(AMPERSAND)
        urlBuilder.append("core").append(EQUALS).append("").append(AMPERSAND)
        // Milliseconds since the epoch, so every call writes a different value.
        urlBuilder.append("req_sn").append(EQUALS).append(System.currentTimeMillis()).append(AMPERSAND)
        urlBuilder.append("req_times").append(EQUALS).append("1").append(AMPERSAND)
        urlBuilder.append("lang").append(EQUALS).append("zh_CN").append(AMPERSAND)
        urlBuilder.append("layout_v").append(EQUALS).append("60.2").append(AMPERSAND)

        val userName = PassportHelper.getUserName()
        var vipLevel = PassportHelper.getVipLevel()
        urlBuilder.append("psp_uid").append(EQUALS).append(userName).append(AMPERSAND)
        // The last pair has no & after it, so the query ends without a dangling separator.
        urlBuilder.append("psp_status").append(EQUALS).append(vipLevel)
    }
}
