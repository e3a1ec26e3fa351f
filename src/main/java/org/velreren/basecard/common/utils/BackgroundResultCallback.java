/*
 * Handles the finished load of a background image. onResult sets the drawable on the view from
 * getView only if the view's url tag still matches this url. It then passes the exception and
 * drawable to the caller's ImageLoadCallback through ImageLoadHelper, using the primary or the
 * regular notification according to the flag.
 */
package org.velreren.basecard.common.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;

import callbacks.ImageLoadCallback;

class BackgroundResultCallback extends ImageLoadHelper.ResultCallback<Drawable> {

    final String url;
    final boolean primary;
    final ImageLoadCallback callback;
    final ImageLoadHelper imageLoadHelper;

    BackgroundResultCallback(ImageLoadHelper imageLoadHelper, String url, boolean flag, ImageLoadCallback callback) {
        imageLoadHelper.super();
        this.imageLoadHelper = imageLoadHelper;
        this.url = url;
        this.primary = flag;
        this.callback = callback;
    }

    @Override
    public void onResult(Exception e, Drawable content) {
        CardLogger.logInfo("UrlBitmapFetcher",
                "onResult background: ", url);
        View view = getView();
        if (view != null) {
            Drawable drawable = view.getBackground();
            // An equal UrlDrawableHolder background means nothing is done; for the nine-patch
            // type, equal means the same url. This early return also skips notifying the callback.
            if (drawable instanceof UrlDrawableHolder && drawable.equals(content)) {
                return;
            }

            // only apply the background if the view is still bound to this url
            Object taggedUrl = view.getTag(ImageLoadHelper.urlTagKey);
            // String.valueOf turns a missing tag into the text null rather than throwing.
            // _endAsync runs only when the background is actually set.
            if (TextUtils.equals(String.valueOf(taggedUrl), url)) {
                CardLogger.logInfo("UrlBitmapFetcher",
                        "setBackground : ", url);
                ViewCompat.setBackground(view, content);
                imageLoadHelper._endAsync();
            }
        }

        // Notification happens even when the view is gone or now bound to another url, so the
        // callback still learns the outcome.
        if (primary) {
            imageLoadHelper.notifyPrimaryResult(callback, e, content);
        } else {
            imageLoadHelper.notifyResult(callback, e, content);
        }
    }
}
