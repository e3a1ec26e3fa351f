/*
 * Base for tips with fixed, final type 5 and a null description. Subclasses supply from and to
 * types, changing and isAtoms flags, a trial end time and showDuration.
 */
package app.tip;

/**
 * 杜比提示
 */
public abstract class DolbyTip implements Tip {

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * 从哪个音效切换
     */
    public abstract int getFromType();


    /**
     * 切换成什么音效
     */
    public abstract int getToType();

    public abstract boolean isDolbyChanging();

    public abstract boolean isAtoms();

    /**
     * 杜比试看时长
     */
    public abstract long getDolbyTrialWatchingEndTime();

}
