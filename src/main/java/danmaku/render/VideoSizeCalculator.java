/*
 * Works out, as two rectangles, which part of a video frame bitmap to use and where it sits inside
 * the player view. setVideoPlayerSize stores the view size, using it as both the screen size and
 * the video size, and zeroes both rectangle bottoms. updateRects then scales the bitmap's aspect
 * ratio to that size and fills videoRect with the source region and displayRect with the
 * placement. initRects must run before either call, because both write into the rectangles it
 * creates.
 */
package danmaku.render;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import danmaku.util2.Logger2;

public class VideoSizeCalculator {
    private String TAG = "VideoPlaySize";

    private int videoHeight;
    private int videoWidth;
    private int screenHeight;
    private int screenWidth;
    private int scaledHeight;
    private int scaledWidth;
    /**
     * Modes 0, 100 and 101 fit the frame inside the view, and mode 3 makes the frame cover the
     * view. Any other value leaves the scaled size unchanged.
     */
    private int scaleMode = 0;

    private Rect videoRect;
    private Rect displayRect;

    private void computeScale(Bitmap videoBitmap) {
        // Ratios are width over height. The renderer in this package calls in only after checking
        // that the bitmap and the view have nonzero sizes.
        float screenRatio = screenWidth / (float) screenHeight;
        float videoRatio = videoBitmap.getWidth() / (float) videoBitmap.getHeight();

        switch (scaleMode) {
            case 0:
            case 101:
            case 100:
                // In fit mode, a view wider than the video takes the view height. For example, a
                // 1920x1080 view (1.78) and a 1440x1080 bitmap (1.33) give a scaled size of
                // 1440x1080.
                if (screenRatio > videoRatio) {
                    scaledHeight = screenHeight;
                    scaledWidth = (int) (scaledHeight * videoRatio);
                } else if (screenRatio < videoRatio) {
                    scaledWidth = screenWidth;
                    scaledHeight = (int) (scaledWidth / videoRatio);
                } else {
                    scaledHeight = screenHeight;
                    scaledWidth = screenWidth;
                }

                break;

            case 3:
                // In cover mode, the other dimension is matched, so the frame overflows the view.
                // The same example gives 1920x1440.
                if (screenRatio > videoRatio) {
                    scaledWidth = screenWidth;
                    scaledHeight = (int) (scaledWidth / videoRatio);
                } else if (screenRatio < videoRatio) {
                    scaledHeight = screenHeight;
                    scaledWidth = (int) (scaledHeight * videoRatio);
                } else {
                    scaledHeight = screenHeight;
                    scaledWidth = screenWidth;
                }

            default:
        }
    }

    private void layoutDisplayRect() {
        // Mode 3 uses the whole view, and the other modes centre the scaled frame. For example, a
        // 1920x1080 view with a scaled size of 1440x1080 gives left 240, right 1680, top 0 and
        // bottom 1080.
        if (scaleMode == 3) {
            displayRect.top = 0;
            displayRect.left = 0;
            displayRect.bottom = videoHeight;
            displayRect.right = videoWidth;
        } else {
            displayRect.top = (videoHeight - scaledHeight) / 2;
            displayRect.left = (videoWidth - scaledWidth) / 2;
            displayRect.bottom = displayRect.top + scaledHeight;
            displayRect.right = displayRect.left + scaledWidth;
        }

    }

    private void computeVideoRect(Bitmap videoBitmap, String videoLayoutInfo) {
        computeScale(videoBitmap);

        JSONArray cornerInVideo = null, cornerInScreen = null;
        boolean useLayoutInfo = false;
        // Layout info is read only in mode 3. It is used only when it holds "video" and "screen"
        // arrays of exactly four numbers each, in the order left, top, right, bottom. A parse
        // error is printed and the whole bitmap is used.
        if (scaleMode == 3 && !TextUtils.isEmpty(videoLayoutInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(videoLayoutInfo);
                cornerInVideo = jsonObject.optJSONArray("video");
                cornerInScreen = jsonObject.optJSONArray("screen");

                if (cornerInVideo != null && cornerInScreen != null && cornerInVideo.length() == 4 && cornerInScreen.length() == 4) {
                    useLayoutInfo = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (useLayoutInfo) {
            int xLeftInVideo = cornerInVideo.optInt(0);
            int xRightInVideo = cornerInVideo.optInt(2);

            int yTopInVideo = cornerInVideo.optInt(1);
            int yBottomInVideo = cornerInVideo.optInt(3);

            int xLeftInScreen = cornerInScreen.optInt(0);
            int xRightInScreen = cornerInScreen.optInt(2);

            int yTopInScreen = cornerInScreen.optInt(1);
            int yBottomInScreen = cornerInScreen.optInt(3);

            // Each screen edge is mapped into bitmap pixels relative to the video box. For
            // example, video x 0..1000, screen x 100..900 and a 2000-wide bitmap give left 200 and
            // right 1800.
            double sx = xRightInVideo - xLeftInVideo;
            double sy = yBottomInVideo - yTopInVideo;
            videoRect.left = (int) ((float) ((xLeftInScreen - xLeftInVideo) * 1.0 / sx) * videoBitmap.getWidth());
            videoRect.right = (int) ((float) ((xRightInScreen - xLeftInVideo) * 1.0 / sx) * videoBitmap.getWidth());

            videoRect.top = (int) ((float) ((yTopInScreen - yTopInVideo) * 1.0 / sy) * videoBitmap.getHeight());
            videoRect.bottom = (int) ((float) ((yBottomInScreen - yTopInVideo) * 1.0 / sy) * videoBitmap.getHeight());

        } else {
            videoRect.left = 0;
            videoRect.top = 0;
            videoRect.bottom = 0 + videoBitmap.getHeight();
            videoRect.right = videoRect.left + videoBitmap.getWidth();
        }
    }

    public Rect getDisplayRect() {
        return this.displayRect;
    }

    public Rect getVideoRect() {
        return this.videoRect;
    }

    public boolean isRectUnset() {
        return videoRect.bottom == 0 || displayRect.bottom == 0 || scaleMode == 3;
    }

    public void initRects() {
        videoRect = new Rect();
        displayRect = new Rect();
    }

    public boolean hasSize() {
        return (videoHeight != 0 && videoWidth != 0);
    }

    /**
     * computeVideoRect also sets the scaled size that layoutDisplayRect reads, so the two calls
     * must run in this order.
     */
    public void updateRects(Bitmap videoBitmap, String videoLayoutInfo) {
        computeVideoRect(videoBitmap, videoLayoutInfo);
        layoutDisplayRect();
        return;
    }

    public void setVideoPlayerSize(int videoHeight, int videoWidth) {
        Logger2.info(TAG,"setVideoPlayerSize: height=%d, width=%d",videoHeight,videoWidth);
        this.videoHeight = videoHeight;
        this.screenHeight = videoHeight;
        this.videoWidth = videoWidth;
        this.screenWidth = videoWidth;
        //清空尺寸信息，重新计算
        videoRect.bottom=0;
        displayRect.bottom=0;
    }
}
