/*
 * Checks the query parameters of a launch log URL, in debug builds only, and writes a log line for
 * each broken rule instead of throwing. verifyInitLogin parses the URL once and runs every field
 * check in turn, so one pass reports all problems. The isLogin flag picks one of two parameter
 * naming schemes, such as device_id versus u, and the prefix on each message. Each check is built
 * from a few helpers (not empty, in list, equals, length, not all empty) that all end in logError.
 */
package app.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;

import app.logging.Logger2;

public class AppLaunchChecker {

    private static final String TAG = "AppLaunchChecker";
    /**
     * logError uses this prefix for non-login logs and the next one for login logs.
     */
    private static final String ERROR_TITLE = "新启动日志:";
    private static final String INIT_LOGIN_ERROR_TITLE = "init_login:";

    /**
     * 验证启动参数
     *
     * @param log     日志
     * @param isLogin 是否为登录信息
     */
    public static void verifyInitLogin(String log, boolean isLogin) {
        // Outside debug builds, or for an empty log, nothing is parsed or logged.
        if (!Logger2.isDebug()) {
            return;
        }
        if (TextUtils.isEmpty(log)) {
            return;
        }
        Logger2.log(TAG, "verify init login begin");


        Uri uri = Uri.parse(log);
        checkDeviceId(uri, isLogin);
        checkAppVersion(uri, isLogin);
        checkAppKey(uri, isLogin);
        checkT(uri, isLogin);
        checkModel(uri, isLogin);
        checkInitType(uri, isLogin);
        checkP1(uri, isLogin);
        checkPushId(uri, isLogin);
        checkInitSubType(uri, isLogin);
        checkStartType(uri, isLogin);
        checkDfp(uri, isLogin);
        checkPsUid(uri, isLogin);
        checkReferer(uri, isLogin);
        checkNetwork(uri, isLogin);
        checkStartPage(uri, isLogin);
        checkOs(uri, isLogin);
        Logger2.log(TAG, "verify init login end");
    }

    /**
     * check-device-os
     */
    private static void checkOs(Uri uri, boolean isLogin) {
        // The OS field is dev_os for login logs and osv otherwise.
        checkNotEmpty(isLogin, isLogin ? "dev_os" : "osv",
                isLogin ? uri.getQueryParameter("dev_os") : uri.getQueryParameter("osv"));
    }

    /**
     * check-startPage
     */
    private static void checkStartPage(Uri uri, boolean isLogin) {
        String initType = uri.getQueryParameter(isLogin ? "inittype" : "init_type");
        // A start page is required only for init types 1, 4, 27 and 28.
        if ("1".equals(initType) || "4".equals(initType) || "27".equals(initType) || "28".equals(initType)) {
            String key = isLogin ? "start_page" : "stpg";
            checkNotEmpty(isLogin, key, uri.getQueryParameter(key));
        }
    }

    /**
     * check-network
     */
    private static void checkNetwork(Uri uri, boolean isLogin) {
        String key = isLogin ? "net_sts" : "ntwk";
        // Accepts "-1" through "20", "25" or "26"; a missing parameter is null and is reported as
        // "=null".
        checkValueInList(isLogin, key, uri.getQueryParameter(key), getNetworkTypes());
    }


    /**
     * check-referer
     */
    private static void checkReferer(Uri uri, boolean isLogin) {
        String key = (isLogin ? "inittype" : "init_type");
        String initType = uri.getQueryParameter(key);
        // A referer is required only for init types 27 and 28; the key is the same in both
        // schemes.
        if ("27".equals(initType) || "28".equals(initType)) {
            checkNotEmpty(isLogin, "referer", uri.getQueryParameter("referer"));
        }
    }


    /**
     * check-psp_uid
     */
    private static void checkPsUid(Uri uri, boolean isLogin) {
        String key = isLogin ? "psp_uid" : "pu";
        String uid = uri.getQueryParameter(key);
        // When the passport module reports numeric uids, the uid must be present and all digits.
        // Otherwise it must be "-1", "0" or an empty string.
        if (isPassportUidDigits()) {
            if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
                logError(isLogin, key, "must be digit > 0");
            }
        } else {
            // A missing uid is null, which fails this check, because equals against "" is false
            // for null.
            checkValueInList(isLogin, key, uid, new String[]{"-1", "0", ""});
        }
    }


    /**
     * check-dfp
     */
    private static void checkDfp(Uri uri, boolean isLogin) {
        String key = isLogin ? "identifying" : "unico";
        String identifying = uri.getQueryParameter(key);
        String dfp = uri.getQueryParameter("dfp");
        // Logs only when dfp and the identifier are both empty.
        checkNotAllEmpty(isLogin, new String[]{"dfp", key}, new String[]{dfp, identifying});
    }

    /**
     * check-start_type
     */
    private static void checkStartType(Uri uri, boolean isLogin) {
        String key = isLogin ? "start_type" : "sttype";
        String startType = uri.getQueryParameter(key);
        String[] expectedValues = new String[]{"", "1", "2"};
        // Only non-login logs are checked; start type must be empty, "1" or "2".
        if (!isLogin) {
            checkValueInList(isLogin, key, startType, expectedValues);
        }
    }

    /**
     * check-init_sub_Type
     */
    private static void checkInitSubType(Uri uri, boolean isLogin) {
        String inittypeKey = isLogin ? "inittype" : "init_type";
        String initsubtypeKey = isLogin ? "inistype" : "init_sub_type";
        String initType = uri.getQueryParameter(inittypeKey);
        String initSubType = uri.getQueryParameter(initsubtypeKey);
        // A sub type is required only for init types 27 and 28.
        if ("27".equals(initType) || "28".equals(initType)) {
            checkNotEmpty(isLogin, initsubtypeKey, initSubType);
        }
    }

    /**
     * check-push_id
     */
    private static void checkPushId(Uri uri, boolean isLogin) {
        String key = isLogin ? "pushid" : "push_id";
        String pushValue = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(pushValue)) {
            // A present push id must split on "_" into exactly two parts: "abc_123" passes, while
            // "abc", "a_b_c" and "abc_" fail, because split drops the trailing empty part.
            if (pushValue.split("_").length != 2) {
                logError(isLogin, key, "push msg must be 设备号_消息ID");
            }
        }
    }

    /**
     * check-p1
     */
    private static void checkP1(Uri uri, boolean isLogin) {
        String p1 = uri.getQueryParameter("p1");
        // Only non-login logs must carry this exact p1 value.
        if (!isLogin) {
            checkEquals(isLogin, "p1", p1, "2_22_222");
        }
    }

    /**
     * check-init_type
     */
    private static void checkInitType(Uri uri, boolean isLogin) {
        String key = isLogin ? "inittype" : "init_type";
        String initType = uri.getQueryParameter(key);
        checkNotEmpty(isLogin, key, initType);
        // An empty init type is reported twice: as empty, and as a value outside the list.
        checkValueInList(isLogin, key, initType, new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "27", "28", "29", "99"});
    }

    /**
     * check-device_model
     */
    private static void checkModel(Uri uri, boolean isLogin) {
        String model = "";
        if (isLogin) {
            model = uri.getQueryParameter("dev_model");
        } else {
            String term = uri.getQueryParameter("term");
            // For non-login logs the model is the "ua" field of the JSON in "term". A parse
            // failure leaves model as an empty string, which is then reported as empty.
            try {
                JSONObject jsonObject = new JSONObject(term);
                model = jsonObject.optString("ua");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        checkNotEmpty(isLogin, "", model);
    }

    /**
     * check-t
     */
    private static void checkT(Uri uri, boolean isLogin) {
        String t = uri.getQueryParameter("t");
        // Only non-login logs must have t equal to "3".
        if (!isLogin) {
            checkEquals(isLogin, "t", t, "3");
        }
    }

    /**
     * check-app_key
     */
    private static void checkAppKey(Uri uri, boolean isLogin) {
        String key = isLogin ? "app_k" : "mkey";
        String mkey = uri.getQueryParameter(key);
        checkNotEmpty(isLogin, key, mkey);
        // Length is checked only for a present key, so checkLength never gets null and an empty
        // key is not reported twice.
        if (!TextUtils.isEmpty(mkey)) {
            checkLength(isLogin, key, mkey, 32);
        }
    }

    /**
     * check-app_ver
     */
    private static void checkAppVersion(Uri uri, boolean isLogin) {
        String key = isLogin ? "app_v" : "v";
        String appVer = uri.getQueryParameter(key);
        checkNotEmpty(isLogin, key, appVer);
        //校验版本号格式：必须为X.Y.Z或者X.Y
        if (!TextUtils.isEmpty(appVer) && !matchesRegex("([0-9]*)(.[0-9]*){1,2}", appVer)) {
            // Reached only for a non-empty version, so the matcher never receives null.
            logError(isLogin, key, " version format error,must be X.Y.Z or X.Y");
        }
    }

    /**
     * check-device_id
     */
    private static void checkDeviceId(Uri uri, boolean isLogin) {
        String key = isLogin ? "device_id" : "u";
        String did = uri.getQueryParameter(key);
        checkNotEmpty(isLogin, key, did);
    }


    /**
     * 验证两个参数不能同时为空
     */
    private static void checkNotAllEmpty(boolean isLogin, String[] keys, String[] value) {
        int counter = 0;
        for (String v : value) {
            if (TextUtils.isEmpty(v)) {
                counter++;
            }
        }
        // Logs only when every value is empty; the keys are joined with two spaces, as in "[dfp
        // unico  ]".
        if (counter == value.length) {
            StringBuilder sb = new StringBuilder();
            for (String key : keys) {
                sb.append(key).append("  ");
            }
            logError(isLogin, sb.toString(), " can't be empty at the same time");
        }
    }

    /**
     * 值是否为空
     */
    private static void checkNotEmpty(boolean isLogin, String field, String value) {
        if (TextUtils.isEmpty(value)) {
            logError(isLogin, field, " can't be empty");
        }
    }

    /**
     * 值必须在列表中存在
     *
     * @param field          字段
     * @param value          值
     * @param expectedValues 期望列表
     */
    private static void checkValueInList(boolean isLogin, final String field, String value, String[] expectedValues) {
        boolean isEquals = false;
        for (String expectedValue : expectedValues) {
            // Calling equals on the expected value means a null value never matches and gets
            // logged.
            if (expectedValue.equals(value)) {
                isEquals = true;
                break;
            }
        }
        if (!isEquals) {
            StringBuilder sb = new StringBuilder();
            for (String expectedValue : expectedValues) {
                sb.append(expectedValue).append(" ");
            }
            logError(isLogin, field, "=" + value + ",but must in [" + sb.toString() + "]");
        }
    }

    /**
     * 值必须和期望相同
     */
    private static void checkEquals(boolean isLogin, String field, String value, String expectedValue) {
        if (!expectedValue.equals(value)) {
            logError(isLogin, field, "=" + value + ",but must be " + expectedValue);
        }
    }

    /**
     * 校验字符长度
     */
    private static void checkLength(boolean isLogin, String field, String value, int expectedLength) {
        // The caller must pass a non-null value.
        int length = value.length();
        if (length != expectedLength) {
            logError(isLogin, field, "=" + length + ",but length must be " + expectedLength);
        }
    }

    /**
     * 记录日志
     */
    private static void logError(boolean isLogin, String field, String message) {
        // The message is prefixed with the login or non-login title, then the field in brackets.
        Logger2.log(TAG, (isLogin ? INIT_LOGIN_ERROR_TITLE : ERROR_TITLE) + "[" + field + "]" + message);
    }

    /**
     * Builds 24 accepted network codes ("-1" to "20", then "25" and "26") on each call.
     */
    private static String[] getNetworkTypes() {
        List<String> result = new ArrayList<>();
        for (int i = -1; i <= 20; i++) {
            result.add(String.valueOf(i));
        }
        result.add("25");
        result.add("26");

        String[] types = new String[result.size()];
        result.toArray(types);
        return types;
    }

    /**
     * 从passport模块查询状态.
     */
    public static boolean isPassportUidDigits() {
        Object value = ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(100));
        // The module's answer is unboxed directly, so a null or non-Boolean result throws instead
        // of returning.
        return (Boolean) value;
    }


    /**
     * 匹配正则.
     */
    private static boolean matchesRegex(String regex, String val) {
        Pattern pattern = Pattern.compile(regex);
        // The pattern is compiled on every call, and matches() requires the whole string to match.
        return pattern.matcher(val).matches();
    }
}
