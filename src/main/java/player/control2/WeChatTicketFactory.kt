/*
 * Parses a JSON response body and returns its ticket field as a string, or null.
 */
package player.control2

import app.logging.Logger2
import app.startup.StreamUtils
import com.galrivan.iv.ivcore.network.IDataFactory
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

class WeChatTicketFactory : IDataFactory<String?>() {
    @Throws(IOException::class)
    override fun parse(istrm: InputStream): String? {
        val rspStream: java.io.ByteArrayOutputStream = java.io.ByteArrayOutputStream()
        // The whole body is read into memory first. An IOException from copying propagates, while
        // any JSON error is swallowed and yields null. A reply that has only a code field is
        // logged.
        StreamUtils.copy(istrm, rspStream)
        try {
            val entity = rspStream.toString()
            val json = JSONObject(entity)
            if (json.has("ticket")) {
                return json.get("ticket").toString()
            } else if (json.has("code")) {
                Logger2.info("WXResultFactory", "back error:" + json.get("code"))
            }
        } catch (ignored: java.lang.Exception) {
        }
        return null
    }

    companion object
}
