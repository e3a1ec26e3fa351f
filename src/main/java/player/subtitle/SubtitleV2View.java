/*
 * Draws bitmap subtitles in a RelativeLayout layer placed inside the player's container. Every
 * change except the picture-in-picture toggle is queued as a Runnable on the ScheduledAsyncTask
 * host; initView must run first, since showing and clearing return early while the layer is null.
 * Each showSubtitle clears the layer, copies the delegate's layout params onto it, and adds one
 * ImageView per picture, scaled by that height over the delegate's fixed height. onEndPlayVideo
 * empties the layer and detaches it from the container.
 */
package player.subtitle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerViewHost;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

import java.nio.ByteBuffer;

import app.log4.PlayerLog;
import res.LayoutIds;
import res.ViewIds;

/**
 * 字幕显示层
 */
public class SubtitleV2View implements SubtitleRenderer {
    private final PlayerViewHost playerDelegate;
    private final Context context;
    private final ViewGroup parentView;
    private final ScheduledAsyncTask playerHost;
    /**
     * Assigned inside initView's queued task, so it stays null until that task has run.
     */
    private RelativeLayout subtitleLayer;

    public SubtitleV2View(ViewGroup vg, ScheduledAsyncTask player, Context context, PlayerViewHost playerDelegate) {
        parentView = vg;
        playerHost = player;
        this.context = context;
        this.playerDelegate = playerDelegate;
    }

    @Override
    public void clearSubtitle() {

        PlayerLog.debug("SubTitleV2View", " clearSubTitle ");
        // Without a host nothing is queued, so every method except switchToPip does nothing.
        if (playerHost != null) {
            playerHost.execute(new Runnable() {
                @Override
                public void run() {
                    if (subtitleLayer == null) {
                        return;
                    }
                    subtitleLayer.removeAllViews();
                }
            });
        }
    }

    @Override
    public void showSubtitle(MctoPlayerSubtitlePicture[] pictureArr, SubtitleInfo info) {
        PlayerLog.debug("SubTitleV2View", " showSubTitle ");
        // A null delegate would leave no layout params to size against, so nothing is queued.
        if (playerDelegate == null) {
            return;
        }

        if (playerHost != null) {
            playerHost.execute(new Runnable() {

                @Override
                public void run() {
                    if (subtitleLayer == null) {
                        return;
                    }

                    ViewGroup.LayoutParams layoutParams = playerDelegate.getLayoutParams();
                    // Only RelativeLayout params supply the height used for scaling; any other
                    // kind leaves the previous subtitles on screen.
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        int surfaceHeight = ((RelativeLayout.LayoutParams) layoutParams).height;
                        int fixedHeight = playerDelegate.getFixedHeight();
                        // Scale maps subtitle pixel coordinates to the current height, e.g. a
                        // 1080-high layout with fixed height 720 gives 1.5.
                        float scale = surfaceHeight * 1.0f / fixedHeight;

                        subtitleLayer.removeAllViews();

                        // The layer takes a copy of the delegate's params, so it covers the same
                        // area as the delegate's view.
                        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) layoutParams);
                        subtitleLayer.setLayoutParams(relativeLayoutParams);

                        PlayerLog.debugArgs("SubTitleV2View", " showSubTitle surfaceHeight = ", surfaceHeight, " fixedHeight = ", fixedHeight, " scale = ", scale);
                        for (MctoPlayerSubtitlePicture pic : pictureArr) {
                            PlayerLog.debugArgs("SubTitleV2View", " pic.width = ", pic.width, " pic.height = ", pic.height, " pic.x = ", pic.x, " pic.y = ", pic.y);
                            // Pixel data must hold at least width*height*4 bytes for ARGB_8888, or
                            // copyPixelsFromBuffer throws.
                            Bitmap bt = Bitmap.createBitmap(pic.width, pic.height, Bitmap.Config.ARGB_8888);
                            ByteBuffer c = ByteBuffer.wrap(pic.data);
                            bt.copyPixelsFromBuffer(c);
                            ImageView image = new ImageView(subtitleLayer.getContext());

                            image.setImageBitmap(bt);

                            // Adding 0.5 before the int cast rounds positive values to nearest,
                            // e.g. width 200 at scale 1.5 gives 300 and x 33 gives 50.
                            int width = (int) (pic.width * scale + 0.5f);
                            int height = (int) (pic.height * scale + 0.5f);
                            relativeLayoutParams = new RelativeLayout.LayoutParams(width, height);
                            relativeLayoutParams.leftMargin = (int) (pic.x * scale + 0.5f);
                            relativeLayoutParams.topMargin = (int) (pic.y * scale + 0.5f);

                            subtitleLayer.addView(image, relativeLayoutParams);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        if (playerHost != null) {
            playerHost.execute(new Runnable() {
                @Override
                public void run() {
                    // Inflating against the parent with attachToRoot false resolves the layout's
                    // params without adding the layer yet.
                    subtitleLayer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.subtitleLayout, parentView, false);

                    // Tries the primary anchor, then the fallback; with neither, the layer is
                    // created but never added to the container.
                    View viewWithTag = parentView.findViewById(ViewIds.anchorView);
                    if (viewWithTag == null) {
                        viewWithTag = parentView.findViewById(ViewIds.fallbackAnchorView);
                    }
                    if (viewWithTag == null) {
                        return;
                    }

                    // the subtitle layer goes directly above the anchor view
                    int idx = findChildIndex(parentView, viewWithTag);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    parentView.addView(subtitleLayer, idx + 1, params);
                }

                // Matches by view id rather than identity and returns the first match; with no
                // match it returns 0, placing the layer at index 1.
                private int findChildIndex(ViewGroup vg, View v) {
                    int count = vg.getChildCount();
                    int index = 0;
                    for (int i = 0; i < count; i++) {
                        View child = vg.getChildAt(i);
                        if (child != null && child.getId() == v.getId()) {
                            index = i;
                            break;
                        }
                    }
                    return index;
                }
            });
        }
    }

    @Override
    public void onEndPlayVideo() {

        PlayerLog.debug("SubTitleV2View", " onEndPlayVideo ");
        if (playerHost != null) {
            playerHost.execute(new Runnable() {
                @Override
                public void run() {
                    if (subtitleLayer == null) {
                        return;
                    }
                    // Child views are removed before the layer is detached; SubtitleManager then
                    // discards this renderer, so the detached layer is not reused.
                    subtitleLayer.removeAllViews();
                    if (parentView != null)
                        parentView.removeView(subtitleLayer);
                }
            });
        }
    }

    @Override
    public void switchToPip(boolean isPip) {
        PlayerLog.debugArgs("SubTitleV2View", " switchToPip isPip = ", isPip);
        // Runs directly on the caller's thread, unlike the other methods, and only toggles
        // visibility, so the drawn subtitles remain for when picture-in-picture ends.
        if (subtitleLayer != null) {
            subtitleLayer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }

}
