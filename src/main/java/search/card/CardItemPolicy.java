/*
 * Supplies card size defaults for search results through SearchConfig. Each size getter except the
 * short-video one returns 5 in compact layout; otherwise it returns 7 on a two-span screen or on a
 * display at least three times wider than tall, and 6 elsewhere. Implementers supply binding, the
 * compact flag and item positions. acceptResponse filters a JSON response by a numeric channel id
 * taken from the second comma-separated token of its channel field.
 */
package search.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galrivan.iv.ivcore.screen.ScreenInchFitManager;
import com.galrivan.iv.search.contracts.paging.result.ResultCardViewHolder;
import com.galrivan.iv.search.contracts.paging.result.cards.ResultItem;

import app.search.result.SearchConfig;

import org.json.JSONObject;
import org.velreren.context.QyContext;

public interface CardItemPolicy extends SearchConfig {

    void bindItem(ResultCardViewHolder holder, Object item);

    boolean isCompactLayout();

    int getItemPosition(ResultItem item);

    /**
     * A fixed default of 5, independent of layout or screen shape.
     */
    default int getDefaultSpan() {
        return 5;
    }

    @Override
    default int getDocCardSize() {
        // Example: not compact, not two-span, with a 2400x1080 display. The ratio is about 2.22,
        // below 3, so the result is 6.
        return isCompactLayout()
                ? 5
                : ScreenInchFitManager.getInstance().isTwoSpanScreen()
                ? 7
                : isWideScreen(QyContext.getAppContext())
                ? 7
                : 6;
    }

    @Override
    default int getShortVideoSize() {
        // Both branches give 5, so the short-video size does not depend on the compact flag.
        return isCompactLayout() ? 5 : 5;
    }

    @Override
    default int getIntentSize() {
        return isCompactLayout()
                ? 5
                : ScreenInchFitManager.getInstance().isTwoSpanScreen()
                ? 7
                : isWideScreen(QyContext.getAppContext())
                ? 7
                : 6;
    }

    @Override
    default int getRecommendSize() {
        return isCompactLayout()
                ? 5
                : ScreenInchFitManager.getInstance().isTwoSpanScreen()
                ? 7
                : isWideScreen(QyContext.getAppContext())
                ? 7
                : 6;
    }

    @Override
    default int getAlbumSize() {
        return isCompactLayout()
                ? 5
                : ScreenInchFitManager.getInstance().isTwoSpanScreen()
                ? 7
                : isWideScreen(QyContext.getAppContext())
                ? 7
                : 6;
    }

    @Override
    default boolean acceptResponse(JSONObject response) {
        // Wide displays reject every response before the channel is parsed.
        if (isWideScreen(QyContext.getAppContext())) {
            return false;
        }
        // optString returns an empty string when the key is missing, which leaves channelId at -1
        // and rejects the response. Example: "x,6" gives 6 and is accepted, while "x" or "x,a"
        // stays at -1.
        String channel = response.optString("channel");
        int channelId = -1;
        if (!TextUtils.isEmpty(channel)) {
            String[] channelArr = channel.split(",");
            // isDigitsOnly rules out signs and letters, but a digit string beyond int range still
            // makes parseInt throw NumberFormatException.
            if (channelArr.length > 1 && !TextUtils.isEmpty(channelArr[1]) && TextUtils.isDigitsOnly(channelArr[1])) {
                channelId = Integer.parseInt(channelArr[1]);
            }
        }
        return channelId == 1
                || channelId == 2
                || channelId == 3
                || channelId == 6
                || channelId == 4
                || channelId == 12
                || channelId == 15
                || channelId == 1717
                || channelId == 35;
    }

    /**
     * Uses the current display metrics, so the result depends on orientation. A 1080x2400 portrait
     * display gives 0.45, and its 2400x1080 landscape form gives 2.22; neither counts as wide.
     */
    default boolean isWideScreen(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float scale = displayMetrics.widthPixels * 1f / displayMetrics.heightPixels;
        return scale >= 3f;
    }

}
