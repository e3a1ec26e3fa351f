/*
 * Predicate that returns true for pool items that are disabled.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

internal object SingleHotWordViewPreLoaderOnCachedFilter : (ViewPool.PoolItem) -> Boolean {
    override fun invoke(it: ViewPool.PoolItem) = !it.isEnabled()
}
