/*
 * Res holds one resource's id, version, optional parser, byte source, request and fallback, plus
 * the result once loaded. The constructor is private, so instances come only from the nested
 * Builder. Builder gathers settings and build() copies them onto a fresh Res. After that,
 * cacheable and hash can be set only from inside the module.
 */
package com.velreren.qyui.res

open class Res<V> private constructor(var id: String) : Cloneable {
    /**
     * Every Res starts with the single shared instance from ResVersion.getZero until the builder
     * supplies another version.
     */
    var resVersion: ResVersion = ResVersion.getZero()
    var label: String? = null
    /**
     * 当从远程获得的parser
     *
     * @see cacheable
     */
    var parser: ResParser<V>? = null
    /**
     * 当从远程获得的数据处理类
     * @see [cacheable]==false
     */
    var dataSource: ResBytesSource<ByteArray>? = null
    /**
     * 远程请求处理类
     */
    var request: ResRequest<V>? = null
    var result: V? = null
    var fallback: ResFallback? = null
    var cacheable: Boolean? = null
        internal set
    var hash: String? = null
        internal set


    /**
     * Starts at 0, not null, so toString shows 0 until something assigns an index.
     */
    var index: Int? = 0

    /**
     * Object.clone makes a shallow copy: the copy shares the same version, parser, request,
     * fallback and result objects. Implementing Cloneable keeps the call from throwing.
     */
    public override fun clone(): Res<V> {
        return super.clone() as Res<V>
    }

    override fun toString(): String {
        return "Res(id='$id', resVersion=${resVersion.version}, result=$result, index=$index)"
    }


    class Builder<V>(private var id: String) {
        private var label: String? = null
        private var parser: ResParser<V>? = null
        private var dataSource: ResBytesSource<ByteArray>? = null
        private var fallback: ResFallback? = null
        private var request: AbsResRequest<V>? = null
        private var cacheable: Boolean? = null
        private var resVersion: ResVersion = ResVersion.getZero()


        /**
         * Each call makes a new Res, so one builder can produce several. Result, hash and index
         * keep their defaults because the builder has no setter for them.
         */
        fun build(): Res<V> {
            val res = Res<V>(id)
            res.resVersion=resVersion
            res.id = id
            res.label = label
            res.parser = parser
            res.dataSource = dataSource
            res.fallback = fallback
            res.request = request
            res.cacheable = cacheable
            return res
        }

        fun withDataSource(dataSource: ResBytesSource<ByteArray>?): Builder<V> {
            this.dataSource = dataSource
            return this
        }

        fun withFallback(fallback: ResFallback): Builder<V> {
            this.fallback = fallback
            return this
        }

        /**
         * If this is never called, cacheable stays null on the built Res.
         */
        fun withCacheable(cacheable: Boolean): Builder<V> {
            this.cacheable = cacheable
            return this
        }

        fun withParser(resParser: ResParser<V>): Builder<V> {
            this.parser = resParser
            return this
        }

        fun withRequest(request: AbsResRequest<V>): Builder<V> {
            this.request = request
            return this
        }

        fun withLabel(label: String?): Builder<V> {
            this.label = label
            return this
        }

        fun withResVersion(compare: ResVersion): Builder<V> {
            this.resVersion=compare
            return this
        }
    }
}
