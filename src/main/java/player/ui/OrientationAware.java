/*
 * Interface for UI components that receive orientation and style input through TokenReceiver. Its
 * setters default to no-ops, so an implementor overrides only the ones it supports.
 * OrientationHelper routes an orientation value to TokenDefaults.onModeChanged and a layout value
 * to onStateChanged.
 */
package player.ui;

public interface OrientationAware extends TokenReceiver {

    // The setters of the icon and text components (an icon, or an icon with a text). Each
    // component takes those it has; the others are ignored.

    default void setQyIconRes(int resId) {
    }

    default void setQyIconRes(android.graphics.drawable.Drawable drawable) {
    }

    default void setQyIconUrl(String url) {
    }

    default void setQyIconColor(int color) {
    }

    default void setIconSizes(int sizes) {
    }

    default void setQyAllowScale(boolean allowScale) {
    }

    default void setQyEldersMode(boolean eldersMode) {
    }

    default void setQyFont(int font) {
    }

    default void setQyLineBreakMode(int lineBreakMode) {
    }

    default void setQyLineSpacing(int lineSpacing) {
    }

    default void setQyNumberOfLines(int numberOfLines) {
    }

    default void setQyScale(int scale) {
    }

    default void setQyStatic(boolean isStatic) {
    }

    default void setQyTextAlign(int align) {
    }

    default void setQyType(int type) {
    }

    default void setQyVariant(int variant) {
    }

    default void setSpans(java.util.List<Object> spans) {
    }

    default void setSuffix(android.view.View suffix) {
    }

    /**
     * The final class holds no state and only forwards to TokenReceiver.TokenDefaults.
     */
    final class OrientationHelper {

        public static void applyOrientation(OrientationAware target, int orientation) {
            TokenReceiver.TokenDefaults.onModeChanged(target, orientation);
        }

        /**
         * The layout value reaches the state callback, since TokenDefaults is given no separate
         * layout callback here.
         */
        public static void applyLayout(OrientationAware target, int layout) {
            TokenReceiver.TokenDefaults.onStateChanged(target, layout);
        }
    }
}
