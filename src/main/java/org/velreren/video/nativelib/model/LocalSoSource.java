package org.velreren.video.nativelib.model;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A library source whose package is already on the device (bundled in the app's assets or a local
 * file), as opposed to one the library list downloads; its subclasses decide how a download
 * step maps onto their states.
 */
public abstract class LocalSoSource extends SoSource {

    protected LocalSoSource(Parcel in) {
        super(in);
    }

    public LocalSoSource(JSONObject json) {
        super(json);
    }
}
