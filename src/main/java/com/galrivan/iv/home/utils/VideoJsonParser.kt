/*
 * Reads paging and item data from a parsed VideoResponse, and each accessor returns a default (0,
 * an empty string, false or an empty list) when any link in its chain is null. parseVideoResponse
 * builds the response with a lazily created lenient Gson and returns null instead of throwing on
 * bad input.
 */
package com.galrivan.iv.home.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galrivan.iv.home.model.Tag
import com.galrivan.iv.home.model.VideoItem
import com.galrivan.iv.home.model.VideoResponse

/**
 * 视频JSON解析工具类
 */
object VideoJsonParser {

    //懒加载
    private val gson: Gson by lazy {
        GsonBuilder().setLenient().create()
    }

    /**
     * 提取所有qipuId并去重
     */
    fun getQipuIds(response: VideoResponse?): ArrayList<String> {
        // The set drops duplicates and keeps first-seen order, and items with a missing or
        // non-positive qipuId are skipped, so ids 5, 0, 5, 7 become ["5", "7"].
        val qipuIds = mutableSetOf<String>()

        response?.data?.list?.forEach { item ->
            val qipuId = item.epg?.qipuId ?: 0L
            if (qipuId > 0) {
                qipuIds.add(qipuId.toString())
            }
        }

        return ArrayList(qipuIds)
    }

    /**
     * 获取下一页的offset
     */
    fun getOffset(response: VideoResponse?): Int {
        return response?.data?.offset ?: 0
    }

    /**
     * 获取session标识
     */
    fun getSession(response: VideoResponse?): String {
        return response?.data?.session ?: ""
    }

    /**
     * 获取某个视频项目的所有tags
     */
    fun getTags(item: VideoItem?): List<Tag> {
        return item?.epg?.tags ?: emptyList()

    }

    /**
     * 检查是否还有更多数据
     */
    fun hasNext(response: VideoResponse?): Boolean {
        return response?.data?.hasNext ?: false
    }

    /**
     * 解析JSON字符串为VideoResponse对象
     */
    fun parseVideoResponse(jsonString: String): VideoResponse? {
        return try {
            gson.fromJson(jsonString, VideoResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
