package hugescreen;

/**
 * The ad the huge-screen ads module shows on a focus row (HugeScreenAdApi.getAd). No caller reads
 * its content yet; the module answers with it as it is.
 */
public class HugeScreenAd {
}
