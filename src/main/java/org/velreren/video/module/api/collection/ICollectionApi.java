package org.velreren.video.module.api.collection;

import android.content.Context;

import java.util.List;

import org.velreren.video.module.collection.exbean.QidanInfor;

/**
 * The collection (favourites) module as other modules call it; the module registers it under the
 * name "collection" and it is found by ModuleManager.getModule("collection", ICollectionApi.class).
 */
public interface ICollectionApi {

    /**
     * The favourites kept on this device.
     */
    List<QidanInfor> getLocalCollectionList();

    /**
     * Tells the module that a video was played, so that a collected album shows where the user
     * stopped. fromPlayer is true when the record comes from the player; playTime and duration
     * are in seconds.
     */
    void collectPlayRecord(Context context, boolean fromPlayer, String albumId, String tvId, String videoName,
                           String imageUrl, long playTime, long duration);
}
