/*
 * Two literal IDs fixed in source, plus two IDs read from the generated R class that follow
 * resource regeneration.
 */
package resids;

/**
 * 资源ID常量
 */
public final class PrimaryIds {
    public static int primaryIdA = 2131297668;

    public static int primaryIdB = 2131297918;

    public static int container = com.velreren.video.iv.R.id.container;
    public static int placeHolder = com.velreren.video.iv.R.id.placeHolder;
}
