package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.List;

/**
 * The subtitle list of a video as the player core writes it in JSON and Gson reads it: the
 * single-language subtitles, and the two-language ones under primary_lang (empty or absent when
 * the video has none).
 */
public class SubTitleGson {

    public List<SubTitleItemGson> subtitle;
    public List<SubTitleItemGson> primary_lang;

    @Override
    public String toString() {
        return "SubTitleGson{subtitle=" + subtitle + ", primary_lang=" + primary_lang + '}';
    }
}
