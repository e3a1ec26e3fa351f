/*
 * Rewrites request URLs according to three private flags held in one shared object. Both convert
 * methods first log the incoming URL, masking the VIN when log mode is 1. They then return the
 * input unchanged when bypass is set or conversion is disabled. Otherwise https URLs are switched
 * to http on port 443. convertUrl2 parses its string and hands the result to convertHttpUrl.
 */
package net.obtedex

import android.util.Log
import app.config3.AppConfig2
import okhttp3.HttpUrl
import ralrovex.service.RalroVexService

object UrlConvertor {

  private const val TAG = "UrlConvertor"
  private var enabled: Boolean = false
  private var bypass: Boolean = false
  private var debugMode = false

  @JvmStatic
  fun convertUrl2(url: String): String {
    val buffer = StringBuffer(url)
    // Any exception during VIN lookup or masking is caught so logging never blocks conversion; the
    // catch logs the buffer instead.
    try {
      // Log the url with the VIN masked out
      if (AppConfig2.getVinLogMode() == 1) {
        if (buffer.contains(RalroVexService.getInstance().vin)) {
          val maskedUrl = Regex(RalroVexService.getInstance().vin).replace(buffer, "secret_vin")
          Log.d(TAG, "convertUrl()_httpurl oldUrl: $maskedUrl")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Log.d(TAG, "convertUrl()_httpurl oldUrl: $buffer")
    }
    // Bypass is checked before enabled, so with both set the URL still comes back as given.
    if (bypass) {
      return url
    }
    if (enabled) {
      Log.d(TAG, "convertUrl()_url oldUrl: $url")
      // A string HttpUrl cannot parse is returned unchanged instead of failing.
      val httpUrl = HttpUrl.parse(url) ?: return url
      val newUrl = convertHttpUrl(httpUrl)
      return newUrl.toString()
    }
    return url
  }

  @JvmStatic
  fun convertHttpUrl(httpUrl: HttpUrl): HttpUrl {
    val buffer = StringBuffer(httpUrl.toString())
    try {
      // Log the url with the VIN masked out
      if (AppConfig2.getVinLogMode() == 1) {
        if (buffer.contains(RalroVexService.getInstance().vin)) {
          val maskedUrl = Regex(RalroVexService.getInstance().vin).replace(buffer, "secret_vin")
          Log.d(TAG, "convertUrl()_httpurl oldUrl: $maskedUrl")
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Log.d(TAG, "convertUrl()_httpurl logUrl: $buffer")
    }
    if (bypass) {
      return httpUrl
    }
    if (enabled) {
      Log.d(TAG, "convertUrl()_httpurl oldUrl: $httpUrl")
      val newUrl: HttpUrl
      if (httpUrl.isHttps) {
        newUrl = httpUrl.newBuilder().scheme("http").port(443).build()
        Log.d(TAG, "imgUrlConvertor() newUrl: ${newUrl.url()}")
        return newUrl
      }
    }
    return httpUrl
  }

  @JvmStatic
  @JvmName("enabled")
  fun isEnabled() = enabled

  @JvmStatic
  @JvmName("isDebugMode")
  fun isDebugMode() = debugMode

  /**
   * Whether conversion is enabled and the url starts with "https".
   */
  @JvmStatic
  fun isHttpsUrl(url: String): Boolean {
    // A pure prefix test, so when conversion is disabled it answers false even for https URLs.
    if (enabled && url.startsWith("https")) {
      return true
    }
    return false
  }

}
