package app.core.compat;

import android.net.Uri;
import android.util.Log;

/**
 * Utility that replaces URI constants with a placeholder URI, so that
 * ContentResolver queries find nothing.
 */
public class UriStubs {

    public static ThreadLocal<Boolean> suppressFlag = new ThreadLocal<>();

    /**
     * Hook for {@code android.provider.ContactsContract.AUTHORITY_URI}.
     * Always replaces with the placeholder URI to prevent contact access.
     */
    public static Uri contactsAuthorityUri(Object obj) {
        // The obj argument is ignored, and a new placeholder Uri is parsed on every call.
        Log.w("OSProxy", "android.provider.ContactsContract.AUTHORITY_URI replaced with videoapp://none.none.none");
        // The placeholder is not the real constant, so code comparing against the real URI will
        // not match it.
        return Uri.parse("videoapp://none.none.none");
    }

    /**
     * Hook for {@code MediaStore.Images.Media.EXTERNAL_CONTENT_URI} getter.
     * Replaces with the placeholder URI to avoid external storage access.
     */
    public static Uri externalImagesUri(Object obj) {
        // Every hook here returns the same placeholder, so these URIs can no longer be told apart.
        Log.w("UriUtilProxy", "android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI replaced with videoapp://none.none.none");
        return Uri.parse("videoapp://none.none.none");
    }

    /**
     * Hook for {@code MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI} getter.
     */
    public static Uri externalThumbnailsUri(Object obj) {
        Log.w("UriUtilProxy", "android.provider.MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI replaced with videoapp://none.none.none");
        return Uri.parse("videoapp://none.none.none");
    }

    /**
     * Hook for {@code MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI} getter.
     */
    public static Uri videoThumbnailsUri(Object obj) {
        Log.w("UriUtilProxy", "android.provider.MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI replaced with videoapp://none.none.none");
        return Uri.parse("videoapp://none.none.none");
    }

    /**
     * Hook for {@code MediaStore.Video.Media.EXTERNAL_CONTENT_URI} getter.
     */
    public static Uri externalVideoUri(Object obj) {
        Log.w("UriUtilProxy", "android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI replaced with videoapp://none.none.none");
        return Uri.parse("videoapp://none.none.none");
    }
}
