package player.bottomtips;

/**
 * Read-only trial and switching state for audio effects and the play head, handed to tip holders.
 */
public interface TrialStatus {

    // 获取当前播放的tvid
    String getCurrentTvid();

    // Audio Vivid是否试看结束
    boolean isAudioVividTryEnd();

    // 是否正在切换Audio Vivid
    boolean isAudioVividEndChanging();

    // YueYin是否试看结束
    boolean isYueYinTryEnd();

    // 是否正在切换YueYin
    boolean isYueYinTryEndChanging();

    // 杜比是否试看结束
    boolean isDolbyTryEnd();

    // 是否正在切换杜比
    boolean isDolbyTryEndChanging();

    // 获取当前播放头
    long getCurrentPosition();
}
