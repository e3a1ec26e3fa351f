/*
 * Keeps one playback-status hub per View and fans each status change out to that hub's listeners.
 * Hubs are held weakly, so each one goes away with its view. A null view yields one shared hub
 * that refuses new listeners. setStatus and every change to the listener list lock on the list, so
 * a status update and its notifications never interleave with registration or removal.
 */
package com.galrivan.iv.player.app;

import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerWatchDog {
    public enum PlayerStatus {
        /** 播放 */
        PLAYING(1),
        /** 暂停 */
        PAUSE(2),
        /** 播放结束*/
        COMPLETE(3),
        /** 其他 */
        OTHER(-1),
        /** 错误 */
        ERROR(-2);


        private final int mStatus;

        PlayerStatus(int mStatus) {
            this.mStatus = mStatus;
        }

        /**
         * Returns the code given in the declaration, for example 1 for PLAYING and -2 for ERROR.
         */
        public int getIntValue() {
            return mStatus;
        }
    }

    public interface PlayerStatusListener {
        void setStatus(PlayerStatus status);

        default String getTag() {
            return null;
        }
    }


    /**
     * Lookup and creation happen under the map lock, so two threads asking for the same view get
     * the same instance. The map holds its keys weakly, so a view's hub is dropped once the view
     * is no longer strongly reachable.
     */
    public static PlayerWatchDog forView(View view) {
        if (view == null) {
            return noOp;
        }
        synchronized (dogsByView) {
            PlayerWatchDog watchDog = dogsByView.get(view);
            if (watchDog == null) {
                watchDog = new PlayerWatchDog();
                dogsByView.put(view, watchDog);
            }
            return watchDog;
        }
    }

    private static final Map<View, PlayerWatchDog> dogsByView = new WeakHashMap<>();
    private static final PlayerWatchDog noOp = new NoOpPlayerWatchDog();

    /**
     * Starts as OTHER, which is the status a listener registered before any setStatus call is
     * told.
     */
    private PlayerStatus status = PlayerStatus.OTHER;
    private final List<PlayerStatusListener> listeners = new CopyOnWriteArrayList<>();

    public void setStatus(PlayerStatus status) {
        synchronized (listeners) {
            this.status = status;
            for (PlayerStatusListener listener : listeners) {
                listener.setStatus(status);
            }
        }
    }

    /**
     * Removing first keeps a single entry per listener, as judged by equals. The current status is
     * then replayed at once, so the listener starts in sync.
     */
    public void registerListener(PlayerStatusListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            listeners.add(listener);
            listener.setStatus(status);
        }
    }

    /**
     * Unlike registerListener, this neither removes duplicates nor replays the current status.
     * Adding the same listener twice makes it hear each update twice.
     */
    public void addListener(PlayerStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Stops telling the listener; a listener that is not registered is ignored.
     */
    public void removeListener(PlayerStatusListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners whose tag is null or empty are never removed here, even when the tag passed in is
     * empty. Removing inside the loop works because the copy-on-write list's iterator walks a
     * snapshot.
     */
    public void removeListenerByTag(String tag) {
        synchronized (listeners) {
            for (PlayerStatusListener listener : listeners) {
                String listenerTag = listener.getTag();
                if (listenerTag == null || listenerTag.length() <= 0) {
                    continue;
                }
                if (listenerTag.equals(tag)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Only the two attach methods are overridden, so listeners never join this shared instance.
     * Its inherited setStatus therefore notifies nobody.
     */
    private static class NoOpPlayerWatchDog extends PlayerWatchDog {
        @Override
        public void registerListener(PlayerStatusListener listener) {

        }

        @Override
        public void addListener(PlayerStatusListener listener) {
        }
    }
}
