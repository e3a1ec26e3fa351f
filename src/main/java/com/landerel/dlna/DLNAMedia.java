package com.landerel.dlna;

/**
 * A media item a DLNA controller pushed to the car: the sender's id of it (empty without
 * metadata), its title, artist, album and cover, the media URI and the UPnP object class (audio,
 * video or image item).
 */
public class DLNAMedia {

    private String id = "";
    private String title;
    private String artist;
    private String album;
    private String albumiconuri;
    private String uri;
    private String objectclass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbumiconuri() {
        return albumiconuri;
    }

    public void setAlbumiconuri(String albumiconuri) {
        this.albumiconuri = albumiconuri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getObjectclass() {
        return objectclass;
    }

    public void setObjectclass(String objectclass) {
        this.objectclass = objectclass;
    }
}
