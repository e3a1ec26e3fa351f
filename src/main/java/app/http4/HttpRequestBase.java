/*
 * Performs one HTTP exchange over a connection supplied by a subclass. It sets timeouts and
 * headers, gzips a POST body when asked, sends the request and reads a 2xx body as UTF-8 text. The
 * outcome is left in statusCode as either the HTTP status or a negative failure code, which
 * callers read after doRequest returns. Subclasses only provide the connection, so one instance
 * serves one attempt.
 */
package app.http4;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLException;

import app.scanner.DeviceInfo;
import app.logging.Logger2;

abstract class HttpRequestBase {

    /**
     * Stays -1 until a response code is read. Negative values mark failures: -2 unsupported
     * encoding, -3 protocol, -4 socket timeout, -5 other I/O (also set by the subclass
     * constructors when opening fails), -6 SSL and -7 anything else.
     */
    protected int statusCode = -1;
    URL url;

    /**
     * Returns the body for a 2xx status and "" otherwise, never null.
     */
    String doRequest(HttpRequest2 request, int timeout) {
        String result = "";
        byte[] postData = request.body;
        HttpURLConnection conn = this.openConnection3();
        if (conn == null) {
            Logger2.info("ssp_connection", "URLConnection is null");
            return result;
        } else {
            Logger2.info("ssp_connection", request.id, timeout, request.url);
            // The same value bounds connecting and reading separately.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            // Caller headers are applied first. The fixed headers set below replace any caller
            // header of the same name.
            if (request.headers != null && !request.headers.isEmpty()) {
                Iterator headerIterator = request.headers.entrySet().iterator();

                while (headerIterator.hasNext()) {
                    Map.Entry me = (Map.Entry) headerIterator.next();
                    conn.setRequestProperty((String) me.getKey(), (String) me.getValue());
                }
            }

            String requestMethod = request.method;
            OutputStream out;
            if (requestMethod.equals("POST")) {
                conn.setDoOutput(true);
                // Compression applies only to POST bodies.
                if (request.gzip) {
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = null;
                        GZIPOutputStream gzipOutputStream = null;
                        try {
                            byteArrayOutputStream = new ByteArrayOutputStream();
                            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                            gzipOutputStream.write(request.body);
                            gzipOutputStream.flush();
                            // Closing before toByteArray writes the gzip trailer. Setting the
                            // stream to null keeps the finally block from closing it a second
                            // time.
                            gzipOutputStream.close();
                            gzipOutputStream = null;
                            byte[] gzip = byteArrayOutputStream.toByteArray();
                            postData = gzip;
                            // The header is set only once the compressed bytes exist, so the
                            // fallback path sends the plain body without it.
                            conn.setRequestProperty("Content-Encoding", "gzip");
                        } finally {
                            if (gzipOutputStream != null) {
                                try {
                                    gzipOutputStream.close();
                                } catch (Exception e) {
                                    Logger2.error("ssp_sdk", "ssp_connection", e);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // compression failed: send the uncompressed body
                        postData = request.body;
                    }
                }

                // When gzip succeeded this is the compressed length. A null body gives 0.
                conn.setRequestProperty("Content-Length", String.valueOf(postData == null ? 0 : postData.length));
                conn.setRequestProperty("Content-Type", request.contentType);
            }

            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.setRequestProperty("User-Agent", DeviceInfo.getInstance().getUserAgent());
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            int id = request.id;
            out = null;
            InputStream is1 = null;
            BufferedReader bufferedReader = null;

            try {
                // Both subclasses return their stored connection, so this is the same object
                // configured above and its settings still apply.
                conn = this.openConnection3();
                if (conn == null) {
                    return result;
                }

                requestMethod = request.method;
                conn.setRequestMethod(requestMethod);
                // A body is written only for POST with non-empty data, so any body on another
                // method is ignored.
                if (postData != null && postData.length > 0 && requestMethod.equals("POST")) {
                    out = conn.getOutputStream();
                    out.write(postData);
                    out.flush();
                }

                this.statusCode = conn.getResponseCode();
                Logger2.info("ssp_connection", id, "request code: ", this.statusCode);
                // Only 2xx responses are read. Other statuses leave result as "" with statusCode
                // holding the HTTP code.
                if (this.statusCode >= 200 && this.statusCode < 300) {
                    is1 = conn.getInputStream();
                    String contentEncoding = conn.getContentEncoding();
                    String contentType = conn.getContentType();
                    Logger2.info("ssp_connection", id, "doRequest: Content Type: ", contentType, ", length: ",
                        conn.getHeaderField("content-length"));
                    // The match is case-sensitive and exact, so only a response encoding of "gzip"
                    // is decompressed. Any other value is read as plain text.
                    if ("gzip".equals(contentEncoding)) {
                        bufferedReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(is1), "UTF-8"));
                    } else {
                        bufferedReader = new BufferedReader(new InputStreamReader(is1, "UTF-8"));
                    }

                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line terminators, so a multi-line body is joined without
                    // separators: "a\nb" becomes "ab".
                    for (line = ""; (line = bufferedReader.readLine()) != null; line = "") {
                        builder.append(line);
                    }

                    result = builder.toString();
                }
            } catch (UnsupportedEncodingException e) {
                this.statusCode = -2;
                Logger2.info("ssp_connection", id, "UnsupportedEncodingException");
            } catch (ProtocolException e) {
                this.statusCode = -3;
                Logger2.info("ssp_connection", id, "ProtocolException");
            } catch (SSLException e) {
                this.statusCode = -6;
                Logger2.info("ssp_connection", id, "SSLException");
            } catch (SocketTimeoutException e) {
                this.statusCode = -4;
                Logger2.info("ssp_connection", id, "SocketTimeoutException");
            } catch (IOException e) {
                this.statusCode = -5;
                Logger2.info("ssp_connection", id, "IOException");
            } catch (Throwable e) {
                this.statusCode = -7;
                Logger2.error("ssp_sdk", "ssp_connection", e);
            } finally {
                // Each stream is closed in its own try, so one failing close does not stop the
                // others.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logger2.error("ssp_sdk", "ssp_connection", e);
                    }
                }

                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        Logger2.error("ssp_sdk", "ssp_connection", e);
                    }
                }

                if (is1 != null) {
                    try {
                        is1.close();
                    } catch (IOException e) {
                        Logger2.error("ssp_sdk", "ssp_connection", e);
                    }
                }

            }

            return result;
        }
    }

    /**
     * Returns the connection opened in the subclass constructor, or null if opening it failed.
     */
    protected abstract HttpURLConnection openConnection3();

}
