package org.velreren.video.router.intent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An intent addressed by a route URL ("scheme://router/&lt;page&gt;") instead of a class;
 * ActivityRouter resolves the URL to the page registered for it. Parameters and flags can be
 * chained, and a request code rides along for startForResult.
 */
public class QYIntent extends Intent {

    private final String url;
    private int requestCode = -1;

    public QYIntent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public QYIntent withParams(String key, String value) {
        putExtra(key, value);
        return this;
    }

    public QYIntent withParams(String key, int value) {
        putExtra(key, value);
        return this;
    }

    public QYIntent withParams(String key, long value) {
        putExtra(key, value);
        return this;
    }

    public QYIntent withParams(String key, boolean value) {
        putExtra(key, value);
        return this;
    }

    public QYIntent withParams(String key, Bundle value) {
        putExtra(key, value);
        return this;
    }

    public QYIntent withParams(String key, Parcelable value) {
        putExtra(key, value);
        return this;
    }

    public QYIntent withParams(String key, Serializable value) {
        putExtra(key, value);
        return this;
    }

    /**
     * Replaces the extras with the bundle.
     */
    public QYIntent setExtras(Bundle extras) {
        replaceExtras(extras);
        return this;
    }

    public QYIntent withFlags(int flags) {
        addFlags(flags);
        return this;
    }

    public QYIntent setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        return "QYIntent{url=" + url + ", " + super.toString() + "}";
    }
}
