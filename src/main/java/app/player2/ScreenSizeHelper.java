/*
 * Computes the player's size from the screen dimensions held by CommonStatus, refreshing them from
 * the global player context on each call.
 */
package app.player2;

import android.content.Context;
import android.util.Pair;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;

public class ScreenSizeHelper {

    /**
     * 获取当前播放视频尺寸
     * @param showtype     屏幕类型
     * @param isLandscape  当前是否横屏
     * @return 返回当前播放视频尺寸
     */
    public static Pair<Integer, Integer> getPlayerSize(int showtype, boolean isLandscape) {
        // 初始化屏幕尺寸
        initScreenSize2(PlayerGlobalStatus.playerGlobalContext);

        // In landscape, showtype 100 gives half the landscape size and 101 three quarters; 0, 3
        // and any other value give the full size, e.g. 1920x1080 yields 960x540 for 100 and
        // 1440x810 for 101. Portrait ignores showtype and uses the portrait width with a 16:9
        // height rounded to nearest: width 1080 gives 608.
        if (isLandscape) {
            switch (showtype) {
                case 0:
                    return new Pair<>(CommonStatus.getInstance().getLandWidth(), CommonStatus.getInstance().getLandHeight());
                case 100:
                    return new Pair<>(CommonStatus.getInstance().getLandWidth()/2, CommonStatus.getInstance().getLandHeight()/2);
                case 101:
                    // Multiplying by 3 before dividing by 4 keeps precision: 1918*3/4 is 1438,
                    // where 1918/4*3 would be 1437.
                    return new Pair<>((CommonStatus.getInstance().getLandWidth()*3) / 4, (CommonStatus.getInstance().getLandHeight()*3) / 4);
                case 3:
                    return new Pair<>(CommonStatus.getInstance().getLandWidth(), CommonStatus.getInstance().getLandHeight());
                default:
                    return new Pair<>(CommonStatus.getInstance().getLandWidth(), CommonStatus.getInstance().getLandHeight());
            }
        } else {
            // 竖屏
            return new Pair<>(CommonStatus.getInstance().getPortWidth(), Math.round(CommonStatus.getInstance().getPortWidth() * 9f / 16));
        }
    }

    public static void initScreenSize2(Context context) {
        CommonStatus.getInstance().initScreenSize(context);
    }
}
