/*
 * QyImage that returns the URL it was built with.
 */
package ad.nativead;

import com.norvabex.sspsdk.QyImage;

class UrlImage extends QyImage {

    UrlImage(final String url) {
        this.url = url;
    }

    @Override
    public String getHttpUrl() {
        return url;
    }

    private final String url;
}
