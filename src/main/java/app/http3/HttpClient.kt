/*
 * Sends form-encoded POST requests and wraps the reply status and text in a NetworkResponse2.
 * request checks the URL scheme, openConnection builds a configured HttpURLConnection (through the
 * system proxy when one is reported), postBody writes the UTF-8 body, and readResponse connects
 * and reads the reply. Each stage logs its exceptions to StatsLogger and returns null or false, so
 * the later stages are skipped. Once a connection exists it is disconnected in a finally block,
 * and a null response is handed to NetworkUtil to produce the returned value.
 */
package app.http3

import app.io.FileUtils
import app.device3.NetworkUtil
import app.device3.StatsLogger
import net.sydalor.EventStore
import net.sydalor.NetworkResponse2
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class HttpClient : EventStore {

    companion object ConnectionHelper {

        /**
         * Returns null for an empty string, a malformed URL or any exception while opening;
         * otherwise returns an unconnected connection with 15-second read and connect timeouts,
         * caching off and a no-cache header.
         */
        private fun openConnection(url: String): HttpURLConnection? {
            if (url.isEmpty()) {
                return null
            }

            val _url = try {
                URL(url)
            } catch (ex: MalformedURLException) {
                StatsLogger.logException(ex)
                return null
            }

            val connection = try {
                val proxy = NetworkUtil.INSTANCE.getSystemProxy()
                if (proxy != null) {
                    _url.openConnection(proxy) as HttpURLConnection
                } else {
                    _url.openConnection() as HttpURLConnection
                }
            } catch (ex: Exception) {
                StatsLogger.logException(ex)
                null
            }

            if (connection == null) {
                return null
            }

            connection.readTimeout = 15000
            connection.connectTimeout = 15000
            connection.useCaches = false
            // Redirects are not followed, so a 302 reaches readResponse, which returns its
            // Location header instead of following it.
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Cache-Control", "no-cache")

            return connection
        }

        private fun readResponse(connection: HttpURLConnection?): NetworkResponse2? {
            if (connection == null) {
                return null
            }

            // A connect failure is only logged here; any resulting failure surfaces from the reads
            // below and is caught there, ending in null.
            try {
                connection.connect()
            } catch (ex: IOException) {
                StatsLogger.logException(ex)
            }

            try {
                val httpCode = connection.responseCode
                // Lines are rejoined with "\n", so line endings are normalised and a final newline
                // is dropped: "a\r\nb\n" becomes "a\nb".
                val data = connection.inputStream
                    .bufferedReader().use { reader ->
                        reader.lineSequence().joinToString("\n")
                    }

                // For a 302 the response carries the Location header value, which is null when the
                // header is absent, instead of the body.
                return if (httpCode == 302) {
                    NetworkResponse2(httpCode, connection.getHeaderField("Location"))
                } else {
                    NetworkResponse2(httpCode, data)
                }


            } catch (ex: IOException) {
                StatsLogger.logException(ex)
            }

            return null
        }
    }

    private fun normalizeUrl(v: String): String? {
        val url = v.trim()
        if (url.isBlank()) {
            return null
        }

        val valid = url.startsWith("http://") || url.startsWith("https://")
        return if (valid) url else null
    }

    /**
     * Must run before readResponse, because the method, headers and doOutput cannot be changed
     * once the connection is connected. Returns true only after the whole body was written and
     * flushed; the stream is closed quietly either way.
     */
    private fun postBody(connection: HttpURLConnection?, body: String): Boolean {
        if (connection == null) {
            return false
        }

        var outputStream: DataOutputStream? = null
        try {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            connection.requestMethod = "POST"
            connection.doOutput = true

            outputStream = DataOutputStream(connection.outputStream)
            outputStream.write(body.toByteArray(Charsets.UTF_8))
            outputStream.flush()
            return true

        } catch (ex: IOException) {
            StatsLogger.logException(ex)
        } finally {
            FileUtils.closeQuietly(outputStream)
        }
        return false
    }

    /**
     * An invalid URL, a failed open, or a failed write leaves response null; readResponse runs
     * only after a successful write.
     */
    override fun request(url: String, data: String): NetworkResponse2 {
        var response: NetworkResponse2? = null
        val validUrl = normalizeUrl(url)

        if (validUrl != null) {
            var connection: HttpURLConnection? = null
            try {
                connection = openConnection(validUrl)
                if (postBody(connection, data)) {
                    response = readResponse(connection)
                }
            } catch (ex: Exception) {
                StatsLogger.logException(ex)
            } finally {
                connection?.disconnect()
            }
        }

        return NetworkUtil.INSTANCE.orNetworkFailure(response)
    }

}
