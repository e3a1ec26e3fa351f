/*
 * Runs an on-demand initialization step, falling back to a default that only logs when no
 * initializer is set, and logs and swallows any exception the step throws.
 */
package webview.init;

import app.webview.log.WebLog;

/**
 * 按需初始化。
 */
public class WebViewOnDemandInitializer {

    public interface Initializer {
        /**
         * 执行按需初始化任务。
         */
        void run();
    }

    private static final Initializer defaultInitializer = new Initializer() {
        @Override
        public void run() {
            WebLog.debug("WebViewOnDemandInitializer", "Default on-demand initializer is running. Do nothing.");
        }
    };

    private static Initializer initializer = null;

    /**
     * 执行按需初始化。如果未设置初始化器，默认什么都不做（Default Initializer）。
     */
    public static void runOnDemandInitializer() {
        WebLog.debug("WebViewOnDemandInitializer", "Run on-demand initializer.");
        try {
            currentInitializer().run();
        } catch (Exception e) {
            WebLog.debug("WebViewOnDemandInitializer", "Fail to run on-demand initializer.");
        }
    }

    /**
     * Returns the stored initializer, or the default while the field is null, so run() is never
     * called on null.
     */
    private static Initializer currentInitializer() {
        if (initializer == null) {
            return defaultInitializer;
        } else {
            return initializer;
        }
    }
}
