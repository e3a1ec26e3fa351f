/*
 * Serializable pair of Actor lists, from which mainActor picks by channel.
 */
package com.galrivan.iv.home.page.data.ranking

import java.io.Serializable

data class CastInfo(val mainActor: List<Actor>, val guest: List<Actor>) : Serializable
