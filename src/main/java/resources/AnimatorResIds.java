package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class AnimatorResIds {
    public static int comment_topic_anim_in = com.velreren.video.iv.R.anim.comment_topic_anim_in;
    public static int comment_topic_item_in = com.velreren.video.iv.R.anim.comment_topic_item_in;
    public static int comment_topic_item_out = com.velreren.video.iv.R.anim.comment_topic_item_out;
    public static int comment_topic_anim_out = com.velreren.video.iv.R.anim.comment_topic_anim_out;
}
