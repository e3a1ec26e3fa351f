/*
 * Serializable value pairing an id with n, whose n values mainActor joins.
 */
package com.galrivan.iv.home.page.data.ranking

import java.io.Serializable

data class Actor(val id: String, val n: String) : Serializable
