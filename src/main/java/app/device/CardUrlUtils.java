/*
 * Classifies URL strings: v3 card addresses by their card_v query parameter, plugin addresses by a
 * path substring.
 */
package app.device;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

public class CardUrlUtils
{
    public static boolean isCardV3Uri(Uri uri)
    {
        // Opaque URIs are rejected before getQueryParameter, which throws on them; the match is
        // exact, so card_v=3 is not accepted.
        return uri != null && ! uri.isOpaque() && "3.0".equals(uri.getQueryParameter("card_v"));
    }

    public static boolean isCardV3Url(String url) // 根据URL是否带card_v=3.0标志，判断是否为3.0卡片化地址
    {
        if (StringUtils2.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url);

        return isCardV3Uri(uri);
    }

    public static boolean isPluginUrl(String url)
    {
        if (TextUtils.isEmpty(url))
            return false;

        return url.contains("/fusion/3.0/plugin");
    }
}
