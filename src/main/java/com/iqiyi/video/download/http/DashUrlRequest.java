/*
 * Builds the query for the dash address service in two forms. getUrl is called by the IfaceTask
 * machinery with positional arguments. It uses the instance's fields (vid, bid, lid, cf, ct,
 * dynamicRange, ft1 and the limit settings) and prefixes the base address. The static buildDashUrl
 * uses fixed values and the current login, and buildDashQuery cuts its path prefix off. Both forms
 * end by computing vf over everything built so far and appending it last, so a parameter added
 * after that step is not covered by vf. Subclasses change src and vt through getPlatform and
 * getVt.
 */
package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.download.utils.DashParamHelper;
import com.iqiyi.video.download.utils.DownloadModuleApis;
import com.iqiyi.video.download.utils.ErrorReporter;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.UUID;

import app.storage3.DownloadExternalHelper;
import app.storage3.DownloadPlayerHelper;
import app.storage3.VipStatusHelper;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadExBeanConstants;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import app.logging.Logger2;

public class DashUrlRequest extends IfaceTask {
    /**
     * Sent as vid. It stays "0" until a subclass sets a resolved id, and Mp4UrlRequest reads it to
     * choose vt.
     */
    protected String vid = "0";
    /**
     * lid, cf and ct are sent verbatim by getUrl; buildDashUrl ignores these fields and always
     * sends "0".
     */
    public String lid = "0";
    public String cf = "0";
    public String ct = "0";
    /**
     * getUrl sends this one field both as bid and as abid.
     */
    public String bid = "0";
    /**
     * Sent as dr by getUrl only; it stays -1 unless a caller sets it.
     */
    public int dynamicRange = -1;
    /**
     * Evaluated once per instance when it is constructed. getUrl may overwrite it when
     * needsRateParams is set, and subclasses may replace it before sending.
     */
    public String ft1 = DashParamHelper.getDashFeatureBits();
    /**
     * Value for src in getUrl; subclasses can override it.
     */
    protected String getPlatform(){
        return PlatformUtil.getClientCode(QyContext.getAppContext());
    }


    /**
     * The three limit fields are read only when needsRateParams is true, and are then passed to
     * DashParamHelper.appendDrmParams.
     */
    public boolean isLimited;
    public int limitType;
    public int limitValue;

    /**
     * When true, getUrl widens ft1 with the DRM features and appends the limit parameters before
     * k_ft1 is written.
     */
    public boolean needsRateParams = false;

    /**
     * UUID text is 36 characters including four dashes. Removing the dashes leaves 32 hex
     * characters, used as a fresh messageId on every call.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Asks the fingerprint module for the dfp value with a FingerPrintExBean built from 102. It
     * returns an empty string when no module is registered.
     */
    public String getFingerPrint(Context context) {
        FingerPrintExBean fpEx = new FingerPrintExBean(102);
        fpEx.context = context;

        ICommunication service = ModuleManager.getInstance().getFingerPrintModule();
        String fp = "";
        if (service != null) {
            fp = (String) service.getDataFromHostProcessModule(fpEx);
        }
        return fp;
    }

    // maps a download rate code to the k_ft2 value of the dash request
    public static String mapRateCode(String code) {
        // Starts empty, so an unsupported or unlisted code gives "". With the rate-close
        // preference on, getUrl then leaves k_ft2 out.
        String r = "";
        if (DownloadPlayerHelper.isH265RateSupported(NumberUtils.toInt(code))) {
            try {
                // Integer.parseInt throws NumberFormatException for non-numeric text that gets
                // here; it is logged and the result stays empty. Example: "8" becomes "4" and
                // "2048" becomes "128", while any other code such as "1" stays "".
                switch (Integer.parseInt(code)) {
                    case 4:
                        r = String.valueOf(2);
                        break;
                    case 8:
                        r = String.valueOf(4);
                        break;
                    case 16:
                        r = String.valueOf(16);
                        break;
                    case 128:
                        r = String.valueOf(1);
                        break;
                    case 512:
                        r = String.valueOf(32);
                        break;
                    case 2048:
                        r = String.valueOf(128);
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException e) {
                ErrorReporter.logException(e);
            }
        }
        return r;
    }

    /**
     * Example: vip types "1,4" append "&ut=1&ut=4". A single value, or an empty one, is appended
     * once as one ut.
     */
    protected void appendUtParams(StringBuilder sb) {
        String s = VipStatusHelper.getVipTypes();
        if (!TextUtils.isEmpty(s)) {
            String[] strings = s.split(",");
            if (strings.length > 1) {
                for (String type : strings) {
                    sb.append("&");
                    sb.append("ut");
                    sb.append("=");
                    sb.append(type);
                }
                // Returning here keeps the fallback below from adding a second ut that holds the
                // whole comma list.
                return;
            }
        }
        sb.append("&");
        sb.append("ut");
        sb.append("=");
        sb.append(VipStatusHelper.getVipTypes());
    }

    /**
     * Asks the native layer for vf over the given path. If the native library is not linked, the
     * error is logged and vf is sent empty rather than failing the request.
     */
    private static String computeQdvf(String path) {
        String vf = "";
        try {
            vf = ProtectWrapper.getQdvf(QyContext.getAppContext(), path, "iqiyi");
        } catch (UnsatisfiedLinkError e) {
            ErrorReporter.logError(e);
        }
        return vf;
    }

    // the dash url without its leading "/dash?"
    public static String buildDashQuery(Context context, String tvid, long dnt, String bid) {
        // Relies on buildDashUrl always starting with the six characters "/dash?"; changing that
        // prefix shifts this cut.
        return buildDashUrl(context, tvid, dnt, bid).substring(6);
    }

    /**
     * Unlike getUrl, this returns only the path and query with no base address. It takes the user
     * id and cookie from the current login, and each falls back to "" when any link in that chain
     * is null.
     */
    public static String buildDashUrl(Context context, String tvid, long dnt, String bid) {
        UserInfo userInfo = VipStatusHelper.getCurrentUser2();
        String origin = "mba";
        String lp = userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null ? userInfo.getLoginResponse().getUserId() : "";
        String pck = userInfo != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().cookie_qencry != null ? userInfo.getLoginResponse().cookie_qencry : "";
        String loc = AppModeUtils.isTraditionalChinese() ? "zh_tw" : "zh_cn";
        String src = PlatformUtil.getClientCode(QyContext.getAppContext());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("/dash");
        stringBuilder.append("?");
        stringBuilder.append("tvid");
        stringBuilder.append("=");
        stringBuilder.append(tvid);

        stringBuilder.append("&");
        stringBuilder.append("bid");
        stringBuilder.append("=");
        // An empty bid is sent as "0".
        stringBuilder.append(StringUtils.isEmpty(bid) ? "0" : bid);

        stringBuilder.append("&");
        stringBuilder.append("vid");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("abid");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("src");
        stringBuilder.append("=");
        stringBuilder.append(src);

        stringBuilder.append("&");
        stringBuilder.append("vt");
        stringBuilder.append("=");
        // vt is fixed at 3 here, whereas getUrl asks getVt.
        stringBuilder.append("3");

        stringBuilder.append("&");
        stringBuilder.append("rs");
        stringBuilder.append("=");
        stringBuilder.append("1");

        stringBuilder.append("&");
        stringBuilder.append("uid");
        stringBuilder.append("=");
        stringBuilder.append(lp);

        stringBuilder.append("&");
        stringBuilder.append("pck");
        stringBuilder.append("=");
        stringBuilder.append(pck);

        stringBuilder.append("&");
        stringBuilder.append("ut");
        stringBuilder.append("=");
        stringBuilder.append(VipStatusHelper.getVipTypes());

        stringBuilder.append("&");
        stringBuilder.append("ori");
        stringBuilder.append("=");
        stringBuilder.append(origin);

        stringBuilder.append("&");
        stringBuilder.append("ps");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("messageId");
        stringBuilder.append("=");
        stringBuilder.append(generateUuid());

        stringBuilder.append("&");
        stringBuilder.append("pt");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("lid");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("cf");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("ct");
        stringBuilder.append("=");
        stringBuilder.append("0");

        stringBuilder.append("&");
        stringBuilder.append("locale");
        stringBuilder.append("=");
        stringBuilder.append(loc);

        stringBuilder.append("&");
        stringBuilder.append("k_ver");
        stringBuilder.append("=");
        stringBuilder.append(QyContext.getClientVersion(context));

        stringBuilder.append("&");
        stringBuilder.append("k_tag");
        stringBuilder.append("=");
        stringBuilder.append("1");

        stringBuilder.append("&");
        stringBuilder.append("cpt");
        stringBuilder.append("=");
        stringBuilder.append("1");

        stringBuilder.append("&");
        stringBuilder.append("tm");
        stringBuilder.append("=");
        // A dnt of 0 means the current time in milliseconds.
        stringBuilder.append(dnt == 0 ? System.currentTimeMillis() : dnt);

        stringBuilder.append("&");
        stringBuilder.append("qd_v");
        stringBuilder.append("=");
        stringBuilder.append("s1");

        stringBuilder.append("&");
        stringBuilder.append("k_uid");
        stringBuilder.append("=");
        stringBuilder.append(QyContext.getQiyiId());

        stringBuilder.append("&");
        stringBuilder.append("bop");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getBop());

        stringBuilder.append("&");
        stringBuilder.append("k_ft1");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getDashFeatureBits());

        stringBuilder.append("&");
        stringBuilder.append("k_ft2");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getHighFrameFeature());

        stringBuilder.append("&");
        stringBuilder.append("k_ft4");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getFrameRateBid());

        stringBuilder.append("&");
        stringBuilder.append("k_ft5");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getDeviceFeatureMask());

        stringBuilder.append("&");
        stringBuilder.append("k_ft7");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getDynamicFeature7());

        stringBuilder.append("&");
        stringBuilder.append("k_ft8");
        stringBuilder.append("=");
        stringBuilder.append(DownloadPlayerHelper.getVideoCodecAbility("k_ft8"));

        stringBuilder.append("&");
        stringBuilder.append("dcv");
        stringBuilder.append("=");
        stringBuilder.append("4");

        // The helper's fragment is appended raw, with no separator added by this method.
        stringBuilder.append(DashParamHelper.getFrBidQueryString());

        stringBuilder.append("&");
        stringBuilder.append("dfp");
        stringBuilder.append("=");
        stringBuilder.append(DeliverHelper.getDfp(context));

        stringBuilder.append(DownloadModuleApis.getDownloadServiceApi().getDrmV5QueryString());

        // vf is computed over the path exactly as built to this point, so every parameter above is
        // covered and must stay before this step.
        String path = stringBuilder.toString();
        String vf = computeQdvf(path);
        stringBuilder.append("&");
        stringBuilder.append("vf");
        stringBuilder.append("=");
        stringBuilder.append(vf);
        return stringBuilder.toString();
    }

    private boolean isRateCloseEnabled() {
        // Reads an integer preference that defaults to 0; only the value 1 turns it on, which
        // changes how getUrl fills k_ft2.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "download_play_rate_zqyh_close", 0) == 1;
    }

    @Override
    protected String getUrl(Context context, Object... objs) {
        // The cookie array holds the login cookie at index 0 and the user id at index 1.
        String[] strings = DownloadExternalHelper.getLoginCookies();
        String pck = strings[0];
        String uid = strings[1];

        // Arguments are positional: objs[0] key, objs[1] tvid, objs[2] rate code, objs[3] dnt.
        // Each is read only when CollectionUtils.isEmpty(objs, n) is false for its count n, so
        // missing trailing arguments keep the defaults.
        String key = "";
        if (!CollectionUtils.isEmpty(objs, 1)) {
            key = StringUtils.maskNull((String)objs[0]);
        }

        String tvid = "";
        if (!CollectionUtils.isEmpty(objs, 2)) {
            tvid = StringUtils.maskNull((String)objs[1]);
        }

        String rate = "";
        if (!CollectionUtils.isEmpty(objs, 3)) {
            // toString lets the rate arrive as any type, such as an Integer; the text then feeds
            // mapRateCode.
            rate = StringUtils.maskNull(objs[2].toString());
        }

        long dnt = 0;
        if (!CollectionUtils.isEmpty(objs, 4)) {
            // objs[3] must be a Long. When the argument is missing, dnt becomes the current time
            // here.
            dnt = (Long) objs[3];
        } else {
            dnt = System.currentTimeMillis();
        }

        final String loc;
        if (AppModeUtils.isTraditionalChinese()) {
            loc = "zh_tw";
        } else {
            loc = "zh_cn";
        }

        final String platform = getPlatform();
        final String rs = mapRateCode(rate);
        final StringBuilder stringBuilder = new StringBuilder();
        // Up to dfp, each parameter is followed by "&". From appendUtParams on, each is preceded
        // by one, so dfp gets no trailing separator.
        stringBuilder.append("/dash");
        stringBuilder.append("?");
        stringBuilder.append("tvid");
        stringBuilder.append("=");
        stringBuilder.append(tvid);
        stringBuilder.append("&");

        stringBuilder.append("bid");
        stringBuilder.append("=");
        stringBuilder.append(bid);
        stringBuilder.append("&");

        stringBuilder.append("vid");
        stringBuilder.append("=");
        stringBuilder.append(vid);
        stringBuilder.append("&");

        stringBuilder.append("abid");
        stringBuilder.append("=");
        stringBuilder.append(bid);
        stringBuilder.append("&");
        
        stringBuilder.append("dr");
        stringBuilder.append("=");
        stringBuilder.append(dynamicRange);
        stringBuilder.append("&");

        stringBuilder.append("src");
        stringBuilder.append("=");
        stringBuilder.append(platform);
        stringBuilder.append("&");

        stringBuilder.append("vt");
        stringBuilder.append("=");
        // vt comes from getVt so a subclass can change it; the base class returns "0".
        stringBuilder.append(getVt());
        stringBuilder.append("&");

        stringBuilder.append("rs");
        stringBuilder.append("=");
        stringBuilder.append("1");
        stringBuilder.append("&");

        stringBuilder.append("uid");
        stringBuilder.append("=");
        stringBuilder.append(uid);
        stringBuilder.append("&");

        stringBuilder.append("pck");
        stringBuilder.append("=");
        stringBuilder.append(pck);
        stringBuilder.append("&");

        stringBuilder.append("ori");
        stringBuilder.append("=");
        stringBuilder.append("mba");
        stringBuilder.append("&");

        stringBuilder.append("ps");
        stringBuilder.append("=");
        stringBuilder.append("0");
        stringBuilder.append("&");

        stringBuilder.append("messageId");
        stringBuilder.append("=");
        stringBuilder.append(generateUuid());
        stringBuilder.append("&");

        stringBuilder.append("pt");
        stringBuilder.append("=");
        stringBuilder.append("0");
        stringBuilder.append("&");

        stringBuilder.append("lid");
        stringBuilder.append("=");
        stringBuilder.append(lid);
        stringBuilder.append("&");

        stringBuilder.append("cf");
        stringBuilder.append("=");
        stringBuilder.append(cf);
        stringBuilder.append("&");

        stringBuilder.append("ct");
        stringBuilder.append("=");
        stringBuilder.append(ct);
        stringBuilder.append("&");

        stringBuilder.append("locale");
        stringBuilder.append("=");
        stringBuilder.append(loc);
        stringBuilder.append("&");

        stringBuilder.append("applang");
        stringBuilder.append("=");
        stringBuilder.append(AppModeUtils.getAppLanguage());
        stringBuilder.append("&");

        stringBuilder.append("k_ver");
        stringBuilder.append("=");
        stringBuilder.append(QyContext.getClientVersion(context));
        stringBuilder.append("&");

        stringBuilder.append("k_tag");
        stringBuilder.append("=");
        stringBuilder.append("1");
        stringBuilder.append("&");

        stringBuilder.append("cpt");
        stringBuilder.append("=");
        stringBuilder.append("1");
        stringBuilder.append("&");

        stringBuilder.append("tm");
        stringBuilder.append("=");
        // dnt can only be 0 here if the caller passed 0 explicitly, as Mp4UrlRequest does; tm then
        // carries the send time.
        stringBuilder.append(dnt == 0 ? System.currentTimeMillis() : dnt);
        stringBuilder.append("&");

        stringBuilder.append("qd_v");
        stringBuilder.append("=");
        stringBuilder.append("s1");
        stringBuilder.append("&");

        stringBuilder.append("k_uid");
        stringBuilder.append("=");
        stringBuilder.append(DownloadExternalHelper.getQiyiId());
        stringBuilder.append("&");

        stringBuilder.append("dcv");
        stringBuilder.append("=");
        stringBuilder.append("4");
        stringBuilder.append("&");

        stringBuilder.append("dfp");
        stringBuilder.append("=");
        // No "&" follows dfp because appendUtParams begins with its own separator.
        stringBuilder.append(getFingerPrint(context));

        appendUtParams(stringBuilder);

        if (needsRateParams) {
            // The result is written back to the field, so each getUrl run applies withDrmFeatures
            // to the field's current value.
            ft1 = DashParamHelper.withDrmFeatures(ft1);
            DashParamHelper.appendDrmParams(stringBuilder, limitType, limitValue, isLimited);
        }

        stringBuilder.append("&");
        stringBuilder.append("k_ft1");
        stringBuilder.append("=");
        stringBuilder.append(ft1);

        // With the preference on, k_ft2 carries the mapped rate and is left out when mapping gave
        // "". With it off, k_ft2 always carries the high-frame feature.
        if (isRateCloseEnabled()) {
            if (!StringUtils.isEmpty(rs)) {
                stringBuilder.append("&");
                stringBuilder.append("k_ft2");
                stringBuilder.append("=");
                stringBuilder.append(rs);
            }
        } else {
            stringBuilder.append("&");
            stringBuilder.append("k_ft2");
            stringBuilder.append("=");
            stringBuilder.append(DashParamHelper.getHighFrameFeature());
        }

        stringBuilder.append("&");
        stringBuilder.append("k_ft4");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getFrameRateBid());

        stringBuilder.append("&");
        stringBuilder.append("k_ft5");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getDeviceFeatureMask());

        stringBuilder.append("&");
        stringBuilder.append("k_ft7");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getDynamicFeature7());

        stringBuilder.append("&");
        stringBuilder.append("k_ft8");
        stringBuilder.append("=");
        stringBuilder.append(DownloadPlayerHelper.getVideoCodecAbility("k_ft8"));

        stringBuilder.append("&");
        stringBuilder.append("bop");
        stringBuilder.append("=");
        stringBuilder.append(DashParamHelper.getBop());

        stringBuilder.append(DashParamHelper.getFrBidQueryString());

        stringBuilder.append("&");
        stringBuilder.append("np");
        stringBuilder.append("=");
        stringBuilder.append(DownloadPlayerHelper.getDownloadCodecType());

        // The DRM fragment is appended raw and is the last part covered by vf.
        stringBuilder.append(DownloadModuleApis.getDownloadServiceApi().getDrmV5QueryString());

        String path = stringBuilder.toString();

        // vf covers the path and query only; the base address is prefixed afterwards.
        String vf = computeQdvf(path);
        stringBuilder.append("&");
        stringBuilder.append("vf");
        stringBuilder.append("=");
        stringBuilder.append(vf);

        String dashPath = DownloadExBeanConstants.DASH_BASE_URL + stringBuilder.toString();

        Logger2.debug("IfaceGetDownloadVRSInfo", "dataRate: " + rs);
        Logger2.debug("IfaceGetDownloadVRSInfo", dashPath);
        return dashPath;
    }

    /**
     * @return the value of the vt query parameter
     */
    protected String getVt(){
        // Default vt for plain dash requests. Mp4UrlRequest returns "1" once it holds a real vid.
        return "0";
    }

}
