/*
 * Serializable holder of a qipuId and name, carried as RankingItemInfo.defaultEpi.
 */
package com.galrivan.iv.home.page.data.ranking

import java.io.Serializable

data class DefaultEpi(val qipuId: Long, val name: String) : Serializable
