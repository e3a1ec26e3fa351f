/*
 * A RecyclerView adapter that lists an album's episodes. Items with a non-zero source code use a
 * show layout, and all others use a teleplay layout. getItemViewType picks a type from the item's
 * source code and position, getVH turns that type into a holder, and each holder's bindData fills
 * text, icon and selected state from the media. A tap sends pingbacks, asks the presenter to
 * select that episode and hides the panel.
 */
package com.iqiyi.videoview.viewcomponent.iv;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.galrivan.iv.ivbase.util.IconUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;

import app.pingback.PlayerPingbacks;
import app.pingback.PingbackStatistics;

import app.tile.TileManager;

import episode.EpisodeDataHelper;

import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class IVPlayerAlbumAdapter extends RecyclerView.Adapter<IVPlayerAlbumAdapter.ViewHolder> {

    public static final int VIEW_TYPE_SHOW = 100; //综艺
    private static final int VIEW_TYPE_TV_NORMAL = 200;  //电视剧
    private static final int VIEW_TYPE_TV_FIRST = 201;   //电视剧第一集
    private static final int VIEW_TYPE_TV_END = 202;     //电视剧最后一集
    /**
     * May be null, in which case taps do nothing.
     */
    private final ILandscapeComponentContract.ILandscapeBottomPresenter mPresenter;
    /**
     * Held by reference as passed to setAlbumData; null counts as an empty list.
     */
    private List<IVPlayerContract.IVPlayerMedia> mAlbumData;

    public IVPlayerAlbumAdapter(ILandscapeComponentContract.ILandscapeBottomPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Coarse type for one item: null or source code 0 gives VIEW_TYPE_TV_NORMAL, and anything else
     * gives VIEW_TYPE_SHOW. It never returns the first or last teleplay types.
     */
    public static int getAlbumType(IVPlayerContract.IVPlayerMedia albumInfo) {
        if (albumInfo == null || albumInfo.getSourceCode() == 0) {
            return IVPlayerAlbumAdapter.VIEW_TYPE_TV_NORMAL;
        }
        return IVPlayerAlbumAdapter.VIEW_TYPE_SHOW;
    }

    private ViewHolder getVH(ViewGroup parent, int viewType) {
        // A device flag picks the alternate layouts. In both branches every type except
        // VIEW_TYPE_SHOW gets a teleplay holder, including the first, last and out-of-range 0
        // types.
        if (DeviceFeatures.useAlternateLayout()) {
            if (viewType != IVPlayerAlbumAdapter.VIEW_TYPE_SHOW) {
                return new TVViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.album_teleplay_item_alt, parent, false));
            }
            return new ShowViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.album_show_item_alt, parent, false));
        }
        if (viewType != IVPlayerAlbumAdapter.VIEW_TYPE_SHOW) {
            return new TVViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.album_teleplay_item, parent, false));
        }
        return new ShowViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.album_show_item, parent, false));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind sets a new listener. It reads the list and the holder's current position at
        // click time, so it follows later moves and data changes.
        holder.itemView.setOnClickListener(v -> {
            if (mPresenter != null) {
                List<IVPlayerContract.IVPlayerMedia> albumData = mAlbumData;
                int adapterPostion = holder.getAdapterPosition();
                // getAdapterPosition returns -1 for a holder that is no longer bound, and the list
                // may have been replaced since binding, so both bounds are checked first.
                if (albumData == null || adapterPostion < 0 || adapterPostion >= albumData.size()) {
                    return;
                }
                // Audio mode reports block voice_page instead of ep_list. In both cases the seat
                // is the position captured at bind time, while the episode below is looked up by
                // the current adapter position.
                if (!mPresenter.isAudioMode()) {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("ep_list").rseat(position + ""), false);
                } else {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("voice_page").rseat(position + ""), false);
                }
                PlayerPB2NextData playerPB2NextData = PlayerPingbacks.createNextDataWithOpType(PlayerLauncher.getPlayMode(), "ep_list", position + "", "0");
                // The episode is selected before the panel hides, and the option-icon pingback
                // goes out last.
                mPresenter.selectEpisode(albumData.get(adapterPostion), playerPB2NextData);
                mPresenter.hidePanel();
                if (IconUtils.isOptionIcon(albumData.get(adapterPostion).getIconId())) {
                    PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().rpage(PlayerLauncher.getPlayMode()).block("ep_list").rseat("episode_option_click"), true);
                }
            }

        });

        // A position past the end leaves the holder as it was, with nothing bound.
        if (mAlbumData != null && position < mAlbumData.size()) {
            holder.bindData(mAlbumData.get(position), position);
        }

    }

    @Override
    public int getItemCount() {
        return mAlbumData == null ? 0 : mAlbumData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Source code wins over position, and first is tested before last, so a one-item teleplay
        // list gets VIEW_TYPE_TV_FIRST. With three teleplay items, positions 0, 1 and 2 give 201,
        // 200 and 202. An out-of-range position gives 0.
        int type = 0;
        if (mAlbumData != null && position < mAlbumData.size()) {
            if (mAlbumData.get(position).getSourceCode() != 0) {
                type = IVPlayerAlbumAdapter.VIEW_TYPE_SHOW;
            } else if (position == 0) {
                type = IVPlayerAlbumAdapter.VIEW_TYPE_TV_FIRST;
            } else if (position == mAlbumData.size() - 1) {
                type = IVPlayerAlbumAdapter.VIEW_TYPE_TV_END;
            } else {
                type = IVPlayerAlbumAdapter.VIEW_TYPE_TV_NORMAL;
            }
        }
        return type;
    }

    public void setAlbumData(List<IVPlayerContract.IVPlayerMedia> albumData) {
        // No notify call is made here, so rows change only after the adapter is notified.
        mAlbumData = albumData;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base holder binds nothing; each subclass fills its own views.
         */
        public void bindData(IVPlayerContract.IVPlayerMedia episodeBean, int position) {

        }
    }

    class ShowViewHolder extends ViewHolder {

        ViewGroup aShowFocusCover;
        TextView aShowTitle;
        TextView aShowContent;
        QiyiDraweeView aShowImage;
        RelativeLayout aShowCover;
        TextView aShowCurrentTitle;
        View aShowPlaying;
        ImageView aShowVipIcon;

        public ShowViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused for every bind.
            aShowFocusCover = (ViewGroup) itemView.findViewById(ViewIds.a_show_focus_cover);
            aShowTitle = itemView.findViewById(ViewIds.a_show_title);
            aShowContent = itemView.findViewById(ViewIds.a_show_content);
            aShowImage = itemView.findViewById(ViewIds.a_show_image);
            aShowCover = itemView.findViewById(ViewIds.a_show_cover);
            aShowCurrentTitle = itemView.findViewById(ViewIds.a_show_current_title);
            aShowPlaying = itemView.findViewById(ViewIds.a_show_playing);
            aShowVipIcon = itemView.findViewById(ViewIds.a_show_vip_icon);
        }

        @Override
        public void bindData(IVPlayerContract.IVPlayerMedia episodeBean, int position) {
            aShowTitle.setText(episodeBean.getShortTitle());
            aShowContent.setText(episodeBean.getSubTitle());
            // The icon drawable is requested at the icon view's layout height so that it fits its
            // slot.
            int height = aShowVipIcon.getLayoutParams().height;
            aShowVipIcon.setImageDrawable(IconUtils.getIconDrawable(episodeBean.getIconId(), height));

            // Both branches set every selection state, because a recycled holder may still carry
            // the previous item's state.
            if (EpisodeDataHelper.isCurrentMedia(episodeBean)) {
                aShowFocusCover.setSelected(true);
                aShowCover.setVisibility(View.VISIBLE);
                // Only the alternate layout also marks the title as selected.
                if (DeviceFeatures.useAlternateLayout()) {
                    aShowTitle.setSelected(true);
                }
            } else {
                aShowFocusCover.setSelected(false);
                aShowCover.setVisibility(View.GONE);
                if (DeviceFeatures.useAlternateLayout()) {
                    aShowTitle.setSelected(false);
                }
            }
            // INVISIBLE keeps the image's space, so rows stay aligned whether or not a picture
            // exists.
            aShowImage.setVisibility(episodeBean.getPic() != null ? View.VISIBLE : View.INVISIBLE);
            // The load is skipped when the picture or renderer is null. Without a picture the image
            // is hidden, so a recycled holder does not show its previous one.
            if (episodeBean.getPic() != null && TileManager.getInstance().getRenderer() != null) {
                TileManager.getInstance().getRenderer().applyTransform(aShowImage, episodeBean.getPic(), null, 0.0F, "");
            }
            // The title set above also serves as the row's accessibility description.
            this.itemView.setContentDescription(aShowTitle.getText());
        }
    }

    class TVViewHolder extends ViewHolder {

        RelativeLayout aTeleplayFocusCover;
        TextView aTeleplayTitle;
        ImageView aTeleplayVipIcon;
        ImageView aTeleplayLocal;
        View aTeleplayTitle0;

        public TVViewHolder(View view) {
            super(view);
            aTeleplayTitle0 = itemView.findViewById(ViewIds.a_teleplay_title0);
            aTeleplayTitle = itemView.findViewById(ViewIds.a_teleplay_title);
            aTeleplayVipIcon = itemView.findViewById(ViewIds.a_teleplay_vip_icon);
            aTeleplayLocal = itemView.findViewById(ViewIds.a_teleplay_local);
            aTeleplayFocusCover = itemView.findViewById(ViewIds.a_teleplay_focus_cover);
            // Taps on this inner view are passed on to itemView, so the adapter's click listener
            // handles them.
            aTeleplayTitle0.setOnClickListener(v -> itemView.performClick());
            // itemView's performClick plays its own click sound, so turning sounds off here stops
            // one tap from playing two.
            aTeleplayTitle0.setSoundEffectsEnabled(false);
        }

        @Override
        public void bindData(IVPlayerContract.IVPlayerMedia episodeBean, int position) {
            super.bindData(episodeBean, position);

            aTeleplayTitle.setText(episodeBean.getShortTitle());
            int height = aTeleplayVipIcon.getLayoutParams().height;
            aTeleplayVipIcon.setImageDrawable(IconUtils.getIconDrawable(episodeBean.getIconId(), height));
            // The local marker is hidden on every bind.
            aTeleplayLocal.setVisibility(View.GONE);
            boolean isSelect = EpisodeDataHelper.isCurrentMedia(episodeBean);
            aTeleplayFocusCover.setSelected(isSelect);
            // The current episode gets a selected focus cover and a bold title; every other
            // episode gets a normal one.
            aTeleplayTitle.setTypeface(Typeface.create(Typeface.DEFAULT, isSelect ? Typeface.BOLD : Typeface.NORMAL));

            this.itemView.setContentDescription(aTeleplayTitle.getText());
            // The inner view gets its own description, built around the title text.
            this.aTeleplayTitle0.setContentDescription("第" + aTeleplayTitle.getText() + "集");
        }
    }
}
