/*
 * Shows an album's episodes in a dialog as a grid of numbered cells, fetched in fixed ranges of 45
 * from the fixed-range endpoint. The dialog starts on range "1-45". When a range starting at 1
 * loads, buildRanges rebuilds rangeLabels and rangeCache from the reported episode count. If there
 * is more than one range, a horizontal list of range labels takes grid position 0. Each loaded
 * range is cached under its label, so selecting a label again redraws from memory instead of
 * fetching. Tapping a cell sends an event pingback and starts the player.
 */
package album.list;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.util.QueryParamsUtils;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.IDataFactory;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.NetworkClient.Cancelable;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem.VideoInfo;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import album.list.AlbumListParser.AlbumListResult;
import app.context.AppContext;
import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import app.startup.DeviceFeatures;
import app.startup.DpUtil;
import app.util5.DisplayUtils;
import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import search.util.RoundedImageLoader;
import ui.grid.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.context.QyContext;

public class FixedRangeEpisodeDialog extends BaseAlbumActivity {

    private static final String episodeRangeUrl = GlobalConfig.environmentHost + "/api/episodeListFixedRange/";
    private final String bucket;
    private final String eventCode;

    private final EpisodePager pager2;
    /**
     * Label of the range being shown, in "start-end" form. loadSelectedRange parses it into
     * request parameters, so it must keep that shape.
     */
    private String selectedRange = "1-45";
    private RangeEpisodeAdapter adapter;
    private Cancelable request;
    /**
     * Maps each range label to its loaded result; a null value marks a known range not yet
     * fetched. buildRanges replaces its keys, and the range-label list takes its item count from
     * it.
     */
    private final Map<String, AlbumListResult> rangeCache = new HashMap<>();
    /**
     * Range labels in display order. When there is more than one, the grid shows the range header.
     */
    private final List<String> rangeLabels = new ArrayList<>();

    public FixedRangeEpisodeDialog(Context context, long albumId, String bucket, String eventCode,
                      boolean compactLayout) {
        super(context, albumId, 1, compactLayout);
        pager2 = new EpisodePager(albumId,45);
        this.bucket = bucket;
        this.eventCode = eventCode;
        // Seeds the initial range as known but not loaded, so the first loadSelectedRange misses
        // the cache and fetches it.
        rangeCache.put(selectedRange, null);
    }


    /**
     * Grid cell for one episode number. page and video are set by bind and read by the click
     * listener, so before a bind a click does nothing.
     */
    private static class EpisodeItemHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final View root;
        private final TextView label;
        private AlbumListResult page;
        private VideoInfo video;

        public EpisodeItemHolder(@NonNull View itemView, String bucket, String eventCode, boolean landscape) {
            super(itemView);
            root = itemView.findViewById(IdRes.item_episode_fix_rang_list_item_item_bg);
            label = itemView.findViewById(IdRes.item_episode_fix_rang_list_item_item_label);
            cover = itemView.findViewById(IdRes.item_episode_fix_rang_list_item_item_bg_image_cover);
            itemView.setOnClickListener(view -> playEpisode(page, video, "1-1-2", bucket, eventCode));
            // Taps on the background are forwarded to itemView, so both areas share one click
            // path. The background's own click sound is off, so a forwarded tap sounds only once,
            // from itemView's performClick.
            root.setOnClickListener(view -> performRootClick(itemView, view));
            root.setSoundEffectsEnabled(false);
        }

        // Forwards clicks on the background to the whole item.
        private static void performRootClick(View itemView, View view) {
            itemView.performClick();
        }

        public void bind(AlbumListResult page, VideoInfo videoInfo) {
            this.page = page;
            this.video = videoInfo;
            // The placeholder shows an ellipsis and hides the background from accessibility, so
            // only itemView's "more" description is read. A real episode gives the background a
            // spoken episode-number description and gives itemView the bare number.
            if (videoInfo.isMore) {
                label.setText("...");
                itemView.setContentDescription("更多");
                root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                root.setContentDescription("第" + videoInfo.episodeNumber + "集");
                label.setText(String.valueOf(videoInfo.episodeNumber));
                itemView.setContentDescription(label.getText());
            }
            RoundedImageLoader.setRoundedImage(cover, videoInfo.badge);
        }
    }

    private static class RangeLabelHolder extends RecyclerView.ViewHolder {
        private final TextView label;
        /**
         * Range key last bound to this label. It is read on click and is null until the first
         * bind, which selectRange rejects.
         */
        public String range;

        public RangeLabelHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }
    }

    /**
     * Ignores unbound cells and the "more" placeholder. Otherwise it sends an event pingback
     * tagged with block and starts the player with the video and album ids and the page's channel
     * id and album name.
     */
    static void playEpisode(AlbumListResult page, VideoInfo videoInfo, String block, String bucket, String eventCode) {
        if(videoInfo == null || page == null || videoInfo.isMore) return;
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                        .setType("22")
                        .setPage("")
                        .setPositionType(block)
                        .put("s_ptype",block)
                        .put("bstp", "2")
                        .put("bkt", bucket)
                        .put("e",   eventCode),
                false
        );
        PlayerPB2NextData nexData = PlayerPingbacks.createNextDataWithOpType("22", "", block, "0");
        PlayerStarter.startPlayerByType(QyContext.getAppContext(), videoInfo.videoId + "",
                videoInfo.albumId + "", page.chnId + "", page.albumName, 0, 6, nexData);
    }

    // Splits the episodes into ranges of 45, labelled like "1-45".
    private void buildRanges(ApiResponse<AlbumListResult> result) {
        // Uses count, or total when count is 0. If neither is positive, the existing ranges are
        // kept.
        int total = result.getResult().count;
        if(total == 0) total = result.getResult().total;
        if (total > 0) {
            // Clearing drops every cached page, including the one being loaded; the caller stores
            // it again right after this returns.
            rangeCache.clear();
            rangeLabels.clear();
            // Ceiling division: 100 episodes give 3 ranges, "1-45", "46-90" and "91-100", with the
            // last end clamped by Math.min.
            int count = (total + 45 - 1) / 45;
            for (int index = 0; index < count; index++) {
                String key = (index * 45 + 1) + "-" + Math.min((index + 1) * 45, total);
                rangeLabels.add(key);
                rangeCache.put(key, null);
            }
        }
    }

    /**
     * Binds labels from the dialog's rangeLabels and selectedRange and keeps no list of its own.
     */
    private class RangeLabelAdapter extends RecyclerView.Adapter<RangeLabelHolder> {
        @Override
        public void onBindViewHolder(@NonNull RangeLabelHolder holder, int position) {
            Paint paint = holder.label.getPaint();
            // Selection and fake bold are reset as well as set, because the paint belongs to a
            // recycled TextView and would otherwise keep a previous label's bold. Positions
            // without a label are shown unselected; this happens before the first buildRanges,
            // when rangeCache holds the seed key and rangeLabels is empty.
            if (position >= 0 && position < rangeLabels.size()) {
                String key = rangeLabels.get(position);
                holder.label.setText(key);
                holder.range = key;
                holder.itemView.setSelected(TextUtils.equals(key, selectedRange));
                if (paint != null) {
                    paint.setFakeBoldText(TextUtils.equals(key, selectedRange));
                }
            } else {
                holder.itemView.setSelected(false);
                if (paint != null) paint.setFakeBoldText(false);
            }
        }

        private void onRangeClicked(RangeLabelHolder holder, View view) {
            selectRange(holder.range);
        }

        @NonNull
        @Override
        public RangeLabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView label = new TextView(parent.getContext());
            label.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            label.setTextColor(ResourcesCompat.getColor(parent.getResources(), ColorRes.episode_range_text, null));
            // Compact layouts use 28 and others 30, in sp, TextView's default unit.
            label.setTextSize(compactLayout ? 28 : 30);
            RangeLabelHolder holder = new RangeLabelHolder(label);
            label.setPaddingRelative(0, DpUtil.dp2px(10), 0, DpUtil.dp2px(10));
            // The listener reads holder.range at click time, so a recycled label selects whatever
            // range it was last bound to.
            label.setOnClickListener(view -> onRangeClicked(holder, view));
            return holder;
        }

        @Override
        public int getItemCount() {
            // Counts rangeCache keys; after buildRanges these match rangeLabels one to one.
            return rangeCache.size();
        }
    }

    private void selectRange(String range) {
        // Only known labels are accepted, which also rejects a null range from an unbound label.
        // The label highlight is redrawn later, when showPage notifies position 0 and the header
        // rebinds.
        if (rangeLabels.contains(range)) {
            selectedRange = range;
            showLoading(500);
            loadSelectedRange();
        }
    }

    /**
     * Header item. Its itemView is a horizontal RecyclerView created by RangeEpisodeAdapter and
     * set up once here with its own RangeLabelAdapter.
     */
    private class RangeListHolder extends RecyclerView.ViewHolder {
        private final RangeLabelAdapter rangeAdapter;

        public RangeListHolder(@NonNull View itemView) {
            super(itemView);
            RecyclerView parent = (RecyclerView) itemView;
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
            parent.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(compactLayout ? 63 : 58)));
            parent.setLayoutManager(layoutManager);
            rangeAdapter = new RangeLabelAdapter();
            parent.setAdapter(rangeAdapter);
        }

        public void refresh() {
            // Rebinding every label with a payload redraws the selection after selectedRange
            // changes. Called whenever the outer adapter binds the header.
            rangeAdapter.notifyItemRangeChanged(0, rangeAdapter.getItemCount(), "");
        }
    }

    /**
     * Grid adapter. When there is more than one range, position 0 is the range header (view type
     * 9); every other position is one episode from items.
     */
    private class RangeEpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<VideoInfo> items = new ArrayList<>();
        private final String bucket;
        private final String eventCode;
        private AlbumListResult page;

        public RangeEpisodeAdapter(String bucket, String eventCode) {
            this.bucket = bucket;
            this.eventCode = eventCode;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EpisodeItemHolder) {
                // Shifts past the header: with a header and 45 items, position 1 binds items[0]
                // and position 45 binds items[44].
                if (hasRangeHeader()) position--;
                if (position >= 0 && position < items.size()) {
                    ((EpisodeItemHolder) holder).bind(page, items.get(position));
                }
            } else {
                ((RangeListHolder) holder).refresh();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_episode_fix_rang_list_item, parent, false);
                // Inflated against the RecyclerView, the view gets the RecyclerView's layout
                // params, which are MarginLayoutParams, so the cast holds. The width is forced to
                // fill its grid column.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (!compactLayout)
                    view.setBackground(ResourcesCompat.getDrawable(parent.getResources(), DrawableRes.episode_item_background, null));
                return new EpisodeItemHolder(view, bucket, eventCode, compactLayout);
            } else {
                // Any other view type builds the full-width header list, which RangeListHolder
                // then configures.
                RecyclerView list = new RecyclerView(parent.getContext());
                list.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                return new RangeListHolder(list);
            }
        }

        private boolean hasRangeHeader() {
            return rangeLabels.size() > 1;
        }

        @Override
        public int getItemCount() {
            return items.size() + (hasRangeHeader() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // 9 marks the header and 1 an episode; onCreateViewHolder treats every type other than
            // 1 as the header.
            return hasRangeHeader() && position == 0 ? 9 : 1;
        }
    }


    /**
     * Replaces the listed episodes with one range and sends matching notifications. Counts include
     * the header; for example, going from 46 positions to 11 rebinds positions 0-10 and removes 35
     * starting at 11. Whenever both counts are non-zero, position 0 falls in the changed range,
     * which rebinds the header and so refreshes the label highlight.
     */
    private void showPage(AlbumListResult page) {
        int oldCount = adapter.getItemCount();
        adapter.page = page;
        adapter.items.clear();
        adapter.items.addAll(page.videos);
        int newCount = adapter.getItemCount();
        if (newCount == oldCount) {
            adapter.notifyItemRangeChanged(0, newCount, "");
        } else if (newCount > oldCount) {
            adapter.notifyItemRangeChanged(0, oldCount, "");
            adapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else {
            adapter.notifyItemRangeChanged(0, newCount, "");
            adapter.notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }

    private void loadSelectedRange() {
        if (request != null) request.cancel();
        // The pending request is cancelled in either case. A cached range is then drawn at once
        // with no request.
        AlbumListResult cacheResult = rangeCache.get(selectedRange);
        if (cacheResult != null) {
            showContent();
            resetList();
            showPage(cacheResult);
        } else {
            // The label is parsed back into bounds: "46-90" requests start 46 and end 90, plus the
            // shared query parameters.
            String[] split = selectedRange.split("-");
            int start = Integer.parseInt(split[0]);
            int end = Integer.parseInt(split[1]);
            request = NetworkClient
                    .newRequest(episodeRangeUrl + albumId)
                    .addParam("start", start)
                    .addParam("end", end)
                    .addParams(QueryParamsUtils.buildParamMap())
                    .execute(new ResultCallback2<AlbumListResult>() {
                        @Override
                        public IDataFactory<AlbumListResult> getDataFactory() {
                            return new AlbumListParser();
                        }

                        @Override
                        public void onResult(ApiResponse<AlbumListResult> result) {
                            showContent();
                            resetList();
                            if (result.isSuccess()) {
                                // Only the response for a range starting at 1 rebuilds the ranges,
                                // so the labels come from the first range's count or total.
                                if (start == 1) buildRanges(result);
                                AlbumListResult value = result.getResult();
                                // Stored under selectedRange as read when the response arrives,
                                // after buildRanges, so the cleared cache gets this result back.
                                rangeCache.put(selectedRange, value);
                                showPage(value);
                            } else if (adapter.items.isEmpty()) {
                                // A failed load with nothing listed shows the empty state.
                                // Otherwise the current episodes stay, and a network-error toast
                                // appears only while the dialog is visible.
                                showEmpty();
                            } else if (isShowing()) {
                                ToastUtils2.showToastText(QyContext.getAppContext(), "网络错误，请稍后重试");
                            }
                        }
                    });
        }
    }

    @Override
    public void refresh() {
        // Reloads the selected range; a range already cached is redrawn without a network request.
        super.refresh();
        showContent();
        showLoading(0);
        loadSelectedRange();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (request != null) request.cancel();
    }

    @Override
    protected void onLoadMore(boolean fromUser) {
        super.onLoadMore(fromUser);
        // Only restores the content view: paging is done with range labels, and load-more is
        // disabled in onCreate.
        showContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            int width = AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
            int height = AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
            int dialogHeight;
            int dialogWidth;
            if (compactLayout) {
                // Fixed screen fractions with no scale factor: compact on 1920x1080 gives
                // 1160x730, and non-compact on 1280x720 gives 936x496.
                dialogHeight = (int) (height * 730f / 1080 + 0.5f);
                dialogWidth = (int) (width * 1160f / 1920 + 0.5f);
            } else {
                dialogHeight = (int) (height * 496f / 720 + 0.5f);
                dialogWidth = (int) (width * 1404f / 1920 + 0.5f);
            }
            getWindow().setLayout(dialogWidth, dialogHeight);
        }
        adapter = new RangeEpisodeAdapter(bucket, eventCode);
        recyclerView.setAdapter(adapter);
        GridLayoutManager gridLayoutManager;
        // Special devices get 9 columns in landscape or on tablets and 11 otherwise; other devices
        // get 9 for compact layouts and 11 otherwise.
        if (DeviceFeatures.isSpecialDevice()) {
            gridLayoutManager = new GridLayoutManager(getContext(), DisplayUtils.isLandscape || DisplayUtils.isTablet ? 9 : 11);
        } else {
            gridLayoutManager = new GridLayoutManager(getContext(), compactLayout ? 9 : 11);
        }
        // The range header spans the whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Same test as hasRangeHeader. Without a header, position 0 is an ordinary
                // one-column episode.
                return rangeLabels.size() > 1 && position == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(28)) {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Halves the header's bottom gap so the episode grid sits closer beneath the range
                // labels.
                if (gridLayoutManager.getPosition(view) == 0 && rangeLabels.size() > 1) {
                    outRect.bottom /= 2;
                }
            }
        });
        // The adapter and layout manager are in place before the first load, because its callback
        // writes into the adapter.
        showLoading(0);
        loadSelectedRange();
        titleView.setText("选集");
        disableLoadMore();
    }

    @Override
    public void show() {
        super.show();
        // Each show sends a page pingback with the dialog's bucket and event code.
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics()
                .setType("22")
                .put("bstp", "2")
                .put("bkt", bucket)
                .put("e",   eventCode));
    }

}
