package com.velreren.ivsdk.kotlin

/**
 *
 * 数据集合类扩展辅助类 拼接Map
 */

public fun <K, V, M : Map<K, V>> M.joinMapEntries(sep1: String, sep2: String): String =
    entries.joinToString(separator = sep2) { "${it.key}${sep1}${it.value}" }
