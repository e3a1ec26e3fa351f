package params;

/**
 * Where a pingback manager reads the common parameters from, as given to it at init: the same
 * values as a ParamDelegate, plus the platform id the cloud switch is asked with.
 */
public interface PingbackContext extends ParamDelegate {

    /** The platform id; the platform code p1 unless a context knows better. */
    default String getPlatformId() {
        return getP1();
    }

    /** The qiyi id; same as getQyid. */
    default String getQyId() {
        return getQyid();
    }

    /** The app key; same as getMkey. */
    default String getAppKey() {
        return getMkey();
    }

    /** The app version; same as getVersion. */
    default String getAppVersion() {
        return getVersion();
    }
}
