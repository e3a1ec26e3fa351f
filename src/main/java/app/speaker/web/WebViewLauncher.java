/*
 * Declares opening a URL in a web view with a title and two flags. A nested static helper fills in
 * default values for those flags, selected by a bitmask, before calling the implementation.
 */
package app.speaker.web;

import android.content.Context;

public interface WebViewLauncher {
    void openWebView(Context context, String url, String title, boolean needTitleBg, boolean enableSystemSurfaceSupport);

    public final class WebViewLauncherDefaults {
        /**
         * Bit 8 of mask replaces needTitleBg with false, and bit 16 replaces
         * enableSystemSurfaceSupport with false. Other bits are ignored, so context, url and title
         * always pass through. A non-null marker throws. Example: mask 24 forces both flags to
         * false, while mask 0 passes both through unchanged.
         */
        public static void openWebView(WebViewLauncher self, Context context, String url, String title, boolean needTitleBg, boolean enableSystemSurfaceSupport, int mask, Object default_ctor_marker) {
            boolean surfaceSupport = false;
            if (default_ctor_marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openWebView");
            }
            boolean needTitleBg2;
            if ((mask & 8) != 0) {
                needTitleBg2 = false;
            } else {
                needTitleBg2 = needTitleBg;
            }
            if ((mask & 16) == 0) {
                surfaceSupport = enableSystemSurfaceSupport;
            }
            self.openWebView(context, url, title, needTitleBg2, surfaceSupport);
        }
    }
}
