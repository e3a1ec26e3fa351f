package app.ads;

/**
 * An ad shown in a banner slot (MyAdViewBanner): its id and the aspect ratio of its creative
 * ("w:h").
 */
public class BannerAd {

    private String adId;
    private String aspectRatio;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
