/*
 * Fans each player-controller call out from one primary controller to a list of secondary
 * controllers, so every session component sees the same lifecycle, metadata and playback events.
 * The primary gets each forwarded call first and outside any try block, so an exception from it
 * propagates and the secondaries are not reached. Each secondary call is wrapped, so a Throwable
 * is only logged and the remaining controllers still run. The attached PlaybackControls is kept so
 * setup can hand it to the secondaries again and release can notify it before everything is
 * released. onPlayerInfoChanged also loads a cover image and feeds it back through
 * onVideoSnapshot.
 */
package player.mediasession;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;

import app.res.ids.DrawableRes;

import player2.PlayerController;

import app.logging.Logger2;

public class MediaSessionControllerWrapper implements PlayerController {

    /**
     * Secondary controllers, held as given; the wrapper never adds or removes entries, so any
     * change to the list comes from whoever owns it.
     */
    private final List<PlayerController> controllers;
    /**
     * Primary controller; where a method forwards a call to it, it goes before the secondaries and
     * without exception handling.
     */
    private final PlayerController controller;
    /**
     * Last controls passed to attachControls; setup reuses it and release clears it.
     */
    private PlaybackControls callback;
    /**
     * Last isAudioMode value seen by setPlaybackFlags, used only to decide whether to log.
     */
    private boolean isPlaying;

    public MediaSessionControllerWrapper(PlayerController controller, List<PlayerController> controllers) {
        this.controller = controller;
        this.controllers = controllers;
    }

    @Override
    public void stop() {
        controller.stop();
        for (PlayerController ctrl : controllers) {
            // A failing secondary is logged and skipped, so one broken controller cannot keep the
            // others from stopping; the same pattern holds for the other forwarding methods.
            try {
                ctrl.stop();
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaCompletion: ", e);
            }
        }
    }

    @Override
    public void setLock(AtomicBoolean lock) {
        controller.setLock(lock);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.setLock(lock);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaError: ", e);
            }
        }
    }

    @Override
    public boolean isSuspended() {
        // The wrapper reports itself as suspended whatever its controllers report.
        return true;
    }

    @Override
    public void onResume() {
        controller.onResume();
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.onResume();
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "updateMetadata: ", e);
            }
        }
    }

    @Override
    public void onVideoSnapshot(boolean isAudioMode, PlayerInfo playerInfo, Bitmap bitmap) {
        // 更新MediaMetadata
        Logger2.debug("SesControllerWrapper", "updateMetadata() called with: isAudioMode = [" + isAudioMode + "], playerInfo = [" + playerInfo + "], bitmap = [" + bitmap + "]");
        // Reaches the primary, then every secondary; onPlayerInfoChanged also comes through here
        // once a cover bitmap is ready.
        controller.onVideoSnapshot(isAudioMode, playerInfo, bitmap);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.onVideoSnapshot(isAudioMode, playerInfo, bitmap);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "updateMetadata: ", e);
            }
        }
    }

    @Override
    public void updateTrackInfo(String language, int[] intArray, AtomicBoolean isSupportSetTrack) {
        controller.updateTrackInfo(language, intArray, isSupportSetTrack);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.updateTrackInfo(language, intArray, isSupportSetTrack);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaError: ", e);
            }
        }
    }

    @Override
    public void init() {
        Logger2.debug("SesControllerWrapper", "init: ");
        // Only the primary is initialised; the secondaries are not called here.
        controller.init();
    }

    @Override
    public void setPendingFlag(AtomicBoolean isPending) {
        controller.setPendingFlag(isPending);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.setPendingFlag(isPending);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaError: ", e);
            }
        }
    }

    @Override
    public void setStateListener(StateToggle listener) {
        controller.setStateListener(listener);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.setStateListener(listener);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "playNext: ", e);
            }
        }
    }

    @Override
    public void setObserver(PlayerObserver observer) {
        controller.setObserver(observer);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.setObserver(observer);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaError: ", e);
            }
        }
    }

    @Override
    public void onPlayerReleased(AtomicBoolean isPause) {
        controller.onPlayerReleased(isPause);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.onPlayerReleased(isPause);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaError: ", e);
            }
        }
    }

    @Override
    public void attachControls(PlaybackControls callback) {
        // attach MediaSession.Callback
        Logger2.debug("SesControllerWrapper", "setMediaSessionCallback: " + callback);
        // Stored before forwarding, so setup can later hand the same controls to the secondaries.
        this.callback = callback;
        controller.attachControls(callback);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.attachControls(callback);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "setMediaSessionCallback: ", e);
            }
        }
    }

    /**
     * Records isAudioMode in the isPlaying field on every call and logs only when the value
     * changes.
     */
    @Override
    public void setPlaybackFlags(boolean isAudioMode, boolean isEffectPlayer, boolean isVideoReleased) {
        // 更新MediaSession的PlaybackState
        if (isPlaying != isAudioMode) {
            // Reached only on a change: false then true logs once, true then true logs nothing.
            Logger2.debug("SesControllerWrapper", "updatePlaybackState() called with: isPlaying = [" + isAudioMode + "]");
        }
        isPlaying = isAudioMode;
        controller.setPlaybackFlags(isAudioMode, isEffectPlayer, isVideoReleased);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.setPlaybackFlags(isAudioMode, isEffectPlayer, isVideoReleased);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "updatePlaybackState: ", e);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int type) {
        // 处理AudioFocus
        controller.onAudioFocusChange(type);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.onAudioFocusChange(type);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onAudioFocusChange: ", e);
            }
        }
    }

    @Override
    public void stopMedia() {
        controller.stopMedia();
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.stopMedia();
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaStop: ", e);
            }
        }
    }

    @Override
    public void onPlayerInfoChanged(boolean isAudioMode, PlayerInfo playerInfo) {
        // 更新MediaSession的MediaMetadata
        Logger2.debug("SesControllerWrapper", "updateMetadata() called with: isAudioMode = [" + isAudioMode + "], playerInfo = [" + playerInfo + "]");
        // Looks for any secondary that reports itself suspended; the first one found ends the
        // scan, and a throwing isSuspended counts as not suspended.
        boolean anySuspended = false;
        for (PlayerController ctrl : controllers) {
            try {
                if (ctrl.isSuspended()) {
                    anySuspended = true;
                    break;
                }
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "updateMetadata: ", e);
            }
        }

        // The cover loads unless both the primary and at least one secondary are suspended; a
        // suspended primary with no suspended secondary still loads it.
        if (!controller.isSuspended() || !anySuspended) {
            // load the cover image, falling back to the default drawable on error
            ImageLoaderHelper.loadImageWithListener(QyContext.getAppContext(),
                    null,
                    playerInfo.getAlbumInfo().getDesktopImg(),
                    new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int errorCode) {
                            SpeakerLog.info("SesControllerWrapper", "gitBitmap errorCode: " + errorCode);
                            // On a load error the bundled default cover is decoded instead, so
                            // snapshot listeners still receive a bitmap.
                            Bitmap bitmap = BitmapFactory.decodeResource(QyContext.getAppContext().getResources(), DrawableRes.defaultCover);
                            // Goes through this wrapper's own onVideoSnapshot, so the bitmap
                            // reaches the primary and every secondary; the success path does the
                            // same.
                            onVideoSnapshot(isAudioMode, playerInfo, bitmap);
                        }

                        @Override
                        public void onSuccessResponse(Bitmap response, String imgUrl) {
                            SpeakerLog.info("SesControllerWrapper", "gitBitmap url: " + imgUrl);
                            onVideoSnapshot(isAudioMode, playerInfo, response);
                        }
                    });
        }

        // The info change itself reaches only controllers that report themselves suspended, the
        // primary included.
        if (controller.isSuspended()) {
            controller.onPlayerInfoChanged(isAudioMode, playerInfo);
        }
        for (PlayerController ctrl : controllers) {
            // Only the forwarded call below is inside the try; an exception from this isSuspended
            // check is not caught here.
            if (ctrl.isSuspended()) {
                try {
                    ctrl.onPlayerInfoChanged(isAudioMode, playerInfo);
                } catch (Throwable e) {
                    Log.e("SesControllerWrapper", "updateMetadata: ", e);
                }
            }
        }
    }

    @Override
    public void onTrackChanged(String track, int[] intArray, AtomicBoolean isSupportSetTrack) {
        controller.onTrackChanged(track, intArray, isSupportSetTrack);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.onTrackChanged(track, intArray, isSupportSetTrack);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "onMediaError: ", e);
            }
        }
    }

    @Override
    public void release() {
        Logger2.debug("SesControllerWrapper", "release: ");
        // The controls are notified through toggleMute before any controller is released; when
        // they are a PlayerMediaSessionCallback, this drops its view and activity references.
        if (callback != null) {
            callback.toggleMute();
        }
        if (controller != null) {
            controller.release();
        }
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.release();
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "release: ", e);
            }
        }
        // Cleared only after every controller has been released, so the controls stay reachable
        // for the whole release.
        callback = null;
    }

    @Override
    public void setActive(boolean a) {
        Logger2.debug("SesControllerWrapper", "setActive: " + a);
        controller.setActive(a);
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.setActive(a);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "setActive: ", e);
            }
        }
    }

    @Override
    public void setup() {
        Logger2.debug("SesControllerWrapper", "setup: ");
        // Hands the stored controls only to the secondaries; the primary is not called, and
        // callback is null if attachControls has not run or release has.
        for (PlayerController ctrl : controllers) {
            try {
                ctrl.attachControls(callback);
            } catch (Throwable e) {
                Log.e("SesControllerWrapper", "setup: ", e);
            }
        }
    }
}
