/*
 * Runs a media browser service around one MediaSessionCompat and decides which client owns its
 * transport controls. onCreate builds and activates the session, publishes its token to browsers
 * and routes its commands to AtomCallback. mCallerName holds the current owner, read from the
 * caller_name extra of bind, rebind and unbind intents. onBind hands LocalBinder to the two named
 * callers and makes them owner, onUnbind clears the owner if it matches, and onDestroy resets it.
 * AtomCallback forwards a command to mMediaSessionCallback only when that callback reports the
 * owner's name. Browsing yields a root for every package but never any children.
 */
package syvebex;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;

public class MediaPlaybackService extends MediaBrowserServiceCompat {
    private static final String TAG = "MediaPlaybackService";

    /**
     * Created in onCreate and returned only by onBind for caller_player or caller_cast; other
     * binds get the browser binder from super.
     */
    private LocalBinder mBinder;
    private MediaSessionCompat mMediaSession;
    private MediaSessionCallback mMediaSessionCallback;
    /**
     * Name of the client whose commands AtomCallback forwards; "?" means none. onBind sets it for
     * two names and onRebind for any, while onUnbind and onDestroy reset it.
     */
    private String mCallerName = "?";

    // 从 intent 的 caller_name 读取调用方，缺失时返回 "?"
    private String getCallerName(Intent intent) {
        // Never null or empty on return: a missing intent or extra yields "?".
        String result = "?";
        if (intent == null) {
            Logger2.warn(TAG, " getCallerName # intent null!");
            return result;
        }
        String caller = intent.getStringExtra("caller_name");
        if(TextUtils.isEmpty(caller)) {
            Logger2.warn(TAG, " getCallerName # callerName empty!");
        } else {
            result = caller;
        }
        Logger2.debugAll(TAG, " getCallerName # callerName:", result);
        return result;
    }

    @Override
    public BrowserRoot onGetRoot(String packageName, int uid, Bundle rootHints) {
        Logger2.info(TAG, " onGetRoot #");
        if ("com.vivo.musicwidgetmix".equals(packageName)) {
            //验证是否允许浏览媒体
            return new BrowserRoot("VIVO_MUSIC_MIX_ROOT", null);
        } else {
            //无浏览权限返回空根节点
            return new BrowserRoot("empty_media", null);
        }
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger2.info(TAG, " onLoadChildren #");
        // Sends an empty list for every parentId, whichever root the client got.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public IBinder onBind(Intent intent) {
        String callerName = getCallerName(intent);
        Logger2.infoAll(TAG, " onBind # callerName:", callerName, ",mCallerName:", mCallerName);
        if (TextUtils.equals(callerName, "caller_player") || TextUtils.equals(callerName, "caller_cast")) {
            Logger2.infoAll(TAG, " onBind # changeCallerName, new callerName:", callerName);
            mCallerName = callerName;
            return mBinder;
        }
        Logger2.infoAll(TAG, " onBind # keepCallerName, new callerName:", callerName);
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        // The session must exist before any bind or browse, since onBind returns mBinder and
        // browser clients connect through the token set here.
        Logger2.info(TAG, " onCreate #");
        super.onCreate();
        mMediaSession = new MediaSessionCompat(this, TAG);
        setSessionToken(mMediaSession.getSessionToken());
        mMediaSession.setMediaButtonReceiver(null);
        // Both flags let the session take media button and transport control events, which then
        // reach AtomCallback.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setActive(true);
        mMediaSession.setCallback(new AtomCallback());
        mBinder = new LocalBinder(MediaPlaybackService.this);
    }

    @Override
    public void onDestroy() {
        Logger2.info(TAG, " onDestroy #");
        // The session is deactivated before release; a released session cannot be reused, so a
        // restarted service builds a new one in onCreate.
        super.onDestroy();
        mCallerName = "?";
        if (mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        String callerName = getCallerName(intent);
        Logger2.infoAll(TAG, " onRebind # callerName:", callerName, ",mCallerName:", mCallerName);
        // getCallerName never returns empty, so any rebind replaces the owner; one without the
        // extra sets it to "?", leaving no owner.
        if (!TextUtils.isEmpty(callerName)) {
            Logger2.infoAll(TAG, " onRebind # changeCallerName:", callerName);
            mCallerName = callerName;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String callerName = getCallerName(intent);
        Logger2.infoAll(TAG, " onStartCommand # callerName:", callerName, ",mCallerName:", mCallerName);
        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which getCallerName turns into "?".
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        String callerName = getCallerName(rootIntent);
        Logger2.infoAll(TAG, " onTaskRemoved # callerName:", callerName);
        super.onTaskRemoved(rootIntent);
        // stopSelf ends the started state; clients still bound keep the service alive until they
        // unbind.
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String callerName = getCallerName(intent);
        Logger2.infoAll(TAG, " onUnbind # callerName:", callerName, ",mCallerName:", mCallerName);
        // Only the owner's unbind clears it: if caller_player owns and caller_cast unbinds, the
        // owner stays caller_player.
        if (TextUtils.equals(mCallerName, callerName)) {
            Logger2.infoAll(TAG, " onUnbind # clearCallerName:", callerName);
            mCallerName = "?";
        }
        // Returning false means later binds arrive through onBind rather than onRebind.
        return false;
    }

    /**
     * Holds the service only weakly, so a client keeping this binder does not keep the service
     * object reachable through it.
     */
    public static class LocalBinder extends Binder {
        private final WeakReference<MediaPlaybackService> mService;

        public LocalBinder(MediaPlaybackService musicPlayerService) {
            mService = new WeakReference<>(musicPlayerService);
        }
    }

    // 仅当回调的调用方与当前 mCallerName 一致时才转发控制命令
    public class AtomCallback extends MediaSessionCompat.Callback {

        /**
         * Every command below follows the same steps: log, skip when no callback is set, then
         * forward only if the callback's getCallerName equals mCallerName, else log the mismatch.
         */
        @Override
        public void onFastForward() {
            Logger2.infoAll(TAG, " onFastForward # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onFastForward # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                // The callback's name is read afresh for each command, so a change of owner takes
                // effect on the next one; TextUtils.equals also counts two nulls as equal.
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onFastForward # mMediaSessionCallback");
                    mMediaSessionCallback.onFastForward();
                } else {
                    Logger2.infoAll(TAG, " onFastForward # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onPause() {
            Logger2.infoAll(TAG, " onPause # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onPause # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onPause # mMediaSessionCallback");
                    mMediaSessionCallback.onPause();
                } else {
                    Logger2.infoAll(TAG, " onPause # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onPlay() {
            Logger2.infoAll(TAG, " onPlay # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onPlay # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onPlay # mMediaSessionCallback");
                    mMediaSessionCallback.onPlay();
                } else {
                    Logger2.infoAll(TAG, " onPlay # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onRewind() {
            Logger2.infoAll(TAG, " onRewind # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onRewind # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onRewind # mMediaSessionCallback");
                    mMediaSessionCallback.onRewind();
                } else {
                    Logger2.infoAll(TAG, " onRewind # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onSeekTo(long pos) {
            Logger2.infoAll(TAG, " onSeekTo # pos:", pos, ",mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onSeekTo # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onSeekTo # mMediaSessionCallback");
                    mMediaSessionCallback.onSeekTo(pos);
                } else {
                    Logger2.infoAll(TAG, " onSeekTo # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            Logger2.infoAll(TAG, " onSetRating # rating:", rating, ",mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onSetRating # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onSetRating # mMediaSessionCallback");
                    mMediaSessionCallback.onSetRating(rating);
                } else {
                    Logger2.infoAll(TAG, " onSetRating # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onSkipToNext() {
            Logger2.infoAll(TAG, " onSkipToNext # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onSkipToNext # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onSkipToNext # mMediaSessionCallback");
                    mMediaSessionCallback.onSkipToNext();
                } else {
                    Logger2.infoAll(TAG, " onSkipToNext # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            Logger2.infoAll(TAG, " onSkipToPrevious # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onSkipToPrevious # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onSkipToPrevious # mMediaSessionCallback");
                    mMediaSessionCallback.onSkipToPrevious();
                } else {
                    Logger2.infoAll(TAG, " onSkipToPrevious # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }

        @Override
        public void onStop() {
            Logger2.infoAll(TAG, " onStop # mCallerName:", mCallerName);
            if (mMediaSessionCallback == null) {
                Logger2.infoAll(TAG, " onStop # mCallerName:", mCallerName, ",mMediaSessionCallback null!");
            } else {
                String callerName = mMediaSessionCallback.getCallerName();
                if (TextUtils.equals(mCallerName, callerName)) {
                    Logger2.info(TAG, " onStop # mMediaSessionCallback");
                    mMediaSessionCallback.onStop();
                } else {
                    Logger2.infoAll(TAG, " onStop # mCallerName:", mCallerName, ",callerName:", callerName, ",mismatch!");
                }
            }
        }
    }
}
