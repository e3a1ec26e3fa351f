// Stand-in for the native DLNA/UPnP media renderer SDK (the receiver engine that announces the
// car on the local network and hands DLNA, QPlay and quick-message calls to the app). That
// engine is not rebuilt here: this renderer starts and stops without announcing anything, has no
// connected controller and delivers no calls to its listeners.
package com.norlelor.android.dlna.sdk.mediarenderer;

/**
 * Media metadata (DIDL-Lite) a controller sends with SetAVTransportURI; the id is the item's id
 * attribute, the sender's own id of what it pushes.
 */
public class DlnaMediaModel {
    private String id = "";
    private String title = "";
    private String artist = "";
    private String album = "";
    private String albumUri = "";
    private String objectClass = "";
    private String url = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getAlbumUri() { return albumUri; }
    public void setAlbumUri(String albumUri) { this.albumUri = albumUri; }
    public String getObjectClass() { return objectClass; }
    public void setObjectClass(String objectClass) { this.objectClass = objectClass; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
