/*
 * Turns a union AdRequest into a KsScene: the slot id string is parsed as a long, and requests of
 * ad type 4 also get an orientation value.
 */
package adsdk;

import android.text.TextUtils;

import com.kwad.sdk.api.KsScene;
import com.norvabex.unionsdk.AdRequest;
import com.norvabex.unionsdk.QiUnion;

public class KsSceneFactory {

    public static KsScene createScene(AdRequest request) {

        // Long.parseLong throws NumberFormatException for a null or non-numeric slot id.
        KsScene.Builder builder =
                new KsScene.Builder(Long.parseLong(request.getSlotId()));
        // For type 4, an ad count of exactly 1 gives orientation 1, and any other count gives 2.
        if (request.getAdType() == 4 ) {
            builder.screenOrientation(request.getAdCount() != 1 ? 2 : 1);
        }

        return builder.build();
    }

    public static KsScene createSceneWithBackUrl(AdRequest request) {

        KsScene.Builder builder =
                new KsScene.Builder(Long.parseLong(request.getSlotId())).setBidResponseV2(request.getAppId());
        if (request.getAdType() == 4 ) {
            builder.screenOrientation(request.getAdCount() != 1 ? 2 : 1);
        }

        // TextUtils.isEmpty treats null as empty, so the back URL is set only for a non-empty
        // version string.
        if (!TextUtils.isEmpty(QiUnion.getSdkVersion())) {
            builder.setBackUrl(QiUnion.getSdkVersion());
        }

        return builder.build();
    }
}
