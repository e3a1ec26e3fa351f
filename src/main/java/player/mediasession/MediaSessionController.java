/*
 * Connects an Android MediaSessionCompat to the player's video view, so that media buttons,
 * transport controls and custom actions from outside the app act on playback, and the session's
 * metadata and playback state follow the player. init builds the session once and installs a
 * callback that turns session commands into video view calls. On some device kinds that callback
 * is swapped for one that sends every media button intent to handleMediaButton. The
 * onVideoSnapshot, onPlayerInfoChanged, setPlaybackFlags and onMediaStop calls push metadata and
 * state into the session. Most methods first consult DeviceFeatures to decide whether and how to
 * act.
 */
package player.mediasession;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.QiyiVideoView;
import com.iqiyi.videoview.player.VideoPlayerModel;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.viewcomponent.iv.IVPlayerContract;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.player.micro.MicroActivity;
import com.galrivan.iv.player.newplayer.PlayerActivity;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;

import app.startup.ActivityStackManager;
import app.startup.DeviceFeatures;
import app.startup.TailDigitChecks;

import app.pingback.PingbackUtils;
import app.pingback.PlayerPingbacks;

import ralrovex.service.RalroVexService;

import app.playerutil.RequestParamFactory;

import app.res.ids.DrawableRes;

import episode.EpisodeDataHelper;

import player.control.ControlPresenter;

import player2.PlayerController;

import app.logging.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

/**
 * The session exists only after init runs, either directly or through setActive. Calls such as
 * onMediaStop and onPlayerInfoChanged use mediaSession without a null check, so they need init to
 * have succeeded first.
 */
public class MediaSessionController implements PlayerController {

    /**
     * Maps the ASCII round brackets to their full-width forms, so that isPrefixMatch can treat the
     * two widths as the same character.
     */
    private static final Map<Character, Character> FULL_WIDTH_PARENS = new HashMap<>();

    private boolean enabled = true;
    /**
     * A weak reference does not keep the activity reachable, so get() can return null once it is
     * collected. release also clears this reference.
     */
    private WeakReference<Activity> activityRef;
    private QiyiVideoView videoView;
    private MediaSessionCompat mediaSession;
    private PlaybackStateCompat.Builder stateBuilder;

    /**
     * The artwork, audioMode and playerInfo fields cache the last arguments given to
     * onVideoSnapshot, so that setPlaybackFlags can push the same metadata again on Bluetooth
     * devices.
     */
    private Bitmap artwork;
    /**
     * Last playerReady value seen by setPlaybackFlags on Bluetooth devices. A change from false to
     * true triggers a metadata refresh.
     */
    private boolean playing;
    private boolean audioMode;
    private PlayerInfo playerInfo;

    static {
        // The reverse direction is not in the map. isPrefixMatch looks up both characters so that
        // either side may hold the full-width form.
        FULL_WIDTH_PARENS.put('(', '\uFF08');
        FULL_WIDTH_PARENS.put(')', '\uFF09');
    }

    public MediaSessionController(Activity context, QiyiVideoView videoView) {
        this.activityRef = new WeakReference<>(context);
        this.videoView = videoView;
    }

    /**
     * Returns true when text starts with prefix, treating ASCII and full-width round brackets as
     * equal. An empty prefix always matches, and a text shorter than the prefix never does. For
     * example, text "S1(A) x" and prefix "S1（A）" match, because each bracket pair passes one of
     * the two lookups below.
     */
    private boolean isPrefixMatch(String text, String prefix) {
        if (text.length() < prefix.length()) {
            return false;
        }
        // Only the first prefix.length() characters of text are compared. The length check above
        // keeps charAt within range.
        for (int i = 0; i < prefix.length(); i++) {
            char c1 = prefix.charAt(i);
            char c2 = text.charAt(i);
            if (c2 == c1) {
                continue;
            }
            Character w1 = FULL_WIDTH_PARENS.get(c1);
            Character w2 = FULL_WIDTH_PARENS.get(c2);
            // Here text holds the ASCII parenthesis and prefix holds the full-width form, for
            // example text '(' against prefix '（'.
            if (w2 != null && w2.charValue() == c1)
                continue;
            // Here prefix holds the ASCII parenthesis and text holds the full-width form.
            if (w1 != null && c2 == w1.charValue())
                continue;
            return false;
        }
        return true;
    }

    /**
     * Adds the display title, display subtitle, media id and "albumId" to the builder. Both the
     * video info and the album info must be non-null, otherwise the builder is left unchanged. The
     * callers in onVideoSnapshot and onPlayerInfoChanged run this last, so its display keys go in
     * after their common title and artist keys.
     */
    private void fillMetadata(PlayerInfo playerInfo, MediaMetadataCompat.Builder builder) {
        PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        // If the album id is not a valid long, the parse fails silently and aid stays 0, and that
        // value is what TailDigitChecks then tests.
        long aid = 0;
        if (videoInfo != null && albumInfo != null) {
            try {
                aid = Long.parseLong(albumInfo.getId());
            } catch (Throwable ignored) {
            }
            // A multiple-source album is one that passes this check and also has a non-empty video
            // source id. That case chooses the source text over the short title for the title, and
            // builds the subtitle from the phase name.
            boolean isAlbumInMixModel = TailDigitChecks.isTailOneOrEight(aid);
            boolean isAlbumWithMultipleSource = !TextUtils.isEmpty(videoInfo.getSourceId()) && isAlbumInMixModel;
            String displayTitle;
            // In every case except the multiple-source one, the title is the short title and falls
            // back to the full title when the short title is empty. The multiple-source case
            // prefers the source text and falls back to the short title.
            if (isAlbumInMixModel) {
                if (isAlbumWithMultipleSource) {
                    if (TextUtils.isEmpty(albumInfo.getSourceText()))
                        displayTitle = albumInfo.getShortTitle();
                    else
                        displayTitle = albumInfo.getSourceText();
                } else {
                    if (!TextUtils.isEmpty(albumInfo.getShortTitle()))
                        displayTitle = albumInfo.getShortTitle();
                    else
                        displayTitle = albumInfo.getTitle();
                }
            } else {
                if (!TextUtils.isEmpty(albumInfo.getShortTitle()))
                    displayTitle = albumInfo.getShortTitle();
                else
                    displayTitle = albumInfo.getTitle();
            }

            // There are three subtitle shapes: a phase-prefixed title for multiple-source albums,
            // an episode label for other albums that pass the check, and the album's Tvfcs text
            // for all remaining albums.
            String displaySubTitle;
            if (isAlbumInMixModel) {
                if (isAlbumWithMultipleSource) {
                    String phaseName = videoInfo.getPhaseName();
                    boolean isAnime = !TextUtils.isEmpty(phaseName);
                    if (isAnime) {
                        String animeTitle = TextUtils.isEmpty(albumInfo.getShortTitle()) ? videoInfo.getTitle() : albumInfo.getShortTitle();
                        if (animeTitle != null) {
                            // The phase name is added only when the title does not already start
                            // with it. For example, phase "S2" with title "Hero" gives "S2 Hero",
                            // while title "S2 Hero" stays as it is.
                            displaySubTitle = isPrefixMatch(animeTitle, phaseName) ? animeTitle : (phaseName + " " + animeTitle);
                        } else {
                            displaySubTitle = videoInfo.getTitle();
                        }
                    } else {
                        displaySubTitle = TextUtils.isEmpty(videoInfo.getSubtitle()) ? videoInfo.getTitle() : videoInfo.getSubtitle();
                    }
                } else {
                    // Builds an episode label from the video's order. Order 3 with subtitle
                    // "Pilot" gives "第3集 Pilot". With an empty subtitle the label keeps its
                    // trailing space: "第3集 ".
                    String sub = TextUtils.isEmpty(videoInfo.getSubtitle()) ? "" : videoInfo.getSubtitle();
                    displaySubTitle = "第" + videoInfo.getOrder() + "集 " + sub;
                }
            } else {
                // getTvfcs may return null or empty text, and that value is stored without a
                // fallback.
                displaySubTitle = albumInfo.getTvfcs();
            }

            logMessage("updateMetadata displayTitle: " + displayTitle
                    + ", displaySubtitle: " + displaySubTitle);

            // The MEDIA_ID key carries the video id, and the extra "albumId" key carries the
            // unparsed album id string.
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, displayTitle);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, displaySubTitle);
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, videoInfo.getId());
            builder.putString("albumId", albumInfo.getId());
        }
    }

    /**
     * Used as the context for toasts. It prefers the activity currently on top of the stack, and
     * falls back to the application context when there is none.
     */
    private Context getContext() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        logMessage("getContext() activity: " + activity);
        if (activity != null) {
            return activity;
        } else {
            return QyContext.getAppContext();
        }
    }

    /**
     * Reports foreground only when a device flag forces it, or when the top activity is a
     * BaseActivity that is resumed. A null top activity, or one of any other type, counts as
     * background.
     */
    private boolean isInForeground() {
        if (DeviceFeatures.isAlwaysForeground()) {
            return true;
        }
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity) activity;
            return ba.isResumed();
        }
        return false;
    }

    /**
     * Attaches the next-page pingback data to the intent in two forms: a key returned by
     * PlayerPingbacks.cacheNextData, and the object itself serialized into the extras.
     */
    private static void putNextData(Intent intent, PlayerPB2NextData nextData) {
        intent.putExtra("PB2NextKey", PlayerPingbacks.cacheNextData(nextData));
        Bundle bundle = new Bundle();
        bundle.putSerializable("nextData", nextData);
        intent.putExtras(bundle);
    }

    /**
     * Creates the session at most once. Later calls return at the null check. If construction
     * throws IllegalArgumentException, mediaSession stays null, so the next call tries again.
     */
    @Override
    public void init() {
        if (mediaSession != null) {
            return;
        }

        try {
            // The activity comes from the weak reference, so it may be null here if the activity
            // has been collected.
            mediaSession = new MediaSessionCompat(activityRef.get(), "MediaSessionController ");
        } catch (IllegalArgumentException e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
            return;
        }

        // These flags let the session receive media button and transport control events on
        // platforms that still check them. A null media button receiver means no separate receiver
        // component is registered for them.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(null);

        // The field builder lists the actions the session first advertises, and its build is the
        // first playback state. setPlaybackFlags later replaces this state with freshly built ones
        // and does not reuse this builder.
        stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_FAST_FORWARD |
                                PlaybackStateCompat.ACTION_REWIND |
                                PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                );
        mediaSession.setPlaybackState(stateBuilder.build());
        // Each transport command below first checks isEventBlocked and does nothing when it
        // returns true. That happens on devices that match none of the listed device kinds.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onCommand(String command, Bundle extras, ResultReceiver cb) {
                super.onCommand(command, extras, cb);
                Log.i("MediaSessionController ", "onCommand() ");
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                super.onCustomAction(action, extras);
                logMessage("callback onCustomAction() action: " + action);
                // These two action names match the custom actions that setPlaybackFlags adds for
                // car devices in audio mode. Any other action is logged and ignored.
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
                Log.i("MediaSessionController ", "callback onFastForward() showHandleEvent = " + isEventBlocked());
                if (isEventBlocked()) {
                    return;
                }
                videoView.fastForward();
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                Log.i("MediaSessionController ", "onMediaButtonEvent() shouldHandleEvent = " + isEventBlocked());
                // Blocked or car devices route ACTION_MEDIA_BUTTON intents through
                // handleMediaButton, which consumes the keys that it acts on. Every other case runs
                // the super implementation and returns its result.
                if (isEventBlocked() || DeviceFeatures.isCarDevice()) {
                    if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                        handleMediaButton(mediaButtonEvent);
                        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                            case KeyEvent.KEYCODE_MEDIA_NEXT:
                            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                return true;
                            default:
                                return super.onMediaButtonEvent(mediaButtonEvent);
                        }
                    } else {
                        return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                }
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPause() {
                super.onPause();
                Log.i("MediaSessionController ", "callback onPause() showHandleEvent = " + isEventBlocked());
                if (isEventBlocked()) {
                    return;
                }
                // Pause is requested only while playing, but the controls are shown in either
                // case, so a pause press always gives visible feedback.
                if (videoView != null && videoView.getVideoPlayerModel() != null) {
                    if (videoView.getVideoPlayerModel().isPlaying()) {
                        videoView.getVideoPlayerModel().pause(
                                RequestParamFactory.createUserRequest());
                    }
                    videoView.getPresenter().showOrHideControl(true);
                }
            }

            @Override
            public void onPlay() {
                super.onPlay();
                Log.i("MediaSessionController ", "callback onPlay() showHandleEvent = " + isEventBlocked());
                if (isEventBlocked()) {
                    return;
                }
                // On file-logger devices, a play command that arrives in the background while the
                // player is in video mode is dropped when the presenter does not support automatic
                // audio.
                if (DeviceFeatures.usesFileLogger()
                        && !isInForeground()
                        && videoView != null && videoView.getVideoPlayerModel() != null
                        && !videoView.getVideoPlayerModel().isAudioMode()) {
                    if (videoView.mVideoViewPresenter != null && !videoView.mVideoViewPresenter.isSupportAutoAudio()) {
                        return;
                    }
                }

                // In the foreground, playback resumes in place and the controls are shown. In the
                // background, a player that is not in audio mode is restarted from the speaker
                // data center's play data; otherwise it simply resumes.
                if (videoView != null && videoView.getPresenter() != null) {
                    if (isInForeground()) {
                        videoView.getVideoPlayerModel().start(
                                RequestParamFactory.createUserRequest());
                        videoView.getPresenter().showOrHideControl(true);
                    } else {
                        if (!videoView.getVideoPlayerModel().isCurrentPlayAudioMode())
                            videoView.doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
                        else {
                            videoView.getVideoPlayerModel().start(
                                    RequestParamFactory.createUserRequest());
                        }
                    }
                }
            }

            @Override
            public void onRewind() {
                super.onRewind();
                Log.i("MediaSessionController ", "callback onRewind() showHandleEvent = " + isEventBlocked());
                if (isEventBlocked()) {
                    return;
                }
                videoView.rewind();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                Log.i("MediaSessionController ", "callback onSkipToNext() showHandleEvent = " + isEventBlocked());
                if (isEventBlocked()) {
                    return;
                }
                // When there is a next episode it becomes the current media and plays with
                // statistic endtp "4". When there is none, the speaker data center's current play
                // data is played again with endtp "11".
                IVPlayerContract.IVPlayerMedia media_next = EpisodeDataHelper.getNextMedia();
                logMessage("onSkipToNext media_next: " + media_next);
                if (media_next != null) {
                    EpisodeDataHelper.setCurrentMedia(media_next);
                    PlayData playData = PlayTools.getPlayDataFromMedia(media_next);
                    // Statistics are sent before doPlay, so they are recorded against the video
                    // that is ending.
                    sendStatistics("endtp", "4");
                    videoView.doPlay(playData);
                } else {
                    sendStatistics("endtp", "11");
                    videoView.doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
                }
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                Log.i("MediaSessionController ", "callback onSkipToPrevious() showHandleEvent = " + isEventBlocked());
                if (isEventBlocked()) {
                    return;
                }
                // Skipping back is never performed from this callback. The only result is an
                // optional toast saying the action is not supported.
                if (!DeviceFeatures.hidesUnsupportedToast()) {
                    ToastUtils2.showToastText(getContext(),
                            "不支持【上一集】操作");
                }
            }
        });

        // This controller is used only on the else branch below, where it is attached to the
        // activity.
        MediaControllerCompat mediaController = new MediaControllerCompat(activityRef.get(), mediaSession);
        // On these devices, the callback installed above is replaced, because a session holds one
        // callback. Its transport methods then fall back to the base Callback, so only media
        // button intents are acted on, and each one is reported as handled by returning true.
        if (DeviceFeatures.usesHandlerCallback()) {
            Handler mediaControlHandler = new Handler(Looper.getMainLooper());
            MediaSessionCompat.Callback buttonCallback = new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    handleMediaButton(mediaButtonEvent);
                    Log.d("MediaSessionController ", "MediaSessionCompat onMediaButtonEvent: " + mediaButtonEvent);
                    return true;
                }
            };
            // The handler bound to the main looper delivers the callback on the main thread, where
            // the video view calls in handleMediaButton run.
            mediaSession.setCallback(buttonCallback, mediaControlHandler);
        } else {
            MediaControllerCompat.setMediaController(activityRef.get(), mediaController);
        }


    }

    /**
     * True only when the device matches none of the twelve listed kinds. For example, a phone that
     * reports none of these flags gets true, and the session callbacks then ignore its commands. A
     * car device gets false.
     */
    private boolean isEventBlocked() {
        return !DeviceFeatures.isWidgetDevice()
                && !DeviceFeatures.isSpeakerDevice()
                && !DeviceFeatures.isTvDevice()
                && !DeviceFeatures.usesFileLogger()
                && !DeviceFeatures.isBoxDevice()
                && !DeviceFeatures.isCarDevice()
                && !DeviceFeatures.isProjectorDevice()
                && !DeviceFeatures.isPadDevice()
                && !DeviceFeatures.isFoldDevice()
                && !DeviceFeatures.isWatchDevice()
                && !DeviceFeatures.isRalroVexDevice()
                && !DeviceFeatures.isMirrorDevice();
    }

    /**
     * Forwards a key and value pair to the underlying player view's statistics. It does nothing
     * when the video view, its model or the model's player view is null.
     */
    public void sendStatistics(String keyPart, String valuePart) {
        if (videoView == null || videoView.getVideoPlayerModel() == null) {
            return;
        }
        QYVideoView qyVideoView = videoView.getVideoPlayerModel().getQYVideoView();
        if (qyVideoView == null) {
            return;
        }
        qyVideoView.updateStatistics2(keyPart, valuePart);
    }

    @Override
    public void stop() {
    }

    @Override
    public void setup() {

    }

    @Override
    public void setStateListener(PlayerController.StateToggle listener) {

    }

    /**
     * TV, speaker, car and Bluetooth devices ignore deactivation, so their session stays active
     * once activated. On every other device both values are passed through. init runs first so
     * that activating can create the session on demand.
     */
    @Override
    public void setActive(boolean active) {
        if (DeviceFeatures.isTvDevice() || DeviceFeatures.isSpeakerDevice() ||
                DeviceFeatures.isCarDevice() || DeviceFeatures.isBluetoothDevice()) {
            if (!active) {
                return;
            }
        }
        logMessage("setActive() active: " + active);
        init();
        if (mediaSession != null) {
            mediaSession.setActive(active);
        }
    }

    @Override
    public void setObserver(PlayerObserver observer) {

    }

    @Override
    public void attachControls(PlaybackControls listener) {

    }

    /**
     * True for phone, launcher and screen devices. The result depends only on DeviceFeatures, not
     * on any state of this object.
     */
    @Override
    public boolean isSuspended() {
        return DeviceFeatures.isPhoneDevice()
                || DeviceFeatures.isLauncherDevice()
                || DeviceFeatures.isScreenDevice();
    }

    /**
     * Caches the arguments for later Bluetooth refreshes, then builds metadata that carries the
     * bitmap as icon and album art, along with the duration. The cache is written before any
     * metadata is built, so a failure further down still leaves the new values cached.
     */
    @Override
    public void onVideoSnapshot(boolean isAudioMode, PlayerInfo playerInfo, Bitmap bitmap) {
        Log.i("MediaSessionController ", "updateMetadata() 2");
        // A null playerInfo returns before the cache is written. Earlier cached values therefore
        // survive, and a setPlaybackFlags refresh that passes a null cache returns here.
        if (playerInfo == null) {
            return;
        }
        this.audioMode = isAudioMode;
        this.playerInfo = playerInfo;
        this.artwork = bitmap;
        Log.i("MediaSessionController ", "updateMetadata isAudioMode: " + isAudioMode
                + "  title: " + playerInfo.getVideoInfo().getTitle()
                + " actor: " + playerInfo.getVideoInfo().getSubtitle()
                + " duration: " + playerInfo.getVideoInfo().getDuration()
                + " bitmap: " + bitmap);
        // On widget devices, tapping the session opens PlayerActivity for the current album and
        // video. The album id, video id and channel id are passed as strings.
        if (DeviceFeatures.isWidgetDevice()) {
            //拿到专辑id和视频id
            String aid = playerInfo.getAlbumInfo().getId();
            String tid = playerInfo.getVideoInfo().getId();
            String cid = String.valueOf(playerInfo.getAlbumInfo().getCid());
            logMessage("updateMetadata: aid: " + aid + " tid: " + tid + " cid: " + cid);
            Intent intent = new Intent(activityRef.get(), PlayerActivity.class);
            intent.putExtra("aid", aid);
            intent.putExtra("tvid", tid);
            intent.putExtra("cid", cid);
            PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType("media_session_widget", "widget", "click", "2");
            putNextData(intent, nextData);
            // 定义PendingIntent
            int pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot, so each
            // call overwrites the extras of the previous one instead of adding another intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(activityRef.get(), 0, intent, pendingIntentFlag);
            // 注册SessionActivity，即RemoteControlClient的点击Intent
            mediaSession.setSessionActivity(pendingIntent);
        }
        try {
            String imageUrl = null;
            PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
            if (albumInfo != null) {
                imageUrl = albumInfo.getDesktopImg();
            }
            // The duration string is taken as seconds and converted to milliseconds, so "125"
            // becomes 125000. If it does not parse, the catch below swallows the exception and no
            // metadata is set at all.
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                    .putString("playMode", isAudioMode ? "Music" : "Video")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerInfo.getVideoInfo().getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playerInfo.getVideoInfo().getSubtitle())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUrl)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Long.parseLong(playerInfo.getVideoInfo().getDuration()) * 1000L);
            // On RalroVex devices the metadata also carries usage and screen extras. A queried
            // usage of 20 gives "19", and any other value gives "0".
            if (DeviceFeatures.isRalroVexDevice()) {
                int usage = (Integer) RalroVexService.getInstance().query(2, 1);
                builder.putString("usage", usage == 20 ? "19" : "0");
                builder.putString("screen", RalroVexService.getInstance().getScreenId(activityRef.get()) + "");
                Log.i("MediaSessionController ", "updateMetadata() usage = " + usage + " screenId = " + RalroVexService.getInstance().getScreenId(activityRef.get()));
            }
            // Called last, so the display title, display subtitle and media id keys come from
            // fillMetadata.
            fillMetadata(playerInfo, builder);
            MediaMetadataCompat metadata = builder.build();
            mediaSession.setMetadata(metadata);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state is PLAYING when playerReady is true and PAUSED otherwise, with the model's current
     * position and a speed of 1. Car devices get a state whose actions depend on the mode, while
     * other devices get the full action set.
     */
    @Override
    public void setPlaybackFlags(boolean playerReady, boolean isPlaying, boolean isAudioMode) {
        Log.i("MediaSessionController ", "updatePlaybackState position: " + videoView.getVideoPlayerModel().getCurrentPosition()
                + " isPlaying: " + playerReady
                + " isAudioMode: " + isAudioMode);
        if (DeviceFeatures.isCarDevice()) {
            // In audio mode, the car state advertises play and pause plus the jumpBack and jumpFwd
            // custom actions, which onCustomAction maps to rewind and fast forward. In video mode
            // it advertises no actions.
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setState((!playerReady) ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING, videoView.getVideoPlayerModel().getCurrentPosition(), 1.0f);
            //音频
            if (isAudioMode) {
                //音频播放界面显示的按钮
                stateBuilder.setActions(
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE);
                //自定义图标
                stateBuilder.addCustomAction("jumpBack", "rewind ", DrawableRes.rewindIcon);
                stateBuilder.addCustomAction("jumpFwd", "fast_forward ", DrawableRes.fastForwardIcon);
                Log.i("MediaSessionController ", "updatePlaybackState() send custom actions");
            } else {//视频
                //视频播放界面显示的按钮，目前无操作
                stateBuilder.setActions(
                        0);
                Log.i("MediaSessionController ", "updatePlaybackState() send no actions");

            }
            // The "VideoPlaybackMode" extra tells the receiver which mode is playing: 1 for audio
            // and 2 for video.
            Bundle bundle = new Bundle();
            // 播放模式：音频为 1，视频为 2
            int playMode = isAudioMode ? 1 : 2;
            bundle.putInt("VideoPlaybackMode", playMode);
            stateBuilder.setExtras(bundle);
            PlaybackStateCompat playbackState = stateBuilder.build();
            mediaSession.setPlaybackState(playbackState);
        } else {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
                            PlaybackStateCompat.ACTION_FAST_FORWARD |
                            PlaybackStateCompat.ACTION_REWIND |
                            PlaybackStateCompat.ACTION_PAUSE |
                            PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                    .setState((!playerReady) ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING,
                            videoView.getVideoPlayerModel().getCurrentPosition(), 1.0f);
            // Bluetooth devices add the same usage and screen extras that onVideoSnapshot adds for
            // RalroVex devices, here on the playback state instead of the metadata.
            if (DeviceFeatures.isBluetoothDevice()) {
                Bundle bundle = new Bundle();
                int usage = (Integer) RalroVexService.getInstance().query(2, 1);
                bundle.putString("usage", usage == 20 ? "19" : "0");
                bundle.putString("screen", RalroVexService.getInstance().getScreenId(activityRef.get()) + "");
                stateBuilder.setExtras(bundle);
                Log.i("MediaSessionController ", "updatePlaybackState() usage = " + usage + " screenId = " + RalroVexService.getInstance().getScreenId(activityRef.get()));
            }
            if (mediaSession != null) {
                PlaybackStateCompat playbackState = stateBuilder.build();
                mediaSession.setPlaybackState(playbackState);
            }
        }
        // Metadata is pushed again only on a change from not ready to ready, using the values
        // cached by onVideoSnapshot. For example, the sequence false, true, true triggers one
        // refresh. playing is updated on every change, so later equal calls do nothing.
        if (DeviceFeatures.isBluetoothDevice()) {
            if (this.playing != playerReady) {
                if (playerReady)
                    onVideoSnapshot(this.audioMode, this.playerInfo, this.artwork);

                this.playing = playerReady;
            }
        }
    }

    /**
     * Publishes a stopped-looking state: PAUSED at position 0 with speed 0 and no actions, so
     * external controllers show no buttons.
     */
    @Override
    public void onMediaStop() {
        logMessage("onMediaStop() ");
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(0)
                .setState(
                        PlaybackStateCompat.STATE_PAUSED,
                        0,
                        0);
        PlaybackStateCompat playbackState = stateBuilder.build();
        mediaSession.setPlaybackState(playbackState);
    }

    @Override
    public void onAudioFocusChange(int type) {

    }

    /**
     * Unlike onVideoSnapshot, this sets image URLs instead of bitmaps, adds no duration, and does
     * not update the cached fields used by the Bluetooth refresh.
     */
    @Override
    public void onPlayerInfoChanged(boolean isAudioMode, PlayerInfo playerInfo) {
        Log.i("MediaSessionController ", "updateMetadata() 1 ");
        if (playerInfo == null) {
            return;
        }
        logMessage("updateMetadata isAudioMode: " + isAudioMode
                + "  title: " + playerInfo.getVideoInfo().getTitle()
                + " actor: " + playerInfo.getVideoInfo().getSubtitle());
        String imageUrl = null;
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        if (albumInfo != null) {
            imageUrl = albumInfo.getDesktopImg();
        }
        // The desktop image URL serves both as the display icon URI and as the album art URI. It
        // stays null when the album info is missing.
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString("playMode", isAudioMode ? "Music" : "Video")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, playerInfo.getVideoInfo().getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, playerInfo.getVideoInfo().getSubtitle())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imageUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, imageUrl);
        fillMetadata(playerInfo, builder);
        MediaMetadataCompat metadata = builder.build();
        mediaSession.setMetadata(metadata);
    }

    /**
     * Deactivates the session before clearing its callback and releasing it, so no command reaches
     * a callback during teardown. An exception from release is logged and not rethrown.
     */
    @Override
    public void release() {
        logMessage("release: ");
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.setCallback(null);
            try {
                mediaSession.release();
            } catch (Exception e) {
                Log.e("MediaSessionController ", "mediaSession.release() failed", e);
            }
        }
        // After this, activityRef is null, and methods that call activityRef.get() would throw
        // NullPointerException.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Maps one media button intent to a player action. Only the key action chosen below is
     * handled, so each press acts once although both its down and its up events arrive. Key codes
     * outside the seven handled ones are ignored.
     */
    public void handleMediaButton(Intent intent) {
        // On these device kinds, a background press while in video mode is dropped when the
        // presenter does not support automatic audio. The same rule applies as in the session's
        // onPlay.
        if (DeviceFeatures.isPhoneDevice()
                || DeviceFeatures.isLauncherDevice()
                || DeviceFeatures.isAudioDevice()
                || DeviceFeatures.isBluetoothDevice()
                || DeviceFeatures.isRemoteDevice()) {
            if (!isInForeground()) {
                if (videoView != null && videoView.getVideoPlayerModel() != null) {
                    if (!videoView.getVideoPlayerModel().isAudioMode()) {
                        if (videoView.mVideoViewPresenter != null && !videoView.mVideoViewPresenter.isSupportAutoAudio()) {
                            return;
                        }
                    }
                }
            }
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        logMessage("event " + event.getKeyCode());

        // Phone, toast-hiding, key-up and remote devices act on key release, and all other devices
        // act on key press. For example, on a phone a KEYCODE_MEDIA_PLAY_PAUSE press runs only
        // when its ACTION_UP event arrives.
        int expectedAction = (DeviceFeatures.isPhoneDevice()
                || DeviceFeatures.hidesUnsupportedToast()
                || DeviceFeatures.isKeyUpDevice()
                || DeviceFeatures.isRemoteDevice()) ?
                KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getAction() == expectedAction) {
            //adb shell input keyevent 85
            Log.i("MediaSessionController ", "play_pause()");
            if (videoView == null || videoView.getVideoPlayerModel() == null) {
                return;
            }
            // Toggles playback based on the current state and then always shows the controls.
            if (!videoView.getVideoPlayerModel().isPlaying()) {
                videoView.getVideoPlayerModel().start(
                        RequestParamFactory.createUserRequest());
            } else {
                videoView.getVideoPlayerModel().pause(
                        RequestParamFactory.createUserRequest());
            }
            videoView.getPresenter().showOrHideControl(true);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE && event.getAction() == expectedAction) {
            //adb shell input keyevent 127
            Log.i("MediaSessionController ", "pause()");
            if (videoView == null || videoView.getVideoPlayerModel() == null) {
                return;
            }
            if (videoView.getVideoPlayerModel().isPlaying()) {
                videoView.getVideoPlayerModel().pause(
                        RequestParamFactory.createUserRequest());
            }
            videoView.getPresenter().showOrHideControl(true);

        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY && event.getAction() == expectedAction) {
            //adb shell input keyevent 126
            Log.i("MediaSessionController ", "onPlay()");
            if (videoView == null || videoView.getVideoPlayerModel() == null) {
                return;
            }

            // A play key while already playing does nothing. In the background, the player
            // restarts from the speaker data center's play data unless it is in audio mode, and
            // the controls are not shown.
            if (videoView.getVideoPlayerModel().isPlaying()) {
                return;
            }
            if (!isInForeground()) { //后台
                if (!videoView.getVideoPlayerModel().isCurrentPlayAudioMode()) {
                    videoView.doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
                } else {
                    videoView.getVideoPlayerModel().start(
                            RequestParamFactory.createUserRequest());
                }
                return;
            }
            videoView.getVideoPlayerModel().start(
                    RequestParamFactory.createUserRequest());
            videoView.getPresenter().showOrHideControl(true);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT && event.getAction() == expectedAction) {
            //adb shell input keyevent 87
            Log.i("MediaSessionController ", "onSkipToNext()");
            // The next media is read before the list check, but it is used only when the episode
            // list is non-empty. An empty or null list gives an optional toast instead.
            IVPlayerContract.IVPlayerMedia media = EpisodeDataHelper.getNextMedia();
            List<?> episodes = EpisodeDataHelper.getMediaList();
            logMessage("handleButtonEvent() episodes: " + episodes + " media: " + media);
            if (episodes == null || episodes.isEmpty()) {
                if (!DeviceFeatures.hidesUnsupportedToast()) {
                    ToastUtils2.showToastText(getContext(),
                            "不支持【下一集】操作");
                }
            } else {
                IVideoPlayerModel presenter;
                if (media != null) {
                    // Media whose channel id is 35 is passed to MicroActivity.onPlayCompleted, but
                    // only when the held activity is a MicroActivity. Otherwise nothing plays.
                    if (media.getChnId() == 35) {
                        Activity activity = activityRef.get();
                        if (activity != null && activity instanceof MicroActivity) {
                            ((MicroActivity) activity).onPlayCompleted();
                        }
                    } else {
                        sendStatistics("endtp", "4");
                        EpisodeDataHelper.setCurrentMedia(media);
                        // The next episode's play data carries pingback data that records a
                        // control bar "next_ep" operation in the current play mode.
                        PlayData playData = PlayTools.getNextData(media, PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "control_bar", "next_ep", PingbackUtils.defaultZero));
                        videoView.doPlay(playData);
                    }
                } else {
                    sendStatistics("endtp", "4");
                    videoView.doPlay(SpeakerPlayerDataCenter.getInstance().getPlayData());
                }
                // After any next-episode action, the common control panel is refreshed. This needs
                // the model to be a VideoPlayerModel with a presenter that has a panel presenter,
                // otherwise the method returns quietly.
                presenter = videoView.getVideoPlayerModel();
                if (!(presenter instanceof VideoPlayerModel)) {
                    return;
                }
                com.iqiyi.videoview.player.IVideoPlayerContract.Presenter mPresenter = ((VideoPlayerModel) presenter).mPresenter;
                ControlPresenter controlPresenter = null;
                if (mPresenter != null) {
                    controlPresenter = mPresenter.getCommonPanelPresenter();
                }
                if (controlPresenter == null) {
                    return;
                }
                controlPresenter.updatePanel();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS && event.getAction() == expectedAction) {
            //adb shell input keyevent 88
            Log.i("MediaSessionController ", "onSkipToPrevious()");
            // Going back is allowed only in audio mode, or when the previous media has channel id
            // 35. Every other case shows the unsupported toast, which the hidesUnsupportedToast
            // flag does not suppress here.
            IVPlayerContract.IVPlayerMedia media = EpisodeDataHelper.getPreviousMedia();
            List<?> episodes = EpisodeDataHelper.getMediaList();
            logMessage("onSkipToPrevious() episodes: " + episodes + " media: " + media);
            logMessage("onSkipToPrevious()  media: " + media);
            IVideoPlayerModel model = videoView.getVideoPlayerModel();
            // The kind of the held activity picks the action: a MicroActivity gets onPlayerReady,
            // and a PlayerActivity asks the presenter to perform its previous-episode click.
            if (model.isAudioMode() || (media != null && media.getChnId() == 35)) {
                Activity activity = activityRef.get();
                if (activity != null && activity instanceof MicroActivity) {
                    ((MicroActivity) activity).onPlayerReady();
                }
                if (activity != null && activity instanceof PlayerActivity) {
                    ((VideoPlayerModel) model).mPresenter.performPlayPreviousClick();
                }
                if (!(model instanceof VideoPlayerModel)) {
                    return;
                }
                com.iqiyi.videoview.player.IVideoPlayerContract.Presenter mPresenter = ((VideoPlayerModel) model).mPresenter;
                ControlPresenter controlPresenter = null;
                if (mPresenter != null) {
                    controlPresenter = mPresenter.getCommonPanelPresenter();
                }
                if (controlPresenter == null) {
                    return;
                }
                controlPresenter.updatePanel();
            } else {
                ToastUtils2.showToastText(getContext(),
                        "不支持【上一集】操作");
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && event.getAction() == expectedAction) {
            // Fast forward and rewind go straight to the video view, with no foreground or model
            // checks.
            Log.i("MediaSessionController ", "onFastForward()");
            videoView.fastForward();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND && event.getAction() == expectedAction) {
            Log.i("MediaSessionController ", "onRewind()");
            videoView.rewind();
        }
    }

    /**
     * File-logger devices write through Logger2. All others write to logcat at info level under
     * the same tag.
     */
    protected void logMessage(String value) {
        if (DeviceFeatures.usesFileLogger()) {
            Logger2.log("MediaSessionController ", value);
        } else {
            Log.i("MediaSessionController ", value);
        }
    }

}
