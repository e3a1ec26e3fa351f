/*
 * Shows a user's albums in a RecyclerView, grouped by when each was added into up to three
 * sections: today, the last seven days and earlier. Subclasses fetch pages through loadAlbums and
 * hand results to addPageAlbums, which sorts them into pendingSections under a lock and then posts
 * a merge message. The main-thread handler copies the pending sections into the displayed sections
 * and sends adapter range notifications. An edit mode lets the user select albums and pass them to
 * deleteAlbums; removal then arrives through sendAlbumsMessage and reloads page one. Refreshes
 * start from onRefreshBegin, and further pages from onLoadMore or from a drag that reaches the
 * list end.
 */
package com.galrivan.iv.personal.album;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.RoundedCornersDrawable;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.AlbumUtils;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.PicUrlUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.widget.NetworkView;
import com.galrivan.iv.personal.PersonalDrawableIds;
import com.galrivan.iv.personal.PersonalLayoutIds;
import com.galrivan.iv.personal.PersonalStringIds;
import com.galrivan.iv.personal.PersonalViewIds;
import com.galrivan.iv.personal.ResourceIds;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import com.galrivan.iv.pt2.Pt2FrameLayout;
import com.galrivan.iv.pt2.ptl.PtlFrameLayout;
import com.galrivan.iv.widget.view.RRelativeLayout;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;
import app.startup.DpUtil;
import app.startup.TailDigitChecks;
import app.context.AppContext;
import app.locator.ServiceManager;
import app.login5.LoginService;
import app.logging.Logger2;
import app.tracking.TrackConstants;
import app.tracking.TrackParams;
import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import refresh.Pt2Handler;
import mine.ui.BaseViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base screen for album lists; a subclass supplies loadAlbums and deleteAlbums, and RecordActivity
 * and SubsActivity checks switch the pingbacks, titles and paging behaviour.
 */
public abstract class AlbumBaseActivity extends BaseActivity implements Pt2Handler {
    /**
     * Holder for one album card: it binds cover, icon, title, subtitle, duration and date, and
     * turns clicks into selection toggles in edit mode or into playback otherwise.
     */
    class AlbumViewHolder extends BaseViewHolder<VideoAlbum> {
        final ImageView coverImage;
        final View coverView;
        final TextView dateText;
        final TextView durationText;
        final ImageView iconImage;
        final RRelativeLayout itemLayout;
        final View labelView;
        final View maskView;
        final View overlayView;
        final View selectMark;
        final LinearLayout selectLayout;
        final TextView subtitleText;
        final TextView titleText;
        RoundedCornersDrawable coverDrawable = null;

        public AlbumViewHolder(ViewGroup parent) {
            super(parent, AlbumBaseActivity.getCardLayoutId());
            this.itemLayout = (RRelativeLayout) this.itemView.findViewById(PersonalViewIds.itemLayout);
            this.coverImage = (ImageView) this.itemView.findViewById(PersonalViewIds.coverImage);
            this.coverView = this.itemView.findViewById(PersonalViewIds.coverView);
            this.iconImage = (ImageView) this.itemView.findViewById(PersonalViewIds.iconImage);
            this.durationText = (TextView) this.itemView.findViewById(PersonalViewIds.durationText);
            this.titleText = (TextView) this.itemView.findViewById(PersonalViewIds.titleText);
            this.subtitleText = (TextView) this.itemView.findViewById(PersonalViewIds.subtitleText);
            this.dateText = (TextView) this.itemView.findViewById(PersonalViewIds.dateText);
            this.selectMark = this.itemView.findViewById(PersonalViewIds.selectMark);
            this.overlayView = this.itemView.findViewById(PersonalViewIds.overlayView);
            this.maskView = this.itemView.findViewById(PersonalViewIds.maskView);
            this.labelView = this.itemView.findViewById(PersonalViewIds.labelView);
            this.selectLayout = (LinearLayout) this.itemView.findViewById(PersonalViewIds.selectLayout);
            // coverDrawable is set at its declaration just before this runs, so this block runs
            // for every holder and gives each one its own 8-pixel rounded overlay on the cover
            // view.
            if (this.coverDrawable == null) {
                ColorDrawable colorDrawable = new ColorDrawable();
                this.coverDrawable = new RoundedCornersDrawable(colorDrawable);
                this.coverDrawable.setOverlayColor(AppContext.resolveColor(ResourceIds.firstResId));
                this.coverDrawable.setRadius(8.0f);
            }
            this.coverView.setBackground(this.coverDrawable);
            this.itemView.setOnClickListener(this::onItemClick);
            // A tap on the cover is forwarded to the item view, so cover and card share one click
            // path.
            this.coverImage.setOnClickListener(this::onSelectClick);
        }

        // Formats seconds as mm:ss, or h:mm:ss when longer than an hour.
        private String formatDuration(long duration) {
            // Each of at most two passes takes the remainder by 60 and prepends it zero-padded;
            // what is left after the loop becomes the hour part. Example: 3725 gives "05", then
            // "02:05" with 1 left, so "1:02:05"; zero or a negative input returns an empty string.
            String d = "";
            for (int i = 0; i < 2 && duration > 0; i++) {
                long mod = duration % 60;
                d = (mod <= 9 ? "0" : "") + mod + (TextUtils.isEmpty(d) ? "" : ":" + d);
                duration /= 60;
            }
            if (duration > 0) {
                return duration + ":" + d;
            }
            return d;
        }

        // Turns a yyyyMMdd number into yyyy-MM-dd.
        private String formatPublishDate(int current) {
            // The lowest two digits become the day, the next two the month, each zero-padded to
            // two characters, and everything above them is the year.
            String day = "" + (current % 100 <= 9 ? "0" : "") + (current % 100);
            int yearAndMonth = current / 100;
            String mon = "" + (yearAndMonth % 100 <= 9 ? "0" : "") + (yearAndMonth % 100) + "-" + day;
            return (yearAndMonth / 100) + "-" + mon;
        }

        /**
         * Picks which of the two picture URLs to show, returning the other one when the preferred
         * one is empty.
         */
        private String getCoverUrl(VideoAlbum album) {
            // When either id passes the TailDigitChecks test and the content type is 1, the album
            // picture is preferred; in every other case the poster is preferred.
            if (TailDigitChecks.isTailOneOrEight(album.getAlbumId()) || TailDigitChecks.isTailOneOrEight(album.getSourceCode())) {
                if (album.getContentType() == 1) {
                    return TextUtils.isEmpty(album.getAlbumPic()) ? album.getPosterPic() : album.getAlbumPic();
                }
            }
            String coverUrl = TextUtils.isEmpty(album.getPosterPic()) ? album.getAlbumPic() : album.getPosterPic();
            return coverUrl;
        }

        /**
         * In edit mode a tap toggles selection and refreshes the delete label and the select-all
         * button; otherwise it starts playback of the bound album and sends a click pingback.
         */
        private void onItemClick(View v) {
            if (AlbumBaseActivity.this.editMode) {
                if (!this.selectMark.isSelected()) {
                    AlbumBaseActivity.this.selectAlbumAt(getAdapterPosition());
                } else {
                    AlbumBaseActivity.this.deselectAlbumAt(getAdapterPosition());
                }
                // The delete label carries the selection count, for example three selected albums
                // read as 删除（3）.
                AlbumBaseActivity.this.deleteButton.setText(AlbumBaseActivity.this.selectedAlbums.size() == 0 ? "删除" : "删除（" + AlbumBaseActivity.this.selectedAlbums.size() + "）");
                // The select-all button reads as selected only once every displayed album is
                // selected, so deselecting any one album resets it.
                if (AlbumBaseActivity.this.adapter.getTotalAlbumCount() == AlbumBaseActivity.this.selectedAlbums.size()) {
                    AlbumBaseActivity.this.selectAllButton.setSelected(true);
                    AlbumBaseActivity.this.selectAllButton.setText(PersonalStringIds.cancelSelectAllText);
                    AlbumBaseActivity.this.updateSelectAllText(true);
                    return;
                }
                AlbumBaseActivity.this.selectAllButton.setSelected(false);
                AlbumBaseActivity.this.selectAllButton.setText(PersonalStringIds.selectAllText);
                AlbumBaseActivity.this.updateSelectAllText(false);
                return;
            }
            // data is set by bindAlbum through bindWithPosition; a holder that was never bound
            // does nothing on tap.
            VideoAlbum album = this.data;
            if (album != null) {
                if (AlbumBaseActivity.this instanceof RecordActivity) {
                    AlbumBaseActivity.this.currentAlbum = album;
                }
                // The rseat value is this.position, which comes from bindAlbum, where the index
                // within the album's section is passed rather than the adapter position.
                PlayerPB2NextData extras = PlayerPingbacks.createNextDataWithOpType("history_page", "history_data", String.valueOf(this.position), "0");
                AlbumBaseActivity.this.sendPlayPingback(album.getSourceCode(), String.valueOf(album.getChnId()), album.getAlbumId(), album.getQipuId(), album.getName(), extras);
                if (AlbumBaseActivity.this instanceof RecordActivity) {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("history_page").block("history_data").rseat(String.valueOf(this.position)), true);
                } else if (AlbumBaseActivity.this instanceof SubsActivity) {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("favourite_page").block("favourite_data").rseat(String.valueOf(this.position)), true);
                }
            }
        }

        private void onSelectClick(View v) {
            this.itemView.performClick();
        }

        /**
         * Sets tracking on cover and card, loads the sized cover, sets the selection state from
         * selectedAlbums, then fills subtitle, duration and date by one of four album kinds.
         */
        public void bindAlbum(VideoAlbum album, int position) {
            super.bindWithPosition(album, position);
            if (TrackConstants.historyPage.matchesChannel(AlbumBaseActivity.this.stateChecker)) {
                TrackConstants.historyFeedOrder.copy().setIndex(position).report(this.coverImage);
                TrackConstants.historyFeedItem.copy().setPage(album.getName()).report(this.itemView);
            } else if (TrackConstants.subscribePage.matchesChannel(AlbumBaseActivity.this.stateChecker)) {
                TrackConstants.subscribeFeedOrder.copy().setIndex(position).report(this.coverImage);
                TrackConstants.subscribeFeedItem.copy().setPage(album.getName()).report(this.itemView);
            }
            VideoAlbum album2 = album;
            String coverUrl = getCoverUrl(album2);
            // Adds a size suffix to the cover URL, 480 by 320 on large screens and 480 by 270
            // otherwise, and stores it as the view tag before ImageLoaderHelper is called with
            // that view.
            String sizedCoverUrl = PicUrlUtils.insertSizeSuffix(coverUrl, 480, DeviceFeatures.isLargeScreen() ? 320 : 270);
            this.coverImage.setTag(sizedCoverUrl);
            ImageLoaderHelper.loadImageWithRetry(this.coverImage);
            Integer icon = Integer.valueOf(IconUtils.getIconResId(album2.getIconId()));
            this.iconImage.setImageResource(icon.intValue());
            this.titleText.setText(album2.getName());
            // The mark is shown only in edit mode, and its selected state follows selectedAlbums
            // on every bind, so a recycled holder never keeps a previous album's selection.
            this.selectMark.setVisibility(AlbumBaseActivity.this.editMode ? View.VISIBLE : View.GONE);
            this.selectLayout.setSelected(AlbumBaseActivity.this.editMode);
            this.itemView.setSelected(AlbumBaseActivity.this.editMode);
            this.selectMark.setSelected(AlbumBaseActivity.this.selectedAlbums.contains(album2));
            // Cleared first because holders are recycled; only special albums get update info
            // here, and show albums may overwrite it below.
            this.dateText.setText("");
            if (AlbumUtils.isSpecialAlbum(album2)) {
                this.dateText.setText(AlbumUtils.getUpdateInfo(album2));
            }
            String subTitle = "";
            String dateTitle = "";
            // Record screens show the played text and the album's own length; the other branches
            // look the album up in the PersonalService page view first.
            if (AlbumBaseActivity.this instanceof RecordActivity) {
                this.subtitleText.setText(AlbumUtils.getPlayedText(album2));
                this.durationText.setText(formatDuration(album2.getLen()));
            } else if (album2.isTvAlbum()) {
                VideoAlbum vAlbum = ServiceManager.getService(PersonalService.class).getPageView().findAlbum(album2.getAlbumId());
                // The order from the page view wins; the album's own order is used only when no
                // match is found, and an order of zero or less hides both texts.
                int order = vAlbum != null ? vAlbum.getOrder() : album2.getOrder();
                subTitle = "观看至 " + order + " 集";
                this.subtitleText.setText(subTitle);
                this.durationText.setText("");
                if (order <= 0) {
                    this.subtitleText.setVisibility(View.GONE);
                    this.durationText.setVisibility(View.GONE);
                } else {
                    this.subtitleText.setVisibility(View.VISIBLE);
                    this.durationText.setVisibility(View.VISIBLE);
                }
            } else if (album2.isShowAlbum()) {
                album2.getCurrent();
                VideoAlbum vAlbum = ServiceManager.getService(PersonalService.class).getPageView().findAlbum(album2.getAlbumId());
                // The publish time is used only when it is non-empty and all digits, so
                // Integer.parseInt cannot fail on letters; otherwise the subtitle stays empty.
                if (vAlbum != null && !TextUtils.isEmpty(vAlbum.getPublishTime()) && TextUtils.isDigitsOnly(vAlbum.getPublishTime())) {
                    subTitle = "观看至 " + formatPublishDate(Integer.parseInt(vAlbum.getPublishTime()));
                }
                this.subtitleText.setText(subTitle);
                this.durationText.setText("");
                try {
                    // getCurrent is read as a yyyyMMdd number and shown as its month and day; on a
                    // ParseException dateText keeps the value set above.
                    Date date = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(album2.getCurrent()));
                    DateFormat month = new SimpleDateFormat("MM");
                    String months = month.format(date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
                    String dates = simpleDateFormat.format(date);
                    dateTitle = "更新至" + months + "-" + dates + "期";
                    this.dateText.setText(dateTitle);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Plain albums are looked up by qipu id and, unlike the branches above, by album
                // id; without a match both subtitle and duration are hidden.
                VideoAlbum vAlbum = ServiceManager.getService(PersonalService.class).getPageView().findAlbum(album2.getQipuId());
                if (vAlbum != null) {
                    this.subtitleText.setText(AlbumUtils.getPlayedText(vAlbum));
                    this.durationText.setText(formatDuration(vAlbum.getLen()));
                    this.subtitleText.setVisibility(View.VISIBLE);
                    this.durationText.setVisibility(View.VISIBLE);
                } else {
                    this.subtitleText.setVisibility(View.GONE);
                    this.durationText.setVisibility(View.GONE);
                }
            }
        }
    }

    protected abstract void loadAlbums(int pageNum, int pageSize);

    /**
     * A titled list of albums. The same type also carries the last loaded page number as its title
     * under key 100 of pendingSections, with an empty album list.
     */
    protected static class AlbumSection {
        final List<VideoAlbum> albums;
        final String title;

        public AlbumSection(String title) {
            this.title = title;
            this.albums = new ArrayList();
        }
    }

    /**
     * Gives every item half the spacing on each side, so two neighbours end up the full spacing
     * apart; with 36 dp, each side gets 18 dp and neighbours sit 36 dp apart.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int i) {
            this.space = i;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = this.space / 2;
            outRect.left = this.space / 2;
            outRect.top = this.space / 2;
            outRect.bottom = this.space / 2;
        }
    }

    protected abstract void deleteAlbums(List<VideoAlbum> list);
    private static final String TAG = "AlbumDialog";
    /**
     * Items requested per page: 40 on large screens, 20 otherwise.
     */
    public static final int PAGE_SIZE = DeviceFeatures.isLargeScreen() ? 40 : 20;
    private static final int MSG_MERGE = 100;
    private static final int MSG_DELETE = 300;
    protected View backButton;
    private LinearLayout bottomBar;
    protected AlbumAdapter adapter;
    private TextView cancelButton;
    private TextView deleteButton;
    private View editButton;
    private TextView selectAllButton;
    private TextView titleView;
    private boolean editMode;
    protected VideoAlbum currentAlbum;
    private TextView loginButton;
    protected ViewGroup loginContainer;
    protected NetworkView networkView2;
    private RecyclerView recyclerView;
    protected Pt2FrameLayout pullLayout;
    protected ViewGroup listContainer;
    private ViewGroup tipContainer;
    protected final TrackParams stateChecker;
    /**
     * Displayed sections under keys 0, 1 and 2; it is read and written only on the main thread and
     * is the source for every position calculation in the adapter.
     */
    protected final SparseArray<AlbumSection> sections = new SparseArray<>(4);
    /**
     * Albums picked in edit mode; it is cleared when edit mode ends and copied before being passed
     * to deleteAlbums.
     */
    private final List<VideoAlbum> selectedAlbums = new ArrayList();
    /**
     * Sections built by addPageAlbums, possibly off the main thread, so every write happens while
     * holding this object's lock; key 100 holds the page marker.
     */
    private final SparseArray<AlbumSection> pendingSections = new SparseArray<>(4);
    /**
     * Runs on the main looper, so merges and removals always touch the adapter on the UI thread
     * whatever thread sent the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    AlbumBaseActivity.this.applyPendingUpdates();
                    return;
                case 300:
                    AlbumBaseActivity.this.removeDeletedAlbums((List) msg.obj);
                    return;
                default:
                    return;
            }
        }
    };
    private ScrollListener scrollListener;
    /**
     * Set by onScrolled to whether the last horizontal scroll step moved more than 10 pixels.
     */
    boolean scrolled = false;
    /**
     * Ends the pull-to-refresh animation and hides the loading view; null checks let it run before
     * onCreate has set those views.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (AlbumBaseActivity.this.pullLayout != null) {
                AlbumBaseActivity.this.pullLayout.refreshComplete();
            }
            if (AlbumBaseActivity.this.networkView2 != null) {
                AlbumBaseActivity.this.networkView2.hideLoading();
            }
        }
    };

    public AlbumBaseActivity(TrackParams trackParams) {
        this.stateChecker = trackParams;
    }

    /**
     * Holds the pendingSections lock across all three merges so addPageAlbums cannot change them
     * halfway; the queued adapter notifications run after the lock is released.
     */
    private void applyPendingUpdates() {
        List<Runnable> notifications = new ArrayList<>();
        synchronized (this.pendingSections) {
            mergeSection(0, notifications);
            mergeSection(1, notifications);
            mergeSection(2, notifications);
        }
        for (Runnable runnable : notifications) {
            runnable.run();
        }
    }

    private static int getCardLayoutId() {
        return DeviceFeatures.isLargeScreen() ? PersonalLayoutIds.cardLayoutLarge : PersonalLayoutIds.cardLayoutSmall;
    }

    /**
     * Starts playback rather than only reporting; when the album id equals the qipu id, 0 is
     * passed as the album id, so ids 123 and 123 become "0" and "123".
     */
    private void sendPlayPingback(long sourceCode, String chnId, long albumId, long qipuId, String name, PlayerPB2NextData extras) {
        PlayerLauncher.playWithoutHistory("" + (albumId == qipuId ? 0L : albumId), "" + qipuId, chnId, extras);
    }

    /**
     * A retry from the network view restarts loading through the pull layout.
     */
    private void onNetworkRefresh() {
        this.pullLayout.autoRefresh();
    }

    /**
     * Calls isPhoneBound on the login service and sends a login-click pingback whose page depends
     * on the subclass.
     */
    private void onLoginClick(LoginService pService, View v) {
        pService.isPhoneBound("device");
        if (this instanceof RecordActivity) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("history_page").block("none_data").rseat("log_in"), true);
        } else if (this instanceof SubsActivity) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("favourite_page").block("none_data").rseat("log_in"), true);
        }
    }

    /**
     * Handler for the bottom-bar login button, reporting against the history page's data block.
     */
    private static void onHistoryLoginClick(LoginService pService, View v) {
        pService.isPhoneBound("device");
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage("history_page").block("history_data").rseat("log_in"), false);
    }

    /**
     * Posts to the main handler so it can be called from any thread.
     */
    protected final void postRefreshLayout() {
        this.handler.post(() -> refreshNetwork());
    }

    private void refreshNetwork() {
        this.networkView2.showLoading(0L);
    }

    /**
     * Removes deleted albums from both pending and displayed sections, redraws the whole list, and
     * then reloads page one through onRefreshBegin.
     */
    private void removeDeletedAlbums(List<VideoAlbum> albums) {
        synchronized (this.pendingSections) {
            removeAlbums(this.pendingSections, albums);
        }
        removeAlbums(this.sections, albums);
        this.adapter.notifyDataSetChanged();
        onRefreshBegin(null);
    }

    /**
     * Sorts one page of albums into the three time sections by add time in seconds. Page 1 clears
     * all pending sections so a reload replaces the list, while later pages add to the existing
     * ones.
     */
    protected void addPageAlbums(int page, List<VideoAlbum> albums) {
        synchronized (this.pendingSections) {
            if (page == 1) {
                this.pendingSections.clear();
            }
            // Key 100 holds the number of the last loaded page.
            this.pendingSections.put(100, new AlbumSection(String.valueOf(page)));
            // today is the current time in seconds rounded down to a multiple of 86400 and
            // thisWeek is seven days earlier. Example: now 1000000 gives today 950400 and thisWeek
            // 395200; an add time of 960000 goes to section 0, 500000 to section 1, and 395200 to
            // section 2 because the week test is strict.
            long now = System.currentTimeMillis() / 1000;
            long today = (now / 86400) * 86400;
            long thisWeek = now - 604800;
            for (VideoAlbum album : albums) {
                long addTime = album.getAddTime();
                if (addTime >= today) {
                    AlbumSection section = this.pendingSections.get(0);
                    if (section == null) {
                        section = new AlbumSection("今\n天");
                        // Key 100 is already present, so append cannot take its fast path here;
                        // SparseArray.append then falls back to an ordinary put, which keeps the
                        // keys sorted.
                        this.pendingSections.append(0, section);
                    }
                    section.albums.add(album);
                } else if (addTime > thisWeek) {
                    AlbumSection section = this.pendingSections.get(1);
                    if (section == null) {
                        section = new AlbumSection("一\n周\n以\n内");
                        this.pendingSections.append(1, section);
                    }
                    section.albums.add(album);
                } else {
                    AlbumSection section2 = this.pendingSections.get(2);
                    if (section2 == null) {
                        section2 = new AlbumSection("更\n早");
                        this.pendingSections.append(2, section2);
                    }
                    section2.albums.add(album);
                }
            }
        }
        // Removing any queued merge before sending one collapses several pages that arrive quickly
        // into a single merge on the main thread.
        this.handler.removeMessages(MSG_MERGE);
        this.handler.sendEmptyMessage(MSG_MERGE);
    }

    /**
     * Only keys 0 to 2 are touched, so the page marker under key 100 survives. A section that
     * becomes empty is deleted, so its title row disappears along with it.
     */
    private void removeAlbums(SparseArray<AlbumSection> sectionMap, List<VideoAlbum> albums) {
        for (int i = 0; i <= 2; i++) {
            AlbumSection section = sectionMap.get(i);
            if (section != null) {
                section.albums.removeAll(albums);
                if (section.albums.size() == 0) {
                    sectionMap.delete(i);
                }
            }
        }
    }

    /**
     * Called from every onResume, so each return to the screen shows the list and starts a fresh
     * load.
     */
    public void showContent2() {
        this.listContainer.setVisibility(View.VISIBLE);
        this.loginContainer.setVisibility(View.GONE);
        this.pullLayout.autoRefresh();
    }

    protected final void clearTipView() {
        this.tipContainer.setVisibility(View.GONE);
        this.tipContainer.removeAllViews();
    }

    private void onCancelEditClick(View v) {
        setEditMode(false);
    }

    private void onSelectAllClick(View v) {
        toggleSelectAll();
    }

    private void onDeleteClick(View v) {
        // A copy is passed because setEditMode(false) clears selectedAlbums right after.
        deleteAlbums(new ArrayList(this.selectedAlbums));
        setEditMode(false);
    }

    private void onBackClick(View v) {
        finishActivity();
    }

    void finishActivity() {
        finish();
    }

    private void onEditClick(View v) {
        setEditMode(true);
    }

    /**
     * Removal always runs in removeDeletedAlbums on the main thread, whatever thread calls this.
     */
    protected final void sendAlbumsMessage(List<VideoAlbum> albums) {
        Message msg = this.handler.obtainMessage(MSG_DELETE);
        msg.obj = albums;
        this.handler.sendMessage(msg);
    }

    /**
     * Merges pending slot i into the displayed slot i. A slot only in pending is inserted, a slot
     * in both has its albums replaced, and a slot missing from pending is removed. Adapter range
     * notifications are queued in the notifications list, not sent here, so their offsets are computed only
     * after all three slots hold their final contents.
     */
    private void mergeSection(int i, List<Runnable> notifications) {
        AlbumSection section = this.sections.get(i);
        AlbumSection pending = this.pendingSections.get(i);
        if (pending != null) {
            if (section == null) {
                // The new section gets a copy of the pending albums, so later changes to the
                // pending list do not reach the displayed one.
                section = new AlbumSection(pending.title);
                section.albums.addAll(pending.albums);
                this.sections.put(i, section);
                notifications.add(() -> notifySectionInserted(i));
                return;
            }
            List<VideoAlbum> pendingAlbums = pending.albums;
            int size = pendingAlbums.size();
            // delta is the change in album count; going from 3 to 5 albums gives 2, and going from
            // 5 to 3 gives -2.
            int delta = size - section.albums.size();
            this.adapter.getItemCount();
            notifications.add(() -> notifySectionChanged(i, delta));
            section.albums.clear();
            for (int j = 0; j < size; j++) {
                VideoAlbum album = pendingAlbums.get(j);
                section.albums.add(album);
            }
            // A full redraw is also sent at once, and the range notification queued above follows
            // it after all three merges.
            this.adapter.notifyDataSetChanged();
            return;
        }
        // The old size is read before the section is removed, since afterwards getSectionSize(i)
        // would return 0; with neither a displayed nor a pending section, a removal of zero items
        // is queued.
        int pSectionSize = getSectionSize(i);
        notifications.add(() -> notifySectionRemoved(i, pSectionSize));
        this.sections.remove(i);
    }

    /**
     * The insertion point is the total size of the sections before i. Example: section 0 holding 3
     * albums (size 4) and a new section 1 holding 2 albums give an insert of 3 items at position
     * 4.
     */
    private void notifySectionInserted(int i) {
        int pOffset = 0;
        for (int j = 0; j < i; j++) {
            pOffset += getSectionSize(j);
        }
        this.adapter.notifyItemRangeInserted(pOffset, getSectionSize(i));
    }

    /**
     * pOffset is the position just past section i. Growth inserts the extra items at its end:
     * section 0 going from 1 to 3 albums gives size 4 and delta 2, so 2 items are inserted at 2.
     * Shrinking removes the missing count starting at pOffset, then marks the whole section as
     * changed.
     */
    private void notifySectionChanged(int i, int delta) {
        int pOffset = 0;
        for (int j = 0; j <= i; j++) {
            pOffset += getSectionSize(j);
        }
        if (delta > 0) {
            this.adapter.notifyItemRangeInserted(pOffset - delta, delta);
        } else if (delta < 0) {
            this.adapter.notifyItemRangeRemoved(pOffset, -delta);
        }
        if (delta < 0) {
            int pSectionSize = getSectionSize(i);
            this.adapter.notifyItemRangeChanged(pOffset - pSectionSize, pSectionSize);
        }
    }

    private void notifySectionRemoved(int i, int pSectionSize) {
        int pOffset = 0;
        for (int j = 0; j < i; j++) {
            pOffset += getSectionSize(j);
        }
        this.adapter.notifyItemRangeRemoved(pOffset, pSectionSize);
    }

    /**
     * Finds the section that holds the adapter position by adding up section sizes, then subtracts
     * that section's start and 1 for its title row. Example: with sizes 4 and 3, position 5 lands
     * in section 1 at album index 0.
     */
    private void selectAlbumAt(int position) {
        int pOffset = 0;
        int i = 0;
        while (i <= 2) {
            int pSectionSize = getSectionSize(i) + pOffset;
            if (position >= pSectionSize) {
                i++;
                pOffset = pSectionSize;
                continue;
            }
            VideoAlbum album = this.sections.get(i).albums.get((position - pOffset) - 1);
            // Removing before adding keeps the list free of duplicates when an album is selected
            // twice.
            this.selectedAlbums.remove(album);
            this.selectedAlbums.add(album);
            this.adapter.notifyItemChanged(position, album);
            break;
        }
    }

    /**
     * Uses the same position-to-album mapping as selectAlbumAt.
     */
    private void deselectAlbumAt(int position) {
        int pOffset = 0;
        for (int i = 0; i <= 2; i++) {
            int pSectionSize = getSectionSize(i) + pOffset;
            if (position >= pSectionSize) {
                pOffset = pSectionSize;
            } else {
                VideoAlbum album = this.sections.get(i).albums.get((position - pOffset) - 1);
                this.selectedAlbums.remove(album);
                this.adapter.notifyItemChanged(position, album);
                break;
            }
        }
    }

    protected final void setTitleText(String value) {
        this.titleView.setText(value);
    }

    /**
     * Always starts from an empty selection: if the button was not selected, every album of all
     * three sections is selected; otherwise the selection stays empty.
     */
    private void toggleSelectAll() {
        this.selectedAlbums.clear();
        boolean pSelected = this.selectAllButton.isSelected();
        int i = 0;
        int sectionIndex = 0;
        if (!pSelected) {
            while (sectionIndex <= 2) {
                AlbumSection section = this.sections.get(sectionIndex);
                if (section != null) {
                    this.selectedAlbums.addAll(section.albums);
                }
                sectionIndex++;
            }
            this.selectAllButton.setSelected(true);
            this.selectAllButton.setText(PersonalStringIds.cancelSelectAllText);
            i = 1;
        } else {
            this.selectAllButton.setSelected(false);
            this.selectAllButton.setText(PersonalStringIds.selectAllText);
        }
        // i is 1 only when everything was just selected.
        updateSelectAllText(i != 0);
        this.adapter.notifyDataSetChanged();
        this.deleteButton.setText(this.selectedAlbums.size() == 0 ? "删除" : "删除（" + this.selectedAlbums.size() + "）");
    }

    /**
     * Leaves the button text alone; it only attaches the tracking data for the select-all or
     * cancel action on the history or subscription page.
     */
    private void updateSelectAllText(boolean allSelected) {
        if (TrackConstants.historyPage.matchesChannel(this.stateChecker)) {
            TrackConstants.historyTopArea.copyWithRseat(allSelected ? "edit_all_cancel" : "edit_all").setPage(allSelected ? "取消全选" : "全选").report(this.selectAllButton);
        } else if (TrackConstants.subscribePage.matchesChannel(this.stateChecker)) {
            TrackConstants.subscribeTopArea.copyWithRseat(allSelected ? "edit_all_cancel" : "edit_all").setPage(allSelected ? "取消全选" : "全选").report(this.selectAllButton);
        }
    }

    /**
     * Switches the top bar between the edit button and the cancel, select-all and delete controls.
     * Leaving edit mode drops the selection and resets the delete label.
     */
    private void setEditMode(boolean value) {
        if (value) {
            this.editButton.setVisibility(View.GONE);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.selectAllButton.setVisibility(View.VISIBLE);
            this.deleteButton.setVisibility(View.VISIBLE);
            this.selectAllButton.setSelected(false);
        } else {
            this.editButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.GONE);
            this.selectAllButton.setVisibility(View.GONE);
            this.deleteButton.setVisibility(View.GONE);
            this.selectedAlbums.clear();
            this.deleteButton.setText("删除");
            this.selectAllButton.setSelected(true);
            this.selectAllButton.setText(PersonalStringIds.selectAllText);
        }
        updateSelectAllText(false);
        // editMode is set before the full redraw so every rebound card shows or hides its select
        // mark to match.
        this.editMode = value;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Loads the next page when a drag starts while the last item is already visible; only record
     * screens with a signed-in user and no edit mode page this way.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Adapter item count at the last load triggered here; -1 means none since the last
         * refresh. Example: with 21 items visible, dragging again does nothing until a new page
         * changes the count.
         */
        int lastLoadCount = -1;

        public void resetLastLoadCount() {
            this.lastLoadCount = -1;
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int state) {
            super.onScrollStateChanged(rv, state);
            // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. The cast is valid because
            // GridLayoutManager extends LinearLayoutManager.
            if (state == 1) {
                int lastVisibleItem = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                int total = AlbumBaseActivity.this.adapter.getItemCount();
                if (lastVisibleItem == total - 1 && this.lastLoadCount != total && !AlbumBaseActivity.this.editMode && (AlbumBaseActivity.this instanceof RecordActivity) && ServiceManager.getService(LoginService.class).isLogin()) {
                    this.lastLoadCount = total;
                    AlbumSection section = AlbumBaseActivity.this.pendingSections.get(100);
                    // The page number comes from the title under key 100; when it is missing,
                    // empty or not all digits, 0 is used, so page 1 is requested.
                    int currentPage = (section == null || TextUtils.isEmpty(section.title) || !TextUtils.isDigitsOnly(section.title)) ? 0 : Integer.parseInt(section.title);
                    AlbumBaseActivity.this.networkView2.showLoadingDelayed(0L);
                    AlbumBaseActivity.this.loadAlbums(currentPage + 1, AlbumBaseActivity.PAGE_SIZE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.d(AlbumBaseActivity.TAG, "onScrolled() dx: " + dx);
            AlbumBaseActivity.this.scrolled = dx > 10;
        }
    }

    /**
     * Section title row built in code as a TextView 66 dp wide and matching the parent's height;
     * the titles put one character on each line, so they read vertically.
     */
    static class TitleViewHolder extends BaseViewHolder<String> {
        final TextView textView = (TextView) this.itemView;

        public TitleViewHolder() {
            super(new TextView(AppContext.getInstance()));
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DpUtil.dp2px(66), -1);
            params.leftMargin = DpUtil.dp2px(5);
            this.textView.setLayoutParams(params);
            this.textView.setPadding(DpUtil.dp2px(17), 0, DpUtil.dp2px(17), 0);
            this.textView.setMaxLines(20);
            this.textView.setTextSize(32.0f);
            this.textView.setBackground(AppContext.resolveDrawable(PersonalDrawableIds.tagBackground));
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setLineSpacing(0.0f, 1.2f);
            // -1 as a colour int is opaque white.
            this.textView.setTextColor(-1);
            this.textView.setTypeface(Typeface.DEFAULT);
        }

        public void bindTitle(String pTitle) {
            super.setData(pTitle);
            this.textView.setText(pTitle);
        }
    }

    /**
     * Albums only, without the title row, so it adds up to what the select-all count compares
     * against.
     */
    private int getAlbumCount(int i) {
        AlbumSection album = this.sections.get(i);
        return album != null ? album.albums.size() : 0;
    }

    // Number of list items of a section: its albums plus the title row.
    private int getSectionSize(int i) {
        AlbumSection album = this.sections.get(i);
        return album != null ? album.albums.size() + 1 : 0;
    }

    /**
     * On the main thread it runs at once; from another thread any queued copy is removed before
     * posting, so repeated calls end up as a single run.
     */
    protected final void runRefresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.refreshRunnable.run();
        } else {
            this.handler.removeCallbacks(this.refreshRunnable);
            this.handler.post(this.refreshRunnable);
        }
    }

    private int getLayoutId() {
        return DeviceFeatures.isLargeScreen() ? PersonalLayoutIds.layoutLarge : PersonalLayoutIds.layoutSmall;
    }

    protected void hideBottomBar() {
        this.bottomBar.setVisibility(View.GONE);
    }

    /**
     * Shows the bottom bar and wires its login button, capturing the login service once.
     */
    protected void showHistoryPrompt() {
        LoginService service = ServiceManager.getService(LoginService.class);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.loginButton.setOnClickListener(v -> onHistoryLoginClick(service, v));
    }

    /**
     * Off the main thread it re-posts itself to the container. On the main thread it inflates the
     * login tip in place of the list and hides the bottom bar.
     */
    protected final void showLoginPrompt() {
        if (this.loginContainer != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                this.loginContainer.post(this::showLoginPrompt);
                return;
            }
            this.loginContainer.removeAllViews();
            LayoutInflater.from(this.loginContainer.getContext()).inflate(PersonalLayoutIds.loginTipLayout, this.loginContainer);
            this.loginContainer.setVisibility(View.VISIBLE);
            this.listContainer.setVisibility(View.GONE);
            hideBottomBar();
            LoginService loginService = ServiceManager.getService(LoginService.class);
            String text = "";
            if (this instanceof RecordActivity) {
                text = AppContext.loadString(PersonalStringIds.recordTitle);
            } else if (this instanceof SubsActivity) {
                text = AppContext.loadString(PersonalStringIds.subsTitle);
            }
            // A signed-in user gets the logged-in text with no action button; findViewById finds
            // these views because the tip was inflated into a container inside the content view.
            if (loginService.isLogin()) {
                findViewById(PersonalViewIds.loginPromptAction).setVisibility(View.GONE);
                ((TextView) findViewById(PersonalViewIds.loginPromptText)).setText(String.format(AppContext.loadString(PersonalStringIds.loggedInPromptFormat), text));
                return;
            }
            ((TextView) findViewById(PersonalViewIds.loginPromptText)).setText(String.format(AppContext.loadString(PersonalStringIds.loginPromptFormat), text));
            findViewById(PersonalViewIds.loginPromptAction).setOnClickListener(v -> onLoginClick(loginService, v));
            if (TrackConstants.historyPage.matchesChannel(this.stateChecker) || TrackConstants.subscribePage.matchesChannel(this.stateChecker)) {
                TrackParams pageState = TrackConstants.historyPage.matchesChannel(this.stateChecker) ? TrackConstants.historyPage : TrackConstants.subscribePage;
                pageState.copyWithRseat("login").setPage("立即登录").report(findViewById(PersonalViewIds.loginPromptAction));
            }
        }
    }

    /**
     * Flattens the three sections into one list in which each section is a title row followed by
     * its albums, in key order 0, 1, 2.
     */
    class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder<?>> {
        /**
         * In record mode, small screens show title rows as TitleViewHolder and large screens as
         * empty views; outside record mode every title row is an empty view.
         */
        private boolean recordMode;

        AlbumAdapter() {
        }

        public void setRecordMode(boolean mode) {
            recordMode = mode;
        }

        @Override
        public int getItemCount() {
            return AlbumBaseActivity.this.getSectionSize(0) + AlbumBaseActivity.this.getSectionSize(1) + AlbumBaseActivity.this.getSectionSize(2);
        }

        // 1 is a section title, 2 an album.
        @Override
        public int getItemViewType(int position) {
            // Adds section sizes while the position is past the running total; landing exactly on
            // a section start means a title. Example with sizes 4, 3 and 2: position 0, 4 and 7
            // are titles and 5 is an album. The value 3 is returned only for a position past the
            // end.
            int current = 0;
            if (position > 0) {
                current += AlbumBaseActivity.this.getSectionSize(0);
            }
            if (position > current) {
                current += AlbumBaseActivity.this.getSectionSize(1);
            }
            if (position > current) {
                current += AlbumBaseActivity.this.getSectionSize(2);
            }
            if (position == current) {
                return 1;
            }
            if (position < current) return 2;
            return 3;
        }

        @Override
        public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
            if (recordMode && viewType == 1) {
                return DeviceFeatures.isLargeScreen() ? new BaseViewHolder<>(new View(parent.getContext())) : new TitleViewHolder();
            } else if (viewType == 2) {
                return new AlbumViewHolder(parent);
            } else {
                // Title rows outside record mode, and any other type, get a blank view that binds
                // nothing.
                return new BaseViewHolder<>(new View(parent.getContext()));
            }
        }

        public void refresh() {
            Logger2.info(TAG, "show adapter conunt:" + getItemCount());
            notifyDataSetChanged();
        }

        public int getTotalAlbumCount() {
            return AlbumBaseActivity.this.getAlbumCount(0) + AlbumBaseActivity.this.getAlbumCount(1) + AlbumBaseActivity.this.getAlbumCount(2);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
            // Finds the start and end of the section holding the position, then binds its title or
            // the album at position minus start minus 1. Example with sizes 4 and 3: position 5
            // gives section 1, start 4, album index 0.
            int start = 0;
            int end;
            AlbumSection section;
            if (position >= 0) {
                end = AlbumBaseActivity.this.getSectionSize(0) + 0;
                section = AlbumBaseActivity.this.sections.get(0);
            } else {
                section = null;
                end = 0;
            }
            if (position >= end) {
                int next = AlbumBaseActivity.this.getSectionSize(1) + end;
                section = AlbumBaseActivity.this.sections.get(1);
                start = end;
                end = next;
            }
            if (position >= end) {
                int next = AlbumBaseActivity.this.getSectionSize(2) + end;
                section = AlbumBaseActivity.this.sections.get(2);
                start = end;
                end = next;
            }
            if (position == start) {
                if (section != null && holder instanceof TitleViewHolder) {
                    ((TitleViewHolder) holder).bindTitle(section.title);
                }
            } else if (position < end && section != null && (holder instanceof AlbumViewHolder)) {
                int albumIndex = (position - start) - 1;
                ((AlbumViewHolder) holder).bindAlbum(section.albums.get(albumIndex), albumIndex);
            }
        }
    }

    /**
     * Wires views, adapter and layout manager, then the decorations, the pull layout and the
     * scroll listener. setEditMode(false) runs only after the adapter exists because it calls
     * notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        this.backButton = findViewById(PersonalViewIds.backButton);
        this.networkView2 = (NetworkView) findViewById(PersonalViewIds.networkView);
        this.networkView2.setOnRefreshListener(() -> onNetworkRefresh());
        this.listContainer = (ViewGroup) findViewById(PersonalViewIds.listContainer);
        this.loginContainer = (ViewGroup) findViewById(PersonalViewIds.loginContainer);
        this.tipContainer = (ViewGroup) findViewById(PersonalViewIds.tipContainer);
        View backIcon = findViewById(PersonalViewIds.backIcon);
        this.editButton = findViewById(PersonalViewIds.editButton);
        this.cancelButton = (TextView) findViewById(PersonalViewIds.cancelButton);
        this.selectAllButton = (TextView) findViewById(PersonalViewIds.selectAllButton);
        this.deleteButton = (TextView) findViewById(PersonalViewIds.deleteButton);
        this.titleView = (TextView) findViewById(PersonalViewIds.titleView);
        this.recyclerView = (RecyclerView) findViewById(PersonalViewIds.recyclerView);
        this.loginButton = (TextView) findViewById(PersonalViewIds.loginButton);
        this.bottomBar = (LinearLayout) findViewById(PersonalViewIds.bottomBar);
        this.adapter = new AlbumAdapter();
        this.adapter.setRecordMode(this instanceof RecordActivity);
        this.recyclerView.setAdapter(this.adapter);
        GridLayoutManager layout;
        // Large screens use a vertical grid of five columns, and small screens a horizontal grid
        // of two rows.
        if (DeviceFeatures.isLargeScreen()) {
            layout = new GridLayoutManager(this, 5);
            layout.setOrientation(RecyclerView.VERTICAL);
        } else {
            layout = new GridLayoutManager(this, 2);
            layout.setOrientation(RecyclerView.HORIZONTAL);
        }
        // Section titles take a whole row.
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int i = AlbumBaseActivity.this.adapter.getItemViewType(position);
                int spanCount = DeviceFeatures.isLargeScreen() ? 5 : 2;
                return i != 1 ? 1 : spanCount;
            }
        });
        this.recyclerView.setLayoutManager(layout);
        if (DeviceFeatures.isLargeScreen()) {
            // On large screens section titles come from a sticky header decoration. Its provider
            // maps an item to its section with the same running sums as onBindViewHolder and
            // returns that section's title, or an empty string when none.
            StickyHeaderDecoration decoration = new StickyHeaderDecoration(this, new StickyHeaderDecoration.HeaderProvider() {
                @Override
                public String getHeaderTitle(int i) {
                    int start = 0;
                    int end;
                    AlbumSection album;
                    if (i >= 0) {
                        end = AlbumBaseActivity.this.getSectionSize(0) + 0;
                        album = AlbumBaseActivity.this.sections.get(0);
                    } else {
                        album = null;
                        end = 0;
                    }
                    if (i >= end) {
                        int next = AlbumBaseActivity.this.getSectionSize(1) + end;
                        album = AlbumBaseActivity.this.sections.get(1);
                        start = end;
                        end = next;
                    }
                    if (i >= end) {
                        AlbumBaseActivity.this.getSectionSize(2);
                        album = AlbumBaseActivity.this.sections.get(2);
                        start = end;
                    }
                    if (album == null) {
                        return "";
                    }
                    if (i == start) {
                        return album.title;
                    }
                    return album.title;
                }

                @Override
                public long getHeaderId(int i) {
                    int end = 0;
                    if (i >= 0) {
                        end = 0 + AlbumBaseActivity.this.getSectionSize(0);
                    }
                    long headerId;
                    if (i >= end) {
                        end += AlbumBaseActivity.this.getSectionSize(1);
                        headerId = 1L;
                    } else {
                        headerId = 0L;
                    }
                    if (i >= end) {
                        AlbumBaseActivity.this.getSectionSize(2);
                        headerId = 2L;
                    }
                    return headerId;
                }
            });
            this.recyclerView.addItemDecoration(decoration);
        } else {
            // Small screens use 36 dp spacing between items instead of headers.
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(36)));
        }
        this.pullLayout = (Pt2FrameLayout) findViewById(PersonalViewIds.pullLayout);
        this.pullLayout.setPt2Handler(this);
        this.scrollListener = new ScrollListener();
        this.recyclerView.addOnScrollListener(this.scrollListener);
        setEditMode(false);
        this.editButton.setOnClickListener(this::onEditClick);
        this.cancelButton.setOnClickListener(this::onCancelEditClick);
        this.selectAllButton.setOnClickListener(this::onSelectAllClick);
        this.deleteButton.setOnClickListener(this::onDeleteClick);
        backIcon.setOnClickListener(this::onBackClick);
        // Tracking data is attached only when the stateChecker matches the history or subscription
        // page, and the top-area parameters follow that same page.
        if (TrackConstants.historyPage.matchesChannel(this.stateChecker) || TrackConstants.subscribePage.matchesChannel(this.stateChecker)) {
            TrackParams pageState = TrackConstants.historyPage.matchesChannel(this.stateChecker) ? TrackConstants.historyPage : TrackConstants.subscribePage;
            TrackParams area = TrackConstants.historyPage.matchesChannel(this.stateChecker) ? TrackConstants.historyTopArea : TrackConstants.subscribeTopArea;
            area.copyWithRseat("back").setPage("返回").report(backIcon);
            pageState.copyWithRseat("login").setPage("立即登录").report(this.loginButton);
            area.copyWithRseat("edit").setPage("编辑").report(this.editButton);
            area.copyWithRseat("edit_cancel").setPage("取消").report(this.cancelButton);
            area.copyWithRseat("edit_delete").setPage("删除").report(this.deleteButton);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showContent2();
    }

    /**
     * Always false, so the user cannot start a refresh by pulling; refreshes here come from
     * autoRefresh and from removeDeletedAlbums.
     */
    @Override
    public boolean onCheckCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public boolean onCheckCanLoadMore(PtlFrameLayout frame, View content, View footer) {
        return false;
    }

    /**
     * Always reloads from page 1 and forgets the last paging count, so the scroll listener may
     * page again. With sections displayed, the loading view is requested with a 3000 ms delay;
     * with none, at once.
     */
    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        this.networkView2.showLoadingDelayed(this.sections.size() > 0 ? 3000L : 0L);
        if (this.scrollListener != null) {
            this.scrollListener.resetLastLoadCount();
        }
        loadAlbums(1, PAGE_SIZE);
    }

    /**
     * Requests the page after the one recorded under key 100, or page 1 when that record is
     * missing or not numeric.
     */
    @Override
    public final void onLoadMore(PtlFrameLayout frame) {
        int currentPage = 0;
        AlbumSection section = this.pendingSections.get(100);
        if (section != null && !TextUtils.isEmpty(section.title) && TextUtils.isDigitsOnly(section.title)) {
            currentPage = Integer.parseInt(section.title);
        }
        this.networkView2.showLoadingDelayed(3000L);
        loadAlbums(currentPage + 1, PAGE_SIZE);
    }
}
