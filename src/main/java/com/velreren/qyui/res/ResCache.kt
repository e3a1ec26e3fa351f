package com.velreren.qyui.res

/**
 * In-memory store of loaded resources by id. put keeps a value only when it is new for the id or
 * of a higher resource version, and answers the value kept (null when it was dropped).
 */
interface ResCache<V> {
    fun put(res: Res<V>, value: V?): V?

    fun get(res: Res<V>): Res<V>?
}
