/*
 * Holds the four pieces a theme load draws on: the requester that fetches bytes, the parser that
 * turns text into a Theme2, an optional bytes source and an optional fallback. Builder collects
 * them with chained setters. build() wraps the builder itself rather than copying it, so a setter
 * called after build() still changes what the built object reports.
 */
package app.theme

import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.Res
import com.velreren.qyui.res.ResBytesSource
import com.velreren.qyui.res.ResFallback
import com.velreren.qyui.res.ResParser

class ThemeInitialization(builder: Builder) {
    // Values are read from the builder on every access
    private var builder: Builder = builder

    val requester: AbsResRequest<Theme2>?
        get() = builder.requester
    val parser: ResParser<Theme2>?
        get() = builder.parser
    val bytesCache: ResBytesSource<ByteArray>?
        get() = builder.bytesCache
    val fallback: ResFallback?
        get() = builder.fallback

    class Builder {
        /**
         * The default request yields no bytes, and setRequester(null) removes the requester
         * altogether.
         */
        var requester: AbsResRequest<Theme2>? = EmptyRequest()
            private set
        /**
         * Defaults to ResThemeParser, so only callers that want a different parser need to call
         * setParser.
         */
        var parser: ResParser<Theme2>? = ResThemeParser()
            private set
        var bytesCache: ResBytesSource<ByteArray>? = null
            private set
        var fallback: ResFallback? = null
            private set

        fun build(): ThemeInitialization {
            return ThemeInitialization(this)
        }

        fun setBytesCache(bytesCache: ResBytesSource<ByteArray>?): Builder {
            this.bytesCache = bytesCache
            return this
        }

        fun setFallback(fallback: ResFallback): Builder {
            this.fallback = fallback
            return this
        }

        fun setParser(parser: ResParser<Theme2>): Builder {
            this.parser = parser
            return this
        }

        fun setRequester(requester: AbsResRequest<Theme2>?): Builder {
            this.requester = requester
            return this
        }

        private class EmptyRequest : AbsResRequest<Theme2>() {
            override fun request(res: Res<Theme2>): ByteArray? {
                return null
            }
        }
    }

    companion object
}
