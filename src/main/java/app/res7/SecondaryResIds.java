/*
 * Three mutable static aliases for bubble text view ids from the generated R class.
 */
package app.res7;

public final class SecondaryResIds {

    public static int qyEvBubbleTvNew = com.velreren.video.iv.R.id.qy_ev_bubble_tv_new;

    public static int bubbleContentTv = com.velreren.video.iv.R.id.bubble_content_tv;

    public static int qyEvTvBubbleContent = com.velreren.video.iv.R.id.qy_ev_tv_bubble_content;

}
