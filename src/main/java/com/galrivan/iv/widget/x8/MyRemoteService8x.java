/*
 * Supplies collection widgets bound to this service with the app.widget2 AlbumRemoteViewsFactory,
 * given the application context and the binding intent.
 */
package com.galrivan.iv.widget.x8;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget2.AlbumRemoteViewsFactory;

public class MyRemoteService8x extends RemoteViewsService {
    public MyRemoteService8x() {
    }

    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AlbumRemoteViewsFactory(this.getApplicationContext(), intent) {};
    }
}
