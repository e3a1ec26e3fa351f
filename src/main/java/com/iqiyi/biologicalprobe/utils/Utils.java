/*
 * Networking and small helpers for the probe. The HTTP helpers each open their own
 * HttpURLConnection: a multipart POST, a url-encoded POST and a GET with a one-second timeout.
 * They swallow failures and return null or a possibly empty string instead of throwing, so callers
 * must check the result. The version lookup relies on the application context that init stores in
 * BioCacheManager. JSON output goes through one shared Gson instance.
 */
package com.iqiyi.biologicalprobe.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.iqiyi.biologicalprobe.LogMgr;
import com.iqiyi.biologicalprobe.bean.BioCacheManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

@Keep
public class Utils {
    /**
     * Shared by toJson and created once in the static initializer.
     */
    public static Gson gson;
    private static final int TIMEOUT = 1000;

    static {
        Utils.gson = new Gson();
    }

    public Utils() {
        super();
    }

    public static String formUpload(String urlPath,  Map<String, Object> textMap) {
        HttpURLConnection conn = null;
        // Used after "boundary=" in the Content-Type header and, prefixed with "--", before each
        // part.
        String str = "------WebKitFormBoundary7MA4YWxkTrZu0gWw--";
        String crlf = "\r\n";
        String res = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + str);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // A null map sends only the closing delimiter. Each entry with a non-null value
            // becomes a part: CRLF, "--" plus the boundary, CRLF, a Content-Disposition line
            // naming the field, a blank line, then the value's string form. Entries with null
            // values are skipped.
            if (textMap != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator iter = textMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String inputName = (String) entry.getKey();
                    Object objValue = entry.getValue();
                    if (objValue == null) {
                        continue;
                    }
                    strBuf.append(crlf).append("--").append(str).append(crlf);
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(objValue);
                }
                // getBytes uses the platform default charset.
                out.write(strBuf.toString().getBytes());
            }

            // A CRLF ends the last part, then the boundary follows with "--" on both sides.
            byte[] endData = ("\r\n--" + str + "--" + crlf).getBytes();
            out.write(endData);
            out.flush();
            out.close();

            StringBuffer buffer = new StringBuffer();
            // Lines are rejoined with "\n", so a non-empty body comes back newline-terminated. On
            // an exception only its message is logged and null is returned; the connection is
            // disconnected either way.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }

            res = buffer.toString();
            reader.close();
        } catch (Exception e) {
            LogMgr.e(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    public static String getIp() {
        return null;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null when
     * there is none or enumeration throws.
     */
    private static String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) en.nextElement();
                Enumeration enumIpAddr = networkInterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when no application context has been stored or the package lookup fails.
     */
    public static String getVersionName() {
        Context application = BioCacheManager.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        PackageManager packageManager = application.getPackageManager();
        String pkName = application.getPackageName();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            LogMgr.i("getVersionName error: " + e.toString());
        }
        return versionName;
    }

    /**
     * Reads the body as UTF-8 and joins lines without separators, so "a\nb" comes back as "ab".
     * Connect and read each time out after TIMEOUT ms. Any Throwable is swallowed, and whatever
     * was read so far, possibly an empty string, is returned.
     */
    public static String httpGet(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection httpCon = (HttpURLConnection) new URL(url).openConnection();
            httpCon.setConnectTimeout(TIMEOUT);
            httpCon.setReadTimeout(TIMEOUT);
            httpCon.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "UTF-8"));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            reader.close();
            httpCon.disconnect();
        } catch (Throwable th) {
        }
        return sb.toString();
    }

    /**
     * Sends the content form-url-encoded and returns the body only for HTTP 200; any other status
     * or an exception returns null.
     */
    public static String httpPost(String requestPath, String requestContent) {
        LogMgr.i("httpPost: " + requestContent);
        String responseContent = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(requestPath).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // The length is taken from getBytes, and the same bytes are written below.
            connection.setRequestProperty("Content-Length", Integer.toString(requestContent.getBytes().length));
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept-Encoding", "*");
            connection.connect();
            OutputStream os = new DataOutputStream(connection.getOutputStream());
            ((DataOutputStream) os).write(requestContent.getBytes());
            ((DataOutputStream) os).flush();
            ((DataOutputStream) os).close();

            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = is.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                // The whole body is collected before decoding with the default charset, so
                // multibyte characters split across 1024-byte reads stay intact.
                responseContent = new String(bos.toByteArray());
                LogMgr.i("post success: " + responseContent);
            }
        } catch (Exception e) {
        }
        return responseContent;
    }

    /**
     * Starts a new plain thread on every call, with no pooling or reuse.
     */
    public static void startThread( Runnable r) {
        new Thread(r).start();
    }

    public static String toJson(Object object) {
        return Utils.gson.toJson(object);
    }
}
