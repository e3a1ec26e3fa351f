/*
 * Draws a row of overlapping star avatars for a comma-separated id string and builds a joined
 * names text, both looking up stars in the id-to-StarInfo map that getStarInfoMap extracts from
 * player info. Views, image settings and layout params come from the caller's AvatarViewFactory.
 */
package star.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.PlayerStrings;

import image.ImageConfig;
import density.DensityUtils;

import java.util.Collections;
import java.util.Map;

import org.teldetix.video.image.view.PlayerDraweView;
import org.teldetix.video.mode.StarInfo;
import org.velreren.context.QyContext;

import org.velreren.basecard.common.utils.CollectionUtils;

/**
 * 明星头像渲染器
 */
public class StarAvatarRenderer {

    /**
     * Rebuilds the parent's children only when ids, map and factory are all present; otherwise
     * existing views stay. Each view is chained left of the next and the last aligns to the
     * parent's right, so ids read left to right in order; the -15dp margin overlaps neighbours,
     * and inserting at index 0 draws earlier avatars above later ones. Ids without StarInfo still
     * get a blank view.
     */
    public static void showAvatars(final Context context, final ViewGroup parent, String starIdString, Map<String, StarInfo> starInfoMap, final AvatarViewFactory avatarViewFactory) {
        if (TextUtils.isEmpty(starIdString) || CollectionUtils.isEmpty(starInfoMap) || avatarViewFactory == null) {
            return;
        }

        String[] starIdArray = starIdString.split(",");
        //初始化头像view数组
        PlayerDraweView[] avatarViews = new PlayerDraweView[starIdArray.length];
        parent.removeAllViews();
        for (int i = 0; i < starIdArray.length; i++) {
            final StarInfo starInfo = starInfoMap.get(starIdArray[i]);
            PlayerDraweView avatarView = avatarViewFactory.generateAvatarView(context);
            // The cast requires the factory to return RelativeLayout.LayoutParams, and the LEFT_OF
            // rule needs each generated view to carry its own id.
            RelativeLayout.LayoutParams avatarViewParams = (RelativeLayout.LayoutParams) avatarViewFactory.generateAvatarViewParams();
            avatarViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            if (i != 0) {
                // 前一个头像排在当前头像左侧
                PlayerDraweView view = avatarViews[i - 1];
                ViewGroup.LayoutParams params = view.getLayoutParams();
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.LEFT_OF, avatarView.getId());
                view.setLayoutParams(params);
            }
            if (i != starIdArray.length - 1) {
                avatarViewParams.rightMargin = DensityUtils.dpToPx(context, -15f);
            } else {
                avatarViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            }
            parent.addView(avatarView, 0, avatarViewParams);
            // 明星头像
            if (starInfo != null && !TextUtils.isEmpty(starInfo.getAvatarUrl())) {
                avatarView.setImageURI(starInfo.getAvatarUrl(), avatarViewFactory.generateImageConfig(context));
            }
            avatarViews[i] = avatarView;
        }
    }

    public static Map<String, StarInfo> getStarInfoMap(PlayerInfo playerInfo) {
        Map<String, StarInfo> result;
        if (playerInfo != null && playerInfo.getVideoInfo() != null) {
            result = playerInfo.getVideoInfo().getStarInfoMap();
        } else {
            // An empty map stands in when the player or its video info is missing.
            result = Collections.emptyMap();
        }
        return result;
    }

    /**
     * Joins the names of ids found in the map with & and formats them through the player string
     * resource; "1,2" with both present gives "A&B" before formatting. The array is empty only for
     * text made of commas, since split drops trailing empty strings.
     */
    public static String getStarNamesText(Map<String, StarInfo> starInfoMap, String starIdString) {
        String[] starIdArray = starIdString.split(",");
        if (starIdArray.length == 0) {
            return "";
        }
        StringBuilder outputString = new StringBuilder();
        for (int i = 0; i < starIdArray.length; i++) {
            StarInfo starInfo = starInfoMap.get(starIdArray[i]);
            if (starInfo != null) {
                if (i != 0) {
                    outputString.append("&");
                }
                outputString.append(starInfo.getName());
            }
        }

        return QyContext.getAppContext().getResources().getString(PlayerStrings.star_names_format, outputString.toString());
    }

    public interface AvatarViewFactory {

        PlayerDraweView generateAvatarView(Context context);

        ImageConfig generateImageConfig(Context context);

        ViewGroup.LayoutParams generateAvatarViewParams();
    }
}
