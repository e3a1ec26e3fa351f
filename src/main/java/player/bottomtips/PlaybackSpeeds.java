/*
 * Turns a playback speed ratio into the label and message shown when the speed changes.
 */
package player.bottomtips;

import com.iqiyi.videoview.PlayerStrings;

import org.velreren.context.QyContext;

public class PlaybackSpeeds {

    /**
     * The ratio is in hundredths, so 125 gives "1.25倍速"; an unlisted ratio such as 110 gives an
     * empty string.
     */
    public static String speedLabel(int ratio) {
        if (ratio == 100) {
            return "1倍速";
        } else if (ratio == 125) {
            return "1.25倍速";
        } else if (ratio == 150) {
            return "1.5倍速";
        } else if (ratio == 200) {
            return "2倍速";
        } else if (ratio == 300) {
            return "3倍速";
        } else if (ratio == 75) {
            return "0.75倍速";
        } else {
            return "";
        }
    }

    /**
     * Formats the label into the speedChangedFormat string; for 100 that result is replaced by a
     * fixed normal-speed message.
     */
    public static String speedChangeMessage(int ratio) {
        String message = QyContext.getAppContext().getString(PlayerStrings.speedChangedFormat, speedLabel(ratio));
        if (ratio == 100) {
            message = "已恢复正常速度播放";
        }
        return message;
    }

}
