/*
 * Builds the certificate-request URL, whose crc parameter is the CRC-32 of the locally known
 * certificate text. resolveCertificate finds that text either in preferences, where it is kept
 * Base64-encoded, or in a bundled asset. When it uses the asset, it saves the encoded text for
 * later runs, and either way it caches the CRC in a static field. getCrc reads that cache and
 * resolves on demand, and buildCertificateUrl calls getCrc while assembling the query, so the
 * first URL build may read the asset.
 */
package app.identity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import android.util.Base64;

import app.deviceid.CommonParams;
import app.deviceid.IqidPrefs;
import app.error.ErrorReporter;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CertUrlBuilder {
    private static final String CERTIFICATION_URL_MPAAS = "https://mpaas.service.example/control/3.0/init/certificate?";
    private static final String CERTIFICATION_URL_QA = "https://iface2.service.example/control/3.0/init/certificate?";
    private static final String CERT_FILE_SUFFIX = ".cert.pem";
    private static final String CERT_VERSION = "4.0.0";

    /**
     * Shared by all callers and set only when a non-empty certificate was resolved, so it stays
     * null until then.
     */
    private static String cachedCrc;

    // Uses the stored certificate, or falls back to the bundled asset, and caches the crc of the result
    public static String resolveCertificate(Context context) {
        String data = "";
        String cert = IqidPrefs.getCert(context);
        // Trace: if the stored cert is empty and the asset is found, data is the asset text and
        // its encoding is saved. If a stored cert exists, the && short-circuits, the asset is not
        // read, and data comes from decoding. If neither exists, "" is returned and the cached crc
        // is left unchanged.
        if (TextUtils.isEmpty(cert) && !TextUtils.isEmpty(data = readCertFile(context))) {
            cert = encode(data);
            if (!TextUtils.isEmpty(cert)) {
                IqidPrefs.saveCert(context, cert);
            }
        }
        if (TextUtils.isEmpty(data) && !TextUtils.isEmpty(cert)) {
            data = decode(cert);
        }
        if (!TextUtils.isEmpty(data)) {
            String crc = crc(data);
            cachedCrc = crc;
        }
        return data;
    }

    public static String readCertFile(Context context) {
        StringBuilder builder;
        try {
            // The asset name is the package name plus ".cert.pem", for example
            // "com.example.app.cert.pem".
            InputStream in = context.getAssets().open(context.getPackageName() + CERT_FILE_SUFFIX);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets '\n', so the text ends with a newline even
                // when the file doesn't, and the CRC is taken over this normalized text.
                builder.append(line).append('\n');
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            return "";
        }
        return builder.toString();
    }

    public static String buildCertificateUrl(Context context) {
        if (context == null) {
            return "";
        } else {
            // Test environments use the QA host and all others use the mpaas host; both prefixes
            // already end in '?'. Of the appended values, only the user agent is URI-encoded, and
            // the rest go in as they are.
            StringBuilder builder = new StringBuilder(AppModeUtils.isTestEnv() ? CERTIFICATION_URL_QA : CERTIFICATION_URL_MPAAS);
            // app version
            builder.append("app_v").append("=").append(QyContext.getClientVersion(context)).append("&");
            // os
            builder.append("dev_os").append("=").append(Build.VERSION.RELEASE).append("&");
            // dev_ua
            builder.append("dev_ua").append("=").append(Uri.encode(DeviceUtil.getUserAgent())).append("&");
            // app_k
            builder.append("app_k").append("=").append(CommonParams.getAppKey()).append("&");
            // sdk_v
            builder.append("sdk_v").append("=").append(CERT_VERSION).append("&");
            // pkg
            builder.append("pkg").append("=").append(context.getPackageName()).append("&");
            // crc
            builder.append("crc").append("=").append(getCrc(context)).append("&");
            // qyid
            builder.append("qyid").append("=").append(CommonParams.getQyid(context));
            // If no certificate could be resolved, getCrc returns null and StringBuilder appends
            // it as the text "null".
            return builder.toString();
        }
    }

    public static String getCrc(Context context) {
        // When nothing has been resolved yet the cache stays empty, so every call retries
        // resolveCertificate, which may read preferences and the asset again.
        if (!TextUtils.isEmpty(cachedCrc)) {
            return cachedCrc;
        } else {
            resolveCertificate(context);
            return cachedCrc;
        }
    }

    /**
     * The certificate text as it is stored: Base64 of its UTF-8 bytes, without line breaks.
     */
    private static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The stored form back to the certificate text; "" when it is not valid Base64.
     */
    private static String decode(String stored) {
        try {
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            ErrorReporter.report(e);
            return "";
        }
    }

    /**
     * The CRC-32 of the certificate's UTF-8 bytes as lower-case hex, which the server's crc is
     * compared with (ignoring case).
     */
    private static String crc(String data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data.getBytes(StandardCharsets.UTF_8));
        // Long.toHexString does not pad, so a CRC of 0x00ab12cd becomes "ab12cd", six digits
        // rather than eight.
        return Long.toHexString(crc32.getValue());
    }
}
