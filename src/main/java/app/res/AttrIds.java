/*
 * Named int ids written as literals in ascending declaration order, grouped in one class that has
 * no behaviour.
 */
package app.res;

public final class AttrIds {
    /**
     * These fields are public, static and not final, so any code may reassign them at run time.
     * Callers read whatever value is held when they run, and none of them can serve as a switch
     * case label.
     */
    public static int alphaPressed = 2130968583;
    public static int alphaUnPressed = 2130968584;
    public static int android_progress = 2130968586;
    public static int bgNormalColor = 2130968587;
    public static int bgPressColor = 2130968588;
    public static int bgSelectColor = 2130968589;
    public static int bgunSelectColor = 2130968590;
    public static int contenSelectColor = 2130968591;
    public static int contenteunSelectColor = 2130968593;
    public static int drawableHeight = 2130968605;
    public static int dy = 2130968609;
    public static int freeplay_tw_duration = 2130968612;
    public static int freeplay_tw_show_text = 2130968613;
    public static int fscRequestCaptureStrategy = 2130968628;
    public static int fscRequestCapturedList = 2130968629;
    public static int fscRequestMaxSize = 2130968630;
    public static int imageNorType = 2130968669;
    public static int initialText = 2130968819;
    public static int is_canscroll = 2130968850;
    public static int items = 2130968861;
    public static int maxHeight = 2130968936;
    public static int maxLines = 2130968938;
    public static int maxWidth = 2130968940;
    public static int minHeight = 2130968941;
    public static int minWidth = 2130968942;
    public static int mode = 2130968968;
    public static int msgNum = 2130968992;
    public static int ovalPressed = 2130969102;
    public static int ovalunPressed = 2130969135;
    public static int pageBoxNum = 2130969139;
    public static int pageMode = 2130969147;
    public static int qsvi_defaultRatio = 2130969422;
    public static int radius = 2130969614;
    public static int radiustopleft = 2130969615;
    public static int revealDuration = 2130969852;
    public static int reverseScreen = 2130970059;
    public static int rightX = 2130970063;
    public static int rotateDrawable = 2130970151;
    public static int rotateShader = 2130970154;
    public static int showIcon = 2130970257;
    public static int sidebar_text_color_highlight = 2130970338;
    public static int smarthide_switch = 2130970428;
    public static int src = 2130970523;
    public static int srcCompat = 2130970524;
}
