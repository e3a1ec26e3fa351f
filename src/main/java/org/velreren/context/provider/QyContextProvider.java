package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shares values of the main process with the app's other processes. The main process registers
 * a value by key; another process reads it with obtain, which asks this provider (it runs in the
 * main process) through ContentResolver.call. A change is announced on the key's URI, built by
 * buildUri.
 */
public class QyContextProvider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".qycontext";
    private static final String METHOD_OBTAIN = "obtain";
    private static final String KEY_VALUE = "value";

    /** Values of this process by key; read by the provider when another process asks. */
    private static final Map<String, Parcelable> VALUES = new ConcurrentHashMap<>();

    /** content://&lt;package&gt;.qycontext/&lt;key&gt; */
    public static Uri buildUri(Context context, String key) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/" + key);
    }

    /** Registers the value another process may obtain by the key; null removes it. */
    public static void put(String key, Parcelable value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    /**
     * The value the main process registered under the key, or null when there is none or the
     * provider cannot be reached.
     */
    public static Object obtain(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            Bundle result = context.getContentResolver().call(buildUri(context, key), METHOD_OBTAIN, key, null);
            if (result == null) {
                return null;
            }
            result.setClassLoader(QyContextProvider.class.getClassLoader());
            return result.getParcelable(KEY_VALUE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_OBTAIN.equals(method) || arg == null) {
            return null;
        }
        Parcelable value = VALUES.get(arg);
        if (value == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VALUE, value);
        return bundle;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
