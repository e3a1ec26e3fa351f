/*
 * Picks the loading backdrop for the player's image view from the device grade, the screen
 * orientation and two stored image URLs. Low-graded devices get a flat color. Landscape uses the
 * full-screen URL and portrait the half-screen URL, and an empty URL falls back to a bundled
 * drawable.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.content.Context;
import android.text.TextUtils;

import app.player2.PlayerPrefs;
import device.grading.GradingCenter;
import resources.DrawableIds;
import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import app.util2.ColorUtils;

public class LoadingImageHelper {
    public static void setLoadingBackground(Context context, PlayerDraweViewNew mVideoLoadingBgv) {
        boolean isLandscape = true;
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, and a null context counts as
        // portrait.
        if (context == null || context.getResources().getConfiguration().orientation != 2) {
            isLandscape = false;
        }
        String halfUrl = PlayerPrefs.getStringFromSpName(context, "HALF_SCREEN_LOADING_IMG_URL", "", "qy_media_player_sp");
        String fullUrl = PlayerPrefs.getStringFromSpName(context, "FULL_SCREEN_LOADING_IMG_URL", "", "qy_media_player_sp");
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            mVideoLoadingBgv.setBackgroundColor(ColorUtils.parseColor("#01050D"));
            mVideoLoadingBgv.setImageDrawable(null);
        } else if (isLandscape && !TextUtils.isEmpty(fullUrl)) {
            mVideoLoadingBgv.setImageURI(fullUrl);
        } else if (isLandscape || TextUtils.isEmpty(halfUrl)) {
            mVideoLoadingBgv.setBackgroundResource(DrawableIds.loadingBackground);
        } else {
            mVideoLoadingBgv.setImageURI(halfUrl);
        }
    }
}
