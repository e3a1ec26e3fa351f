package com.iqiyi.videoview.panelservice.albumdetail;

/**
 * Told when a person in the album detail grids is tapped, with that person's id.
 */
public interface IAlbumDetailClickLis {

    void onClickItem(String id);
}
