package org.velreren.basecard.v3.style.render;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a themed lottie icon: the icon's json carries the animation (under "animation", or the
 * json itself) next to its "properties" (theme tokens already resolved into colours by the
 * caller). The animation is cached per theme, so a light and a dark version can both be kept.
 */
final class LottieThemeApplier {

    private LottieThemeApplier() {
    }

    /**
     * Loads the animation into the view and plays it in a loop.
     *
     * @throws JSONException when the json holds no animation
     */
    static void applyTheme(LottieAnimationView view, JSONObject lottieJson, String themeName) throws JSONException {
        if (view == null || lottieJson == null) {
            return;
        }
        JSONObject animation = lottieJson.optJSONObject("animation");
        if (animation == null) {
            if (!lottieJson.has("layers")) {
                throw new JSONException("no lottie animation in the icon json");
            }
            animation = lottieJson;
        }
        String json = animation.toString();
        view.setAnimationFromJson(json, (themeName == null ? "" : themeName) + "_" + json.hashCode());
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.playAnimation();
    }
}
