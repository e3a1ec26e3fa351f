// Stand-in for the ad engine's page parameters (the Cupid ad SDK is not served by any registry).
package com.norvabex.cupid.model;

public class CupidPageParam {

    public final int module;

    private String albumId;
    private String episodeId;

    public CupidPageParam(int module) {
        this.module = module;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }
}
