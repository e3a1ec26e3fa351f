/*
 * Static helpers that fan player events out to listener lists. selectPlayersByKey narrows a list
 * to the BasePlayStateObserver entries whose tags are requested. Each dispatch method loops over
 * its list, skips any listener whose allow check rejects the event, and calls the single callback
 * that matches the event's int type or state object. Listeners are called in list order, and an
 * event with no matching branch calls nothing.
 */
package player.dispatch;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;
import com.iqiyi.video.qyplayersdk.player.ActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.AdPlayerListener;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.PlayerStateVisitor;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlayerListener的selector和dispatch工具
 */
public final class PlayerListenerDispatcher {

    /**
     * 过滤出需要响应的PlayerListener
     *
     * @param rawPlayerListeners 全部的PlayerListener
     * @param tagCollection      需要响应的PlayerListener的tag
     */
    public static List<PlayerStateVisitor> selectPlayersByKey(List<PlayerStateVisitor> rawPlayerListeners,
                                                              String... tagCollection) {
        // These early exits return the shared immutable empty list, while a normal call returns a
        // new ArrayList. Callers must not add to the result in the empty case.
        if ((tagCollection.length == 0) || (rawPlayerListeners == null) || (rawPlayerListeners.isEmpty())) {
            return Collections.emptyList();
        }

        // Only BasePlayStateObserver instances carry a tag, so other visitors are never selected.
        // When two listeners share a tag, the later one in the list replaces the earlier one.
        Map<String, PlayerStateVisitor> tmpRawCollection = new HashMap<>();
        //O(n)查找
        for (int i = 0, playerLen = rawPlayerListeners.size(); i < playerLen; i++) {
            if (rawPlayerListeners.get(i) instanceof BasePlayStateObserver) {
                BasePlayStateObserver individualPlay = (BasePlayStateObserver) rawPlayerListeners.get(i);
                tmpRawCollection.put(individualPlay.getTag(), individualPlay);
            }
        }

        List<PlayerStateVisitor> result = new ArrayList<>();
        //挑选指定的PlayerListener
        for (String tag : tagCollection) {
            PlayerStateVisitor findI = tmpRawCollection.get(tag);
            if (findI != null) {
                result.add(findI);
            }
        }

        return result;
    }

    /**
     * 分发Activity生命周期事件，只分发给支持该事件的监听者
     */
    public static void dispatchActivityEvent(List<ActivityLifecycleObserver> lifecycleRegisters,
                                             int type) {
        for (ActivityLifecycleObserver lifecycleRegister : lifecycleRegisters) {
            // A listener can decline single lifecycle types here, and it is then skipped for that
            // event only.
            if (!lifecycleRegister.isLifecycleAllowed(type)) {
                continue;
            }

            // Types 1 to 6 map to create, start, resume, pause, stop and destroy. Any other type
            // calls nothing, even if isLifecycleAllowed accepts it.
            switch (type) {
                case 1:
                    lifecycleRegister.onActivityCreate();
                    break;
                case 2:
                    lifecycleRegister.onActivityStart();
                    break;
                case 3:
                    lifecycleRegister.onActivityResume();
                    break;
                case 4:
                    lifecycleRegister.onActivityPause();
                    break;
                case 5:
                    lifecycleRegister.onActivityStop();
                    break;
                case 6:
                    lifecycleRegister.onActivityDestroy();
                    break;
                default:
            }
        }
    }

    /**
     * 分发指定事件
     */
    public static void dispatchPlayerEvent(List<AdPlayerListener> playerListeners,
                                           int type,
                                           Object context) {
        for (AdPlayerListener adPlayerListener : playerListeners) {
            if (!adPlayerListener.isAdPlayable(type)) {
                continue;
            }

            // context must match the type: Boolean for 2, CupidAdState for 3, Long for 4, a Pair
            // of Integers for 5 and QYAdDataSource for 6. Types 1 and 7 ignore context, and any
            // other type calls nothing.
            switch (type) {
                case 1:
                    adPlayerListener.onMovieStart();
                    break;
                case 3:
                    adPlayerListener.onAdStateChanged((CupidAdState) context);
                    break;
                case 4:
                    adPlayerListener.onAdProgress((Long) context);
                    break;
                case 5:
                    Pair<Integer, Integer> pair = (Pair<Integer, Integer>) context;
                    // A null pair skips the surface callback. Otherwise first and second are
                    // passed in that order.
                    if (pair != null) {
                        adPlayerListener.onSurfaceChanged(pair.first, pair.second);
                    }
                    break;
                case 2:
                    // true reports that a seek has finished, and false reports that a seek is
                    // starting.
                    if ((boolean) context) {
                        adPlayerListener.onSeekComplete();
                    } else {
                        adPlayerListener.onSeekBegin();
                    }
                    break;
                case 6:
                    adPlayerListener.onAdDataSourceReady((QYAdDataSource) context);
                    break;
                case 7:
                    adPlayerListener.onAdEnd();
                    break;
            }
        }
    }

    /**
     * 对接受该状态的监听者，调用对应的回调
     */
    public static void dispatchStateChange(List<PlayerStateVisitor> playerListeners,
                                           BaseState baseState) {
        // A null state or null list dispatches nothing, and null entries in the list are skipped.
        if ((baseState == null) || (playerListeners == null)) {
            return;
        }

        for (PlayerStateVisitor playerStateVisitor : playerListeners) {
            if (playerStateVisitor == null) {
                continue;
            }

            if (!playerStateVisitor.isStateAllowed(baseState)) {
                continue;
            }

            // The predicates are tested in this fixed order and only the first match is called, so
            // each listener gets at most one callback. A state matching none of them gets no
            // callback. Each cast relies on its predicate being true only for the class it casts
            // to.
            if (baseState.isOnPrepared()) {
                playerStateVisitor.onPrepared();
            } else if (baseState.isOnPlaying()) {
                playerStateVisitor.visitPlaying((Playing) baseState);
            } else if (baseState.isOnPaused()) {
                playerStateVisitor.visitPause((Pause) baseState);
            } else if (baseState.isOnBuffer()) {
                playerStateVisitor.visitBuffer((Buffer) baseState);
            } else if (baseState.isOnPreloadSuccess()) {
                playerStateVisitor.onPreloadSuccess();
            } else if (baseState.isOnStopped()) {
                playerStateVisitor.visitStopped((Stopped) baseState);
            }
        }
    }

}
