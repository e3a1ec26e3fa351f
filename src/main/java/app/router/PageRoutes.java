package app.router;

import com.galrivan.iv.MainActivity;
import com.galrivan.iv.feedback.activity.FeedBackActivity;
import com.galrivan.iv.login.LoginActivity;
import com.galrivan.iv.login.LoginDialogActivity;
import com.iqiyi.webcontainer.commonwebview.CommonOnLineServiceActivity;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.interactive.QYWebContainer;

import org.velreren.video.router.router.ActivityRouter;

/**
 * The pages that route links ("iqiyi://router/&lt;page&gt;") open, registered with ActivityRouter
 * at start-up. Each route goes to the page its senders mean, which reads the extras they send:
 * main_page to the home activity; passport (actionid, rpage, block, rseat) to the login page of
 * the passport action; passport/lite, the sign-in asked for by a web page, the player or an ad,
 * to the login dialog over the current page; common_webview and qy_independent_web_container to
 * the web containers that read the "_$$_navigation" configuration; feedback to the feedback
 * page; online_service_new to the online customer service page.
 */
public final class PageRoutes {

    private static final String ROUTER = "iqiyi://router/";

    private PageRoutes() {
    }

    public static void register() {
        ActivityRouter router = ActivityRouter.getInstance();
        router.register(ROUTER + "main_page", MainActivity.class);
        router.register(ROUTER + "passport", LoginActivity.class);
        router.register(ROUTER + "passport/lite", LoginDialogActivity.class);
        router.register(ROUTER + "common_webview", CommonWebView.class);
        router.register(ROUTER + "qy_independent_web_container", QYWebContainer.class);
        router.register(ROUTER + "feedback", FeedBackActivity.class);
        router.register(ROUTER + "online_service_new", CommonOnLineServiceActivity.class);
    }
}
