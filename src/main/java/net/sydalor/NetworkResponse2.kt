/*
 * Wraps a status code and optional message from a network request; success means exactly HTTP 200,
 * and a null message reads as an empty string.
 */
package net.sydalor

import java.net.HttpURLConnection.HTTP_OK

/**
 * 网络请求返回结果
 */
class NetworkResponse2(
    private val code: Int,
    private val rawMessage: String?,
) {

    val message: String
        get() {
            return rawMessage ?: ""
        }

    val isSuccess: Boolean
        get() {
            return code == HTTP_OK
        }

    override fun toString(): String {
        return "NetworkResponse(code=$code, message='$message')"
    }

    companion object
}
