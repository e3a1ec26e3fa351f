/*
 * Copies view ids from the app's R.id into plain static ints, one field per id. Each value is read
 * once, when the class is first initialized. Because the fields are public and not final, code
 * that assigns one changes the id for every later reader in the process. Readers should therefore
 * treat the fields as read-only.
 */
package ids;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class ViewIds {
    /**
     * Each field copies the R.id entry of the same name, so a field renamed here still points at
     * its old resource.
     */
    public static int card_event_tag = com.velreren.video.iv.R.id.card_event_tag;
    public static int ruMarkId = com.velreren.video.iv.R.id.ruMarkId;
    public static int rdMarkId = com.velreren.video.iv.R.id.rdMarkId;
    public static int markTypeTag = com.velreren.video.iv.R.id.markTypeTag;
    public static int ruMark = com.velreren.video.iv.R.id.ruMark;
    public static int rdMark = com.velreren.video.iv.R.id.rdMark;
    public static int markAnchorTag = com.velreren.video.iv.R.id.markAnchorTag;
    public static int ctMark = com.velreren.video.iv.R.id.ctMark;
    public static int btMark = com.velreren.video.iv.R.id.btMark;
    /**
     * rdMark2 reads its own R.id entry, not the one rdMark reads.
     */
    public static int rdMark2 = com.velreren.video.iv.R.id.rdMark2;
    public static int ldMark = com.velreren.video.iv.R.id.ldMark;
    public static int luMark = com.velreren.video.iv.R.id.luMark;
    public static int tag_mark_data = com.velreren.video.iv.R.id.tag_mark_data;
    public static int META_TAG = com.velreren.video.iv.R.id.META_TAG;
    public static int CSS_CLASS = com.velreren.video.iv.R.id.CSS_CLASS;
    public static int lottieViewTag = com.velreren.video.iv.R.id.lottieViewTag;
    public static int BLOCK_HOLDER_TAG = com.velreren.video.iv.R.id.BLOCK_HOLDER_TAG;
    public static int empty_header_tag = com.velreren.video.iv.R.id.empty_header_tag;
    public static int empty_view = com.velreren.video.iv.R.id.empty_view;
    public static int TAG_TARGET_INDEX = com.velreren.video.iv.R.id.TAG_TARGET_INDEX;
    public static int maskPositionTag = com.velreren.video.iv.R.id.maskPositionTag;
    public static int CARD_TAG = com.velreren.video.iv.R.id.CARD_TAG;
    public static int maxWidthTag = com.velreren.video.iv.R.id.maxWidthTag;
}
