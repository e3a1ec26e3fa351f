/*
 * Describes a loaded ad image for AdImageLoaderListener.onSuccess: its width and height plus
 * either the url string or the Uri, depending on which AdDraweView overload loaded it. Instances
 * are created only through Builder, which copies its fields in build.
 */
package com.iqiyi.video.adview.view.img;

import android.graphics.Bitmap;
import android.net.Uri;

public class AdImageInfo {

    private int height;
    private int width;
    private String url;
    private Uri uri;

    private AdImageInfo() {

    }

    public int getHeight() {
        return height;
    }

    /**
     * Stays null for images loaded through the String overloads, which set url instead.
     */
    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // The uri part is added only when one is set and shows just its path, for example
        // "width:100, height:50, url:null, uri:/a.png".
        String description = "width:" + width + ", height:" + height + ", url:" + url;
        if (uri != null) {
            description += ", uri:" + uri.getPath();
        }
        return description;
    }

    public static class Builder{
        private int height;
        private int width;
        private String url;
        private Bitmap bitmap;
        private Uri uri;

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Fields never set on the builder stay 0 or null, which is what callers see when no image
         * info was available.
         */
        public AdImageInfo build () {
            AdImageInfo adImageInfo = new AdImageInfo();
            adImageInfo.height = height;
            adImageInfo.width = width;
            adImageInfo.url = url;
            adImageInfo.uri = uri;
            return adImageInfo;
        }
    }
}
