package player;

import android.view.View;

/**
 * player
 *
 */
public interface Player {

    /**
     * 是否播放
     * @return true=播放中，false=非播放中
     */
    boolean isPlaying();

    /**
     * 显示父级元素
     * @param parent 父级
     * @return true=显示，false=不显示
     */
    boolean isPanelShowing(View parent);

    /**
     * 当前播放进度
     * @return 进度
     */
    long getCurrentPosition();

    /**
     * 时长
     * @return 时长
     */
    long getDuration();

    /**
     * tvid
     * @return tvid
     */
    String getTvId();
}
