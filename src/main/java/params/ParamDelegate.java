package params;

/**
 * The common parameters every pingback carries, read from the host when a pingback is sent:
 * device and user ids, platform and version, and the keys of the host's channel. A value the
 * host does not know is empty.
 */
public interface ParamDelegate {

    /** Platform code (p1). */
    String getP1();

    /** Device id (u). */
    String getU();

    /** User id of the logged-in user (pu); empty when logged out. */
    String getPu();

    /** App version (v). */
    String getVersion();

    /** The qiyi id (de, qyid). */
    String getQyid();

    /** Second generation qiyi id. */
    String getQyidV2();

    /** User kind code (hu). */
    String getHu();

    /** User kind code of the mini pingback (hu of the mini variant). */
    String getMiniHu();

    /** App key (mkey). */
    String getMkey();

    /** Market and language mode (mod). */
    String getMod();

    /** Device fingerprint (dfp). */
    String getDfp();

    /** Hardware tag (hwt); empty when not known. */
    String getHwt();

    /** Gray release version (grayv); empty when not on one. */
    String getGrayVersion();

    /** Channel key (fkey). */
    String getFkey();

    /** Config tag (cfg1). */
    String getCfg1();
}
