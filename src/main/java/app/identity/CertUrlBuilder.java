package app.identity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import common.AppVersionProvider;
import common.BigCoreStatistics;
import common.UserAgentProvider;

import app.deviceid.CommonParams;
import app.deviceid.IqidPrefs;
import crash.ErrorReporter;
import hashing.HashUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CertUrlBuilder {
    private static final String CERTIFICATION_URL_MPAAS = "https://mpaas.service.example/control/3.0/init/certificate?";
    private static final String CERTIFICATION_URL_QA = "https://iface2.service.example/control/3.0/init/certificate?";
    private static final String CERT_FILE_SUFFIX = ".cert.pem";
    private static final String CERT_VERSION = "4.0.0";

    private static String cachedCrc;

    // Uses the stored certificate, or falls back to the bundled asset, and caches the crc of the result
    public static String resolveCertificate(Context context) {
        String data = "";
        String cert = IqidPrefs.getCert(context);
        // The assignment inside the condition runs only when no certificate is stored, so data
        // stays "" whenever a stored one exists.
        if (TextUtils.isEmpty(cert) && !TextUtils.isEmpty(data = readCertFile(context))) {
            cert = BigCoreStatistics.encode(data);
            if (!TextUtils.isEmpty(cert)) {
                IqidPrefs.saveCert(context, cert);
            }
        }
        // Data still empty means it was not read from the asset this call, so the stored
        // certificate is decoded instead.
        if (TextUtils.isEmpty(data) && !TextUtils.isEmpty(cert)) {
            data = BigCoreStatistics.decode(cert);
        }
        // The cached crc is replaced only for non-empty data; with no certificate at all it keeps
        // its earlier value, possibly null.
        if (!TextUtils.isEmpty(data)) {
            String crc = HashUtil.digest(data);
            cachedCrc = crc;
        }
        return data;
    }

    /**
     * Every line, the last included, ends with '\n'; any failure is reported and yields "".
     */
    public static String readCertFile(Context context) {
        StringBuilder builder;
        try {
            InputStream in = context.getAssets().open(context.getPackageName() + CERT_FILE_SUFFIX);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            builder = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
            return "";
        }
        return builder.toString();
    }

    public static String buildCertificateUrl(Context context) {
        // Only dev_ua is URI-encoded below; the other values are appended as they come.
        if (context == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(AppVersionProvider.isQaEnv(context) ? CERTIFICATION_URL_QA : CERTIFICATION_URL_MPAAS);
            // app version
            builder.append("app_v").append("=").append(AppVersionProvider.getAppVersion(context)).append("&");
            // os
            builder.append("dev_os").append("=").append(Build.VERSION.RELEASE).append("&");
            // dev_ua
            builder.append("dev_ua").append("=").append(Uri.encode(UserAgentProvider.getUserAgent())).append("&");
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
            return builder.toString();
        }
    }

    /**
     * May return null when no certificate is found, which the URL builder appends as the text
     * "null".
     */
    public static String getCrc(Context context) {
        if (!TextUtils.isEmpty(cachedCrc)) {
            return cachedCrc;
        } else {
            resolveCertificate(context);
            return cachedCrc;
        }
    }
}
