/*
 * Finds the episode next to the current one in a list, matched by qipuId, and parses episode-list
 * JSON with a lazily created lenient Gson. The current episode's sourceCode sets the direction.
 * When it is positive, getCircularNeighbor steps backward, while getNeighborEpisode and
 * hasNeighborEpisode step forward; otherwise each goes the other way. An unknown qipuId gives
 * index -1, so the circular variant falls back to the first item and the others report no
 * neighbor.
 */
package com.galrivan.iv.home.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.galrivan.iv.home.model.EpisodeInfo
import com.galrivan.iv.home.model.EpisodeListResponse

object EpisodeListParser {

    //懒加载
    private val gson: Gson by lazy {
        // Lenient mode accepts slightly malformed JSON, such as unquoted names, instead of
        // throwing.
        GsonBuilder().setLenient().create()
    }

    /**
     * 获取相邻的集数（到头时循环）
     * @param episodes 集数列表
     * @param currentQipuId 当前qipuId
     * @return 相邻的集数，到头时循环到另一端；当前qipuId找不到时返回第一个
     */
    fun getCircularNeighbor(episodes: List<EpisodeInfo>?, currentQipuId: Long): EpisodeInfo? {
        if (episodes == null) return null


        val currentIndex = episodes.indexOfFirst { it.qipuId == currentQipuId }
        //当前集的sourceCode
        val firstSource = episodes.find { it.qipuId == currentQipuId }?.sourceCode

        //sourceCode大于0时倒序播放
        if (firstSource != null && firstSource > 0) {

            if (currentIndex <= 0) {
                //当前是第一个，循环到最后一个
                return episodes[episodes.size - 1]
            } else {
                //返回上一个
                return episodes[currentIndex - 1]
            }
        } else {
            //列表顺播
            if (currentIndex in 0..<episodes.size - 1) {
                // Example: with three items and the current one at index 1, this returns index 2;
                // at index 2 the range 0..<2 excludes it, so control falls through to index 0.
                return episodes[currentIndex + 1]
            }
            //当前是最后一个，循环到第一个
            return episodes[0]
        }


    }

    /**
     * 根据qipuId获取相邻的集数
     * @param episodes 集数列表
     * @param currentQipuId 当前qipuId
     * @return 相邻的集数，如果没有则返回null
     */
    fun getNeighborEpisode(episodes: List<EpisodeInfo>?, currentQipuId: Long): EpisodeInfo? {
        if (episodes == null) return null

        val currentIndex = episodes.indexOfFirst { it.qipuId == currentQipuId }
        val firstSource = episodes.find { it.qipuId == currentQipuId }?.sourceCode

        if (firstSource != null && firstSource > 0) {
            //如果当前位置不是最后一个，返回下一个
            return if (currentIndex >= 0 && currentIndex < episodes.size - 1) episodes[currentIndex + 1] else null
        } else {
            //如果当前位置不是第一个，返回上一个
            return if (currentIndex > 0) episodes[currentIndex - 1] else null
        }


    }

    /**
     * 判断是否有内容
     */
    fun hasEpisodes(response: EpisodeListResponse?, qipuId: Long): Boolean {
        return response?.epg?.isNotEmpty() ?: false
    }

    /**
     * 检查是否有相邻的集数
     */
    fun hasNeighborEpisode(episodes: List<EpisodeInfo>?, currentQipuId: Long): Boolean {
        if (episodes == null) return false
        val currentIndex = episodes.indexOfFirst { it.qipuId == currentQipuId }
        val firstSource = episodes.find { it.qipuId == currentQipuId }?.sourceCode

        if (firstSource != null && firstSource > 0) {
            // Here currentIndex is at least 0 because a matching item was found, so only the upper
            // bound needs checking.
            return currentIndex < episodes.size - 1
        }
        return currentIndex > 0
    }

    /**
     * 解析JSON字符串为EpisodeListResponse对象
     */
    fun parseEpisodeList(jsonString: String): EpisodeListResponse? {
        // Any exception from Gson is printed and turned into null, so callers must null-check the
        // result.
        return try {
            gson.fromJson(jsonString, EpisodeListResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


}
