package com.iqiyi.video.qyplayersdk.cupid.data.params;

/**
 * What a registration ad hands on when tapped: the registration link (a JSON object that names
 * the plugin and its parameters), the ad's type and tunnel, and the album and video it played
 * with.
 */
public class CupidRegistrationParams {

    private String registrationUrl;
    private int type;
    private String tunnel;
    private String albumId;
    private String tvId;

    public String getRegistrationUrl() {
        return registrationUrl;
    }

    public void setRegistrationUrl(String registrationUrl) {
        this.registrationUrl = registrationUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTunnel() {
        return tunnel;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }
}
