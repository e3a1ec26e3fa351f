/*
 * Bridges an audio player to an Android MediaSessionCompat: it publishes playback state and "now
 * playing" metadata, and it routes transport commands and hardware media keys back to an attached
 * PlaybackControls. A caller is expected to attach controls, then call setActive(true), which
 * lazily creates the session through init(). After that, it pushes state with
 * setPlaybackFlags/onMediaStop and metadata with onPlayerInfoChanged/onVideoSnapshot. Incoming
 * commands pass through shared gates first: the isActive flag, the device-flag check in
 * isEventBlocked, and, in test mode only, hasAudioFocus. Many branches depend on static
 * DeviceFeatures flags, so the same call can publish different actions or ignore deactivation on
 * different devices. release() tears the session down and drops the player, controls and context.
 */
package com.velreren.video.iv.home.audio.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.ivsdk.download.baseline.model.PlayerVideoInfo;

import app.startup.DeviceFeatures;
import app.startup.TailDigitChecks;

import com.velreren.video.iv.home.audio.AiAudioPlayer;

import player2.PlayerController;

import app.logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AiAudioMediaSessionController implements PlayerController {

    /**
     * Maps only the ASCII parentheses to their full-width forms. startsWithLoosely looks
     * characters up in both directions, so either form on either side counts as equal.
     */
    private static final Map<Character, Character> fullWidthBracketMap = new HashMap<>();

    /**
     * Read once when the class loads. Later changes to the feature flag are not seen by the focus
     * gates in the callbacks.
     */
    private static final boolean isTestMode = DeviceFeatures.isTestMode();


    static {
        fullWidthBracketMap.put('(', '（');
        fullWidthBracketMap.put(')', '）');
    }

    private WeakReference<Context> contextRef;
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder stateBuilder;
    /**
     * Starts true, so commands are accepted before any focus change arrives. It is only consulted
     * when isTestMode is set.
     */
    private boolean hasAudioFocus = true;
    private AiAudioPlayer player;
    private PlaybackControls callback;
    /**
     * Set only by setActive. Every transport callback and onMediaButtonEvent ignores input while
     * this is false.
     */
    private boolean isActive = false;
    /**
     * Last play state seen by setPlaybackFlags. It is only updated when
     * DeviceFeatures.refreshesMetadataOnPlay() holds, and it is used to detect a switch into
     * playing.
     */
    private boolean isPlaying;
    private boolean isAudioMode;
    /**
     * Last arguments given to onVideoSnapshot, cached so setPlaybackFlags can republish the same
     * metadata when playback resumes.
     */
    private PlayerInfo playerInfo;
    private Bitmap bitmap;

    /**
     * Holds the context weakly so this controller does not keep it alive. init() does nothing once
     * the context has been collected.
     */
    public AiAudioMediaSessionController(Context context, AiAudioPlayer player) {
        this.contextRef = new WeakReference<>(context);
        this.player = player;
    }

    /**
     * Adds DISPLAY_TITLE and DISPLAY_SUBTITLE to the builder, but only when both video and album
     * info are present; otherwise the builder is left without these keys. The choice of text
     * depends on TailDigitChecks.isTailOneOrEight on the album id and on whether the video has a
     * source id.
     */
    private void updateDisplayTitles(PlayerInfo info, MediaMetadataCompat.Builder builder) {
        PlayerVideoInfo videoInfo = info.getVideoInfo();
        PlayerAlbumInfo albumInfo = info.getAlbumInfo();
        if (videoInfo != null && albumInfo != null) {
            long albumId = 0L;

            try {
                // Any parse failure, including a null or non-numeric id, is swallowed and leaves
                // albumId at 0. That 0 still goes into the tail check.
                albumId = Long.parseLong(albumInfo.getId());
            } catch (Throwable e) {
            }

            boolean isTailOne = TailDigitChecks.isTailOneOrEight(albumId);
            boolean account;
            // The account branch requires both a non-empty source id and a passing tail check.
            if (!TextUtils.isEmpty(videoInfo.getSourceId()) && isTailOne) {
                account = true;
            } else {
                account = false;
            }

            String titleText = null;
            String displayTitle;
            String displaySubtitle;
            // Title precedence: in the account branch, sourceText is used if non-empty, else
            // shortTitle. In every other case shortTitle is used if non-empty, else the full album
            // title.
            if (isTailOne) {
                if (account) {
                    if (TextUtils.isEmpty(albumInfo.getSourceText())) {
                        titleText = albumInfo.getShortTitle();
                    } else {
                        titleText = albumInfo.getSourceText();
                    }
                } else if (!TextUtils.isEmpty(albumInfo.getShortTitle())) {
                    titleText = albumInfo.getShortTitle();
                } else {
                    titleText = albumInfo.getTitle();
                }
            } else if (!TextUtils.isEmpty(albumInfo.getShortTitle())) {
                titleText = albumInfo.getShortTitle();
            } else {
                titleText = albumInfo.getTitle();
            }
            displayTitle = titleText;

            String subtitleText = null;
            if (isTailOne) {
                if (account) {
                    // For the account branch with a phase name, the subtitle is built from the
                    // short series title, falling back to the video title, prefixed by the phase
                    // name. Without a phase name, the video subtitle is used, else the video
                    // title.
                    String phaseName = videoInfo.getPhaseName();
                    if (!TextUtils.isEmpty(phaseName)) {
                        String seriesTitle;
                        if (TextUtils.isEmpty(albumInfo.getShortTitle())) {
                            seriesTitle = videoInfo.getTitle();
                        } else {
                            seriesTitle = albumInfo.getShortTitle();
                        }

                        String result = seriesTitle;
                        if (result != null) {
                            // Avoids doubling the phase name. With phase "Season 2" and title
                            // "Season 2 Finale" the title stays as is, while title "Finale"
                            // becomes "Season 2 Finale". A title starting with "(1)" also matches
                            // phase "（1）".
                            if (!this.startsWithLoosely(result, phaseName)) {
                                result = phaseName + " " + result;
                            }

                            subtitleText = result;
                        } else {
                            subtitleText = videoInfo.getTitle();
                        }
                    } else if (!TextUtils.isEmpty(videoInfo.getSubtitle())) {
                        subtitleText = videoInfo.getSubtitle();
                    } else {
                        subtitleText = videoInfo.getTitle();
                    }
                } else {
                    // Tail-matching albums without an account get an episode label plus the video
                    // subtitle; order 3 and subtitle "Intro" give "第3集 Intro", and an empty
                    // subtitle leaves a trailing space.
                    subtitleText = "第" + videoInfo.getOrder() + "集 " + (TextUtils.isEmpty(videoInfo.getSubtitle()) ? "" : videoInfo.getSubtitle());
                }
            } else {
                // Albums that fail the tail check take the subtitle straight from getTvfcs(),
                // which may be null.
                subtitleText = albumInfo.getTvfcs();
            }
            displaySubtitle = subtitleText;
            String message =
                "updateMetadata displayTitle: " + displayTitle + ", displaySubtitle: " + displaySubtitle;
            this.logStatus(message);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, displayTitle);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, displaySubtitle);
        }
    }


    /**
     * Checks whether input starts with prefix, treating ASCII and full-width parentheses as equal.
     */
    private boolean startsWithLoosely(String input, String prefix) {
        // A prefix longer than the input can never match. An empty prefix returns true, because
        // the loop never runs.
        if (input.length() < prefix.length()) {
            return false;
        } else {
            boolean result = true;

            for (int i = 0; i < prefix.length(); ++i) {
                char pc = prefix.charAt(i);
                char ic = input.charAt(i);
                // Only characters that differ go through the bracket map, so ordinary text is
                // compared exactly.
                if (ic != pc) {
                    Map<Character, Character> brackets = fullWidthBracketMap;
                    Character mappedPrefix = brackets.get(pc);
                    Character mappedInput = brackets.get(ic);
                    byte mismatch = 0;
                    // This is a mismatch unless one side is the full-width form of the other. For
                    // example, prefix '(' with input '（' matches through mappedPrefix, and prefix
                    // '）' with input ')' matches through mappedInput.
                    if ((mappedInput == null || mappedInput != pc) && (mappedPrefix == null || ic != mappedPrefix)) {
                        mismatch = 1;
                    }

                    if (mismatch != 0) {
                        result = false;
                        break;
                    }
                }
            }

            return result;
        }
    }


    @Override
    public void stop() {

    }

    @Override
    public boolean isSuspended() {
        // Treated as suspended if any of the three device flags is set.
        return DeviceFeatures.isSuspendedKeyUpDevice() || DeviceFeatures.isSuspendedDevice() || DeviceFeatures.isSuspendedHost();
    }

    @Override
    public void onVideoSnapshot(boolean isAudioMode, PlayerInfo playerInfo, Bitmap bitmap) {
        Log.i("AiAudioPlayerMediaSessionController", "updateMetadata() 2");
        // A null info changes nothing, including the cached snapshot fields.
        if (playerInfo == null) return;

        // Caches the arguments before building metadata, so a later replay from setPlaybackFlags
        // uses this snapshot even if building fails below.
        this.isAudioMode = isAudioMode;
        this.playerInfo = playerInfo;
        this.bitmap = bitmap;

        Log.i("AiAudioPlayerMediaSessionController", "updateMetadata isAudioMode: " + isAudioMode + "  title: " + playerInfo.getVideoInfo().getTitle() + " actor: " + playerInfo.getVideoInfo().getSubtitle() + " duration: " + playerInfo.getVideoInfo().getDuration() + " bitmap: " + bitmap);

        try {


            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            String uri = albumInfo == null ? null : albumInfo.getDesktopImg();
            // Unlike onPlayerInfoChanged, this version embeds the bitmap as icon and album art and
            // adds a duration. Duration is parsed as whole seconds and scaled to milliseconds, so
            // "125" becomes 125000. A non-numeric duration throws here, and the catch below skips
            // publishing.
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder().putString("playMode", isAudioMode ? "Music" : "Video").putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerInfo.getVideoInfo().getTitle()).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playerInfo.getVideoInfo().getSubtitle()).putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap).putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap).putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, uri).putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Long.parseLong(playerInfo.getVideoInfo().getDuration()) * 1000);
            this.updateDisplayTitles(playerInfo, builder);
            MediaMetadataCompat metadata = builder.build();

            // Before init() succeeds there is no session, so the metadata is built and dropped.
            if (this.mediaSession != null) {
                this.mediaSession.setMetadata(metadata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        // Idempotent: the session is created only once. A missing context or a failed constructor
        // leaves mediaSession null, and every later session call is then skipped by its null
        // check.
        if (this.mediaSession != null) return;

        Context context = this.contextRef.get();
        if (context == null) return;

        try {
            this.mediaSession = new MediaSessionCompat(context, "AiAudioPlayerMediaSessionController");
        } catch (IllegalArgumentException e) {
            if (Logger2.isDebugEnabled()) {
                e.printStackTrace();
            }
            return;
        }

        // Declares that this session handles media buttons and transport controls. Clearing the
        // media button receiver means no separate PendingIntent is registered for media key
        // delivery.
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        this.mediaSession.setMediaButtonReceiver(null);

        // Initial action set advertised before setPlaybackFlags publishes a real state. These same
        // actions are reused there for devices without custom seek actions.
        this.stateBuilder = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND);

        this.mediaSession.setPlaybackState(this.stateBuilder.build());

        // Each transport callback below applies the same gates in order: ignore while not active,
        // ignore when isEventBlocked(), ignore in test mode without audio focus. Only then does it
        // forward to the attached controls, if any.
        this.mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                super.onCommand(command, extras, cb);
                Log.i("AiAudioPlayerMediaSessionController", "onCommand() ");
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
                // Custom actions arrive only when setPlaybackFlags has published them
                // ("jumpBack"/"jumpFwd"). They are routed to this callback's own
                // onRewind/onFastForward, so those gates run again; other action names are
                // ignored.
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;
                AiAudioMediaSessionController.this.logStatus("callback onCustomAction() action: " + action);

                switch (action) {
                    case "jumpBack":
                        onRewind();
                        break;
                    case "jumpFwd":
                        onFastForward();
                        break;
                }

            }

            @Override
            public void onFastForward() {
                super.onFastForward();
                Log.i("AiAudioPlayerMediaSessionController", "callback onFastForward() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());
                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onFastForward");
                    return;
                }
                if (AiAudioMediaSessionController.this.isEventBlocked()) return;
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;

                if (AiAudioMediaSessionController.this.callback != null) {
                    AiAudioMediaSessionController.this.callback.onFastForward();
                }
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                Log.i("AiAudioPlayerMediaSessionController", "onMediaButtonEvent() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());
                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onMediaButtonEvent");
                    return false;
                }
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return false;
                // When events are blocked, or the device uses custom seek actions, real
                // media-button intents are decoded here by handleMediaButton instead of by the
                // session's default key handling. Other intents still go to the default handling.
                if (AiAudioMediaSessionController.this.isEventBlocked() || DeviceFeatures.usesCustomSeekActions()) {

                    if (!Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                        return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                    AiAudioMediaSessionController.this.handleMediaButton(mediaButtonEvent);
                    return true;
                }
                // The default MediaSessionCompat handling turns key events into the
                // onPlay/onPause/skip callbacks of this object, which then apply their own gates.
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPause() {
                super.onPause();
                Log.i("AiAudioPlayerMediaSessionController", "callback onPause() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());
                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onPause");
                    return;
                }
                if (AiAudioMediaSessionController.this.isEventBlocked()) return;
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;

                if (AiAudioMediaSessionController.this.callback != null) {
                    // A pause command is forwarded to the controls as setScale(5), the same call
                    // handleMediaButton makes for pause keys.
                    AiAudioMediaSessionController.this.callback.setScale(5);
                }
            }

            @Override
            public void onPlay() {
                super.onPlay();
                Log.i("AiAudioPlayerMediaSessionController", "callback onPlay() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());

                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onPlay");
                    return;
                }
                if (AiAudioMediaSessionController.this.isEventBlocked()) return;
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;

                if (AiAudioMediaSessionController.this.callback != null) {
                    // A play command is forwarded as seekByOffset(5), matching what
                    // handleMediaButton does for play keys.
                    AiAudioMediaSessionController.this.callback.seekByOffset(5);
                }

            }

            @Override
            public void onRewind() {
                super.onRewind();
                Log.i("AiAudioPlayerMediaSessionController", "callback onRewind() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());
                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onRewind");
                    return;
                }
                if (AiAudioMediaSessionController.this.isEventBlocked()) return;
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;

                if (AiAudioMediaSessionController.this.callback != null) {
                    AiAudioMediaSessionController.this.callback.onRewind();
                }

            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                Log.i("AiAudioPlayerMediaSessionController", "callback onSkipToNext() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());
                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onSkipToNext");
                    return;
                }
                if (AiAudioMediaSessionController.this.isEventBlocked()) return;
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;

                if (AiAudioMediaSessionController.this.callback != null) {
                    AiAudioMediaSessionController.this.callback.onSkipToNext();
                }
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                Log.i("AiAudioPlayerMediaSessionController", "callback onSkipToPrevious() isActive = " + AiAudioMediaSessionController.this.isActive + ", shouldHandleEvent = " + AiAudioMediaSessionController.this.isEventBlocked());
                if (!AiAudioMediaSessionController.this.isActive) {
                    Log.i("AiAudioPlayerMediaSessionController", "MediaSession is not active, ignoring onSkipToPrevious");
                    return;
                }

                if (AiAudioMediaSessionController.this.isEventBlocked()) return;
                if (AiAudioMediaSessionController.isTestMode && !AiAudioMediaSessionController.this.hasAudioFocus)
                    return;


                if (AiAudioMediaSessionController.this.callback != null) {
                    AiAudioMediaSessionController.this.callback.onSkipToPrevious();
                }

            }

        });
        // On devices flagged for main-thread callbacks, the callback set above is replaced by one
        // posted to the main looper. That callback only handles media button events, sending each
        // one to handleMediaButton and reporting it handled, without the isActive or focus gates.
        if (!DeviceFeatures.usesMainThreadCallback()) {
            new MediaControllerCompat(context, this.mediaSession);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            this.mediaSession.setCallback(new MediaSessionCompat.Callback() {
                                          @Override
                                          public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                                              AiAudioMediaSessionController.this.handleMediaButton(mediaButtonEvent);
                                              Log.d("AiAudioPlayerMediaSessionController", "MediaSessionCompat onMediaButtonEvent: " + mediaButtonEvent);
                                              return true;
                                          }
                                      }, handler
            );

        }


    }

    @Override
    public void setup() {

    }

    @Override
    public void setStateListener(StateToggle stateToggle) {

    }

    @Override
    public void setObserver(PlayerObserver observer) {

    }

    @Override
    public void attachControls(PlaybackControls controls) {
        // Controls may be null or replaced at any time. Every dispatch checks for null before
        // calling.
        this.callback = controls;
    }

    @Override
    public void setPlaybackFlags(boolean active, boolean resetPosition, boolean forceInit) {
        if (this.player == null) return;
        // Reads the position from the player each time, so the published state always carries the
        // player's current position at speed 1.0. Without a player, or after release(), nothing is
        // published.
        long position = this.player.getPosition();
        Log.i("AiAudioPlayerMediaSessionController", "updatePlaybackState position: " + position + " isPlaying: " + active + " isAudioMode: " + forceInit);

        // Devices with custom seek actions get a reduced state. The forceInit argument selects
        // between play/pause plus the jumpBack/jumpFwd custom actions, and no actions at all.
        if (DeviceFeatures.usesCustomSeekActions()) {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder().setState(active ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, position, 1.0f);

            if (forceInit) {
                stateBuilder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY);

                stateBuilder.addCustomAction("jumpBack", "rewind", android.R.drawable.ic_media_rew);
                stateBuilder.addCustomAction("jumpFwd", "fast_forward", android.R.drawable.ic_media_ff);
            } else {
                // With no actions published, controllers have nothing to offer for this state.
                stateBuilder.setActions(0);
            }

            Bundle extras = new Bundle();
            // Mode extra is 2 when forceInit is set and 1 otherwise.
            extras.putInt("VideoPlaybackMode", forceInit ? 2 : 1);

            stateBuilder.setExtras(extras);


            PlaybackStateCompat playbackState = stateBuilder.build();

            if (this.mediaSession != null) {
                this.mediaSession.setPlaybackState(playbackState);
            }
        } else {
            // On all other devices, the full transport action set is republished together with the
            // new state.
            PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND).setState(active ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, position, 1.0f).build();
            if (this.mediaSession != null) {
                this.mediaSession.setPlaybackState(playbackState);
            }
        }

        // Republishes the cached snapshot only on a change from not playing to playing. If no
        // snapshot has arrived yet, onVideoSnapshot returns early on the null info.
        if (DeviceFeatures.refreshesMetadataOnPlay() && this.isPlaying != active) {
            if (active) {
                this.onVideoSnapshot(this.isAudioMode, this.playerInfo, this.bitmap);
            }
            this.isPlaying = active;
        }

    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus codes other than gain, loss and transient loss (for example transient loss with
        // ducking) leave the flag unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                this.hasAudioFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                this.hasAudioFocus = false;
                break;
        }
    }

    @Override
    public void onMediaStop() {
        this.logStatus("onMediaStop() ");
        // Publishes a paused state at position 0 with speed 0 and no actions, so controllers show
        // nothing to press.
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setActions(0).setState(PlaybackStateCompat.STATE_PAUSED, 0, 0f).build();
        if (this.mediaSession != null) {
            this.mediaSession.setPlaybackState(playbackState);
        }
    }


    @Override
    public void onPlayerInfoChanged(boolean isAudioMode, PlayerInfo playerInfo) {
        Log.i("AiAudioPlayerMediaSessionController", "updateMetadata() 1 ");
        // Builds lighter metadata than onVideoSnapshot: the album desktop image URI is used for
        // both icon and art, with no bitmap and no duration. The cached snapshot is not touched.
        if (playerInfo == null) return;

        this.logStatus("updateMetadata isAudioMode: " + isAudioMode + "  title: " + playerInfo.getVideoInfo().getTitle() + " actor: " + playerInfo.getVideoInfo().getSubtitle());
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        String uri = albumInfo == null ? null : albumInfo.getDesktopImg();

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder().putString("playMode", isAudioMode ? "Music" : "Video").putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerInfo.getVideoInfo().getTitle()).putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playerInfo.getVideoInfo().getSubtitle()).putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, uri).putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, uri);
        this.updateDisplayTitles(playerInfo, builder);
        MediaMetadataCompat metadata = builder.build();

        if (this.mediaSession != null) {
            this.mediaSession.setMetadata(metadata);
        }

    }

    @Override
    public void release() {
        this.logStatus("release: ");

        if (this.mediaSession != null) {
            // Deactivates and detaches the callback before release, so no command is dispatched
            // during teardown. A failure in release() is logged and teardown continues.
            this.mediaSession.setActive(false);
            this.mediaSession.setCallback(null);
            try {
                this.mediaSession.release();
            } catch (Exception e) {
                Log.e("AiAudioPlayerMediaSessionController", "mediaSession.release() failed", e);
            }
        }

        if (this.contextRef != null) {
            // After this, the controller no longer references the context, controls or player, and
            // setPlaybackFlags becomes a no-op.
            this.contextRef.clear();
            this.contextRef = null;
        }

        this.callback = null;
        this.player = null;
    }


    @Override
    public void setActive(boolean active) {
        // On devices with any of these four flags, deactivation requests are ignored entirely, so
        // once activated the session stays active and keeps accepting commands.
        if (DeviceFeatures.isSessionRetained() || DeviceFeatures.isSessionPinned() || DeviceFeatures.usesCustomSeekActions() || DeviceFeatures.refreshesMetadataOnPlay()) {
            if (!active) {
                return;
            }
        }
        this.logStatus("setActive() active: " + active);

        // The flag is set before init(), so it reflects the request even when the session could
        // not be created.
        this.isActive = active;

        // The first activation creates the session; later calls return early from init().
        this.init();

        if (this.mediaSession != null) {
            this.mediaSession.setActive(active);
        }
    }

    /**
     * Returns null until init() has created a session.
     */
    public MediaSessionCompat.Token getSessionToken() {
        if (this.mediaSession != null) {
            return this.mediaSession.getSessionToken();
        } else {
            return null;
        }
    }

    public void handleMediaButton(Intent mediaButtonEvent) {

        // Expects an Intent carrying a KeyEvent extra; the code uses the event without a null
        // check.
        KeyEvent event = (KeyEvent) mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        this.logStatus("event " + event.getKeyCode());

        // Matches KeyEvent.ACTION_DOWN by default and ACTION_UP on the flagged devices. Each
        // physical press therefore triggers at most one command, and the other half of the press
        // is ignored.
        int action = 0;

        // These devices react to key-up instead of key-down.
        if (DeviceFeatures.isSuspendedKeyUpDevice() || DeviceFeatures.handlesKeyUp() || DeviceFeatures.handlesKeyRelease() || DeviceFeatures.handlesKeyUpEvents()) {
            action = 1;
        }

        // Play/pause toggles on the player's own state: if it is playing, the key is sent as
        // setScale(5) like a pause; otherwise, or with no player, it is sent as seekByOffset(5)
        // like a play.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "play_pause()");
            if (this.callback == null) return;
            if (this.player != null && this.player.isPlaying()) {
                this.callback.setScale(5);
            } else {
                this.callback.seekByOffset(5);
            }
            return;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "pause()");
            if (this.callback == null) return;
            this.callback.setScale(5);
            return;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "onPlay()");
            if (this.callback == null) return;
            this.callback.seekByOffset(5);
            return;
        }

        // Next, previous, fast-forward and rewind map one-to-one onto the controls. Any other key
        // code, or a non-matching action, falls through with no effect.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "onSkipToNext()");
            if (this.callback != null) {
                this.callback.onSkipToNext();
            }
            return;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "onSkipToPrevious()");
            if (this.callback != null) {
                this.callback.onSkipToPrevious();
            }
            return;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "onFastForward()");
            if (this.callback != null) {
                this.callback.onFastForward();
            }
            return;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND && event.getAction() == action) {
            Log.i("AiAudioPlayerMediaSessionController", "onRewind()");
            if (this.callback != null) {
                this.callback.onRewind();
            }
        }
    }

    private boolean isEventBlocked() {
        // Returns true only when every listed device flag is false. As soon as any one of them is
        // set, events are allowed through.
        if (!DeviceFeatures.usesTransportControls() && !DeviceFeatures.isSessionPinned() && !DeviceFeatures.isSessionRetained() && !DeviceFeatures.usesAppLogger() && !DeviceFeatures.usesTransportCallbacks() && !DeviceFeatures.usesCustomSeekActions() && !DeviceFeatures.isTestMode() && !DeviceFeatures.usesPlaybackCallbacks() && !DeviceFeatures.usesControlCallbacks() && !DeviceFeatures.usesSkipCallbacks() && !DeviceFeatures.usesSessionCallbacks()

        ) {
            return true;
        } else {
            return false;
        }
    }

    protected void logStatus(String message) {
        // Sends the message to the app logger on devices that use it, and to logcat otherwise.
        if (DeviceFeatures.usesAppLogger()) {
            Logger2.log("AiAudioPlayerMediaSessionController", message);
        } else {
            Log.i("AiAudioPlayerMediaSessionController", message);
        }

    }


}
