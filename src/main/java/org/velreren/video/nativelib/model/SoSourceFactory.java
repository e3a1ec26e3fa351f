package org.velreren.video.nativelib.model;

import org.json.JSONObject;

/**
 * Rebuilds a library source from its saved JSON, by the class name the source wrote
 * (getClass().getName()): an APK-delivered, asset-bundled or relying source. An unknown or empty
 * name gives an APK-delivered source, the kind the library list downloads.
 */
public final class SoSourceFactory {

    private SoSourceFactory() {
    }

    public static SoSource create(JSONObject json, String className) {
        if (json == null) {
            return null;
        }
        if (AssetSoSource.class.getName().equals(className)) {
            return new AssetSoSource(json);
        }
        if (RelySoSource.class.getName().equals(className)) {
            return new RelySoSource(json);
        }
        return new ApkSoSource(json);
    }
}
