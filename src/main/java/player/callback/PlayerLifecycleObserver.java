package player.callback;

import androidx.lifecycle.DefaultLifecycleObserver;

/**
 * 播放器生命周期的回调
 */
public interface PlayerLifecycleObserver extends DefaultLifecycleObserver {

}
