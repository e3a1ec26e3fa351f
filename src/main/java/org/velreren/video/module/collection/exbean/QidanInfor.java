package org.velreren.video.module.collection.exbean;

import java.io.Serializable;

/**
 * One favourite of the user: the album and video it points at, their names, and its subkey (the
 * id the favourite is kept under, an album id or a tv id).
 */
public class QidanInfor implements Serializable {

    private static final long serialVersionUID = 1L;

    public String albumId = "";
    public String tvId = "";
    public String subkey = "";
    public String albumName = "";
    public String videoName = "";

    @Override
    public String toString() {
        return "QidanInfor{albumId=" + albumId + ", tvId=" + tvId + ", subkey=" + subkey
                + ", albumName=" + albumName + ", videoName=" + videoName + "}";
    }
}
