/*
 * Labels the login screen's QR-scan option, phone verification option, licence agreement tick and
 * back control, and leaves matching to the base strategy.
 */
package app.caldano;

import java.util.Map;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import viewmapping.ViewMatchStrategy;

public class LogonMenuItems extends ViewMatchStrategy {

    @Override
    protected void initMappings(Map<TrackParams, String> mappings) {
        mappings.put(TrackConstants.loginQr,
                "星河扫码|扫码|扫码登陆|星河扫码登陆::iqiyi_logon_scancode");
        mappings.put(TrackConstants.loginTel,
                "手机验证|手机验证登陆|验证登陆|手机登陆::iqiyi_logon_phone");
        // The agreement entry accepts five alternative phrases, including ticking, and all of them
        // lead to one identifier.
        mappings.put(TrackConstants.loginLicense,
                "已阅读|已阅读并同意|同意|已同意|打钩::iqiyi_logon_agree");
        mappings.put(TrackConstants.loginBack, "关闭|返回::iqiyi_logon_return");
    }
}
