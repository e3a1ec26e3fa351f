/*
 * Static helpers gather values read at app startup: stored preferences (fake id, operator, hot
 * launch interval, youth mode), module lookups for passport and splash screen, a user mode code,
 * and a hash of the app's signing key. getFakeId and getOperator catch read failures, report them
 * and fall back to defaults. getPublicKey2 takes the first signing certificate from getSignature,
 * cuts the hex modulus out of its public key text with isHexChar, and returns the MD5 of that text
 * in lowercase hex via md5Hex.
 */
package app.compat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.ISplashScreenApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

import com.velreren.baselib.net.NetWorkTypeUtils;

import app.elder.ElderModeChecker;
import app.json.LoginConfig;
import app.logging.Logger2;
import app.error.ErrorReporter;
import org.velreren.basecard.common.utils.StringUtils2;

public class StartupInfoUtils {
    /**
     * Hashes the string's bytes in the platform default charset with MD5 and returns 32 lowercase
     * hex characters, two per digest byte; any exception is printed and yields "".
     */
    private static String md5Hex(String message) {
        char[] hex_digits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = message.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int, so the mask after the shift keeps only the
                // high nibble: byte 0xAB becomes 0xFFFFFFAB, shifted 0x0FFFFFFA, masked 0xA,
                // written as 'a', then 'b' from the low nibble.
                str[k++] = hex_digits[byte0 >>> 4 & 0xf];
                str[k++] = hex_digits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" when no fake id is stored or the read throws; a failure is reported, not
     * rethrown.
     */
    public static String getFakeId() {
        String fakeId = "";
        try {
            fakeId = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_TRAFFIC_FAKEID_STR", fakeId);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        Logger2.log("StartupUtils", "getFakeId#: ", fakeId);
        return fakeId;
    }

    /**
     * Stored hot launch interval, or 600000 when none is saved.
     */
    public static long getHotLaunchInterval(Context context) {
        return SharedPreferencesFactory.get(context, "HOT_LAUNCH_INTERVAL", 600000L);
    }

    /**
     * Unlike getFakeId, the fallback is the four-letter text "null", not a null reference, so a
     * missing value reads as that text.
     */
    public static String getOperator() {
        String operator = "null";
        try {
            operator = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_TRAFFIC_OPERATOR_STR", operator);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        Logger2.log("StartupUtils", "getOperator#: ", operator);
        return operator;
    }

    /**
     * getPassportApi and getPassportModule do the same lookup of the "passport" module and differ
     * only in name.
     */
    public static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    /**
     * Returns "" for a null context, a missing signature, or public key text without "modulus";
     * otherwise the MD5 hex of the trimmed modulus digits.
     */
    public static String getPublicKey2(Context context) {
        String content = "";
        String publicKey = "";
        if (context == null) {
            Logger2.logMessage("sign", "getPublicKey context == null");
            return content;
        }
        byte[] signature = getSignature(context);
        if (signature != null) {
            X509Certificate caifx = null;
            try {
                caifx = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signature));
                publicKey = caifx.getPublicKey().toString();
                Logger2.log("dragon", "getPublicKey publicKey:", publicKey);
                int index = publicKey.indexOf("modulus");
                if (index == -1) {
                    return "";
                }
                publicKey = publicKey.substring(index);
                Logger2.log("dragon", "getPublicKey publicKey11:", publicKey);
                publicKey = publicKey.replace("modulus", "");
                Logger2.log("dragon", "getPublicKey publicKey1:", publicKey);
                // Skips every character up to the first lowercase hex digit, since isHexChar
                // rejects uppercase letters.
                int i = 0;
                while (i < publicKey.length() && !isHexChar(publicKey.charAt(i))) {
                    i++;
                }
                publicKey = publicKey.substring(i);
                Logger2.log("dragon", "getPublicKey publicKey2:", publicKey);
                // The end scan starts 50 characters before the end (or at 0 for shorter text) and
                // cuts at the first non-hex character from there: for 300 characters it starts at
                // 250, so text after the digits is dropped while everything before 250 is kept.
                i = publicKey.length() > 50 ? publicKey.length() - 50 : 0;
                while (i < publicKey.length() && isHexChar(publicKey.charAt(i))) {
                    i++;
                }
                publicKey = publicKey.substring(0, i);
                Logger2.log("dragon", "getPublicKey publicKey3:", publicKey);
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Also reached when parsing throws: the hash is then of publicKey as it stood, which
            // is "" if the certificate could not be generated.
            content = md5Hex(publicKey);
            Logger2.log("dragon", "getPublicKey temp:", content);
            return content;
        }
        Logger2.logMessage("sign", "getPublicKey signature == null");
        return content;
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES; returns the first signature's encoded bytes, or
     * null when the package info could not be read or isArrayTooShort rejects the signatures array
     * for length 1.
     */
    private static byte[] getSignature(Context context) {
        if (context == null) {
            Logger2.logMessage("sign", "getSign context == null");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pis = null;
        try {
            pis = packageManager.getPackageInfo(context.getPackageName(), 64);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (pis == null || StringUtils2.isArrayTooShort(pis.signatures, 1)) {
            return null;
        }
        return pis.signatures[0].toByteArray();
    }

    public static ISplashScreenApi getSplashScreenApi() {
        return ModuleManager.getModule("splash_screen", ISplashScreenApi.class);
    }

    public static String getUserId3() {
        return getPassportApi().getUserId();
    }

    /**
     * Youth mode wins over elder mode: "1" when youth mode is on, else "2" for elder mode, else
     * "0".
     */
    public static String getUserModeCode() {
        if (isYouthModeOpen()) {
            return "1";
        }
        return ElderModeChecker.isElderModeEnabled() ? "2" : "0";
    }

    /**
     * Matches only '0' to '9' and lowercase 'a' to 'f'.
     */
    private static boolean isHexChar(char c) {
        char[] hex_digits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < 16; i++) {
            if (hex_digits[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stored youth mode flag, false when unset.
     */
    public static boolean isYouthModeOpen() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_YOUTH_MODEL_IS_OPEN", false);
    }

    /**
     * Same as getUserId3: the signed-in user's id.
     */
    public static String getUserId() {
        return getUserId3();
    }

    /**
     * The fakenum of the launch pingback: the traffic card's fake id, as getFakeId.
     */
    public static String getFakeNum() {
        return getFakeId();
    }

    /**
     * The pnoper of the launch pingback: the traffic card's operator, as getOperator.
     */
    public static String getPnOper() {
        return getOperator();
    }

    /**
     * The login preferences, which keep the way the user logged in (getLoginType).
     */
    public static LoginConfig getLoginInfo() {
        return LoginConfig.getInstance();
    }

    /**
     * The ns of the launch pingback: the network the device is on.
     */
    public static String getNsParam(Context context) {
        return NetWorkTypeUtils.getNetWorkType(context);
    }

    /**
     * The tagemode of the launch pingback: the user mode, as getUserModeCode.
     */
    public static String getTagMode() {
        return getUserModeCode();
    }
}
