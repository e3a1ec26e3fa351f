/*
 * Supplies collection widgets bound to this service with a ListRemoteViewsFactory built on the
 * application context and the binding intent.
 */
package com.galrivan.iv.widget.x2;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget2x.ListRemoteViewsFactory;

public class MyRemoteService2x extends RemoteViewsService {
    public MyRemoteService2x() {
    }

    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListRemoteViewsFactory(this.getApplicationContext(), intent) {};
    }
}
