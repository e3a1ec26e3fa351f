package hessian;

import java.io.Serializable;

/**
 * The video being cast to another screen, as the cast (DLNA) module hands it around: which album
 * and episode it is and its name for display. Serializable so that it travels in module beans.
 */
public class Qimo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String albumId = "";
    private String tvId = "";
    private String videoName = "";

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

    /** The title shown for the cast video; "" when unknown. */
    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
