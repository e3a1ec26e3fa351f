package com.iqiyi.qyverificationcenter.bean;

/**
 * Addresses of the verification service (placeholder hosts). useInternational() swaps the page
 * and post addresses.
 */
public final class QYVerifyConstants {

    /** The captcha page shown in the verification web view. */
    public static String kUrlVerifyH5 = "https://security.captcha.example/static/verifycenter/page/native-slide.html";

    /** Where a verification is posted. */
    public static String kUrlVerifyPost = "https://api.captcha.example/api/outer/verifycenter/initpage";

    /** The cloud switches of the behaviour collection. */
    public static String cloudUrl = "https://cloud.captcha.example/fusion/3.0/switch/ext?content=m_qiyi_verifycenter";

    private QYVerifyConstants() {
    }
}
