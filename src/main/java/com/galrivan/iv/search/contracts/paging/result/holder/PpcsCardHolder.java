/*
 * Binds a search-result album card and runs a muted-by-default inline preview inside it. bind()
 * takes the card's first item, fills the cover, title, director, cast, update text, tag row,
 * episode list and watch-progress text, and starts a preview when the item carries start-play
 * data. The preview player is created lazily and is paused or resumed from four places: scroll
 * callbacks, attach and detach, host lifecycle events, and speed-type callbacks. Each of these
 * asks PrePlayChecker whether the player area is on screen before resuming. Taps send click
 * pingbacks, then either start the full player or open an episode dialog through the static
 * openEpisodeDetail, which the episode slots also call. Episode slot views are built once per
 * container and reused from the container's tag.
 */
package com.galrivan.iv.search.contracts.paging.result.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.videoview.PlayDataFactory;
import com.iqiyi.videoview.util.PlayTools;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultCard;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.baseui.epilayout.IvEpiTabLayout;

import app.startup.DeviceFeatures;
import app.startup.TailDigitChecks;
import app.tracking.TrackConstants;
import app.pingback.PlayerPingbacks;
import app.pingback.PingbackStatistics;
import app.speed.BitUtil;
import app.speed.SpeedManager;
import app.tab.TabAdapter;
import app.tab.TabItem;
import app.player3.PlayCheckCallback;
import app.player3.PlaybackListener;
import app.player3.SearchPlayer;
import app.context.AppContext;
import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import search.card.CardItemPolicy;
import album.list.EpisodeListDialog;
import album.list.FixedRangeEpisodeDialog;
import app.startup.ActivityUtils;
import search.util.RoundedImageLoader;
import app.logging.Logger2;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;

public class PpcsCardHolder extends ResultCardViewHolder implements SpeedManager.SpeedTypeCallback {
    /**
     * Adapter for the single-line tag row under the title; bindTabs refills its tabs list in place
     * and then notifies the layout.
     */
    static class TagAdapter extends TabAdapter<TabItem> {
        private final List<ResultAlbumItem.Tag> tabs = new ArrayList<>();
        private final boolean compactMode;

        public TagAdapter(boolean compactMode) {
            this.compactMode = compactMode;
        }

        /**
         * Parses the tag's color string; any failure, such as a malformed or null color or an
         * out-of-range position, falls back to the default tag color resource instead of throwing
         * into the tab layout.
         */
        private int tabColor(int position) {
            try {
                return Color.parseColor(tabs.get(position).color);
            } catch (Exception e) {
                return AppContext.resolveColor(ColorRes.tagDefault);
            }
        }

        /**
         * Reads the tag's highlight flag to decide on fake-bold text, and returns false on any
         * lookup failure.
         */
        private boolean tabBold(int position) {
            try {
                return tabs.get(position).highlight;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public void bindTab(TabItem tab, int position) {
            TextView nameView = tab.getView().findViewById(IdRes.tabName);
            nameView.setText(tabs.get(position).name);
            nameView.setTextColor(tabColor(position));
            nameView.getPaint().setFakeBoldText(tabBold(position));
        }

        /**
         * Plain tab built on an empty FrameLayout; the styled variant below inflates the tab item
         * layout, which has the tabName view that bindTab looks up.
         */
        @Override
        protected TabItem onCreateTab(IvEpiTabLayout tabLayout, int padding, int tabWidth) {
            return new TabItem(new FrameLayout(tabLayout.getContext()));
        }

        /**
         * Inflates with attachToRoot false so the tab layout can add the view itself, and gives
         * each tab the shared tag background drawable.
         */
        @Override
        protected TabItem onCreateTabWithStyle(IvEpiTabLayout tabLayout, int padding, int tabWidth) {
            View view = LayoutInflater.from(tabLayout.getContext())
                    .inflate(LayoutRes.tabItem, tabLayout, false);
            view.setBackground(AppContext.resolveDrawable(DrawableRes.tabBackground));
            return new TabItem(view);
        }
    }

    /**
     * Numeral characters indexed by digit value, so index 0 is the zero numeral that
     * joinChineseUnits inserts between non-zero digits.
     */
    private static final String[] chineseDigits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Static, so one mute state is shared by every card holder in the process. Toggling it on one
     * card is applied to the other players the next time they report prepared, start or playing.
     */
    private static boolean muted = true;

    /**
     * Registered with at most one lifecycle owner at a time; onViewAttachedToWindow moves it when
     * the owner changes.
     */
    private final LifecycleObserver2 lifecycleObserver = new LifecycleObserver2(this);

    /**
     * Used both as the player's resume condition and directly before every manual resume in this
     * class.
     */
    private final PlayCheckCallback prePlayChecker = new PrePlayChecker();

    /**
     * Scratch rect shared by onScrolled and canResume. Each call overwrites it before reading it.
     */
    private final Rect visibleRect = new Rect();
    /**
     * Owner found from the attached view; PrePlayChecker only allows resuming while this owner is
     * RESUMED.
     */
    private LifecycleOwner lifecycleOwner;

    private final ViewGroup playerContainer = itemView.findViewById(IdRes.playerContainer);
    private final IVSimpleImageView coverImage = itemView.findViewById(IdRes.coverImage);
    private final ImageView markIcon = itemView.findViewById(IdRes.markIcon);
    private final TextView titleView = itemView.findViewById(IdRes.title);
    private final TextView castView = itemView.findViewById(IdRes.cast);
    private final TextView directorView = itemView.findViewById(IdRes.director);
    private final TextView tipView = itemView.findViewById(IdRes.tip);
    private final TextView watchTimeView = itemView.findViewById(IdRes.watchTime);
    private final TextView playButton = itemView.findViewById(IdRes.playButton);
    private final TextView updateTimeView = itemView.findViewById(IdRes.updateTime);
    private final IvEpiTabLayout episodeTabLayout = itemView.findViewById(IdRes.tabLayout);
    private final View episodeSection = itemView.findViewById(IdRes.episodeSection);
    private final TextView episodeLabel = itemView.findViewById(IdRes.episodeLabel);
    private final View episodeMoreArea = itemView.findViewById(IdRes.episodeMore);
    private final LinearLayout episodeListContainer = itemView.findViewById(IdRes.episodeList);
    private final View playerOverlay = itemView.findViewById(IdRes.playerOverlay);
    private final View controlsContainer = itemView.findViewById(IdRes.controls);
    private final ImageView muteButton = itemView.findViewById(IdRes.muteButton);
    private final SeekBar progressBar = itemView.findViewById(IdRes.progressBar);
    private final TextView timeText = itemView.findViewById(IdRes.timeText);
    private final View playArea = itemView.findViewById(IdRes.playArea);

    /**
     * Null until bind sees an album item; the click handlers pass it on and reportPlayClick
     * returns early on null.
     */
    private ResultAlbumItem currentItem;
    /**
     * tvId of the preview last started, so rebinding the same card does not restart playback. It
     * starts at 0, which start-play data with a non-zero tvId never matches, and it is set to -1
     * when a bind without start-play data stops the player.
     */
    private long lastVideoId;

    /**
     * Created on every attach and released and cleared on detach, so it exists only while the card
     * is in the window.
     */
    private SpeedManager.SpeedSession dispatchHandle;

    /**
     * Created only by ensurePlayer, on the first bind that has start-play data; every other use
     * checks it for null first.
     */
    private SearchPlayer player;

    private final TagAdapter tabAdapter;

    /**
     * The layout (compact or regular) is chosen from the binder before super runs, because all the
     * view fields are looked up on itemView during field initialization.
     */
    public PpcsCardHolder(CardItemPolicy binder, ViewGroup parent) {
        super(binder, parent, getLayoutRes(binder));
        // Keeps the tag row on one line without animation, since it is rebound on every card bind.
        episodeTabLayout.setMaxLine(1);
        episodeTabLayout.setShowSingleLine(true);
        tabAdapter = new TagAdapter(binder.isCompactLayout());
        episodeTabLayout.setAdapter(tabAdapter);
        episodeTabLayout.setDisableAnimator(true);
        // All click targets are wired once here and read currentItem when clicked, so a rebind
        // needs no listener changes.
        muteButton.setOnClickListener(this::onMuteClick);
        muteButton.setContentDescription("静音");
        // The progress bar only displays playback position; user seeking is disabled.
        progressBar.setEnabled(false);
        playerContainer.setOnClickListener(this::onCoverClick);
        playerOverlay.setOnClickListener(this::onPlayerOverlayClick);
        titleView.setOnClickListener(this::onTitleClick);
        episodeMoreArea.setOnClickListener(view -> onEpisodeMoreClick(binder, view));
        playArea.setOnClickListener(this::onPlayAreaClick);
        // On these device classes the watch-progress line is hidden, although updateWatchInfo
        // still sets its text.
        if (DeviceFeatures.isCompactDevice() || DeviceFeatures.isTvDevice() || DeviceFeatures.isOldDevice() || DeviceFeatures.isRestrictedDevice()) {
            watchTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "more" area, then lets EpisodeListBase pick, reuse or create the grid or strip
     * list for this container.
     */
    private void bindEpisodeList(ResultAlbumItem item) {
        episodeMoreArea.setVisibility(View.VISIBLE);
        EpisodeListBase.bindList(episodeListContainer, item, this);
    }

    /**
     * Clears first so a recycled holder never keeps tags from the previously bound item; null or
     * empty tags leave the row empty.
     */
    private void bindTabs(ResultAlbumItem item) {
        tabAdapter.tabs.clear();
        if (item.tags != null && !item.tags.isEmpty()) {
            tabAdapter.tabs.addAll(item.tags);
        }
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * When SpeedManager reports speed support, PrePlayChecker refuses to resume the preview.
     */
    private boolean isPlayerBusy() {
        return SpeedManager.getInstance().isSpeedSupported();
    }

    /**
     * The compact layout and the regular layout must both contain every view id looked up in the
     * field initializers.
     */
    private static int getLayoutRes(CardItemPolicy binder) {
        return binder.isCompactLayout() ? LayoutRes.cardCompact : LayoutRes.card;
    }

    /**
     * Counts from 1 to 99999 get numeral text with units; the five units cover at most five
     * digits. Zero, negative and larger counts fall back to decimal digits. For example, 305 gives
     * 三百零五 and 0 gives "0".
     */
    private static String formatCount(int count) {
        return count > 0 && count < 100000
                ? joinChineseUnits(count, "万", "千", "百", "十", "")
                : String.valueOf(count);
    }

    /**
     * Flips the shared mute flag, applies it to this card's player if one exists, and then updates
     * the button's selected and state-description state.
     */
    private void onMuteClick(View target) {
        PpcsCardHolder.muted = !muted;
        if (player != null) {
            player.setMute(PpcsCardHolder.muted);
        }
        updateMuteState();
    }

    /**
     * The cover, overlay and play area all start the full player through reportPlayClick and
     * differ only in the position type sent with the pingback.
     */
    private void onCoverClick(View target) {
        reportPlayClick(currentItem, "1-1-1");
    }

    private void onPlayerOverlayClick(View target) {
        reportPlayClick(currentItem, "1-1-1");
    }

    private void onTitleClick(View target) {
        reportPlayClick(currentItem, "1-1-2");
    }

    /**
     * The "more" area passes a null video, which makes openEpisodeDetail open the episode dialog
     * instead of starting playback.
     */
    private void onEpisodeMoreClick(CardItemPolicy binder, View target) {
        openEpisodeDetail(itemView, currentItem, null, binder.isCompactLayout());
    }

    private void onPlayAreaClick(View target) {
        reportPlayClick(currentItem, "1-1-15");
    }

    /**
     * Handles a click on a specific episode (videoInfo set), which starts the player, or on the
     * "more" entry (videoInfo null), which opens an episode dialog. Pingback fields come from the
     * nearest enclosing PpcsCardHolder found from the target view. The flag b is passed to the
     * dialogs; every caller shown passes the card's compact-layout flag.
     */
    static void openEpisodeDetail(View target, ResultAlbumItem item, ResultAlbumItem.VideoInfo videoInfo, boolean b) {
        String tag = "openEpiDetail failure: videoInfo=" + videoInfo + ",item=" + item;
        // Without an item there is nothing to play or list, so the failure is logged with both
        // arguments and nothing is sent.
        if (item == null) {
            Log.e("PPCSCardHolder", tag);
            return;
        }
        // The target may be an episode slot nested deep in the card, so the holder is found by
        // walking from the view. It may be null, which is why every use of parent below is
        // guarded.
        PpcsCardHolder parent = ResultCardViewHolder.findHolder(target, PpcsCardHolder.class);
        String rPage = ResultCardViewHolder.getPingbackTag(parent);
        String block = ResultCardViewHolder.getPingbackKey(parent);
        // Both the page and block pingback keys are required; without them nothing is reported and
        // nothing is opened.
        if (TextUtils.isEmpty(rPage) || TextUtils.isEmpty(block)) {
            tag = "openEpiDetail failure: rPage=" + rPage + ",block=" + block;
            Log.e("PPCSCardHolder", tag);
            return;
        }
        // The position type is "1-1-14" for the "more" entry. For an episode it uses the publish
        // date when sourceId is positive, otherwise the episode order; for example, order 12 gives
        // "1-1-3-12".
        String ptype = videoInfo == null ? "1-1-14" : item.sourceId > 0 ? "1-1-3-" + videoInfo.publishDate : "1-1-3-" + videoInfo.order;
        String rSeat = ResultCardViewHolder.getPingbackValue(parent, ptype);
        // The item's own bkt and e values win; the card's id and key are the fallbacks when they
        // are empty.
        String bKt = TextUtils.isEmpty(item.bkt) ? ResultCardViewHolder.getCardIdOf(parent) : item.bkt;
        String e = TextUtils.isEmpty(item.pingbackE) ? ResultCardViewHolder.getCardKeyOf(parent) : item.pingbackE;
        // In the episode branch the click pingback is sent with true before the card-type
        // pingback. In the "more" branch the card-type pingback goes first and the click pingback
        // is sent with false.
        if (videoInfo != null) {
            if (parent != null) {
                PingbackProvider pingbackProvider = parent.pingbackProvider;
                if (pingbackProvider != null) {
                    pingbackProvider.applyPingback(new SpeakerPB2Statics()
                            .setRpage(rPage)
                            .setBlock(block)
                            .setRseat(rSeat)
                            .addParam("s_ptype", ptype)
                            .addParam("bkt", bKt)
                            .addParam("e", e), true);
                    // Card types 18 and 10001 each send an extra selection pingback with their own
                    // block and seat; other card types send none.
                    if (parent.card != null) {
                        if (parent.card.type == 18) {
                            parent.pingbackProvider.applyPingback(new SpeakerPB2Statics()
                                    .setRpage(rPage)
                                    .setBlock("s_anthology")
                                    .setRseat("click_s_anthology"), false);
                        } else if (parent.card.type == 10001) {
                            parent.pingbackProvider.applyPingback(new SpeakerPB2Statics()
                                    .setRpage(rPage)
                                    .setBlock("anthology")
                                    .setRseat("click_anthology"), false);
                        }
                    }
                }
            }
            // Carries the same page, block and seat into the player so playback statistics match
            // the click pingback.
            PlayerPB2NextData data = PlayerPingbacks.createNextDataWithOpType(rPage, block, rSeat, "0");
            // Starts playback of the chosen episode by album and tv id; ids are converted to
            // strings by concatenating them with an empty string.
            PlayerStarter.startPlayerByType(
                    QyContext.getAppContext(),
                    videoInfo.albumId + "",
                    videoInfo.tvId + "",
                    item.channelId + "",
                    item.playSource,
                    0,
                    6,
                    data
            );
        } else {
           // "More" branch: the card-type pingback below is sent before the click pingback.
           if (parent != null && parent.card != null) {
                if (parent.card.type == 18) {
                    parent.pingbackProvider.applyPingback(new SpeakerPB2Statics()
                            .setRpage(rPage)
                            .setBlock("s_anthology")
                            .setRseat("click_s_anthology"), false);
                } else if (parent.card.type == 10001) {
                    parent.pingbackProvider.applyPingback(new SpeakerPB2Statics()
                            .setRpage(rPage)
                            .setBlock("anthology")
                            .setRseat("click_anthology"), false);
                }
           }
            // This block is skipped when no holder was found or the holder has no pingback
            // provider; the dialog below still opens.
            if (parent != null) {
                PingbackProvider pingbackProvider = parent.pingbackProvider;
                if (pingbackProvider != null) {
                    pingbackProvider.applyPingback(new SpeakerPB2Statics()
                            .setRpage(rPage)
                            .setBlock(block)
                            .setRseat(rSeat)
                            .addParam("s_ptype", ptype)
                            .addParam("bkt", bKt)
                            .addParam("e", e), false);
                }
            }
            // A dialog needs an Activity; if none is found from the view, the click is reported
            // but nothing opens.
            Activity activity = ActivityUtils.findActivity(target);
            if (activity != null) {
                // An item with sourceId 0 gets the fixed-range episode dialog; any other sourceId
                // gets the episode list dialog.
                if(item.sourceId == 0){
                    new FixedRangeEpisodeDialog(activity, item.albumId, bKt, e, b).show();
                }else{
                    new EpisodeListDialog(activity, item.albumId, bKt, e, b).show();
                }
            }
        }
    }

    /**
     * Builds numeral text by reading digits from least significant to most, pairing each digit
     * with units from the end of the array and prepending both. A zero seen after some output sets
     * the flag, so the next non-zero digit is preceded by the zero numeral. Example, 305 with
     * units 万 千 百 十 and "": 5 gives 五, the 0 sets the flag, and 3 prepends 零, 百 and 三, giving
     * 三百零五.
     */
    private static String joinChineseUnits(int n, String... units) {
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // i walks the units from last to first while v drops one decimal digit per step, so the
        // number of units limits how many digits are read.
        for (int i = units.length - 1, v = n; i >= 0; i--, v /= 10) {
            int digit = v % 10;
            if (digit > 0) {
                if (flag) {
                    sb.insert(0, chineseDigits[0]);
                }
                sb.insert(0, units[i]);
                sb.insert(0, chineseDigits[digit]);
            } else if (sb.length() > 0) {
                flag = true;
            }
        }
        return sb.toString();
    }

    /**
     * Creates the player only once per holder, with the application context so the player does not
     * hold the Activity.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = new SearchPlayer(itemView.getContext().getApplicationContext());
            // The resume condition is set before attaching so the player can consult
            // PrePlayChecker from the start.
            player.setResumeCondition(prePlayChecker);
            player.attachTo(playerContainer);
            player.setPlayerCallback(new PlayerListener());
        }
    }

    /**
     * Formats the media duration as mm:ss, or hh:mm:ss when at least one hour. For example,
     * 3725000 ms gives "01:02:05" and 65000 ms gives "01:05".
     */
    private void updateDurationText(int durationMs) {
        String text = "";
        int seconds = durationMs / 1000;
        Object current = timeText.getTag();
        // The last shown second count is cached in the view's tag, so the frequent progress
        // callbacks skip rebuilding and setting the text while it is unchanged.
        if (current instanceof Integer && (Integer) current == seconds) {
            return;
        }
        timeText.setTag(seconds);
        int secs = seconds % 60;
        int rem = seconds / 60;
        int mins = rem % 60;
        int hours = rem / 60;
        if (hours > 0) {
            if (hours < 10) {
                text += "0";
            }
            text += hours;
            text += ":";
        }
        if (mins < 10) {
            text += "0";
        }
        text += mins;
        text += ":";
        if (secs < 10) {
            text += "0";
        }
        text += secs;
        timeText.setText(text);
    }

    /**
     * The controls and the player surface are shown together, and the cover overlay is shown when
     * they are hidden. The overlay becomes INVISIBLE rather than GONE, so it keeps its layout
     * space. A device flag can force the hidden state.
     */
    public void setControlsVisible(boolean visible) {
        if (DeviceFeatures.isHideControls()) {
            visible = false;
        }
        controlsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        playerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        playerOverlay.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Called from onStart so that a preview that begins while the card is off screen or the host
     * is not resumed is paused at once.
     */
    void checkPrePlayOnStart() {
        if (player == null) {
            return;
        }
        if (!prePlayChecker.canResume()) {
            Logger2.log("PPCSCardHolder", "checkPrePlayOnMovieStart -- false");
            player.pause();
        } else {
            Logger2.log("PPCSCardHolder", "checkPrePlayOnMovieStart -- true");
        }
    }

    /**
     * Full-player click path shared by the cover, overlay, title and play area; pType
     * distinguishes them in the pingback.
     */
    void reportPlayClick(ResultAlbumItem item, String pType) {
        if (item == null) {
            Log.e("PPCSCardHolder", "openEpiDetail failure: ResultAlbumItem=null,pType=" + pType);
            return;
        }
        PingbackProvider pingbackProvider = this.pingbackProvider;
        String rPage = ResultCardViewHolder.getPingbackTag(this);
        String block = ResultCardViewHolder.getPingbackKey(this);
        String rSeat = ResultCardViewHolder.getPingbackValue(this, pType);
        String bKt = TextUtils.isEmpty(item.bkt) ? ResultCardViewHolder.getCardIdOf(this) : item.bkt;
        String e = TextUtils.isEmpty(item.pingbackE) ? ResultCardViewHolder.getCardKeyOf(this) : item.pingbackE;
        // The page and block checks happen after all fields are computed but before anything is
        // sent or started, so a failure sends nothing and starts nothing.
        if (TextUtils.isEmpty(rPage) || TextUtils.isEmpty(block)) {
            Log.e("PPCSCardHolder", "openEpiDetail failure: rPage=" + rPage + ",block=" + block);
            return;
        }
        if (pingbackProvider != null) {
            pingbackProvider.applyPingback(new SpeakerPB2Statics()
                    .setRpage(rPage)
                    .setBlock(block)
                    .setRseat(rSeat)
                    .addParam("s_ptype", pType)
                    .addParam("bkt", bKt)
                    .addParam("e", e), true);
        }
        // Builds next-play statistics from the same page, block and seat as the click pingback,
        // then starts playback of the item's album and tv id.
        PlayerPB2NextData data = PlayerPingbacks.createNextDataWithOpType(rPage, block, rSeat, "0");
        PlayerStarter.startPlayerByType(
                QyContext.getAppContext(),
                item.albumId + "",
                item.tvId + "",
                item.channelId + "",
                item.playSource,
                1,
                6,
                data
        );
        // Two marker-type checks each send a separate click event; both run after playback is
        // started and are independent of each other.
        if (IconUtils.isType1027(String.valueOf(item.markType))) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setRpage("3")
                    .setBlock("limited_free_video")
                    .setRseat("limited_free_video_click"), true);
        }

        if (IconUtils.isType1028(String.valueOf(item.markType))) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                    .setRpage("3")
                    .setBlock("free_video")
                    .setRseat("free_video_click"), true);
        }
    }

    /**
     * Builds the "continue watching" text from the stored history for this album and uses it to
     * switch the play button between the start label and the continue label. With no history, or
     * an unusable playtime, the text stays empty and the start label is used.
     */
    void updateWatchInfo(ResultAlbumItem item) {
        if (item == null) {
            return;
        }
        // History is looked up by album id; a missing album leaves the empty text.
        VideoAlbum album = PersonalService.getInstance().getPageView().getAlbum(item.albumId);
        String watchText = "";
        if (album != null) {
            String playtime = album.getPlaytime();
            int order = album.getOrder();
            String updateTime = album.getPublishTime();
            // Playtime must be a digit-only string other than "0"; anything else is treated as no
            // progress.
            if (playtime != null && !playtime.equals("0") && TextUtils.isDigitsOnly(playtime)) {
                // Seconds are split into hours, minutes and seconds with 时 分 秒 suffixes, and lower
                // parts are included once a higher one is. For example, 3725 gives 1时2分5秒 and 3600
                // gives 1时0分0秒.
                int n = Integer.parseInt(playtime);
                int sec = n % 60;
                int v = n / 60;
                int min = v % 60;
                int hour = v / 60;
                String historyPlay = "";
                if (hour > 0) {
                    historyPlay += hour;
                    historyPlay += "时";
                }
                if (min > 0 || !historyPlay.isEmpty()) {
                    historyPlay += min;
                    historyPlay += "分";
                }
                if (sec > 0 || !historyPlay.isEmpty()) {
                    historyPlay += sec;
                    historyPlay += "秒";
                }
                // Only album ids accepted by TailDigitChecks.isTailOneOrEight get episode or issue
                // details; all others get just the prefix plus the time.
                if (TailDigitChecks.isTailOneOrEight(item.albumId)) {
                    if (item.sourceId != 0) {
                        // A publish time that is not exactly 8 characters falls back to the
                        // time-only text, and only when that time is not empty.
                        if (updateTime.length() != 8) {
                            if (!historyPlay.isEmpty()) {
                                historyPlay = "观看至" + historyPlay;
                                watchText = historyPlay;
                            }
                        } else {
                            // Inserts a hyphen after each odd index except the last, then removes
                            // the first hyphen at index 2. For example, "12345678" becomes
                            // "1234-56-78", framed by the prefix and the issue suffix, with the
                            // time appended.
                            StringBuilder timeStrBuilder = new StringBuilder();
                            for (int i = 0; i < updateTime.length(); i++) {
                                timeStrBuilder.append(updateTime.charAt(i));
                                if (i % 2 == 1 && i != updateTime.length() - 1) {
                                    timeStrBuilder.append("-");
                                }
                            }
                            timeStrBuilder.deleteCharAt(2);
                            timeStrBuilder.insert(0, "观看至");
                            timeStrBuilder.append("期");
                            timeStrBuilder.append(historyPlay);
                            watchText = timeStrBuilder.toString();
                        }
                    } else {
                        // sourceId 0 uses the episode order. A non-positive order gives only the
                        // time text; otherwise formatCount turns the order into numerals between 第
                        // and 集.
                        if (order <= 0) {
                            if (!historyPlay.isEmpty()) {
                                watchText = "观看至" + historyPlay;
                            }
                        } else {
                            String s = "观看至第";
                            String s2 = s + formatCount(order) + "集";
                            s2 += historyPlay;
                            watchText = s2;
                        }
                    }
                } else {
                    // This branch always produces non-empty text, even when the time part is
                    // empty, so the button shows the continue label.
                    watchText = "观看至" + historyPlay;
                }
            }
        }
        watchTimeView.setText(watchText);
        playButton.setText(watchText.isEmpty() ? "立即播放" : "继续播放");
        playArea.setContentDescription(playButton.getText());
    }

    /**
     * The selected state drives the mute icon. From Android R on, a state description is also set
     * for accessibility services.
     */
    public void updateMuteState() {
        muteButton.setSelected(muted);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            muteButton.setStateDescription(muted ? "checked" : "unchecked");
        }
    }

    /**
     * Called from playback progress; the max is the duration in milliseconds and also updates the
     * duration label.
     */
    public void updateProgress(int progress, int max) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        updateDurationText(max);
    }

    /**
     * Rebinding reuses the same holder: every text view is either set or cleared, and playback
     * restarts only for a new start-play video.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bind(ResultCard card, int position) {
        super.bind(card, position);
        // Only a card whose first item is an album item is bound; anything else is logged and
        // leaves the views as they were.
        if (!card.items.isEmpty() && card.items.get(0) instanceof ResultAlbumItem) {
            currentItem = (ResultAlbumItem) card.items.get(0);
            // Prefers the wide image and passes the regular image as an alternative to
            // buildWideImageUrl.
            coverImage.loadUrl(buildWideImageUrl(new String[]{currentItem.wideImageUrl, currentItem.imageUrl}));
            RoundedImageLoader.setRoundedIndex(markIcon, currentItem.markType);
            titleView.setText(currentItem.title);
            titleView.setContentDescription(titleView.getText());
            playerContainer.setContentDescription(titleView.getText());
            playerOverlay.setContentDescription(titleView.getText());
            playArea.setContentDescription(titleView.getText());
            if (!TextUtils.isEmpty(currentItem.director)) {
                directorView.setText((cardBinder.isCompactLayout() ? "导演：" : "导演    ") + currentItem.director);
                directorView.setVisibility(View.VISIBLE);
            } else {
                directorView.setText("");
                directorView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(currentItem.cast)) {
                castView.setText((cardBinder.isCompactLayout() ? "演员：" : "演员    ") + currentItem.cast.replaceAll(";", " "));
                castView.setVisibility(View.VISIBLE);
            } else {
                castView.setText("");
                castView.setVisibility(View.GONE);
            }
            // The compact layout shows the update text as is. The regular layout adds a label, and
            // clears the text when there is no update info.
            if (cardBinder.isCompactLayout()) {
                updateTimeView.setText(currentItem.updateInfo);
            } else {
                if (TextUtils.isEmpty(currentItem.updateInfo)) {
                    updateTimeView.setText("");
                } else {
                    updateTimeView.setText("更新    " + currentItem.updateInfo);
                }
            }
            bindEpisodeList(currentItem);
            bindTabs(currentItem);
            updateWatchInfo(currentItem);
            // The start-play data decides whether this card previews: present with a new non-zero
            // tvId starts it, present with the same tvId leaves it running, and absent stops it.
            ResultAlbumItem.StartPlay startPlay = currentItem.startPlay;
            if (startPlay != null) {
                // For example, binding the same card twice with tvId 42 plays once, because
                // lastVideoId already equals 42 on the second bind.
                if (startPlay.tvId != 0 && lastVideoId != startPlay.tvId) {
                    PlayerPB2NextData data = PlayerPingbacks.createNextData(
                            ResultCardViewHolder.getPingbackTag(this),
                            ResultCardViewHolder.getPingbackKey(this),
                            ResultCardViewHolder.getPingbackValue(this, "1-1-1")
                    );
                    PlayData extraPlayData = PlayDataFactory.createPlayData(
                            String.valueOf(startPlay.albumId),
                            String.valueOf(startPlay.tvId),
                            2,
                            data
                    );
                    // The playable data is copied from the standard-parameter play data, with the
                    // saving flag switched off and the statistics taken from extraPlayData, so
                    // preview plays carry the card's pingback fields.
                    PlayData sourcePlayData = PlayTools.getPlayDataWithVrsParam("" + startPlay.albumId, "" + startPlay.tvId, currentItem.playSource, currentItem.title, "apdl=1");
                    PlayData targetPlayData = new PlayData.Builder()
                            .copyFrom(sourcePlayData)
                            .isSaveRC(false)
                            .playerStatistics(extraPlayData.getPlayerStatistics())
                            .build();
                    ensurePlayer();
                    if (player != null) {
                        player.doPlay(targetPlayData);
                        // Recorded only after doPlay is issued, so the next bind with the same
                        // tvId does not restart the preview.
                        lastVideoId = startPlay.tvId;
                    }
                }
            } else {
                if (player != null) {
                    // Reset to -1 so that a later bind with start-play data starts the preview
                    // again.
                    lastVideoId = -1;
                    player.stop();
                }
            }

            TrackConstants.searchResultOrder.builder().withPosition(cardBinder.getItemPosition(currentItem)).bindTo(coverImage);
            TrackConstants.searchResultItem.builder().withTitle(currentItem.title).bindTo(titleView);

        // These display pingbacks are sent on every bind of an album item with a matching marker
        // type, including rebinds of the same card.
        if (IconUtils.isType1027(String.valueOf(currentItem.markType))) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .setRpage("3")
                    .setBlock("limited_free_video"));
        }

        if (IconUtils.isType1028(String.valueOf(currentItem.markType))) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics()
                    .setRpage("3")
                    .setBlock("free_video"));
        }

        } else {
            Log.e("PPCSCardHolder", "bindData: card type is error " + card.type + "-" + card.items.size());
        }
    }

    /**
     * Pauses or resumes the preview as its area crosses the top or bottom edge of the list during
     * a scroll. Cards that are not the first or last completely visible item return early.
     */
    @Override
    public void onScrolled(LinearLayoutManager layoutManager, int dx, int dy) {
        super.onScrolled(layoutManager, dx, dy);
        if (player == null) {
            return;
        }
        int fp = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lp = layoutManager.findLastCompletelyVisibleItemPosition();
        int pos = getLayoutPosition();
        Logger2.log("PPCSCardHolder", "onScrolled: fp=" + fp + ",lp=" + lp + ",pos=" + pos);
        // Strictly between the first and last completely visible positions, the card sits well
        // inside the list, so no edge crossing is possible.
        if (pos > fp && pos < lp) {
            return;
        }
        ViewGroup parent = (ViewGroup) itemView.getParent();
        if (parent == null) {
            return;
        }
        // Converts the player area's bounds into the list's coordinates, writing into the shared
        // scratch rect.
        playerContainer.getDrawingRect(visibleRect);
        parent.offsetDescendantRectToMyCoords(playerContainer, visibleRect);
        int viewHeight = parent.getMeasuredHeight();
        Logger2.log("PPCSCardHolder", "onScrolled: " + visibleRect + ", dy=" + dy + ",viewHeight=" + viewHeight);
        // The vertical center of the player area is the visibility test: between 0 and the list
        // height counts as on screen, the same rule canResume uses.
        int center = (visibleRect.top + visibleRect.bottom) / 2;
        if (center > 0) {
            if (center < viewHeight) {
                // Resumes only when an edge of the player area lies within one scroll step of the
                // list edge in the direction of travel. For example, with height 2000, bottom 1950
                // and dy 80, 1950 ≤ 2000 and 2030 ≥ 2000, so it resumes.
                if (dy > 0) {
                    if (visibleRect.bottom <= viewHeight && visibleRect.bottom + dy >= viewHeight) {
                        player.resume();
                    }
                } else if (dy < 0) {
                    if (visibleRect.top >= 0 && visibleRect.top + dy <= 0) {
                        player.resume();
                    }
                }
            } else if (dy < 0 && center + dy <= viewHeight) {
                // The center is below the list but within one upward step of its bottom edge, so
                // the preview is paused.
                player.pause();
            }
        } else if (dy > 0 && center + dy >= 0) {
            // The center is above the list top but within one downward step of it, so the preview
            // is paused.
            player.pause();
        }
    }

    /**
     * The speed manager calls this on a type change. Flag 16 always pauses; otherwise playback
     * resumes only if PrePlayChecker allows it.
     */
    @Override
    public void onTypeChanged(int type) {
        if (player == null) {
            return;
        }
        if (BitUtil.hasFlag(type, 16)) {
            player.pause();
        } else if (prePlayChecker.canResume()) {
            player.resume();
        }
    }

    /**
     * Re-registers the lifecycle observer when the owner changes, resumes the preview if allowed,
     * and opens a new speed session for this attach period.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        LifecycleOwner lifecycleOwner = ActivityUtils.findLifecycleOwner(v);
        // Removing the observer from the previous owner before adding it to the new one keeps
        // exactly one registration, so lifecycle events are not delivered twice.
        if (lifecycleOwner != null && this.lifecycleOwner != lifecycleOwner) {
            if (this.lifecycleOwner != null) {
                this.lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            }
            this.lifecycleOwner = lifecycleOwner;
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }

        if (prePlayChecker.canResume()) {
            if (player != null) {
                player.resume();
            }
        }
        // The session is resumed and then set to dispatching; onViewDetachedFromWindow releases
        // it.
        dispatchHandle = SpeedManager.getInstance().createSession(this);
        dispatchHandle.resume();
        dispatchHandle.startDispatch();
    }

    /**
     * Pausing on detach keeps recycled, off-screen cards from playing. The speed session is
     * released and cleared, so a new one is created on the next attach.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
        if (player != null) {
            player.pause();
        }
        if (dispatchHandle != null) {
            dispatchHandle.release();
            dispatchHandle = null;
        }
    }

    /**
     * Decides whether the preview may play. Every one of these must hold: the device does not
     * block pre-play, speed support is off, the card is attached, the host lifecycle is RESUMED,
     * and the player area's center lies inside the list's height.
     */
    class PrePlayChecker implements PlayCheckCallback {
        @Override
        public boolean canResume() {
            if (DeviceFeatures.isPrePlayBlocked()) {
                return false;
            }
            if (isPlayerBusy()) {
                return false;
            }
            if (!itemView.isAttachedToWindow()) {
                return false;
            }
            // With no known lifecycle owner, or an owner in any state but RESUMED, resuming is
            // refused.
            if (lifecycleOwner != null && lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                ViewGroup parent = (ViewGroup) itemView.getParent();
                if (parent == null) {
                    return false;
                }
                playerContainer.getDrawingRect(visibleRect);
                parent.offsetDescendantRectToMyCoords(playerContainer, visibleRect);
                int viewHeight = parent.getMeasuredHeight();
                Logger2.log("PPCSCardHolder", "checkPrePlay: " + visibleRect + ",bottom=" + viewHeight);
                int center = (visibleRect.top + visibleRect.bottom) / 2;
                // For example, with list height 2000 and rect top 1900, bottom 2300, the center is
                // 2100, so resuming is refused.
                return center > 0 && center < viewHeight;
            }
            return false;
        }
    }

    /**
     * Keeps the card UI in step with the player: progress updates the bar and label, the preview
     * loops on completion, and the mute state is re-applied on prepare, start and playing.
     */
    class PlayerListener implements PlaybackListener {
        @Override
        public void onProgress(long progress, long duration) {
            updateProgress((int) progress, (int) duration);
        }

        @Override
        public void onCompletion() {
            // Completion replays the video, so the preview loops until it is paused, stopped or
            // released.
            if (player == null) {
                return;
            }
            player.replay();
        }

        /**
         * Errors, pauses and stops all hide the controls, which brings back the cover overlay.
         */
        @Override
        public void onError(PlayerError error) {
            setControlsVisible(false);
        }

        @Override
        public void onPaused() {
            setControlsVisible(false);
        }

        /**
         * The shared mute flag may have been changed by another card since this player was muted,
         * so it is applied again on each playing callback.
         */
        @Override
        public void onPlaying() {
            if (player == null) {
                return;
            }
            player.setMute(muted);
            updateMuteState();
            setControlsVisible(true);
        }

        @Override
        public void onPrepared() {
            if (player == null) {
                return;
            }
            player.setMute(muted);
            updateMuteState();
        }

        @Override
        public void onStart() {
            if (player == null) {
                return;
            }
            player.setMute(muted);
            updateMuteState();
            setControlsVisible(true);
            checkPrePlayOnStart();
        }

        @Override
        public void onStop() {
            setControlsVisible(false);
        }
    }

    /**
     * Holds the card weakly so that a registered lifecycle does not keep a discarded holder alive.
     * Once the holder is collected, the next event unregisters the observer.
     */
    private static class LifecycleObserver2 implements LifecycleEventObserver {
        private final Reference<PpcsCardHolder> viewRef;

        public LifecycleObserver2(PpcsCardHolder holder) {
            this.viewRef = new WeakReference<>(holder);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            PpcsCardHolder holder = viewRef.get();
            if (holder == null) {
                source.getLifecycle().removeObserver(this);
                return;
            }
            // The watch text is refreshed on every host resume, before the player check, so it
            // updates even on cards that have no preview player.
            if (event == Lifecycle.Event.ON_RESUME) {
                holder.updateWatchInfo(holder.currentItem);
            }
            if (holder.player == null) {
                return;
            }
            // Forwards host lifecycle events to the player; events not listed are ignored.
            switch (event) {
                case ON_DESTROY:
                    holder.player.release();
                    break;
                case ON_STOP:
                    holder.player.onHostStop();
                    break;
                case ON_RESUME:
                    holder.player.onHostResume();
                    break;
                case ON_PAUSE:
                    holder.player.onHostPause();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fixed set of episode slots built once per container and rebound with each item. Subclasses
     * supply the slot count, the slot view and whether the list shows the first episodes plus the
     * latest ones with a "..." slot between them.
     */
    abstract static class EpisodeListBase {
        final PpcsCardHolder host;
        private final ViewGroup container;
        private final List<EpisodeItemHolder> holders = new ArrayList<>();
        private final List<ResultAlbumItem.VideoInfo> shownVideos = new ArrayList<>();
        private final List<ResultAlbumItem.VideoInfo> overflowVideos = new ArrayList<>();

        /**
         * Picks the strip list for items with a non-zero sourceId and the grid list for sourceId
         * 0. A list of the wanted class already stored in the container's tag is reused, so its
         * child views are rebuilt only when the type changes or no list exists yet.
         */
        static void bindList(LinearLayout container, ResultAlbumItem item, PpcsCardHolder host) {
            EpisodeListBase list;
            Function<Void, EpisodeListBase> factory;
            Class<?> listClass;
            Object current = container.getTag();
            if (item.sourceId != 0) {
                factory = v -> new EpisodeStripList(container, host);
                listClass = EpisodeStripList.class;
            } else {
                factory = v -> new EpisodeGridList(container, host);
                listClass = EpisodeGridList.class;
            }
            // isAssignableFrom also rejects a null or unrelated tag object, in which case a new
            // list is created, stored and has its children built.
            if (current != null && listClass.isAssignableFrom(current.getClass())) {
                list = (EpisodeListBase) current;
            } else {
                list = factory.apply(null);
                container.setTag(list);
                list.buildChildren(container);
            }
            list.refreshVideos(item);
        }

        EpisodeListBase(ViewGroup container, PpcsCardHolder host) {
            this.container = container;
            this.host = host;
        }

        /**
         * Replaces all container children with getSlotCount slot views; each view carries its
         * holder in its tag.
         */
        private void buildChildren(LinearLayout layout) {
            layout.removeAllViews();
            int size = getSlotCount();
            holders.clear();
            for (int i = 0; i < size; i++) {
                EpisodeItemHolder holder = createHolder(layout, i);
                holder.itemView.setTag(holder);
                layout.addView(holder.itemView);
                holders.add(holder);
            }
        }

        /**
         * Splits the item's episodes into directly shown entries and overflow entries, binds them
         * to slots in order, and hides the unused slots. Overflow entries follow a "..." slot,
         * which is bound with a null video. The shownVideos and overflowVideos lists are scratch
         * space, cleared before and after each refresh.
         */
        final void refreshVideos(ResultAlbumItem item) {
            ResultAlbumItem.Epg epg = item.epg;
            List<ResultAlbumItem.VideoInfo> videoList = epg == null || epg.videos == null
                    ? Collections.emptyList()
                    : epg.videos;
            List<ResultAlbumItem.VideoInfo> hotList = epg == null || epg.hotVideos == null
                    ? Collections.emptyList()
                    : epg.hotVideos;
            // A missing epg or empty video list hides the whole episode section and binds no
            // slots.
            if (videoList.isEmpty()) {
                host.episodeSection.setVisibility(View.GONE);
                return;
            }
            host.episodeSection.setVisibility(View.VISIBLE);
            host.episodeLabel.setText(this instanceof EpisodeGridList ? "剧集" : "综艺选集");
            shownVideos.clear();
            overflowVideos.clear();
            // With overflow, the first half of the slots shows the first episodes,
            // one slot shows "..." and the rest show the latest episodes.
            if (supportsOverflow()) {
                if (hotList.isEmpty()) {
                    // Fewer than three slots, or no more videos than slots, shows the list in
                    // order with no "..." slot.
                    if (holders.size() < 3 || videoList.size() <= holders.size()) {
                        shownVideos.addAll(videoList);
                    } else {
                        // Example with 15 slots and 40 videos: half is 7, so videos 0–6 fill slots
                        // 0–6, slot 7 shows "...", and videos 33–39 fill slots 8–14. The subList
                        // start is 40 − (15 − 7) + 1 = 33.
                        int half = holders.size() / 2;
                        shownVideos.addAll(videoList.subList(0, half));
                        overflowVideos.addAll(videoList.subList(videoList.size() - (holders.size() - half) + 1, videoList.size()));
                    }
                } else {
                    if (holders.size() < 3) {
                        shownVideos.addAll(videoList);
                    } else {
                        // With hot videos, the first half of the slots takes regular videos (fewer
                        // if the list is shorter). The remaining slots, minus one for "...", take
                        // the last hot videos. Example: 15 slots, 3 videos and 20 hot videos gives
                        // 3 shown, then 15 − 3 − 1 = 11, so the last 11 hot videos follow the
                        // "..." slot.
                        int half = holders.size() / 2;
                        shownVideos.addAll(videoList.subList(0, Math.min(half, videoList.size())));
                        half = holders.size() - shownVideos.size() - 1;
                        if (hotList.size() <= half) {
                            overflowVideos.addAll(hotList);
                        } else {
                            overflowVideos.addAll(hotList.subList(hotList.size() - half, hotList.size()));
                        }
                    }
                }
            } else {
                shownVideos.addAll(videoList);
            }
            // The count is clamped to the number of slots, because the branches that add the whole
            // list can add more videos than there are slots.
            int end = Math.min(shownVideos.size(), holders.size());
            int i;
            for (i = 0; i < end; i++) {
                EpisodeItemHolder holder = holders.get(i);
                holder.itemView.setVisibility(View.VISIBLE);
                holder.bindItem(item, shownVideos.get(i), i);
            }
            // Unused slots are INVISIBLE rather than GONE, so they keep their space and the other
            // slots keep their size.
            for (i = end; i < holders.size(); i++) {
                holders.get(i).itemView.setVisibility(View.INVISIBLE);
            }
            if (!overflowVideos.isEmpty()) {
                if (end < holders.size()) {
                    EpisodeItemHolder holder = holders.get(end);
                    // A null video makes the grid slot show "..."; clicking it reaches
                    // openEpisodeDetail with no video, which opens the episode dialog.
                    holder.bindItem(item, null, end);
                    holder.itemView.setVisibility(View.VISIBLE);
                    end++;
                    int j = 0;
                    while (j < overflowVideos.size() && end < holders.size()) {
                        EpisodeItemHolder itemHolder = holders.get(end);
                        itemHolder.itemView.setVisibility(View.VISIBLE);
                        itemHolder.bindItem(item, overflowVideos.get(j), end);
                        j++;
                        end++;
                    }
                }
            }
            shownVideos.clear();
            overflowVideos.clear();
        }

        abstract int getSlotCount();

        abstract EpisodeItemHolder createHolder(LinearLayout container, int position);

        abstract boolean supportsOverflow();

        static class EpisodeItemHolder {
            final View itemView;
            ResultAlbumItem albumItem;
            ResultAlbumItem.VideoInfo videoInfo;

            EpisodeItemHolder(View itemView) {
                this.itemView = itemView;
            }

            void bindItem(ResultAlbumItem item, ResultAlbumItem.VideoInfo video, int pos) {
                albumItem = item;
                videoInfo = video;
            }
        }
    }

    /**
     * Strip list: six weighted slots showing the leading entries of the video list, with no
     * overflow.
     */
    static class EpisodeStripList extends EpisodeListBase {
        EpisodeStripList(LinearLayout container, PpcsCardHolder host) {
            super(container, host);
        }

        @Override
        int getSlotCount() {
            return 6;
        }

        @Override
        boolean supportsOverflow() {
            return false;
        }

        /**
         * Zero width with weight 1 sizes every slot by weight, so the six slots get equal shares
         * of the LinearLayout. The first slot drops its start margin so the row lines up with the
         * container edge.
         */
        @Override
        EpisodeItemHolder createHolder(LinearLayout container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(
                    LayoutRes.episodeStripItem, container, false
            );
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 1f;
            if (position == 0) {
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).setMarginStart(0);
            }
            return new StripEpisodeHolder(itemView);
        }

        /**
         * Image slot showing the episode cover, marker, short title and issue date; tapping it
         * opens the episode through openEpisodeDetail.
         */
        class StripEpisodeHolder extends EpisodeItemHolder {
            private final IVSimpleImageView coverView = itemView.findViewById(IdRes.coverImage);
            private final ImageView stripMarkView = itemView.findViewById(IdRes.markIcon);
            private final TextView dateText = itemView.findViewById(IdRes.dateText);
            private final TextView stripTitleText = itemView.findViewById(IdRes.episodeTitle);

            StripEpisodeHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this::onItemClick);
            }

            private void onItemClick(View view) {
                PpcsCardHolder.openEpisodeDetail(view, albumItem, videoInfo, host.cardBinder.isCompactLayout());
            }

            @Override
            void bindItem(ResultAlbumItem item, ResultAlbumItem.VideoInfo video, int pos) {
                super.bindItem(item, video, pos);
                // A null video resets every view and the content description, so a reused slot
                // shows no stale episode.
                if (video == null) {
                    coverView.loadResource(DrawableRes.episodePlaceholder);
                    stripMarkView.setImageResource(0);
                    stripTitleText.setText("");
                    dateText.setText("");
                    itemView.setContentDescription(null);
                } else {
                    RoundedImageLoader.setRoundedImage(stripMarkView, videoInfo.markUrl);
                    coverView.loadUrl(buildWideImageUrl(new String[]{videoInfo.imageUrl}));
                    // Title preference is the short title, then the subtitle, then the full title.
                    stripTitleText.setText(!TextUtils.isEmpty(videoInfo.shortTitle) ? videoInfo.shortTitle :
                            !TextUtils.isEmpty(videoInfo.subtitle) ? videoInfo.subtitle : videoInfo.title);
                    String collectTime = String.valueOf(videoInfo.publishDate);
                    // Only an 8-character publish date is shown. It keeps characters 4–7, puts a
                    // hyphen between the two pairs and adds the issue suffix, so "12345678"
                    // becomes "56-78期". Other lengths show nothing.
                    if (collectTime.length() == 8) {
                        StringBuilder str = new StringBuilder();
                        for (int i = 4; i < collectTime.length(); i++) {
                            str.append(collectTime.charAt(i));
                            if (i % 2 == 1 && i != collectTime.length() - 1) {
                                str.append("-");
                            }
                        }
                        str.append("期");
                        collectTime = str.toString();
                    } else {
                        collectTime = "";
                    }
                    dateText.setText(collectTime);
                    itemView.setContentDescription(stripTitleText.getText());
                }
            }
        }
    }

    /**
     * Grid list: fifteen number slots using the overflow layout, with the first episodes, a "..."
     * slot and the latest or hot episodes.
     */
    static class EpisodeGridList extends EpisodeListBase {
        EpisodeGridList(LinearLayout container, PpcsCardHolder host) {
            super(container, host);
        }

        @Override
        int getSlotCount() {
            return 15;
        }

        @Override
        boolean supportsOverflow() {
            return true;
        }

        @Override
        EpisodeItemHolder createHolder(LinearLayout container, int position) {
            View itemView = LayoutInflater.from(container.getContext()).inflate(
                    LayoutRes.episodeGridItem, container, false
            );
            // Same weighted sizing as the strip slots, so the fifteen number buttons share the
            // width equally.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 1f;
            if (position == 0) {
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).setMarginStart(0);
            }
            return new GridEpisodeHolder(itemView);
        }

        /**
         * Number slot showing the episode order, or "..." for the overflow marker slot; both the
         * slot and its inner button lead to onItemClick.
         */
        class GridEpisodeHolder extends EpisodeItemHolder {
            private final View numberButton;
            private final TextView numberText;
            private final ImageView gridMarkIcon;

            GridEpisodeHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this::onItemClick);
                numberButton = itemView.findViewById(IdRes.numberButton);
                numberText = itemView.findViewById(IdRes.numberText);
                gridMarkIcon = itemView.findViewById(IdRes.episodeMark);
                // Taps on the inner button are forwarded to the slot view's performClick, so both
                // paths run the same click handler.
                numberButton.setOnClickListener(button -> forwardClick(itemView, button));
                // The button's own click sound is off because the forwarded performClick on the
                // slot view plays one, so a tap makes a single sound.
                numberButton.setSoundEffectsEnabled(false);
            }

            private void onItemClick(View view) {
                PpcsCardHolder.openEpisodeDetail(view, albumItem, videoInfo, host.cardBinder.isCompactLayout());
            }

            private void forwardClick(View itemView, View button) {
                itemView.performClick();
            }

            @Override
            void bindItem(ResultAlbumItem item, ResultAlbumItem.VideoInfo video, int pos) {
                super.bindItem(item, video, pos);
                // The "..." slot's button is removed from accessibility focus, while episode slots
                // get an accessibility label built from the order number.
                if (video == null) {
                    numberButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    numberText.setText("...");
                } else {
                    numberButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    numberText.setText(String.valueOf(video.order));
                    itemView.setContentDescription(numberText.getText());
                    numberButton.setContentDescription("第" + numberText.getText() + "集");
                }
                RoundedImageLoader.setRoundedImage(gridMarkIcon, video == null ? "" : video.markUrl);
            }
        }
    }
}
