/*
 * Supplies collection widgets bound to this service with the app.widget.album
 * AlbumRemoteViewsFactory, given the application context and the binding intent.
 */
package com.galrivan.iv.widget.x4;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.album.AlbumRemoteViewsFactory;

public class MyRemoteService4x extends RemoteViewsService {
    public MyRemoteService4x() {
    }

    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AlbumRemoteViewsFactory(this.getApplicationContext(), intent) {};
    }
}
