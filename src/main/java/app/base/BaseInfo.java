package app.base;

/**
 * What a client tells the server about itself: the app key it signs with and its platform id
 * ("7_72_105" style). Each client kind gives its own.
 */
public abstract class BaseInfo {

    /**
     * The app key; null when the client has none.
     */
    public abstract String getAppKey();

    /**
     * The platform id the requests carry.
     */
    public abstract String getPlatformId();
}
