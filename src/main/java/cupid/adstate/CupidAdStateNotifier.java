package cupid.adstate;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import adextra.AdExtraMap;

/**
 * Cupid 广告状态通知器
 * 负责封装和通知广告状态变化
 */
public class CupidAdStateNotifier {

    /**
     * 通知广告状态变化
     * @param playerControl 播放器控制器
     * @param adType 广告类型
     * @param adState 广告状态
     */
    public static void notifyAdState(PlayerControl playerControl, int adType, int adState) {
        // Fields not passed in keep the builder's defaults. playerControl must not be null.
        CupidAdState cupidAdState = new CupidAdState.Builder()
                .adType(adType)
                .adState(adState)
                .build();
        playerControl.onPlayerCupidAdStateChange(cupidAdState);
    }

    /**
     * 通知广告状态变化（带广告种类）
     * @param playerControl 播放器控制器
     * @param adType 广告类型
     * @param adState 广告状态
     * @param adCategory 广告种类
     */
    public static void notifyAdStateWithCategory(PlayerControl playerControl, int adType, int adState, int adCategory) {
        // Same as notifyAdState, with the ad category added to the state.
        CupidAdState cupidAdState = new CupidAdState.Builder()
                .adType(adType)
                .adState(adState)
                .adCategory(adCategory)
                .build();
        playerControl.onPlayerCupidAdStateChange(cupidAdState);
    }

    /**
     * 通知广告状态变化（带额外信息）
     * @param playerControl 播放器控制器
     * @param adType 广告类型
     * @param adState 广告状态
     * @param extraParams 额外参数
     */
    public static void notifyAdStateWithExtra(PlayerControl playerControl, int adType, int adState, 
                                               AdExtraMap<String, Object> extraParams) {
        // The extra map is handed to the builder as is. A new state object is built for every
        // notification.
        CupidAdState cupidAdState = new CupidAdState.Builder()
                .adType(adType)
                .adState(adState)
                .adExtra(extraParams)
                .build();
        playerControl.onPlayerCupidAdStateChange(cupidAdState);
    }

    /**
     * 通知广告状态变化（带广告种类和额外信息）
     * @param playerControl 播放器控制器
     * @param adType 广告类型
     * @param adState 广告状态
     * @param adCategory 广告种类
     * @param extraParams 额外参数
     */
    public static void notifyAdStateWithCategoryAndExtra(PlayerControl playerControl, int adType, int adState,
                                                          int adCategory, AdExtraMap<String, Object> extraParams) {
        // Sets both the category and the extras in one state change, so the player receives a
        // single callback.
        CupidAdState cupidAdState = new CupidAdState.Builder()
                .adType(adType)
                .adState(adState)
                .adCategory(adCategory)
                .adExtra(extraParams)
                .build();
        playerControl.onPlayerCupidAdStateChange(cupidAdState);
    }
}
