package app.solvitra;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 音频购买提示页面所需的播放数据.
 */
public interface SolviTraDataSource {
    /**
     * 获取PlayerInfo
     * @return PlayerInfo
     */
    PlayerInfo getPlayerInfo();
    /**
     * 是否是短片
     */
    boolean isShortMovie();
}
