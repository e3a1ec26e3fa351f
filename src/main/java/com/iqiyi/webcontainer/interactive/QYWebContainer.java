/*
 * Hosts a web page in an activity. onCreate builds the title bar, an optional plugin and a web
 * panel, then resolves and loads the configured URL. The config comes from setConfig, the launch
 * intent, or a default instance. Title bar, status bar, page background and head text styling
 * comes from config fields, a navBgColor parameter in the configured URL, and runtime calls
 * (applyTheme, applyNavStyle, setPageBackgroundColor, setHeadColor); collectJsConfig reads the
 * current styling back. The panel reports page and title events through the Callback methods,
 * which update buttons and forward to the plugin. A static weak reference tracks the resumed
 * instance.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerBundle;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.baseline.activity.BaseLineWebActivity;
import com.iqiyi.webview.container.DoNotUseOldContainerCompat;
import com.iqiyi.webview.webcore.BridgeImpl;
import com.iqiyi.webview.webcore.utils.ColorParseResult;
import com.iqiyi.webview.webcore.utils.WebColorUtil;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import com.velreren.qyui.utils.ColorUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import app.error.ErrorReporter;
import device.PadUtils;
import webview.delegate.WebEmptyViewController;
import jsbridge.BridgeConfig;
import navigation.NavigationCallback;
import apmmodel.PageInfo;
import params.ParamUtils;
import app.res2.DrawableIds;
import web.switches.WebSwitchHelper;
import theme.ThemeHelper;
import webcontainer.titlebar.CorePanelHolder;
import webcontainer.titlebar.TitleBarMenu;
import debugtools.UrlTrace;
import webview.util.ExternalUrlSecurity;
import app.webclient.WebViewCoreBridgeAgent;
import webcontainer.LifecycleListener;
import webcontainer.WebContainerManager;
import webcontainer.WebHostDelegate;
import webview.init.WebViewOnDemandInitializer;
import app.webview.log.WebLog;
import app.phone.ActionCallbackManager;
import webutil.PageEvent;
import webutil.PageEventDispatcher;
import app.phone.UrlSchemes;
import webutil.UserChangeUtils;

public class QYWebContainer extends BaseLineWebActivity implements QYWebviewCorePanel.Callback {
    /**
     * Set either by setConfig before onCreate or by initConfig from the intent extra. setupViews
     * rewrites its nav colors when the URL carries navBgColor=.
     */
    private QYWebContainerConf containerConf = null;

    /**
     * Plugin created by reflection in setupViews. It gets layout, page, progress, title,
     * activity-result and permission callbacks, and is released and nulled in onDestroy.
     */
    public WebContainerPlugin containerDelegate = null;

    /**
     * Weak, so it never keeps a finished activity from being garbage collected. onResume sets it,
     * onPause clears it, and onStop clears it only while it still points at this instance.
     */
    private static WeakReference<QYWebContainer> currentInstanceRef;
    
    /**
     * Returned by normalizeUrl and normalizeScheme for null or empty input.
     */
    private String emptyString = "";

    /**
     * Returned by getNavColorOrZero; createNavigationBar treats 0 as "keep the default
     * background".
     */
    public static final int defaultZero = 0;
    /**
     * Notified on resume, pause and stop only, not on create or destroy.
     */
    private LifecycleListener lifecycleListener;
    /**
     * Built in onCreate and stopped in onDestroy; it decides whether the page reloads after a
     * login change.
     */
    public UserTracker userTracker;

    /**
     * Created by addNavBar for navigation types 1 to 4 only, so it stays null for type 5 and
     * unknown types. onDestroy nulls it.
     */
    private QYWebCustomNav navBar = null;

    /**
     * Receives progress and title events when it implements QYWebContainerListener. It comes from
     * the plugin for navigation type 5 or from setCustomNavigationBar.
     */
    private View customNavView = null;

    private QYWebContainerListener customNavHolder = null;

    /**
     * This and the two layouts below are taken from the base activity's getters at the start of
     * setupViews.
     */
    public FrameLayout rootFrame = null;

    /**
     * Created hidden by addCustomViewFrame after the panel. handleBack checks whether it is
     * visible to decide whether to close a custom view.
     */
    public FrameLayout customViewFrame = null;
    
    public LinearLayout webContainerLayout = null;

    /**
     * Holds the status-bar content and then the nav bar. Gradient and solid title colors are
     * painted on this layout, not on the nav bar.
     */
    public LinearLayout titleBarLayout = null;

    /**
     * Created by createStatusBar and added to titleBarLayout before the nav bar, so it precedes
     * the nav bar in that layout.
     */
    protected LinearLayout contentLayout;

    /**
     * Either a fresh panel or one taken over from CorePanelHolder by createOrReusePanel; destroyed
     * in onDestroy.
     */
    private QYWebviewCorePanel webPanel = null;

    /**
     * Copied from the config in initConfig before setupViews, so createNavigationBar passes the
     * configured value to the nav bar.
     */
    private boolean lockTitle = false;

    /**
     * Final URL built by resolveUrl and loaded by initPage.
     */
    private String pageUrl;

    /**
     * This class only stores it and reads it back through its accessors.
     */
    public boolean fullscreenFlag = false;
    
    public boolean showingFlag = false;

    /**
     * Holds the isSlide argument of the latest onBackAction: true from the system back key, false
     * from the nav bar's finish button.
     */
    private boolean backClicked = false;

    /**
     * Gets the first chance to consume a back action; handleBack runs only if it is absent or
     * returns false.
     */
    private NavigationCallback navigationCallback;

    /**
     * Reads the intent extra directly, even when setConfig supplied the config. forcePortrait wins
     * over screenOrientation. A non-empty value other than "portrait" or "landscape" selects
     * sensor rotation; for example, forcePortrait false with "reverse" gives
     * SCREEN_ORIENTATION_SENSOR. If neither field is set, the requested orientation is left
     * unchanged.
     */
    private void applyOrientation() {
        CommonWebViewConfiguration conf = (CommonWebViewConfiguration) ParamUtils.getExtra(getIntent(),
                "_$$_navigation");
        if (conf == null) {
            return;
        }

        if (conf.forcePortrait || !StringUtils2.isEmpty(conf.screenOrientation)) {
            try {
                if (conf.forcePortrait || "portrait".equals(conf.screenOrientation)) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("landscape".equals(conf.screenOrientation)) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } catch (Throwable th) {
                WebLog.warn("QYWebDependent", "fail to set orientation");
            }
        }
    }

    /**
     * Paints the configured start/end gradient on titleBarLayout. The nav bar is first made fully
     * transparent (color 0) so the gradient behind it shows. setupViews calls this only when
     * titleBarGradient is on and both colors are nonzero.
     */
    private void applyNavGradient() {
        QYWebCustomNav navBar = getNavBar();
        if (navBar == null) {
            return;
        }
        setNavBackground(navBar, 0);
        navBar.showBottomLine(false);
        int startColor = ((CommonWebViewConfiguration) this.containerConf).titleBarStartColor;
        int endColor = ((CommonWebViewConfiguration) this.containerConf).titleBarEndColor;
        int statusBarDark = ((CommonWebViewConfiguration) this.containerConf).statusBarFontMode;
        // With statusBarFontMode -1 the start color decides: a dark start such as 0xFF000000
        // (darkness 1.0) takes the second branch. A light one, or mode 1, takes the first; any
        // other mode value takes the second.
        if (statusBarDark == -1 ? !isDarkColor(startColor) : statusBarDark == 1) {
            setupImmersion(this, 16, true, 0.2f);
        } else {
            setupImmersion(this, 16, false, 0.0f);
        }
        int[] new_array = new int[] { startColor, endColor };
        GradientDrawable mGroupDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new_array);
        mGroupDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        titleBarLayout.setBackground(mGroupDrawable);
    }

    /**
     * Null-safe, so callers can pass getNavBar() without checking for null.
     */
    private void setNavBackground(QYWebCustomNav webCustomNav, int color) {
        if (webCustomNav != null) {
            webCustomNav.setBackgroundColor(color);
        }
    }

    /**
     * Applies the title text, a bold typeface and a size in dip. The color checks read the
     * containerConf field rather than the config argument; setupViews passes the same object. A
     * value of 100 in navBackgroundColor, titleColor or titleIconColor leaves that color
     * untouched.
     */
    private void applyNavConfig(QYWebCustomNav navBar, QYWebContainerConf config) {
        if (config == null || navBar == null) {
            return;
        }
        navBar.setTitleText(config.title);
        navBar.setTitleTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        navBar.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, config.titleTextSize);
        int navBackgroundColor = this.containerConf.navBackgroundColor;
        if (navBackgroundColor != 100) {
            setNavBackground(getNavBar(), navBackgroundColor);
        }
        int titleColor = this.containerConf.titleColor;
        if (titleColor != 100) {
            setNavTitleColor(getNavBar(), titleColor);
        }
        if (this.containerConf instanceof CommonWebViewConfiguration) {
            int titleIconColor = ((CommonWebViewConfiguration) this.containerConf).titleIconColor;
            if (titleIconColor != 100) {
                WebContainerPlugin webContainerPlugin = this.containerDelegate;
                if ((webContainerPlugin instanceof TitleBarMenu)) {
                    // The color is stored as the share icon's tag so collectJsConfig can report it
                    // as rightBtnImageTintColor.
                    if (((TitleBarMenu) webContainerPlugin).getShareIcon() != null) {
                        ((TitleBarMenu) webContainerPlugin).getShareIcon().setTag(Integer.valueOf(titleIconColor));
                        ((TitleBarMenu) this.containerDelegate).getShareIcon().setColorFilter(titleIconColor);
                    }
                    if (((TitleBarMenu) this.containerDelegate).getMoreMenuButton() != null) {
                        ((TitleBarMenu) this.containerDelegate).getMoreMenuButton().setColorFilter(titleIconColor);
                    }
                }
                navBar.setImageViewColorFilter(navBar.getCloseButton(),titleIconColor);
                navBar.setImageViewColorFilter(navBar.getFinishButton(),titleIconColor);
            }
        }
    }

    private void setNavTitleColor(QYWebCustomNav webCustomNav, int color) {
        if (webCustomNav != null) {
            webCustomNav.setTitleColor(color);
        }
    }

    private String normalizeScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return this.emptyString;
        }
        if (url.toLowerCase().startsWith("http://")) {
            url = url.replace(url.substring(url.toLowerCase().indexOf("http://"), url.toLowerCase().indexOf("http://") + "http://".length()), "http://");
        } else if (url.toLowerCase().startsWith("https://")) {
            url = url.replace(url.substring(url.toLowerCase().indexOf("https://"), url.toLowerCase().indexOf("https://") + "https://".length()), "https://");
        }
        return url;
    }

    /**
     * No-op until a panel exists, so early config colors are only applied after
     * createOrReusePanel.
     */
    private void setPanelBackground(int color) {
        if(webPanel != null) {
            webPanel.updateBackgroundMainThread(color);
        }
    }

    /**
     * syncConfigToCore runs first so the panel has the config before resolveUrl asks it whether to
     * replace the http scheme. Loading starts only when the config is a
     * CommonWebViewConfiguration, a panel exists and disableAutoLoad is off. It is also skipped
     * while CorePanelHolder still holds a panel, which is the panel createOrReusePanel reuses.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initPage() {
        syncConfigToCore();
        resolveUrl();
        // Each empty branch means "do not load here"; only the final else loads the URL and then
        // sets the special user agent.
        if (!(this.containerConf instanceof CommonWebViewConfiguration)) {
        } else if (getWebPanel() == null) {
        } else if (((CommonWebViewConfiguration) this.containerConf).disableAutoLoad) {
        } else if (CorePanelHolder.getInstance().getPanel() != null) {
        } else {
            getWebPanel().loadUrl(this.pageUrl);
            getWebPanel().setAPPSpecialUA();
        }
        // The origin display is only turned off here, never turned on; it keeps its default unless
        // showOrigin is false.
        if(this.containerConf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration) this.containerConf).showOrigin){
            this.setPanelShowOrigin(false);
        }
    }

    /**
     * Only the exact string "1" shows the line; a missing key or any other value hides it.
     * bottomLineColor is applied only when the line is shown and the color parses.
     */
    private void applyBottomLine(JSObject js) {
        boolean showBottomLine = "1".equals(js.optString("showBottomLine"));
        ColorParseResult lineColor = WebColorUtil.parseColor(js.optString("bottomLineColor"));
        if(showBottomLine){
            getNavBar().showBottomLine(true);
            if (lineColor.isValid()) {
                getNavBar().setBottomLineColor(lineColor.getColor());
            }
        }else{
            getNavBar().showBottomLine(false);
        }
    }
    private void setHeadTextColor(int color){
        if(webPanel != null) {
            webPanel.updateHeadTextColorMainThread(color);
        }
    }

    /**
     * A valid titleBackgroundColor paints a solid color first. A gradient from
     * titleGradientColors, or else from a valid startColor/endColor pair, then replaces it.
     * sampleColor is the first valid value in that order, and drives the automatic status-bar
     * mode. Example: {"titleGradientColors":["#000000","#FFFFFF"]} draws the gradient with sample
     * black. That sample is dark, so with statusbarFontBlack absent (-1) the light-icon call
     * setupImmersion(16,false,0.0f) runs.
     */
    private void applyTitleBackground(JSObject js){
        ColorParseResult bgResult = WebColorUtil.parseColor(js.optString("titleBackgroundColor"));
        ColorParseResult  startResult = WebColorUtil.parseColor(js.optString("startColor"));

        ColorParseResult endResult = WebColorUtil.parseColor(js.optString("endColor"));

        // The direction string defaults to "1" and is mapped by WebColorUtil.parseOrientation.
        String orientation = js.optString("titleGradientDirection","1");
        JSONArray array = js.optJSONArray("titleGradientColors");

        int statusFont = js.optInt("statusbarFontBlack", -1);

        Integer sampleColor = null;
        if(bgResult.isValid() && titleBarLayout != null){
            sampleColor = bgResult.getColor();
            titleBarLayout.setBackgroundColor(bgResult.getColor());
        }
        int[] colors = null;
        if(array != null && array.length()>0){
            // Sized to the whole array; an entry that fails to parse keeps 0 at its position.
            colors = new int[array.length()];
            for(int i=0;i<array.length();i++){
                ColorParseResult itemResult = WebColorUtil.parseColor(array.optString(i));
                if(itemResult.isValid()){
                    if(sampleColor == null){
                        sampleColor = itemResult.getColor();
                    }
                    colors[i] = itemResult.getColor();
                }
            }
        }else if(startResult.isValid() && endResult.isValid()){
            if(sampleColor == null){
                sampleColor = startResult.getColor();
            }
            colors = new int[] {startResult.getColor(), endResult.getColor()};
        }

        if(colors != null && titleBarLayout != null){
            GradientDrawable mGroupDrawable = new GradientDrawable(
                    WebColorUtil.parseOrientation(orientation),colors
            );
            mGroupDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            titleBarLayout.setBackground(mGroupDrawable);
        }
        // mode: 1 lightbar, 0 darkbar, -1 auto
        if(statusFont == -1) {
            // dark color
            if(sampleColor != null && isDarkColor(sampleColor)){
                setupImmersion(this, 16,false, 0.0f);
            } else {
                // Also reached when nothing parsed, since sampleColor is then null.
                setupImmersion(this, 16,true, 0.2f);
            }
        } else if (statusFont == 1) {
            setupImmersion(this, 16,true, 0.2f);
        } else {
            // Any value other than -1 and 1 takes this branch.
            setupImmersion(this, 2,false, 0.0f);
        }

    }

    /**
     * A weight of 1 lets the panel take the remaining space in the container. Setting mCallback
     * routes the panel's progress, title and page events back to this activity's Callback methods.
     */
    private void addPanelToContainer(QYWebviewCorePanel panel) {
        panel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        panel.mCallback = this;
        webContainerLayout.addView(panel);
    }

    /**
     * Added after the panel and hidden; handleBack treats a visible frame as an open custom view.
     */
    private void addCustomViewFrame() {
        customViewFrame = new FrameLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        customViewFrame.setLayoutParams(lp);
        customViewFrame.setVisibility(View.GONE);
        webContainerLayout.addView(customViewFrame);
    }

    /**
     * Each button uses its own tint key and falls back to titleIconColor. For example,
     * titleIconColor "#FFFFFF" with backBtnImageTintColor "#FF0000" turns back red and close and
     * right white. Tints are also stored as view tags so collectJsConfig can read them back.
     */
    private void applyButtonTints(JSObject js) {
        ColorParseResult iconColorParseResult = WebColorUtil.parseColor(js.optString("titleIconColor"));
        ColorParseResult backBtnColorParseResult = WebColorUtil.parseColor(js.optString("backBtnImageTintColor"));
        ColorParseResult closeBtnColorParseResult = WebColorUtil.parseColor(js.optString("closeBtnImageTintColor"));
        ColorParseResult rightBtnColorParseResult = WebColorUtil.parseColor(js.optString("rightBtnImageTintColor"));
        if(getNavBar().getFinishButton() != null){
        	if(backBtnColorParseResult.isValid() || iconColorParseResult.isValid()){
        		int color;
                if (backBtnColorParseResult.isValid()) {
                    color = backBtnColorParseResult.getColor();
                } else {
                	color = iconColorParseResult.getColor();
                }
                getNavBar().getFinishButton().setTag(color);
                getNavBar().getFinishButton().setColorFilter(color);
        	}
        }
        if(getNavBar().getCloseButton() != null){
        	if(closeBtnColorParseResult.isValid() || iconColorParseResult.isValid()){
        		int color;
                if (closeBtnColorParseResult.isValid()) {
                    color = closeBtnColorParseResult.getColor();
                } else {
                	color = iconColorParseResult.getColor();
                }
                getNavBar().getCloseButton().setTag(color);
                getNavBar().getCloseButton().setColorFilter(color);
                
        	}
        }

        // Shared by the share icon, the more button and the first right-menu child.
        Integer           rightColor = null;
        if(rightBtnColorParseResult.isValid() || iconColorParseResult.isValid()){
        	rightColor = rightBtnColorParseResult.isValid() ? rightBtnColorParseResult.getColor() : iconColorParseResult.getColor();
        }


        if (containerDelegate != null && containerDelegate instanceof TitleBarMenu) {
            if (((TitleBarMenu) containerDelegate).getShareIcon() != null && rightColor != null) {
                ((TitleBarMenu) containerDelegate).getShareIcon().setTag(rightColor);
                ((TitleBarMenu) containerDelegate).getShareIcon().setColorFilter(rightColor);
            }
            if (((TitleBarMenu) containerDelegate).getMoreMenuButton() != null && rightColor != null) {
                ((TitleBarMenu) containerDelegate).getMoreMenuButton().setColorFilter(rightColor);
            }

            // Only child 0 of the right menu is tinted: text color for a TextView, a color filter
            // for an ImageView.
            if (((TitleBarMenu) containerDelegate).getRightMenuLayout() != null) {
                View child = ((TitleBarMenu) containerDelegate).getRightMenuLayout().getChildAt(0);
                if (rightColor != null) {
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(rightColor);
                    } else if (child instanceof ImageView) {
                        ((ImageView) child).setColorFilter(rightColor);
                    }
                }
            }
        }
    }

    /**
     * Ignored when the value does not parse, leaving the current title color.
     */
    private void applyTitleTextColor(JSObject js) {
        ColorParseResult colorParseResult = WebColorUtil.parseColor(js.optString("titleTextColor"));
        if (colorParseResult.isValid()) {
            setNavTitleColor(getNavBar(), colorParseResult.getColor());
        }
    }

      /**
       * A reused panel is detached from its old parent first, because Android's addView rejects a
       * child that still has a parent and addPanelToContainer adds it later. The reused panel is
       * then rebound to this activity. Otherwise a new panel is built with the configured URL, or
       * "" when there is no config.
       */
      private QYWebviewCorePanel createOrReusePanel() {
        QYWebviewCorePanel panel = CorePanelHolder.getInstance().getPanel();
        if (panel != null) {
            if (panel.getParent() != null) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            webPanel = panel;
            panel.setHostActivity(this, null);
        } else {
            String url = (containerConf != null) ? containerConf.url : "";
            webPanel = new QYWebviewCorePanel(this, null, getBridgeBuilder(),url);
        }
        return webPanel;
    }

    /**
     * Returns the provider's platform id when nonzero; addNavBar passes this to
     * createNavigationBar, which uses a nonzero value as the nav background.
     */
    private int getNavColorOrZero(WebHostDelegate pro) {
        if (pro == null) {
            return defaultZero;
        }

        return pro.getPlatformId() != 0 ? pro.getPlatformId() : defaultZero;
    }

    /**
     * Called from onStart before super.onStart, so the panel's bridge is set on the base activity
     * when it starts.
     */
    private void attachBridge() {
        if (webPanel != null) {
            setBridge(webPanel.getOrCreateBridge());
        }
    }

    /**
     * Darkness is 1 minus the weighted channel sum over 255; alpha is ignored. Example: #808080
     * gives 128/255 ≈ 0.502, darkness ≈ 0.498, not dark. #FF0000 gives 0.299, darkness 0.701,
     * dark.
     */
    public boolean isDarkColor(int color) {
        // darkness derived from the perceived luminance of the color
        double                            darkness =
                1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null when no instance is resumed or the referenced activity was collected.
     */
    public static QYWebContainer getCurrentInstance() {
        return currentInstanceRef == null ? null : currentInstanceRef.get();
    }

    @Override
    protected void configureBridge(BridgeImpl.Builder builder) {
    }

    public boolean isBackClicked() {
        return backClicked;
    }

    public boolean isShowingFlag() {
        return showingFlag;
    }

    /**
     * The isSlide flag is stored before the callback runs, so the callback can read it through
     * isBackClicked.
     */
    public void onBackAction(Boolean isSlide) {
        setBackClicked(isSlide);
        if(navigationCallback == null || !navigationCallback.onBackClick(isSlide)){
            handleBack();
        }else{
            WebLog.verbose("QYWebDependent", "have deal with the back click");
        }
    }

    public void setNavigationCallback(NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    public void setBackClicked(boolean backClicked) {
        this.backClicked = backClicked;
    }

    public void setShowingFlag(boolean showingFlag) {
        this.showingFlag = showingFlag;
    }

    public void setLifecycleListener(LifecycleListener listener) {
        lifecycleListener = listener;
    }

    /**
     * All four strings must parse and be nonzero before any work is scheduled; Color.parseColor
     * throws on bad input, which returns silently. So "#00000000" is rejected, while "#000000"
     * (opaque black) passes. The styling then runs on the main looper after 20 ms.
     */
    public void applyNavStyle(final int mode, final String startColor, final String endColor, final String titleColor, final String tintColor) {

        if (getNavBar() == null) {
            return;
        }
        if (titleBarLayout == null) {
            return;
        }
        try {
            if (Color.parseColor(startColor) == 0 || Color.parseColor(endColor) == 0 || Color.parseColor(titleColor) == 0 || Color.parseColor(tintColor) == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        Handler mainHandler = new Handler(this.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-read inside the runnable because onDestroy may null the nav bar during the
                // delay.
                QYWebCustomNav navBar = getNavBar();
                if (navBar == null) {
                    return;
                }
                setNavBackground(navBar, 0);
                setNavTitleColor(navBar, Color.parseColor(titleColor));
                getNavBar().showBottomLine(false);

                WebContainerPlugin plugin = containerDelegate;
                if (plugin != null && plugin instanceof TitleBarMenu) {
                    // The share icon gets the tint as its tag as well, so collectJsConfig reports
                    // it; the other right-side views get no tag.
                    if (((TitleBarMenu) plugin).getShareIcon() != null) {
                        int color = Color.parseColor(tintColor);
                        ((TitleBarMenu) containerDelegate).getShareIcon().setTag(color);
                        ((TitleBarMenu) containerDelegate).getShareIcon().setColorFilter(color);
                    }
                    if (((TitleBarMenu) plugin).getMoreMenuButton() != null) {
                        ((TitleBarMenu) plugin).getMoreMenuButton().setColorFilter(Color.parseColor(tintColor));
                    }

                    if (((TitleBarMenu) plugin).getRightMenuLayout() != null) {
                        View child = ((TitleBarMenu) plugin).getRightMenuLayout().getChildAt(0);
                        if (child instanceof TextView) {
                            ((TextView) child).setTextColor(Color.parseColor(tintColor));
                        } else if (child instanceof ImageView) {
                            ((ImageView) child).setColorFilter(Color.parseColor(tintColor));
                        }
                    }
                }
                navBar.setImageViewColorFilter(getNavBar().getCloseButton(),Color.parseColor(tintColor));
                navBar.setImageViewColorFilter(getNavBar().getFinishButton(),Color.parseColor(tintColor));
                // mode: 1 lightbar, 0 darkbar, -1 auto
                if(mode == -1) {
                    // Auto mode judges only the start color; the end color has no effect on the
                    // status bar.
                    if(isDarkColor(Color.parseColor(startColor))){
                        setupImmersion(QYWebContainer.this, 16,false, 0.0f);
                    } else {
                        setupImmersion(QYWebContainer.this, 16,true, 0.2f);
                    }
                } else if (mode == 1) {
                    setupImmersion(QYWebContainer.this, 16,true, 0.2f);
                } else {
                    setupImmersion(QYWebContainer.this, 2,false, 0.0f);
                }
                // Drawn left to right from startColor to endColor, replacing any earlier title
                // background.
                int[] new_array = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
                GradientDrawable mGroupDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new_array);
                mGroupDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                titleBarLayout.setBackground(mGroupDrawable);
            }
        }, 20);
    }


    /**
     * No-op when there is no panel or web view.
     */
    public void setPanelShowOrigin(boolean showOrigin) {
        if (getWebview2() != null) {
            getWebview2().setShowOrigin(showOrigin);
        }
    }

    public void setFullscreenFlag(boolean fullscreenFlag) {
        this.fullscreenFlag = fullscreenFlag;
    }

    /**
     * A null argument is ignored. To take effect it must run before onCreate, because initConfig
     * reads the intent only while containerConf is still null.
     */
    public void setConfig(CommonWebViewConfiguration conf) {
        if (conf != null) {
            containerConf = conf;
            WebLog.debug("QYWebDependent", "WebViewConfiguration = ",
                    conf.toString());
        }
    }

    /**
     * Only a CommonWebViewConfiguration is passed to the panel; a plain QYWebContainerConf is not
     * synced.
     */
    public void syncConfigToCore() {
        if (getWebPanel() == null || !(containerConf instanceof CommonWebViewConfiguration)) {
            return;
        }
        getWebPanel().setWebViewConfiguration((CommonWebViewConfiguration) (containerConf));
    }

    /**
     * The keyboard is hidden before finishing so it does not stay over the next screen.
     */
    protected void onCloseClick() {
        hideKeyboard(getWebview2());
        finish();
    }

    /**
     * Steps in order: go back in web history if possible; otherwise dispatch LEAVE. Then leave
     * debug mode by routing to the main page, or route there when backToMainPage is set with no
     * transition animation. Or close an open custom view. Only when none applies does the activity
     * finish. The routing and custom-view branches return without finishing. Without a panel the
     * activity finishes at once.
     */
    protected void handleBack() {
        WebLog.info("QYWebDependent", "shouldGoBack");
        if (webPanel != null) {
            if (webPanel.isCanGoBack()) {
                webPanel.goBack();
                return;
            }
            PageEventDispatcher.getInstance().dispatch(PageEvent.LEAVE);
            if (BridgeConfig.isDebugEnabled()) {
                BridgeConfig.setDebugEnabled(false);
                WebLog.info("QYWebDependent", "back to mainActivity");
                QYIntent intent = new QYIntent("iqiyi://router/main_page");
                intent.withParams("KEY_PAGE_ID", 0);
                ActivityRouter.getInstance().start(this, intent);
                return;
            } else if (containerConf != null && containerConf instanceof CommonWebViewConfiguration
                    && ((CommonWebViewConfiguration) containerConf).backToMainPage) {
                QYIntent intent = new QYIntent("iqiyi://router/main_page");
                ActivityRouter.getInstance().start(this, intent);
                overridePendingTransition(0, 0);
                return;
            } else if (customViewFrame.getVisibility() == View.VISIBLE) {
                getChromeClient().onHideCustomView();
                return;
            }
        }
        finish();
    }

    /**
     * A subclass returning true skips initConfig in onCreate, so this class then builds no views
     * and loads no page.
     */
    protected boolean shouldSkipDefaultSetup() {
        return false;
    }

    /**
     * A string that fails to parse or gives 0 (fully transparent black) is ignored. The update is
     * posted to the main looper, so the method can be called from any thread.
     */
    public void setPageBackgroundColor(String color) {
        int backgroundColor;
        try {
            backgroundColor = Color.parseColor(color);
            if (backgroundColor == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        Handler mainHandler = new Handler(this.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setPanelBackground(backgroundColor);
            }
        });
    }

    /**
     * Same parse and zero rules as setPageBackgroundColor; the color goes to the panel's head text
     * view.
     */
    public void setHeadColor(String color) {
        int headColor;
        try {
            headColor = Color.parseColor(color);
            if (headColor == 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        Handler mainHandler = new Handler(this.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadTextColor(headColor);
            }
        });
    }

    /**
     * The nav bar is made transparent first so the title-bar layout behind it shows. Each part
     * then reads its own keys; keys that are missing or don't parse change nothing, apart from
     * applyBottomLine, which hides the line when showBottomLine is not "1". Nothing runs when
     * there is no nav bar.
     */
    public void applyTheme(JSObject js) {
        QYWebCustomNav navBar = getNavBar();
        if (navBar == null) {
            return;
        }
        setNavBackground(navBar, 0);
        applyTitleBackground(js);
        applyTitleTextColor(js);
        applyButtonTints(js);
        applyBottomLine(js);

        ColorParseResult bodybg = WebColorUtil.parseColor(js.optString("bodyBackgroundColor"));

        if(bodybg.isValid()){
            setPanelBackground(bodybg.getColor());
        }

        ColorParseResult headText = WebColorUtil.parseColor(js.optString("originTextColor"));

        if(headText.isValid()){
            setHeadTextColor(headText.getColor());
        }
    }

    /**
     * A null bundle is replaced by QYWebviewCoreBridgerBundle.createDefault(), so the plugin never
     * receives null.
     */
    protected void initBridgeConfig(QYWebContainer qyWebContainer, QYWebContainerConf conf, QYWebviewCoreBridgerBundle bundle) {
        if(containerDelegate !=null){
           containerDelegate.init(qyWebContainer,conf,bundle !=null ? bundle :QYWebviewCoreBridgerBundle.createDefault());
        }
    }
    
    protected void bindLayouts(FrameLayout rootFrame,LinearLayout content){
        if(containerDelegate !=null){
            containerDelegate.attachLayout(rootFrame,content);
        }
    }
    
    /**
     * Types 1 and 2 add the plain nav bar. Types 3 and 4 also notify the plugin and may give it
     * the title-bar drawable. Type 5 uses a plugin-made view instead of the nav bar. Any other
     * type adds no navigation view. Must run after setupContent so the nav bar is added after
     * contentLayout.
     */
    protected void setupNavigation(){
        int navType = this.containerConf.navigationType;
        switch (navType){
            case 1:
            case 2:
               addNavBar();
               break;
            case 3:
            case 4:
                addNavBar();
                if(containerDelegate !=null){
                    containerDelegate.onContainerReady(this);
                    if(containerConf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) containerConf).useNavBackgroundDrawable){
                        containerDelegate.setBackgroundDrawable(getResources().getDrawable(DrawableIds.titleBarBackground));
                    }
                }
                break;
            case 5:
                if(containerDelegate !=null){
                    View customNavView =  containerDelegate.createNavView(webContainerLayout);
                    if(customNavView !=null){
                        customNavView.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(this));
                    }
                    this.customNavView = customNavView;
                    if(customNavView instanceof QYWebContainerListener){
                        this.customNavHolder = (QYWebContainerListener) customNavView;
                    }
                }
                break;
     }
    
     // The close listener is attached only when a nav bar was built, i.e. types 1 to 4.
     if(navBar  != null){
        if(navBar.getCloseButton() !=null){
           navBar.getCloseButton().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onCloseClick();
                }
            });
        } 
     }

    }

    /**
     * The finish button routes through onBackAction with isSlide false, so it follows the same
     * callback and history rules as the back key.
     */
    private void addNavBar() {
        navBar = createNavigationBar(getNavColorOrZero(WebContainerManager.getInstance().provider));
        if (navBar.getFinishButton() != null) {
            navBar.getFinishButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction(Boolean.FALSE);
                }
            });
        }
        titleBarLayout.addView(navBar);
    }

    /**
     * The title-bar layout starts with the theme background; gradient or theme colors applied
     * later replace it.
     */
    protected void setupContent(){
        this.contentLayout = (LinearLayout) createStatusBar();
        titleBarLayout.addView(contentLayout);
        titleBarLayout.setBackgroundColor(WebColorUtil.getThemeBackgroundColor(this));
    }

    /**
     * The pad variant is used only in a pad package when the page is wrapped and the back button
     * is not disabled. A color of 0 leaves the default background. The lockTitle flag must be set
     * before this runs.
     */
    @Override
    protected QYWebCustomNav createNavigationBar(int color) {
        QYWebCustomNav navBar;
        if (PadUtils.isPadPackage() && isWrapped() && !disableBackBtn()) {
            navBar = new QYWebNavGPad(this);
        } else {
            navBar = new QYWebCustomNav(this);
        }
        navBar.init(getBridge());
        if(0 != color){
            navBar.setBackgroundColor(color);
        }
        navBar.setShouldLockTitle(lockTitle);
        return navBar;
    }

    public View getCustomNavView() {
        return customNavView;
    }

    protected String normalizeUrl(String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return this.emptyString;
        } else if (inputUrl.startsWith("http://") || inputUrl.startsWith("https://")) {
            return inputUrl;
        } else if (inputUrl.toLowerCase().startsWith("http://") || inputUrl.toLowerCase().startsWith("https://")) {
            return normalizeScheme(inputUrl);
        } else {
            return "https://" + inputUrl;
        }
    }
    
    /**
     * pageUrl is assigned inside each log call, so every stage is both stored and traced. When
     * processUrl is set, an http URL the panel marks for replacement is upgraded with
     * UrlSchemes.toHttps. The PageInfo for the new URL is flagged, and the result is wrapped by
     * ExternalUrlSecurity.
     */
    private void resolveUrl(){
        
        UrlTrace.log("from Conf", pageUrl = this.containerConf.url);  
        UrlTrace.log("after Extend", pageUrl = normalizeUrl(pageUrl));
        if (this.containerConf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) this.containerConf).processUrl) {
            if (webPanel != null && webPanel.needReplaceHttpSchemeUrl(pageUrl)) {
                pageUrl = UrlSchemes.toHttps(pageUrl);
                // mark the page info of the new url as scheme-replaced
                PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(pageUrl);
                if (pageInfo != null) {
                    pageInfo.schemeReplaced = "1";
                }
            }
            pageUrl = ExternalUrlSecurity.wrapUrl(pageUrl);
        }
        UrlTrace.log("after addParams", pageUrl);
    }

    /**
     * The plugin is looked up by pluginKey in the registry first; pluginClassName is tried only
     * when no class is registered. Reflection failures are logged and leave the plugin null. The
     * view build runs under a catch of every Throwable, which reports the error and finishes the
     * activity. After that come adding views, the navBgColor override, status-bar and body colors,
     * and finally passing the config to the panel and the plugin.
     */
    private void setupViews() {
        rootFrame = getRootLayout();
        webContainerLayout = getContainerLayout();
        titleBarLayout = getTopLayout();
        Class delegateClass = WebContainerPluginRegistry.getInstance().getPluginClass(containerConf.pluginKey);
        Object                              o = null;
        try {

            if (delegateClass != null) {
                o = delegateClass.newInstance();
            } else if (containerConf != null && containerConf.pluginClassName != null) {
                o = Class.forName(containerConf.pluginClassName).newInstance();
            }
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            WebLog.error("QYWebDependent", e);
        }
        if (o instanceof WebContainerPlugin) {
            containerDelegate = (WebContainerPlugin) o;
            containerDelegate.context = this;
            containerDelegate.container = this;
        }
        try {
            setupContent();
            setupNavigation();
            webPanel = createOrReusePanel();
            // The empty-view controller is installed only when WebContainerManager has no popup
            // host; an error here is only logged and the page still builds.
            if (WebContainerManager.getInstance().getPopupHost() == null) {
                final WebEmptyViewController emptyViewController = new WebEmptyViewController();
                try {
                    emptyViewController.initEmptyView(QYWebContainer.this);
                    emptyViewController.resetCallback();
                    emptyViewController.setListener(new QYWebviewCorePanel.PanelListener() {
                    });
                    webPanel.setUiDelegate(emptyViewController);
                } catch (Exception e) {
                    WebLog.info("QYWebDependent", "基线EmptyPage 设置错误 ");
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th);
            finish();
            return;
        }
        addPanelToContainer(webPanel);
        addCustomViewFrame();
        bindLayouts(rootFrame,webContainerLayout);
        // Example: a URL ending "?navBgColor=FF0000&x=1" gives navParam "FF0000&x=1" and then
        // "#FF0000". A value that ColorUtils cannot parse falls back to the fixed default. The
        // title, icon and both gradient ends are overwritten before applyNavConfig reads them.
        if (navBar != null){
            // a navBgColor parameter in the url overrides the navigation colors
            if(!StringUtils2.isEmpty(containerConf.url) && containerConf.url.contains("navBgColor=")){
                String navBgcolor = "#";
                String navParam = containerConf.url.substring(containerConf.url.indexOf("navBgColor=") + "navBgColor=".length());
                int paramEnd = navParam.indexOf('&');
                navBgcolor += paramEnd >= 0 ? navParam.substring(0, paramEnd) : navParam;
                int mNavBgColor = ColorUtils.parseColor(navBgcolor, Color.parseColor("#191C21"));
                int navColor = Color.parseColor("#E6FFFFFF");
                containerConf.navBackgroundColor = mNavBgColor;
                containerConf.titleColor = navColor;
                if(containerConf instanceof CommonWebViewConfiguration){
                    ((CommonWebViewConfiguration) containerConf).titleIconColor = navColor;
                    ((CommonWebViewConfiguration) containerConf).titleBarStartColor = mNavBgColor;
                    ((CommonWebViewConfiguration) containerConf).titleBarEndColor = mNavBgColor;
                }

            }
            applyNavConfig(navBar, containerConf);
        }
        // The gradient needs the flag, a nav bar and two nonzero colors. Otherwise the status bar
        // follows the system theme: the third argument is true outside dark mode.
        if(containerConf instanceof CommonWebViewConfiguration){
            if (((CommonWebViewConfiguration) containerConf).titleBarGradient && getNavBar() != null
                    && (((CommonWebViewConfiguration) containerConf).titleBarStartColor != 0
                    && ((CommonWebViewConfiguration) containerConf).titleBarEndColor != 0)) {
                applyNavGradient();
            } else {
                setupImmersion(this, 16, !ThemeHelper.isDarkMode(this), 0.0f);
            }
            // A value of -100 leaves the panel background unchanged; the same holds for
            // originTextColor below.
            if(((CommonWebViewConfiguration) containerConf).bodyBackgroundColor!= -100){
                setPanelBackground(((CommonWebViewConfiguration) containerConf).bodyBackgroundColor);
            }
            if(((CommonWebViewConfiguration) containerConf).originTextColor!= -100){
                setHeadTextColor(((CommonWebViewConfiguration) containerConf).originTextColor);
            }
        }else {
            setupImmersion(this, 16, !ThemeHelper.isDarkMode(this), 0.0f);
        }

        // The panel receives the config before the plugin is initialised with the panel's bridge
        // bundle.
        if(webPanel !=null) {
            webPanel.conf(containerConf);
            initBridgeConfig(this, containerConf, webPanel.mQYWebviewCoreBridgerBundle);
        }

    }

    public QYWebCustomNav getNavBar() {
        return navBar;
    }

    /**
     * Null before the panel exists or when it has no chrome client.
     */
    public WebChromeFileChooser getChromeClient() {
        if (getWebPanel() != null) {
            return getWebPanel().getWebChromeClient();
        } else {
            return null;
        }
    }

    /**
     * Results go to the plugin, then the manager's provider, then the panel; each is skipped when
     * absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(containerDelegate != null){
            containerDelegate.onActivityResult(requestCode, resultCode, data);
        }
        if(WebContainerManager.getInstance().provider !=null){
            WebContainerManager.getInstance().provider.onActivityResult(requestCode, resultCode, data);
        }
        if (getWebPanel() != null) {
            getWebPanel().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Marks the action as a slide/system back (true), unlike the finish button.
     */
    @Override
    public void onBackPressed() {
        onBackAction(true);
    }

    /**
     * The on-demand WebView initialiser runs before initConfig, which creates the panel. The user
     * tracker is built after the views, so its callbacks find a panel.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebViewOnDemandInitializer.runOnDemandInitializer();
        if (!shouldSkipDefaultSetup()) {
            initConfig();
        }
        initUserTracker();
        DoNotUseOldContainerCompat.setSkipBridgeLifecycleNotificationInCorePanel(this);
    }

    /**
     * Order: destroy the panel, release and drop the plugin, drop the nav bar, undo immersion if
     * not already destroyed, run pending action callbacks, stop user tracking, then call super.
     */
    @Override
    protected void onDestroy() {
        if (webPanel != null) {
            webPanel.destroy();
        }

        if(containerDelegate !=null){
            containerDelegate.release();
            containerDelegate =null;
        }
        if(navBar!=null){
            navBar = null;
        }
         
        if (!isDestroyed()) {
            disableImmersion(this);
        }
        ActionCallbackManager.getInstance().runAll();
        if (userTracker != null) {
            userTracker.stopTracking();
        }
        super.onDestroy();
    }

    /**
     * The reference is cleared unconditionally here, even if another instance holds it.
     */
    @Override
    protected void onPause() {
        currentInstanceRef = null;
        if (webPanel != null) {
            webPanel.onPause();
        }
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onProgressChange(QYWebviewCorePanel panel, int progress) {

        if(customNavView instanceof QYWebContainerListener){
            ((QYWebContainerListener) customNavView).onProgressChange(this,progress);
        }

        if(containerDelegate !=null){
            containerDelegate.onProgressChange(this, progress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(containerDelegate !=null){
            containerDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (getWebPanel() != null) {
            getWebPanel().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The reference is set after super.onResume, so getCurrentInstance returns this only once it
     * is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        currentInstanceRef = new WeakReference<>(this);
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
        if (webPanel != null) {
            webPanel.onResume();
        }
    }

    /**
     * The bridge is attached before super.onStart so the base class already has it when it starts.
     */
    @Override
    protected void onStart() {
        attachBridge();
        super.onStart();
    }

    /**
     * When a new activity opens, it resumes before this one stops, so it may already hold the
     * reference; the identity check keeps that newer instance.
     */
    @Override
    protected void onStop() {
        if (getCurrentInstance() == this) {
            currentInstanceRef = null;
        }
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        super.onStop();
    }

    @Override
    public void onTitleChange(QYWebviewCorePanel panel, String title) {

        if(customNavView !=null && customNavView instanceof QYWebContainerListener){
            ((QYWebContainerListener) customNavView).onTitleChange(this,title);
        }

        if(containerDelegate !=null){
            containerDelegate.onTitleChange(this, title);
        }

    }


    /**
     * Null before the panel exists.
     */
    public ContainerWebViewClient getWebViewClient2() {
        if (getWebPanel() != null) {
            return getWebPanel().getWebViewClient();
        }
        return null;
    }

    /**
     * On wrapped pads, the close button follows disableBackBtn and the back button follows web
     * history. Otherwise close is shown whenever history exists, and else only if the config's
     * showCloseButton is set. The plugin is told afterwards in both cases.
     */
    @Override
    public void pageFinished(QYWebviewCorePanel panel, WebView webView, String url) {
        if (webPanel != null && navBar != null) {
            if (PadUtils.isPadPackage() && isWrapped()) {
                if (disableBackBtn()) {
                    navBar.showCloseButton(false);
                } else {
                    navBar.showCloseButton(true);
                }
                navBar.showBackButton(webPanel.isCanGoBack());
            } else if(webPanel.isCanGoBack()){
                navBar.showCloseButton(true);
            } else {
                navBar.showCloseButton(getWebPanel() != null && containerConf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) containerConf).showCloseButton);
            }
        }

        if(containerDelegate!=null){
            containerDelegate.onPageFinished(panel,webView,url);
        }

    }

    @Override
    public void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap favicon) {
        if(containerDelegate !=null){
            containerDelegate.onPageStarted(panel,view,url,favicon);
        }
    }

    @Override
    public void loadResource(WebView view, String url) {
    }

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public QYWebContainerConf getConfig() {
        return containerConf;
    }

    public boolean isFullscreenFlag() {
        return fullscreenFlag;
    }

    /**
     * Colors are written as "#RRGGBB" with alpha masked off; for example 0x80FF0000 becomes
     * "#FF0000". Button tints come from view tags, so a button never tinted through a tag-setting
     * path is omitted. It uses the same keys applyTheme reads.
     */
    public JSObject collectJsConfig() {
        JSObject res_note = new JSObject();
        if (getNavBar() != null) {
            if (getNavBar().getTitleTextView() != null) {
                res_note.put("titleTextColor", String.format("#%06X", 0xFFFFFF & getNavBar().getTitleTextView().getCurrentTextColor()));
            }
            if (getNavBar().getFinishButton() != null) {
                Object color = getNavBar().getFinishButton().getTag();
                if (color instanceof Integer) {
                    res_note.put("backBtnImageTintColor", String.format("#%06X", 0xFFFFFF & (Integer) color));
                }
            }
            if (getNavBar().getCloseButton() != null) {
                Object color = getNavBar().getCloseButton().getTag();
                if (color instanceof Integer) {
                    res_note.put("closeBtnImageTintColor", String.format("#%06X", 0xFFFFFF & (Integer) color));
                }
            }
            if (containerDelegate instanceof TitleBarMenu && ((TitleBarMenu) containerDelegate).getShareIcon() != null) {
                Object color = ((TitleBarMenu) containerDelegate).getShareIcon().getTag();
                if (color instanceof Integer) {
                    res_note.put("rightBtnImageTintColor", String.format("#%06X", 0xFFFFFF & (Integer) color));
                }
            }
            if (titleBarLayout != null) {
                Drawable bg = titleBarLayout.getBackground();
                // A solid title background reports one color; a gradient reports its direction and
                // every color instead.
                if (bg instanceof ColorDrawable) {
                    res_note.put("titleBackgroundColor", String.format("#%06X", 0xFFFFFF & ((ColorDrawable) bg).getColor()));
                } else if (bg instanceof GradientDrawable) {
                    GradientDrawable gd = (GradientDrawable) bg;
                    res_note.put("titleGradientDirection", WebColorUtil.transformOrientation(((GradientDrawable) bg).getOrientation()));
                    int[] array = gd.getColors();
                    if (array != null && array.length > 0) {
                        JSONArray pa = new JSONArray();
                        for (int i = 0; i < array.length; i++) {
                            pa.put(String.format("#%06X", 0xFFFFFF & array[i]));
                        }
                        res_note.put("titleGradientColors", pa);
                    }
                }
            }
            if (getNavBar().getBottomLine() != null) {
                res_note.put("showBottomLine", getNavBar().getBottomLine().getVisibility() == View.VISIBLE ? "1" : "0");
                Drawable bottomLine = getNavBar().getBottomLine().getBackground();
                if (bottomLine instanceof ColorDrawable) {
                    res_note.put("bottomLineColor", String.format("#%06X", 0xFFFFFF & ((ColorDrawable) bottomLine).getColor()));
                }
            }

        }
        if(webPanel!=null){

            Drawable bg = webPanel.getBackground();
            if (bg instanceof ColorDrawable) {
                res_note.put("bodyBackgroundColor", String.format("#%06X", 0xFFFFFF & ((ColorDrawable) bg).getColor()));
            }
        }
        if(webPanel!=null && webPanel.getHeadView() !=null){
            res_note.put("originTextColor", String.format("#%06X", 0xFFFFFF & webPanel.getHeadView().getCurrentTextColor()));
        }

        return res_note;
    }

    /**
     * Replaces the view that receives progress and title events; customNavHolder keeps its earlier
     * value.
     */
    public void setCustomNavigationBar(View navigationBar) {
        customNavView = navigationBar;
    }

    public QYWebviewCorePanel getWebPanel() {
        return webPanel;
    }

    /**
     * This override only logs; this class adds its navigation bar through setupNavigation.
     */
    @Override
    protected void addNavigationBar(ViewGroup parent) {
        WebLog.debug("QYWebDependent", "addNavigationBar(): ");
    }

    public QYWebviewCore getWebview2() {
        if (webPanel != null) {
            return webPanel.getWebview();
        }
        return null;
    }

    @Override
    protected void addProgressBar(ViewGroup parent) {
        WebLog.debug("QYWebDependent", "addProgressBar(): ");
    }

    /**
     * Config priority: a value from setConfig, then the intent extra, then a default instance, so
     * later code can dereference containerConf. The steps must run in this order: orientation,
     * then lockTitle, then setupViews, then initPage, because initPage needs the panel.
     */
    protected void initConfig() {
        if (containerConf == null) {
            containerConf = (QYWebContainerConf) ParamUtils.getExtra(getIntent(), "_$$_navigation");
            if (containerConf == null) {
                containerConf = new QYWebContainerConf();
            }
        }
        applyOrientation();
        WebLog.debug("QYWebDependent", "mConf = " + this.containerConf.toString());
        lockTitle = this.containerConf.lockTitle;
        setupViews();
        initPage();
    }

    @Override
    protected void addStatusBar(ViewGroup parent) {
        WebLog.debug("QYWebDependent", "addStatusBar(): ");
    }

    @Override
    protected void addWebViewCore(ViewGroup parent) {
        WebLog.debug("QYWebDependent", "addWebViewCore(): ");
    }

    /**
     * Checks run in order and stop at the first match. First, a panel that disables reload after
     * login just clears its login flag. Next, a pending login is cleared, and when the passport
     * module answers true to PassportExBean.obtain(100) and the new user is not logged in, request
     * code 6428 is fed into onActivityResult. Then a global switch can block the reload. Finally,
     * the web view reloads only when UserChangeUtils reports a real user change.
     */
    protected void initUserTracker() {
        userTracker = new UserTracker() {
            @Override
            protected void onCurrentUserChanged(UserInfo oldUserInfo, UserInfo newUserInfo) {
                if (getWebPanel().shouldDisableReloadAfterLogin()) {
                    getWebPanel().updateLoginCallFrag(false);
                    return;
                }

                if (WebViewCoreBridgeAgent.getInstance().isLoginPending()) {
                    WebViewCoreBridgeAgent.getInstance().setLoginPending(false);
                    // The module answer is cast to Boolean before the user checks, so it is
                    // evaluated first on every pending-login change.
                    if((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100)) && newUserInfo != null && newUserInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN){
                        // make it as cancel login
                        QYWebContainer.this.onActivityResult(6428, Activity.RESULT_OK, null);
                    }
                    return;
                }

                if (WebSwitchHelper.isLoginReloadDisabled()) {
                    return;
                }

                if (getWebview2() != null && UserChangeUtils.isUserChanged(oldUserInfo, newUserInfo)) {
                    getWebview2().reload();
                    return;
                }
                return;
            }
        };
    }

}
