/*
 * Converts between bytes and lowercase hex text, URL-encodes strings as UTF-8, and reduces a
 * dotted activity class name to its last segment for use as a page name. The public encode,
 * decode, resolvePageName and getPageName members only delegate to these helpers.
 */
package app.device3

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

object PageNameResolver {
    private val DOT_REGEX = Regex("\\.")
    private val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    /**
     * Each byte gives two lowercase digits, high nibble first; masking after the shift keeps
     * negative bytes in range, so byte -1 becomes "ff". Null input gives an empty string.
     */
    fun toHex(data: ByteArray?): String {
        val input = data ?: return ""
        val out = StringBuilder(input.size * 2)
        for (b in input) {
            out.append(HEX_DIGITS[(b.toInt() shr 4) and 0xF])
            out.append(HEX_DIGITS[b.toInt() and 0xF])
        }
        return out.toString()
    }

    /**
     * Only digits and lowercase a to f are read; any other byte, uppercase included, counts as 0,
     * so "4F" decodes as 0x40.
     */
    private fun hexDigitValue(ch: Byte): Int = when (ch.toInt().toChar()) {
        in '0'..'9' -> (ch - '0'.code).toInt()
        in 'a'..'f' -> (ch - 'a'.code + 10).toInt()
        else -> 0
    }

    fun fromHex(data: String?): ByteArray {
        val input = data ?: return ByteArray(0)
        val length = input.length
        // Odd-length input is not decoded but returned as its own bytes in the default charset.
        if (length % 2 != 0) return input.toByteArray()
        val result = ByteArray(length / 2)
        val source = input.toByteArray()
        var i = 0
        while (i < length) {
            // Two characters fill one result byte at index i/2, e.g. "4f" gives (4 shl 4) + 15 =
            // 79.
            result[i shr 1] = ((hexDigitValue(source[i]) shl 4) + hexDigitValue(source[i + 1])).toByte()
            i += 2
        }
        return result
    }

    fun urlEncode(input: String): String {
        // Empty input is returned at once; otherwise "a b" encodes to "a+b", and on any failure
        // the original text comes back unchanged.
        if (input.isEmpty()) return input
        return try {
            URLEncoder.encode(decodeUtf8(encodeUtf8(input)), "UTF-8")
        } catch (e: Exception) {
            StatsLogger.logException(e)
            input
        }
    }

    fun decodeUtf8(data: ByteArray): String {
        return try {
            String(data, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            StatsLogger.logException(e)
            String(data)
        }
    }

    fun encodeUtf8(input: String): ByteArray {
        return try {
            input.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            StatsLogger.logException(e)
            input.toByteArray()
        }
    }

    // Last non-empty part after splitting on dots, or the input itself
    fun lastSegment(activityName: String): String {
        // For example "com.app.MainActivity" gives "MainActivity", "a.b." gives "b", and "..." has
        // no non-empty part so comes back whole.
        if (activityName.isEmpty()) return activityName
        val parts = DOT_REGEX.split(activityName, 0)
        return parts.filter { it.isNotEmpty() }.lastOrNull() ?: activityName
    }

    /** Same as urlEncode: the report fields are URL-encoded UTF-8. */
    fun encode(input: String): String = urlEncode(input)

    /** Same as toHex. */
    fun encode(data: ByteArray?): String = toHex(data)

    /** Same as fromHex. */
    fun decode(data: String?): ByteArray = fromHex(data)

    /** The page name of an activity class name: its last segment, as lastSegment gives it. */
    fun resolvePageName(activityName: String): String = lastSegment(activityName)

    /** Same as resolvePageName. */
    fun getPageName(activityName: String): String = lastSegment(activityName)
}
