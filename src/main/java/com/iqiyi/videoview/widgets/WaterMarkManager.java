/*
 * Decides whether and where the watermark view appears for the current video. refreshWatermark is
 * the entry point: it checks album info, then for ctype 3 the program's waterMarkFlag in the movie
 * JSON, otherwise the watermark position, and finally calls updateVisibility. updateVisibility
 * combines the album's logo_hidden position with the first distributor position recorded earlier,
 * then shows, repositions or hides the view. Those records are static and shared by every instance
 * until clearRecords runs. The remaining methods pass layout, landscape and picture-in-picture
 * changes through to the image view.
 */
package com.iqiyi.videoview.widgets;

import android.view.View;

import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.IWaterMarkController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorReporter;
import org.velreren.speaker.SpeakerLog;
import app.logging.Logger2;

public class WaterMarkManager {
    /**
     * shouldShowWatermark dereferences this without a null check, so it must be set before any
     * show method runs.
     */
    private IVideoPlayerModel videoModel;

    private WaterMarkImageView imageView;
    private IWaterMarkController waterMarkController;

    private boolean showWhenReady = true;

    // MODE_RIGHT_TOP = 2;MODE_RIGHT_BOTTOM = 1
    private static ArrayList<Integer> shownWatermarkIds = new ArrayList<Integer>();
    /**
     * Keyed by distributor id, with values 1 or 2 as written by the two show methods;
     * shownWatermarkIds keeps first-seen order, so index 0 is the earliest distributor since the
     * last clear.
     */
    private static HashMap<Integer, Integer> watermarkPositionMap = new HashMap<Integer, Integer>();

    public WaterMarkManager(WaterMarkImageView imageView, IVideoPlayerModel videoModel) {
        super();
        this.imageView = imageView;
        this.videoModel = videoModel;
        if (imageView != null) {
            imageView.setVideoModel(videoModel);
        }
    }

    /**
     * Ids of zero or less are not recorded, so the internal show calls with id 0 leave the records
     * unchanged. A repeated id keeps its list slot but has its position overwritten.
     */
    private void recordWatermark(int distributorId, int position) {
        if (distributorId <= 0) {
            return;
        }
        if (!shownWatermarkIds.contains(distributorId)) {
            shownWatermarkIds.add(distributorId);
        }
        watermarkPositionMap.put(distributorId, position);
    }

    /**
     * Requires a controller to be set, and controller mode 3 always suppresses the show methods.
     */
    private boolean shouldShowWatermark() {
        return !videoModel.isAdShowing() && !videoModel.isCurrentPlayAudioMode()
                && waterMarkController != null
                && waterMarkController.obtainWaterMarkMode() != 3;
    }

    /**
     * Example: ["1","2"] gives 3 (hide), ["1"] gives 1 (right bottom), ["2","5"] gives 2 (right
     * top), and null, empty or other values give 0 (default placement).
     */
    private int resolvePositionMode(ArrayList<String> logoHidden) {
        int mode = 0;
        if (logoHidden != null && logoHidden.size() > 0) {
            if (logoHidden.contains("1") && logoHidden.contains("2")) {
                return 3;
            }
            if (logoHidden.contains("1")) {
                return 1;
            }
            if (logoHidden.contains("2")) {
                return 2;
            }
        }
        return mode;
    }

    /**
     * After clearing, updateVisibility no longer merges a previous distributor position.
     */
    public static void clearRecords() {
        if (shownWatermarkIds != null) {
            shownWatermarkIds.clear();
        }
        if (watermarkPositionMap != null) {
            watermarkPositionMap.clear();
        }
    }

    public void setVideoModel(IVideoPlayerModel videoModel) {
        this.videoModel = videoModel;
    }

    public void setControllerVisible(boolean visible) {
        if (imageView != null) {
            imageView.setPipMode(visible);
        }
    }

    /**
     * Picture-in-picture with the window size in dp: the watermark scales to the small window,
     * and leaving the mode puts it back.
     */
    public void updatePipMode(boolean isPipMode, int width, int height) {
        if (imageView != null) {
            imageView.onPipSizeChanged(isPipMode, width, height);
        }
    }

    public void updatePosition(boolean isLandscape, int width, int height) {
        if (imageView != null) {
            imageView.onPipSizeChanged(isLandscape, width, height);
        }
    }

    public void setWaterMarkController(IWaterMarkController controller) {
        try {
            this.waterMarkController = controller;
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    public void setLandscape(boolean isLandscape) {
        if (imageView != null) {
            imageView.setIsLandscape(isLandscape);
        }
    }

    public void updateVisibility(int visibility) {
        try {
            // Only the VISIBLE path computes a position, and every other value simply hides the
            // view.
            if (visibility == View.VISIBLE) {
                int cuurentVideoWaterMarkMode = 0;
                if (videoModel != null && videoModel.getCurrentPlayerInfo() != null
                        && videoModel.getCurrentPlayerInfo().getAlbumInfo() != null
                        && videoModel.getCurrentPlayerInfo().getAlbumInfo().getLogo_hidden() != null) {
                    cuurentVideoWaterMarkMode = resolvePositionMode(
                            videoModel.getCurrentPlayerInfo().getAlbumInfo().getLogo_hidden());
                }

                // The map is filled together with the list, so the first listed id always has an
                // entry here.
                int preDefinedVideoWaterMarkMode = shownWatermarkIds.size() > 0 && watermarkPositionMap.size() > 0
                        ? watermarkPositionMap.get(shownWatermarkIds.get(0))
                        : 0;
                // Merging examples: album 0 with recorded 2 becomes 2; album 1 with recorded 2
                // becomes 3 and hides; album 3 stays 3; equal values stay unchanged.
                if (preDefinedVideoWaterMarkMode != 0
                        && cuurentVideoWaterMarkMode != preDefinedVideoWaterMarkMode) {
                    if (cuurentVideoWaterMarkMode == 0) {
                        cuurentVideoWaterMarkMode = preDefinedVideoWaterMarkMode;
                    } else if (cuurentVideoWaterMarkMode != 3) {
                        if ((cuurentVideoWaterMarkMode == 1 || cuurentVideoWaterMarkMode == 2)
                                && cuurentVideoWaterMarkMode != preDefinedVideoWaterMarkMode
                                && (preDefinedVideoWaterMarkMode == 1 || preDefinedVideoWaterMarkMode == 2)) {
                            cuurentVideoWaterMarkMode = 3;
                        } else {
                            cuurentVideoWaterMarkMode = 0;
                        }
                    }
                }

                // Mode 0 shows the view without consulting shouldShowWatermark, unlike modes 1 and
                // 2.
                if (cuurentVideoWaterMarkMode == 0) {
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.animateToVisibility(View.VISIBLE);
                    }
                } else if (cuurentVideoWaterMarkMode == 1) {
                    // Id 0 is passed so that this repositioning is not recorded as a distributor
                    // position.
                    showRightBottomWatermark(0);
                } else if (cuurentVideoWaterMarkMode == 2) {
                    showRightTopWatermark(0);
                } else if (cuurentVideoWaterMarkMode == 3) {
                    // Recurses only one level, because GONE takes the plain hide branch.
                    updateVisibility(View.GONE);
                }
            } else {
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // When Logger2.isDebug() is true the exception is rethrown; otherwise it is printed
            // and swallowed.
            if (Logger2.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void showRightBottomWatermark(int distributorId) {
        SpeakerLog.info("watermark", "showOnlyRightBottomWatermark");
        // The position is recorded even when the view stays hidden, so later updateVisibility
        // calls still merge it.
        recordWatermark(distributorId, 1);
        if (imageView != null && shouldShowWatermark()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.resetToSecond();
        }
    }

    public void showRightTopWatermark(int distributorId) {
        SpeakerLog.info("watermark", "showOnlyRightTopWatermark");
        recordWatermark(distributorId, 2);
        if (imageView != null && shouldShowWatermark()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.resetToFirst();
        }
    }

    /**
     * Missing model, player info or album info hides the watermark at once.
     */
    public void refreshWatermark(boolean showWhenReady) {
        if (videoModel == null || videoModel.getCurrentPlayerInfo() == null
                || videoModel.getCurrentPlayerInfo().getAlbumInfo() == null) {
            updateVisibility(View.GONE);
            return;
        }

        if (videoModel != null && videoModel.getCurrentPlayerInfo() != null) {
            videoModel.getCurrentPlayerInfo().getAlbumInfo();
        }

        try {

            // Parse failure is reported and returns without changing visibility, as does a missing
            // data object. optBoolean defaults to false, so a program object lacking the flag
            // hides the watermark.
            if (videoModel.getCurrentPlayerInfo().getAlbumInfo().getCtype() == 3) {
                String jsonStr = videoModel.getMovieJson();
                if (jsonStr != null) {
                    JSONObject videoInfo;
                    try {
                        videoInfo = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        ErrorReporter.report(e);
                        return;
                    }

                    JSONObject data = videoInfo.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    if (data.optJSONObject("program") != null) {
                        boolean waterMarkFlag = data.optJSONObject("program").optBoolean("waterMarkFlag");
                        if (!waterMarkFlag) {
                            SpeakerLog.info("WaterMarkViewMgr", "hide water mark");
                            updateVisibility(View.GONE);
                            return;
                        }
                    }
                }
            } else {
                // For other content types, a watermark position of -1 hides only when the caller
                // asked to show.
                if (showWhenReady) {
                    if (videoModel != null && videoModel.getVideoWaterMarkInfo() != null) {
                        if (videoModel.getVideoWaterMarkInfo().getWMarkPos() == -1) {
                            SpeakerLog.info("WaterMarkViewMgr", "hide water mark");
                            updateVisibility(View.GONE);
                            return;
                        }
                    }
                }
            }

            // Final decision: the album must allow a watermark, the caller must pass true, and
            // shouldShowWatermark must hold. The local parameter carries the outcome, and the
            // field takes the caller's value only when the album allows a watermark.
            if (!videoModel.getCurrentPlayerInfo().getAlbumInfo().isShowWaterMark()) {
                showWhenReady = false;
            } else {
                this.showWhenReady = showWhenReady;
                if (!(shouldShowWatermark() && showWhenReady)) {
                    showWhenReady = false;
                }
            }

            updateVisibility(showWhenReady ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // The exception is printed before the debug rethrow, so it is logged in both build
            // modes.
            e.printStackTrace();
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }

    public void resetWatermark() {
        if (imageView != null) {
            imageView.cancelScheduled();
        }
    }

    public void hideWatermark() {
        if (imageView != null) {
            imageView.updateLayout();
        }
    }

    public void setWatermarkMargin(int marginleft, int margintop) {
        if (imageView != null) {
            // The two margins are passed to setContainerSize in the same order they arrive.
            imageView.setContainerSize(marginleft, margintop);
        }
    }
}
