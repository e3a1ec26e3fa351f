/*
 * Serializable response wrapper: message and code strings plus raw JSON data.
 */
package com.galrivan.iv.home.main.new_movie.bean

import com.alibaba.fastjson.JSONObject
import java.io.Serializable

data class ResultBean(
    val msg: String,
    val code: String,
    val data: JSONObject
) : Serializable
