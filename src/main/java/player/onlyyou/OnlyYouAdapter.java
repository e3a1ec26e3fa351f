/*
 * Fills the only-you star list: row 0 is a fixed default entry, and each later row maps, in map
 * iteration order, to one key of the viewpoint map and shows that star's avatars, names and total
 * viewpoint duration. The current star id, star info and viewpoints are read from the player model
 * once at construction. A click stores the row's star id, tells the listener, and rebinds the old
 * and new selected rows so updateSelection can recolour avatar borders and the selected state of
 * the texts.
 */
package player.onlyyou;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;
import java.util.Map;

import image.ImageConfig;

import org.teldetix.video.image.view.PlayerDraweView;
import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.ViewPoint;

import star.avatar.StarAvatarRenderer;

import density.DensityUtils;

public class OnlyYouAdapter extends RecyclerView.Adapter<OnlyYouAdapter.OnlyYouItemViewHolder> {

    /**
     * Used both as the avatar border colour and to pick the selected look.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#00CC36");
    private static final int NORMAL_COLOR = Color.parseColor("#e9e9e9");
    private Context context;
    private IVideoPlayerModel playerModel;
    private Map<String, StarInfo> starInfos;
    private Map<String, List<ViewPoint>> viewPoints;
    private OnlyYouItemListener listener;
    /**
     * Position of the row last bound as selected; a click uses it to rebind the row that loses the
     * selection.
     */
    private int selectedPosition = 0;//default=0
    /**
     * Empty or null means the default row 0 is the selection.
     */
    private String selectedStarId;

    /**
     * Makes 60dp circular avatars with a thin border in the normal colour, which updateSelection
     * later recolours.
     */
    private final StarAvatarRenderer.AvatarViewFactory avatarFactory = new StarAvatarRenderer.AvatarViewFactory() {

        @Override
        public ViewGroup.LayoutParams generateAvatarViewParams() {
            return new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 60F), DensityUtils.dpToPx(context, 60F));
        }

        @Override
        public ImageConfig generateImageConfig(Context context) {
            return new ImageConfig.Builder().setImageType(1)
                    .setCircle(true)
                    .setBorderColor(NORMAL_COLOR)
                    .setBorderWidth(DensityUtils.dpToPx(context, 0.5F)).build();
        }

        @Override
        public PlayerDraweView generateAvatarView(Context context) {
            PlayerDraweView view = new PlayerDraweView(context);
            view.setId(ViewCompat.generateViewId());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }
    };

    public OnlyYouAdapter(Context context, IVideoPlayerModel playerModel, OnlyYouItemListener listener) {
        this.context = context;
        this.playerModel = playerModel;
        this.listener = listener;
        // The fields are set only here, so later repository changes appear only in a new adapter.
        this.selectedStarId = playerModel.getOnlyYouRepository().getCurrentStarId();
        this.starInfos = StarAvatarRenderer.getStarInfoMap(playerModel.getCurrentPlayerInfo());
        this.viewPoints = playerModel.getOnlyYouRepository().getViewPoints();

    }

    @Override
    public void onBindViewHolder(OnlyYouItemViewHolder viewHolder, int i) {

        String starId = "";

        // Row 0 shows avatars for id "0", hides the container and duration, and shows the default
        // name.
        if (i == 0) {
            //仅您
            StarAvatarRenderer.showAvatars(context, viewHolder.avatarLayout, "0", starInfos, avatarFactory); // 暂设为0（默认）

            viewHolder.container.setVisibility(View.GONE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            viewHolder.durationText.setVisibility(View.GONE);

            viewHolder.nameText.setText(context.getResources().getString(PlayerStrings.onlyYouDefaultName));
        } else {
            //偶像或多人坐标
            viewHolder.container.setVisibility(View.VISIBLE);
            // In the new style the duration stays hidden on star rows too.
            viewHolder.durationText.setVisibility(listener.isOnlyYouEnabled() ? View.GONE : View.VISIBLE);
            // Rows are shifted by one for the default row, so row 3 shows the third map entry
            // (index 2).
            starId = this.getStarIdAt(i - 1);
            if (!TextUtils.isEmpty(starId)) {
                StarAvatarRenderer.showAvatars(context, viewHolder.avatarLayout, starId, starInfos, avatarFactory);
                viewHolder.nameText.setText(StarAvatarRenderer.getStarNamesText(starInfos, starId));
                viewHolder.durationText.setText(getDurationText(starId));
            }
        }

        // The star id ("" for row 0) and position live on the item view so the click handler reads
        // current values from the clicked view.
        viewHolder.itemView.setTag(ViewIds.onlyYouStarIdTag, starId);
        viewHolder.itemView.setTag(ViewIds.onlyYouPositionTag, i);
        viewHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row 0 stores "", which makes updateSelection treat the default row as
                        // selected on the next bind.
                        selectedStarId = (String) v.getTag(ViewIds.onlyYouStarIdTag);
                        if (listener != null)
                            listener.onItemClick(v);
                        int position = (int) v.getTag(ViewIds.onlyYouPositionTag);
                        // Rebinding both rows runs updateSelection for each, which moves
                        // selectedPosition to the new row.
                        if (selectedPosition != position) {
                            notifyItemChanged(selectedPosition);
                            notifyItemChanged(position);
                        }
                    }
                }
        );
        updateSelection(viewHolder, i);
    }

    @Override
    public OnlyYouItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.onlyYouItem, parent, false);
        // the new style uses a taller item
        if (listener.isOnlyYouEnabled()) {
            // The new style uses a 76dp item height.
            view.getLayoutParams().height = DensityUtils.dpToPx(context, 76F);
        }
        return new OnlyYouItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With 3 viewpoint keys this gives 4 rows; empty or null star info or viewpoints give an
        // empty list.
        if (!CollectionUtils.isEmpty(starInfos) && !CollectionUtils.isEmpty(viewPoints)) {
            return viewPoints.size() + 1;
        }
        return 0;
    }

    /**
     * 处理Item的选中态
     *
     * @param holder 当前Item
     * @param index  当前holder对应的Item下标
     */
    public void updateSelection(OnlyYouItemViewHolder holder, int index) {
        if (holder == null) return;
        int participantColor;
        // && binds before ||, so row 0 matches when no star is chosen; for row 0 getStarIdAt(-1)
        // returns "", so if selectedStarId is "abc" both tests fail and row 0 is drawn as normal.
        if (index == 0 && TextUtils.isEmpty(selectedStarId) || getStarIdAt(index - 1).equals(selectedStarId)) {
            selectedPosition = index;
            participantColor = SELECTED_COLOR;
            holder.nameText.setSelected(true);
            holder.durationText.setSelected(true);
        } else {
            participantColor = NORMAL_COLOR;
            holder.nameText.setSelected(false);
            holder.durationText.setSelected(false);
        }

        // Every avatar child is cast to PlayerDraweView and its border recoloured; children
        // without rounding params keep their border.
        int avatarCount = holder.avatarLayout.getChildCount();
        for (int i = 0; i < avatarCount; i++) {
            PlayerDraweView imageView = ((PlayerDraweView) holder.avatarLayout.getChildAt(i));
            RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setBorderColor(participantColor);
            }
        }
    }

    /**
     * Walks the entries until the count reaches position; negative or too large positions return
     * "".
     */
    private String getStarIdAt(int position) {
        int i = 0;
        for (Map.Entry<String, List<ViewPoint>> entry : viewPoints.entrySet()) {
            if (i == position) {
                return entry.getKey();
            }
            i++;
        }
        return "";
    }

    /**
     * Sums ep minus sp over the star's viewpoints, e.g. spans 10–40 and 100–130 give 60, passed as
     * 60000 to formatDuration; an unknown star gives 0.
     */
    private String getDurationText(String starId) {

        List<ViewPoint> viewPointList = viewPoints.get(starId);
        int duration = 0;
        if (viewPointList != null) {
            for (ViewPoint onlyYouData : viewPointList) {
                duration += onlyYouData.getEp() - onlyYouData.getSp();
            }
        }
        return context.getResources().getString(PlayerStrings.onlyYouDurationFormat, StringUtils2.formatDuration(duration * 1000));
    }

    static class OnlyYouItemViewHolder extends RecyclerView.ViewHolder {
        View container;
        RelativeLayout avatarLayout;
        TextView nameText, durationText;

        public OnlyYouItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.onlyYouItemContainer);
            avatarLayout = itemView.findViewById(ViewIds.onlyYouAvatarLayout);
            nameText = itemView.findViewById(ViewIds.onlyYouNameText);
            durationText = itemView.findViewById(ViewIds.onlyYouDurationText);
        }
    }
}
