/*
 * Exception holding the version, url and message of a failed load, set once by its constructor.
 */
package com.velreren.qyui.res

class CssLoadException : Exception {
    val version: String
    val url: String
    val msg: String

    constructor(version: String, url: String, msg: String) {
        this.version = version
        this.url = url
        this.msg = msg
    }
}
