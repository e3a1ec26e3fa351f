/*
 * Exposes layout resource ids as mutable static ints. Three hold fixed literal values, and three
 * are read from com.velreren.video.iv.R.layout when the class is initialised.
 */
package app.resource2;

public final class LayoutIds {
    public static int layoutA=0x7f0c00ff;
    public static int layoutB=0x7f0c0100;
    public static int layoutC=0x7f0c0101;

    public static int fragment_feedback = com.velreren.video.iv.R.layout.fragment_feedback;
    public static int item_feedback_problem = com.velreren.video.iv.R.layout.item_feedback_problem;
    public static int activityFeedback = com.velreren.video.iv.R.layout.activityFeedback;
}
