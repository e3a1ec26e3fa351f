package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * One subtitle entry as the player core writes it in JSON and Gson reads it: the language
 * type, and for a two-language subtitle the primary and secondary language types (both above 0
 * when it shows two lines).
 */
public class SubTitleItemGson {

    public int type;
    public int primary_lang;
    public int secondary_lang;

    @Override
    public String toString() {
        return "SubTitleItemGson{type=" + type + ", primary_lang=" + primary_lang
                + ", secondary_lang=" + secondary_lang + '}';
    }
}
