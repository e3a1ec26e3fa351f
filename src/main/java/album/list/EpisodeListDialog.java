/*
 * Shows an album's episodes in a dialog as a one-column list of rows, each row laying out up to
 * five episode cells. Episodes are fetched in batches of up to 100 from the episode-list endpoint,
 * starting at pageStart. Each successful response moves pageStart to the server's pos and appends
 * its videos to the adapter's single flat items list, from which rows are computed. The first
 * batch is requested in onCreate and later ones through onLoadMore, until a response reports no
 * more. Tapping a cell's cover, title or subtitle sends an event pingback and starts the player
 * for that episode, unless the cell is the "more" placeholder.
 */
package album.list;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivbase.util.ToastUtils2;
import com.galrivan.iv.ivbase.widget.img.IVSimpleImageView;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.IDataFactory;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.NetworkClient.Cancelable;
import com.galrivan.iv.ivcore.network.ResultCallback2;
import com.galrivan.iv.ivcore.screen.ScaleManager;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultAlbumItem.VideoInfo;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import album.list.AlbumListParser.AlbumListResult;
import app.context.AppContext;
import app.pingback.PingbackStatistics;
import app.pingback.PlayerPingbacks;
import app.startup.DpUtil;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import search.util.RoundedImageLoader;
import ui.grid.SpaceItemDecoration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.velreren.context.QyContext;

public class EpisodeListDialog extends BaseAlbumActivity {

    private static final String episodeListUrl = GlobalConfig.environmentHost + "/api/episodeList/";
    private final String bucket;
    private final String eventCode;
    /**
     * Offset sent as the pos parameter. It starts at 0 and, after each successful batch, is
     * replaced by the pos the server returns, so the next request continues from wherever the
     * server says.
     */
    private int pageStart = 0;
    private EpisodeGridAdapter adapter;
    /**
     * Handle of the latest episode request, kept so loadEpisodes and cancel can cancel it; null
     * until the first load.
     */
    private Cancelable request;

    public EpisodeListDialog(Context context, long albumId, String bucket, String eventCode,
                      boolean compactLayout) {
        super(context, albumId, 1, compactLayout);
        this.bucket = bucket;
        this.eventCode = eventCode;
    }

    static String buildCoverUrl(String... coverUrls) {
        for (String coverUrl : coverUrls) {
            if (!TextUtils.isEmpty(coverUrl)) {
                Uri uri = Uri.parse(coverUrl.replace(".jpg", "_720_405.jpg"));
                coverUrl = uri.buildUpon().appendQueryParameter("fallback", URLEncoder.encode(coverUrl)).build().toString();
                return coverUrl;
            }
        }
        return null;
    }


    /**
     * Shared by every cell's click listeners. Returns without doing anything for an unbound cell
     * (null page or video) or for the "more" placeholder. Otherwise it sends an event pingback
     * tagged with the clicked block, builds next-data with the same block, and starts the player
     * with the video id, the album id, and the page's channel id and album name.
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

    /**
     * Any pending request is cancelled before the new one is stored, so request always refers to
     * the latest fetch. Each call asks for up to 100 episodes starting at pageStart; callers show
     * the loading view first.
     */
    private void loadEpisodes() {
        if (request != null) request.cancel();
        request = NetworkClient
                .newRequest(episodeListUrl + albumId)
                .addParam("pos", pageStart)
                .addParam("number", 100L)
                .execute(new ResultCallback2<AlbumListResult>() {
                    @Override
                    public IDataFactory<AlbumListResult> getDataFactory() {
                        return new AlbumListParser();
                    }

                    @Override
                    public void onResult(ApiResponse<AlbumListResult> result) {
                        Log.i("ShowEpiDialog", "ActivityLifecycleLog onResult: ");
                        showContent();
                        resetList();
                        if (result.isSuccess()) {
                            pageStart = result.getResult().pos;
                            // Once the server reports no more episodes, further load-more triggers
                            // are switched off.
                            if(!result.getResult().hasMore){
                                disableLoadMore();
                            }
                            // Rows hold five items each, so appended videos can fill the old last
                            // row as well as add new rows. Example: 7 items (2 rows) plus 100
                            // gives 107 items (22 rows), so rows 0-1 are rebound with a payload
                            // and 20 rows are inserted. These notifications are sent only when the
                            // row count grows.
                            int oldCount = adapter.getItemCount();
                            adapter.page = result.getResult();
                            adapter.items.addAll(result.getResult().videos);
                            int newCount = adapter.getItemCount();
                            if (newCount > oldCount) {
                                adapter.notifyItemRangeChanged(0, oldCount, "");
                                adapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
                            }
                            // finishLoading is called only on the success path.
                            loadMore.finishLoading();
                        } else if (adapter.items.isEmpty()) {
                            // A failure with no episodes listed yet shows the empty state. A
                            // failure after some episodes are listed keeps them on screen and
                            // shows a network-error toast, and only while the dialog is visible.
                            showEmpty();
                        } else {
                            if (isShowing()) {
                                ToastUtils2.showToastText(QyContext.getAppContext(), "网络错误，请稍后重试");
                            }
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        // Reloads from the current pageStart after the base refresh. The adapter's items are not
        // cleared here, so results are appended as in load-more.
        super.refresh();
        showContent();
        showLoading(0);
        loadEpisodes();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cancelling the dialog also cancels any pending episode fetch.
        if (request != null) request.cancel();
    }

    @Override
    protected void onLoadMore(boolean fromUser) {
        super.onLoadMore(fromUser);
        showContent();
        // A user-triggered load passes 1000 to showLoading and an automatic one passes 0.
        showLoading(fromUser ? 1000 : 0);
        loadEpisodes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            float main_scale = ScaleManager.getInstance().getScale();
            // The scale is floored at 1. A global scale of 1.2 gives 1.14, while 1.0 gives 0.95,
            // which becomes 1.0, so the dialog never shrinks below its base size.
            float mFinalScale = Math.max(1.0f,0.95f * main_scale);
            int width = AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
            int height = AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
            int dialogHeight;
            int dialogWidth;
            if (compactLayout) {
                // The size is a fixed fraction of the screen times the scale: compact uses
                // 730/1080 of the height and 1160/1920 of the width. A 1920x1080 screen at scale 1
                // gives 1160x730, because the +0.5 rounds before the cast truncates.
                dialogHeight = (int) ((height * 730f / 1080 + 0.5f) * mFinalScale);
                dialogWidth = (int) ((width * 1160f / 1920 + 0.5f) * mFinalScale);
                getWindow().setLayout(dialogWidth, dialogHeight);
            } else {
                // Non-compact uses 496/720 of the height and 1404/1920 of the width. At scale 1, a
                // 1280x720 screen gives 936x496 and a 1920x1080 screen gives 1404x744.
                dialogHeight = (int) ((height * 496f / 720 + 0.5f) * mFinalScale);
                dialogWidth = (int) ((width * 1404f / 1920 + 0.5f) * mFinalScale);

                getWindow().setLayout(dialogWidth, dialogHeight);
            }
        }

        // compactLayout is passed as the adapter's landscape flag, which only decides the cell
        // text sizes.
        adapter = new EpisodeGridAdapter(bucket, eventCode, compactLayout);
        recyclerView.setAdapter(adapter);

        // One span: each adapter item is a whole row, and the row layout arranges its five cells
        // itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DpUtil.dp2px(18)));

        // The first batch is requested only after the adapter is set, because the callback writes
        // into it.
        showLoading(0);
        loadEpisodes();
        titleView.setText("选集");
    }

    @Override
    public void show() {
        super.show();
        // Every show sends a page pingback tagged with the same bucket and event code as the click
        // pingbacks.
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics()
                .setType("22")
                .put("bstp", "2")
                .put("bkt", bucket)
                .put("e",   eventCode));
    }

    /**
     * Row adapter over a flat episode list. items grows as each batch is appended, and page holds
     * the most recent response, which every cell passes to playback for the channel id and album
     * name.
     */
    private static class EpisodeGridAdapter extends RecyclerView.Adapter<EpisodeRowHolder> {
        private final List<VideoInfo> items = new ArrayList<>();
        private final String bucket;
        private final boolean landscape;
        private final String eventCode;
        private AlbumListResult page;

        public EpisodeGridAdapter(String bucket, String eventCode, boolean landscape) {
            this.bucket = bucket;
            this.eventCode = eventCode;
            this.landscape = landscape;
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeRowHolder holder, int position) {
            holder.bindRow(page, items, position);
        }

        @NonNull
        @Override
        public EpisodeRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_episode_grid_row, parent, false);
            return new EpisodeRowHolder(view, bucket, eventCode, landscape);
        }

        // Each row shows up to five episodes.
        @Override
        public int getItemCount() {
            // Example: 12 items give (12-1)/5+1 = 3 rows, and an empty list gives 0 rather than 1.
            return items.isEmpty() ? 0 : (items.size() - 1) / 5 + 1;
        }
    }

    private static class EpisodeRowHolder extends RecyclerView.ViewHolder {
        /**
         * Five cell holders, one per fixed child view of the row layout, created once and rebound
         * on every recycle.
         */
        final EpisodeCellHolder[] cells;

        public EpisodeRowHolder(@NonNull View itemView, String bucket, String eventCode, boolean landscape) {
            super(itemView);
            cells = new EpisodeCellHolder[5];
            cells[0] = new EpisodeCellHolder(itemView.findViewById(IdRes.episode_grid_item0), bucket, eventCode, landscape);
            cells[1] = new EpisodeCellHolder(itemView.findViewById(IdRes.episode_grid_item1), bucket, eventCode, landscape);
            cells[2] = new EpisodeCellHolder(itemView.findViewById(IdRes.episode_grid_item2), bucket, eventCode, landscape);
            cells[3] = new EpisodeCellHolder(itemView.findViewById(IdRes.episode_grid_item3), bucket, eventCode, landscape);
            cells[4] = new EpisodeCellHolder(itemView.findViewById(IdRes.episode_grid_item4), bucket, eventCode, landscape);
        }

        public void bindRow(AlbumListResult page, List<VideoInfo> items, int position) {
            // Row position maps to items position*5 through position*5+4. For example, with 12
            // items row 2 binds items 10 and 11 into cells 0-1 and hides cells 2-4.
            int index = position * 5;
            int i = 0;
            for (; i < 5 && index < items.size(); i++, index++) {
                cells[i].root.setVisibility(View.VISIBLE);
                cells[i].bind(page, items.get(index), index);
            }
            for (; i < 5; i++) {
                // INVISIBLE keeps the hidden cells taking layout space.
                cells[i].root.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Holds one cell's views. page and video are set by bind and read by the click listeners, so
     * each click acts on whatever the cell was last bound to.
     */
    private static class EpisodeCellHolder {
        private final View root;
        private final IVSimpleImageView cover;
        private final ImageView image;
        private final TextView titleText;
        private final TextView subtitle;
        private final TextView periodLabel;
        private final View moreView;
        private final View episodeView;
        private AlbumListResult page;
        private VideoInfo video;
        private int index;

        public EpisodeCellHolder(@NonNull View itemView, String bucket, String eventCode, boolean landscape) {
            root = itemView;
            cover = itemView.findViewById(IdRes.item_episode_grid_cover);
            image = itemView.findViewById(IdRes.item_episode_grid_image_cover);
            periodLabel = itemView.findViewById(IdRes.item_episode_grid_period);
            titleText = itemView.findViewById(IdRes.item_episode_grid_title);
            subtitle = itemView.findViewById(IdRes.item_episode_grid_subtitle);
            moreView = itemView.findViewById(IdRes.item_episode_grid_more);
            episodeView = itemView.findViewById(IdRes.item_episode_grid_episode);
            // The listeners are set once here. Before the first bind, page and video are null and
            // playEpisode returns without playing.
            cover.setOnClickListener(view -> {
                playEpisode(page, video, "1-1-1", bucket, eventCode);
            });
            titleText.setOnClickListener(view -> {
                playEpisode(page, video, "1-1-2", bucket, eventCode);
            });
            subtitle.setOnClickListener(view -> {
                playEpisode(page, video, "1-1-2", bucket, eventCode);
            });
            // When not landscape, the texts get these fixed sizes in sp, TextView's default unit.
            // In landscape the layout's own sizes are kept.
            if (!landscape) {
                titleText.setTextSize(24);
                subtitle.setTextSize(20);
                periodLabel.setTextSize(20);
            }
        }

        public void bind(AlbumListResult page, VideoInfo videoInfo, int position) {
            this.page = page;
            this.video = videoInfo;
            this.index = position;
            // The "more" placeholder shows the more view with a bundled cover and blank texts, and
            // gets a fixed content description; playEpisode ignores taps on it.
            if (videoInfo.isMore) {
                moreView.setVisibility(View.VISIBLE);
                episodeView.setVisibility(View.INVISIBLE);
                cover.loadResource(DrawableRes.episode_more_cover);
                RoundedImageLoader.setRoundedImage(image, videoInfo.badge);
                // Max lines, subtitle text and subtitle visibility are set in both branches
                // because a recycled cell may have held the other kind of item.
                titleText.setMaxLines(2);
                titleText.setText("");
                subtitle.setText("");
                subtitle.setVisibility(View.GONE);
                periodLabel.setText("");
                root.setContentDescription("更多");
            } else {
                moreView.setVisibility(View.GONE);
                episodeView.setVisibility(View.VISIBLE);
                RoundedImageLoader.setRoundedImage(image, videoInfo.badge);
                cover.loadUrl(buildCoverUrl(videoInfo.coverUrl));
                // Takes the first non-empty of shortTitle, title and name.
                titleText.setText(!TextUtils.isEmpty(videoInfo.shortTitle) ? videoInfo.shortTitle : (!TextUtils.isEmpty(videoInfo.title) ? videoInfo.title : videoInfo.name));
                titleText.setMaxLines(1);
                subtitle.setText(videoInfo.description);
                subtitle.setVisibility(View.VISIBLE);
                // An eight-digit period (yyyyMMdd) is shown as "MM-dd".
                String pe = String.valueOf(videoInfo.period);
                // Other lengths clear the label; for instance a period of 0 becomes "0" and shows
                // nothing. In the eight-digit case, 12345678 becomes "56-78" followed by the
                // suffix character.
                if (pe.length() == 8) {
                    pe = pe.substring(4, 6) + "-" + pe.substring(6, 8);
                    periodLabel.setText(pe + "期");
                } else {
                    periodLabel.setText("");
                }
                // Read back from titleText so the description matches whichever fallback title is
                // displayed.
                root.setContentDescription(titleText.getText());
            }
        }

    }
}
