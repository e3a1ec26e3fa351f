/*
 * Tip with fixed type 6 and a null description; subclasses report the language type and whether it
 * is changing.
 */
package app.tip;

/**
 * 语言切换
 */
public abstract class LanguageTip implements Tip {

    @Override
    public final int getType() {
        return 6;
    }

    @Override
    public String getDescription() {
        return null;
    }
    public abstract int getLanguageType();

    public abstract boolean isLanguageChanging();
}
