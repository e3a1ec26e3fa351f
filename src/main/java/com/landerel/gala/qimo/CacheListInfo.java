package com.landerel.gala.qimo;

/**
 * The offline cache a cast device reports to the phone.
 */
public class CacheListInfo {

    /**
     * One cached video in a result's cache_video_list: which album and episode, and its title.
     */
    public static class CacheVideo {
        public String album_id;
        public String video_id;
        public String title;
    }
}
