/*
 * Builds the landscape seek overlay: current time, total duration, a play or pause icon and,
 * outside mode 1, a thumbnail preview for the seek position. initUI inflates a full or compact
 * layout chosen by videoMode and attaches it to the parent. setPlayerInfo decides whether preview
 * images exist, and updatePosition refreshes the time and shows or hides the preview on each step.
 * show and hide turn the PreviewUtils controller on and off, and release drops it.
 */
package app.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.ViewIds;
import com.iqiyi.videoview.preview.PreviewUtils;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import app.startup.DeviceFeatures;
import app.startup.DpUtil;

import app.logging.Logger2;
import app.playerutil.PlayerContextUtils;

import org.teldetix.video.mode.PreviewImage;

import app.util5.DisplayUtils;
import app.speed.SpeedManager;
import app.pingback.PingbackStatistics;

public class LandscapeSeekView extends BaseMaskView {
    private static String TAG = "LandscapePlayerSeekView";
    /**
     * 进度大图当前进度
     */
    private TextView currentTimeText;

    /**
     * 指引文字
     */
    private TextView hintText;

    /**
     * 进度大图视频总时长
     */
    private TextView durationText;
    /**
     * 快速seek时候显示的播放按钮
     */
    private ImageView playIcon;
    /**
     * 快速seek时候显示的暂停按钮
     */
    private ImageView pauseIcon;

    /**
     * previewLayout and previewImageView are set only when the parent is a RelativeLayout and
     * videoMode is not 1. Otherwise they stay null and the preview code below is skipped.
     */
    private FrameLayout previewLayout;
    /**
     * 快速seek时候显示的预览图
     */
    private ImageView previewImageView;
    private PreviewUtils previewController;
    /**
     * True when the current video carries a preview image with a non-empty URL. Set by
     * setPlayerInfo.
     */
    private boolean hasPreview;

    private int videoMode;

    public LandscapeSeekView( ViewGroup parentView, int videoMode) {
        super( parentView);
        this.videoMode = videoMode;
        initUI();
    }

    private void initUI() {
        Log.d(TAG, "initUI mVideoMode " + videoMode);
        Context mContext = PlayerContextUtils.getPlayerContext(parentView.getContext());
        // Mode 1 uses the compact layout, which this class treats as having no preview.
        int layoutId = videoMode != 1 ? com.iqiyi.videoview.LayoutIds.seek_view : com.iqiyi.videoview.LayoutIds.seek_view_compact;
        contentView = View.inflate(mContext, layoutId, null);
        currentTimeText = contentView.findViewById(ViewIds.seek_current_time);
        hintText = contentView.findViewById(ViewIds.seek_hint);
        durationText = contentView.findViewById(ViewIds.seek_duration);
        playIcon = contentView.findViewById(ViewIds.seek_play_icon);
        pauseIcon = contentView.findViewById(ViewIds.seek_pause_icon);
        Typeface newFont = createTypeface("avenirnext-medium");
        currentTimeText.setTypeface(newFont);
        hintText.setTypeface(newFont);
        durationText.setTypeface(newFont);

        if (parentView instanceof RelativeLayout && videoMode != 1) {
            previewImageView = contentView.findViewById(ViewIds.preview_image);
            previewLayout = contentView.findViewById(ViewIds.preview_layout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Top margin in dp by mode: 0 gets 160, 2 gets 180, and any other mode except 1 gets
            // 100. It is converted to pixels with the display density.
            int topMargin = videoMode == 0 ? 160 : (videoMode == 2 ? 180 : 100);
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    topMargin, mContext.getResources().getDisplayMetrics());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parentView.addView(contentView, layoutParams);
            if (videoMode == 2) {
                FrameLayout.LayoutParams imgparmas = (FrameLayout.LayoutParams) previewImageView.getLayoutParams();
                // Mode 2 enlarges the preview image: 253 x 309 dp when DisplayUtils reports a
                // screen height above 721, and 229 x 280 dp otherwise.
                imgparmas.width = DpUtil.dp2px(DisplayUtils.getScreenHeight(mContext) > 721 ? 253 : 229);
                imgparmas.height = DpUtil.dp2px(DisplayUtils.getScreenHeight(mContext) > 721 ? 309 : 280);
                previewImageView.setLayoutParams(imgparmas);
                previewImageView.requestLayout();
            }
        } else {
            // Without the preview setup, the content fills the parent.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(contentView,layoutParams);
        }
    }


    @Override
    public void hide() {
        Logger2.debug(TAG, "hide");
        super.hide();
        if (previewController != null) {
            previewController.setEnabled(false);
        }
    }

    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        // Returns without touching the preview when extra info is missing, even though only the
        // video info is read below.
        if (playerInfo == null || playerInfo.getExtraInfo() == null) {
            return;
        }
        if (previewImageView != null) {
            Logger2.debug(TAG, "initPreviewImg"+ (playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getDuration() : null));
            // Clears the previous video's image before deciding on the new one.
            previewImageView.setImageDrawable(null);
            // The preview image comes with the video info (parsed from the play response).
            PreviewImage previewImage = playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getPreViewImg() : null;
            hasPreview = previewImage != null && !TextUtils.isEmpty(previewImage.pre_img_url);
            // Created once and reused for later videos, or recreated after release().
            if (previewController == null) {
                previewController = new PreviewUtils();
            }
            if (hasPreview) {
                previewController.initData(previewImage, previewImageView, 2 == videoMode);
            } else {
                // Hidden here, and updatePosition also keeps it hidden while hasPreview is false.
                previewLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setDuration(int duration) {
        durationText.setText(StringUtils2.formatTime(duration));
    }

    @Override
    public void show() {
        super.show();
        // Mode 1 sends no pingback and has no preview to enable.
        if (videoMode != 1) {
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setSource(PlayerLauncher.getPlayMode()).setRpage("minipic"));
            if (previewController != null) {
                previewController.setEnabled(true);
            }
        }
        Logger2.debug(TAG, "show");
    }

    @Override
    public void updatePosition(int step, boolean isStart, boolean hasUpdateTime) {
        Logger2.debug(TAG, "updatePosition " + step);
        // The preview appears only while the time is being updated, a preview exists, SpeedManager
        // reports speed as unsupported, and the device does not disable previews.
        boolean showPreview = hasUpdateTime && hasPreview
                && !SpeedManager.getInstance().isSpeedSupported() && !DeviceFeatures.isPreviewDisabled();
        // isStart shows the play icon; otherwise the pause icon is shown.
        if (isStart) {
            playIcon.setVisibility(View.VISIBLE);
            pauseIcon.setVisibility(View.GONE);
        } else {
            playIcon.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.VISIBLE);
        }
        currentTimeText.setText(StringUtils2.formatTime(step));
        // Parents that got the full-size layout have no preview layout, so only the text and icons
        // change.
        if (previewLayout == null) {
            return;
        }
        if (showPreview) {
            previewLayout.setVisibility(View.VISIBLE);
            if (previewController != null) {
                previewController.updatePos(step);
            }
        } else {
            previewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Frees the preview controller. A later setPlayerInfo creates a new one.
     */
    public void release() {
        if (previewController != null) {
            previewController.release();
            previewController = null;
        }
    }

}
