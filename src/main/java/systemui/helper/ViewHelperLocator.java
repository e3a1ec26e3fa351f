/*
 * Hands out one ViewHelper per view hierarchy, caching it as a tag on the root view so every view
 * under the same root shares it. The locator instance comes from ServiceManager, and subclasses
 * may override newHelper.
 */
package systemui.helper;

import android.view.View;

import app.locator.ServiceManager;

import com.iqiyi.videoview.ViewIds;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/qyvideoview/systemui/helper")
public class ViewHelperLocator {
    private static ViewHelperLocator instance() {
        return ServiceManager.getService(ViewHelperLocator.class);
    }

    public static ViewHelper forView(View view) {
        return instance().obtain(view);
    }

    protected ViewHelper newHelper(View view) {
        return new CompatViewHelper(view);
    }

    protected ViewHelper obtain(View view) {
        // A null view gets a fresh base helper that is neither cached nor attached to any view.
        if (view == null) {
            return new ViewHelper(null);
        }

        View rootView = view.getRootView();

        Object helper = rootView.getTag(ViewIds.id_view_helper);

        if (helper instanceof ViewHelper) {
            return (ViewHelper) helper;
        }

        ViewHelper viewHelper = newHelper(rootView);

        rootView.setTag(ViewIds.id_view_helper, viewHelper);

        return viewHelper;
    }
}
