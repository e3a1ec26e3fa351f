/*
 * Adds a right-side title bar menu to a web container page, controlled by the page through its JS
 * bridge. When the container is ready it takes the nav bar and web panel, builds a share icon and
 * a more-menu button with its popup, and registers show-menu and hide-menu handlers. A show-menu
 * call parses a JSON menu list, then either places one item view in the bar or builds popup rows
 * behind the more button. Item clicks report their index to the stored JS callback. Page starts
 * clear the menu and callback, and release unregisters the handlers.
 */
package webcontainer.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.WebContainerCallback;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.container.R;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.webcore.utils.WebIconUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

import density.DensityUtils;
import app.phone.ActivityRouter2;
import app.phone.PageUrlHelper;
import app.res2.DrawableIds;
import res.WebLayoutIds;
import res.WebViewIds;
import app.webview.log.WebLog;
import org.velreren.basecard.common.utils.StringUtils2;
import jsbridge.BridgeConfig;
import model.MenuItemModel;

public class TitleBarMenu extends WebContainerPlugin {
    private static final String DEBUG_TAG = "QYWebWndClassImpleAll";
    /**
     * Action names are built from the configured prefix when the class loads; registration and
     * removal must use these same strings.
     */
    public static final String hideMenuAction = BridgeConfig.getPrefix() + "HIDE_MENU";
    public static final String showMenuAction = BridgeConfig.getPrefix() + "SHOW_MENU";

    private QYWebCustomNav titleBarNav;

    /**
     * Assigned in onContainerReady; most methods here return early while it is still null.
     */
    public QYWebContainer webContainer;
    private RelativeLayout rightMenuLayout;
    private JsBridgeRegistry.BridgeHandler hideMenuListener;
    private JsBridgeRegistry.BridgeHandler showMenuListener;

    private ImageView shareIcon;
    private ImageView moreMenuButton;
    private PopupWindow morePopup;


    /**
     * Set once a page asks for a custom menu; while true, progress updates stop putting the share
     * icon back. Access goes through menuLock.
     */
    protected boolean menuShowing;
    private QYWebviewCorePanel corePanel;

    /**
     * Static, so every instance of this plugin shares one lock.
     */
    private static final Object menuLock = new Object();
    /**
     * When true, page starts keep the current right menu and show-menu requests are ignored.
     */
    private boolean menuKept = false;

    /**
     * JS callback from the last show-menu request that produced items; item clicks answer through
     * it, and page starts and release clear it.
     */
    private JsCallback menuCallback;

    @Override
    public void init(final QYWebContainer webContainer, QYWebContainerConf conf, WebContainerCallback cupidAdConfig) {
        super.init(webContainer, conf, cupidAdConfig);
    }

    /**
     * The order matters: webContainer, titleBarNav and corePanel are set before the init calls
     * that read them, and the bridge handlers are registered last, after the share icon and more
     * button exist.
     */
    @Override
    public void onContainerReady(QYWebContainer container) {
        WebLog.info(DEBUG_TAG, "container  ", container, ", getNavigationBar  ", container.getNavBar());
        this.webContainer = container;

        this.titleBarNav = webContainer.getNavBar();

        corePanel = webContainer.getWebPanel();

        super.onNavReady(webContainer.getNavBar());


        initMenuLayout(webContainer.getNavBar());

        initShareIcon();

        initMoreMenu();

        registerMenuListeners();

    }

    /**
     * Asks the nav bar to prepare its right menu area and keeps the layout it returns; without a
     * container or nav bar nothing is set.
     */
    private void initMenuLayout(QYWebCustomNav webViewHost) {
        if (webContainer == null) {
            return;
        }
        if (titleBarNav != null) {
            rightMenuLayout = titleBarNav.initRightMenuLayout();
        }
    }

    /**
     * Builds a 22dp more-menu button tinted with the theme text color. Only when a nav bar exists
     * does it create an empty popup that the button toggles, and it hands that popup to the nav
     * bar.
     */
    private void initMoreMenu() {
        moreMenuButton = new ImageView(webContainer);
        moreMenuButton.setColorFilter(WebColorUtil.getThemeTextColor(webContainer));
        moreMenuButton.setImageResource(DrawableIds.moreMenuIcon);
        moreMenuButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int size = DensityUtils.dpToPx(webContainer, 22.0F);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // 修改padding, 向左偏移
        moreMenuButton.setPadding(0, 0, dpToPx(3), 0);
        moreMenuButton.setLayoutParams(params);

        //初始化popupwindow
        if (titleBarNav != null) {
            morePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Focusable plus outside-touchable lets a tap outside or the back key dismiss the
            // popup; the transparent background drawable is needed for outside-touch dismissal on
            // some platform versions.
            morePopup.setFocusable(true);
            morePopup.setOutsideTouchable(true);

            morePopup.setBackgroundDrawable(new ColorDrawable(0));
            morePopup.setAnimationStyle(R.style.right_more_menu_anim);
            moreMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on the button closes an open popup instead of showing it again.
                    if (morePopup.isShowing()) {
                        morePopup.dismiss();
                    } else {
                        morePopup.showAsDropDown(moreMenuButton);
                    }
                }
            });
            titleBarNav.setMoreItemPopWindow(morePopup);
        }
    }

    /**
     * Builds the share icon tinted with the theme text color and also stores that color as its
     * tag. A click shares the current web panel with the source label "titlebar". The icon is not
     * placed here; updateShareIcon shows it.
     */
    private void initShareIcon() {
        int color = WebColorUtil.getThemeTextColor(webContainer);
        shareIcon = new ImageView(webContainer);
        shareIcon.setImageResource(DrawableIds.shareIcon);
        shareIcon.setTag(color);
        shareIcon.setColorFilter(color);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLog.verbose(DEBUG_TAG, "onclick");
                if (webContainer == null) {
                    return;
                }
                PageUrlHelper.share(webContainer.getWebPanel(), "titlebar");
            }
        });
    }

    /**
     * Removes both handlers from the shared registry so it no longer holds this plugin, and drops
     * the menu callback.
     */
    @Override
    public void release() {
        super.release();
        if (showMenuListener != null) {
            JsBridgeRegistry.getInstance().removeHandler(showMenuAction, showMenuListener);
        }
        if (hideMenuListener != null) {
            JsBridgeRegistry.getInstance().removeHandler(hideMenuAction, hideMenuListener);
        }
        menuCallback = null;
    }

    /**
     * On each new page, sets the host container's fullscreen flag when the panel has a share
     * popup; updateShareIcon checks that flag. The right menu is cleared unless it is kept, and
     * the previous page's callback is dropped so its clicks are not answered.
     */
    @Override
    public void onPageStarted(QYWebviewCorePanel webView, WebView view, String url, Bitmap favicon) {
        super.onPageStarted(webView, view, url, favicon);
        if (webView.getSharePopWindow() != null && webView.mHostActivity instanceof QYWebContainer) {
            ((QYWebContainer) webView.mHostActivity).setFullscreenFlag(true);
        }
        if (!isMenuKept() && titleBarNav != null) {
            titleBarNav.clearRightMenu();
        }

        menuCallback = null;
    }

    /**
     * Both this method's monitor and menuLock are taken; menuLock is what keeps menuShowing
     * consistent with the show-menu handler.
     */
    @Override
    public synchronized void onProgressChange(QYWebContainer container, int progress) {
        super.onProgressChange(container, progress);
        // A configuration with disableShareIcon set skips the share icon update entirely; each
        // step of the lookup is null-checked.
        if (container != null && container.getWebPanel() != null && container.getWebPanel().getWebViewConfiguration() != null && container.getWebPanel().getWebViewConfiguration().disableShareIcon) {
            return;
        }
        synchronized (menuLock) {
            // Progress 89 and above triggers the update and 88 does not; it repeats on every later
            // progress callback until a menu request sets menuShowing.
            if (progress > 88 && !menuShowing) {
                updateShareIcon();
            }
        }
    }

    /**
     * Shows the share icon only when the container's fullscreen flag is set. onPageStarted sets
     * that flag, and the hide and show handlers and addMenuViews clear it. With menuIconType 1 and
     * a non-empty menuIconConfig, the icon shows the more-menu image instead of the share image.
     */
    public void updateShareIcon() {
        if (webContainer == null) {
            return;
        }
        if (titleBarNav == null) {
            return;
        }
        if (webContainer.isFullscreenFlag()) {
            // Fetches the panel again if onContainerReady got none.
            if (corePanel == null) {
                corePanel = this.webContainer.getWebPanel();
            }
            CommonWebViewConfiguration config = null;

            if (corePanel != null) {
                config = corePanel.getWebViewConfiguration();
            }

            if (config != null && config.menuIconType == 1
                    && !StringUtils2.isEmpty(config.menuIconConfig)) {
                shareIcon.setImageResource(DrawableIds.moreMenuIcon);
            } else {
                shareIcon.setImageResource(DrawableIds.shareIcon);
            }
            titleBarNav.showRightMenuIcon(shareIcon);
        }

    }


    /**
     * Creates both bridge handlers and adds them to the global registry. Each one ignores calls
     * whose activity is not this plugin's context, so another page's call does not change this
     * menu.
     */
    public void registerMenuListeners() {
        hideMenuListener = new JsBridgeRegistry.BridgeHandler() {
            @Override
            public void invoke(final Activity activity, QYWebviewCorePanel view, JSONObject data, JsCallback callback) {
                if (activity != getContext()) return;
                // View changes are posted to the UI thread because bridge calls may arrive on
                // another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (titleBarNav != null) {
                            // Hiding also clears the fullscreen flag, so later progress updates do
                            // not bring the share icon back.
                            titleBarNav.showRightMenu(false);
                            WebLog.info(DEBUG_TAG, BridgeConfig.getPrefix() + "HIDE_MENU");
                            if (activity instanceof QYWebContainer) {
                                ((QYWebContainer) activity).setFullscreenFlag(false);
                            }
                        }
                    }
                });
            }
        };
        JsBridgeRegistry.getInstance().addHandler(hideMenuAction, hideMenuListener);

        showMenuListener = new JsBridgeRegistry.BridgeHandler() {
            @Override
            public void invoke(final Activity activity, QYWebviewCorePanel view, final JSONObject data, final JsCallback callback) {
                if (activity != getContext()) return;
                if (isMenuKept()) {
                    //已经保留，不允许改变组件状态
                    return;
                }
                // menuShowing is set before the UI work is posted, so a progress update that
                // arrives in between no longer shows the share icon.
                synchronized (menuLock) {
                    WebLog.info(DEBUG_TAG, BridgeConfig.getPrefix() + "SHOW_MENU will begin 。。。。。");
                    menuShowing = true;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WebLog.info(DEBUG_TAG, BridgeConfig.getPrefix() + "SHOW_MENU  begin");
                        if (titleBarNav != null) {
                            titleBarNav.showRightMenu(true);
                        }
                        // With no data, the menu area is shown but nothing is added to it.
                        if (data == null) return;
                        // share defaults to true; when it is false the fullscreen flag is cleared
                        // and no share entry is added.
                        boolean showShare = data.optBoolean("share", true);
                        if (!showShare && activity instanceof QYWebContainer) {
                            ((QYWebContainer) activity).setFullscreenFlag(false);
                        }
                        List<MenuItemModel> menuData = new ArrayList<>();
                        try {
                            // getJSONArray throws when menus is missing or is not an array.
                            // Because this happens before the share entry is added, such a payload
                            // ends with an empty list and adds nothing.
                            JSONArray menus = data.getJSONArray("menus");
                            if (showShare) {
                                MenuItemModel model = new MenuItemModel();
                                model.menuIndex = "share";
                                model.action = "ACTION_SHARE";
                                model.text = "分享";
                                menuData.add(model);
                            }
                            // Null entries are skipped but still count toward positions, so
                            // menuIndex is the item's index in the page's array: for [a, null, b],
                            // b reports "2".
                            for (int i = 0; i < menus.length(); i++) {
                                JSONObject menu = menus.optJSONObject(i);
                                if (menu == null) {
                                    continue;
                                }
                                MenuItemModel model = new MenuItemModel();
                                model.menuIndex = String.valueOf(i);
                                model.action = "ACTION_LINK";

                                model.iconUrl = menu.optString("icon");
                                model.vectorIcon = menu.optString("vector_icon");
                                model.text = menu.optString("text");
                                model.link = menu.optString("link");

                                menuData.add(model);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The callback is stored only when at least one item exists. With exactly
                        // one item, for example share alone or one menu with share false, a single
                        // bar view is built; two or more become popup rows.
                        if (menuData.size() > 0) {
                            menuCallback = callback;
                            if (menuData.size() == 1) {
                                //当菜单列表中只有一项时，直接添加菜单item视图
                                View[] views = new View[1];
                                View view = createMenuItemView(menuData.get(0));
                                views[0] = view;
                                addMenuViews(activity, views);
                                if (titleBarNav != null) {
                                    WebLog.info(DEBUG_TAG, "mTitleBarRightView child count", titleBarNav.getRightMenuChildCount());
                                    WebLog.info(DEBUG_TAG, "mTitleBarRightView height", titleBarNav.getRightMenuHeight());
                                }
                            } else {
                                //当菜单列表中有多项时，添加popupwindow中每项对应的视图
                                View[] views = createMenuViews(menuData);
                                addMenuViews(activity, views);
                            }
                        }
                    }
                });
            }
        };

        JsBridgeRegistry.getInstance().addHandler(showMenuAction, showMenuListener);
    }

    /**
     * Inflates one popup row per item, in list order, each with a bold title. Share rows use the
     * share menu icon and share the panel. Other rows take an icon from a fixed label match, then
     * a vector name, then an icon URL, and hide the icon if none applies; a click loads the row's
     * link. Every click reports the index and dismisses the popup.
     */
    private View[] createMenuViews(final List<MenuItemModel> menuData) {
        if (webContainer == null) return null;

        View[] views = new View[menuData.size()];

        int loopNum = 0;
        for (final MenuItemModel item : menuData) {
            // 把布局item转换为view
            View menuView = LayoutInflater.from(webContainer).inflate(WebLayoutIds.moreMenuItem, null);
            RelativeLayout layout = menuView.findViewById(WebViewIds.menuItemLayout);
            QiyiDraweeView iconImage = menuView.findViewById(WebViewIds.menuItemIcon);
            TextView title = menuView.findViewById(WebViewIds.menuItemTitle);

            title.setText(item.text);
            title.getPaint().setFakeBoldText(true);

            View.OnClickListener clickListener = null;
            if ("ACTION_SHARE".equals(item.action)) {
                iconImage.setImageResource(DrawableIds.shareMenuIcon);

                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClicked(item.menuIndex);

                        if (webContainer != null && webContainer.getWebPanel() != null) {
                            webContainer.getWebPanel().shareToThirdParty("titlebar");
                        }
                        dismissMoreMenu();
                    }
                };
            } else {
                final String link = item.link;
                int resId = -1;
                // Built-in icons for known labels take priority over icons supplied by the page;
                // -1 means no match.
                resId = getMenuIconRes(item.text);
                if (resId == -1) {
                    if (!StringUtils2.isNotEmpty(item.vectorIcon)) {
                        String iconUrl = item.iconUrl;
                        if (!StringUtils2.isEmpty(iconUrl)) {
                            iconImage.setImageURI(Uri.parse(iconUrl));
                        } else {
                            iconImage.setVisibility(View.GONE);
                        }

                    } else {
                        // A vector name that resolves to no resource (id 0 or less) leaves the
                        // icon empty but still visible.
                        resId = WebIconUtil.getVectorResIdWithName(webContainer, item.vectorIcon);
                        if (resId > 0) {
                            iconImage.setImageResource(resId);
                        }
                    }
                } else {
                    iconImage.setImageResource(resId);
                }

                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClicked(item.menuIndex);

                        if (StringUtils2.isNotEmpty(link)) {
                            if (webContainer != null && webContainer.getWebPanel() != null) {
                                webContainer.getWebPanel().loadUrl(link);
                            }
                        }
                        dismissMoreMenu();
                    }
                };
            }
            // The listener sits on the row layout, so a tap anywhere on the row counts.
            layout.setOnClickListener(clickListener);
            views[loopNum] = menuView;
            loopNum++;
        }
        return views;
    }

    /**
     * Falls back to system resources when the context has none, and returns null when neither is
     * available; dpToPx then uses density 0.
     */
    private DisplayMetrics resolveMetrics(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }
        if (resources == null) {
            return null;
        }
        return resources.getDisplayMetrics();
    }

    // returns 100 when no configuration is available
    private int getConfiguredColor() {
        // The container's config takes priority over the panel's. Because 100 is the "unset"
        // sentinel, a configured titleBarIconColor of exactly 100 is also replaced by the theme
        // color in createMenuItemView.
        CommonWebViewConfiguration configuration = null;
        if (webContainer != null && webContainer.getConfig() instanceof CommonWebViewConfiguration) {
            configuration = (CommonWebViewConfiguration) webContainer.getConfig();
        }
        if (configuration == null && corePanel != null) {
            configuration = corePanel.getWebViewConfiguration();
        }
        if (configuration != null) {
            return configuration.titleBarIconColor;
        }
        return 100;
    }

    /**
     * Builds the single view placed directly in the bar. That view is a tinted share icon, an
     * image from a vector name (preferred) or an icon URL with a placeholder color, or else text
     * cut to its first 4 characters, so a 6-character label keeps 4. Unlike popup rows, these
     * clicks do not dismiss the popup, and the online service link opens a configured URL with a
     * fallback.
     */
    private View createMenuItemView(final MenuItemModel item) {
        if (webContainer == null) return null;
        View view = null;

        int configuredColor = getConfiguredColor();

        // Uses the theme text color when no configured color exists.
        if (configuredColor == 100) {
            configuredColor = WebColorUtil.getThemeTextColor(webContainer);
        }

        if ("ACTION_SHARE".equals(item.action)) {
            ImageView imageView = new ImageView(webContainer);
            imageView.setColorFilter(configuredColor);
            imageView.setImageResource(DrawableIds.shareIcon);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMenuItemClicked(item.menuIndex);

                    if (webContainer != null && webContainer.getWebPanel() != null) {
                        webContainer.getWebPanel().shareToThirdParty("titlebar");
                    }
                }
            });
            view = imageView;
        } else {
            String iconUrl = item.iconUrl;
            if (StringUtils2.isNotEmpty(iconUrl) || StringUtils2.isNotEmpty(item.vectorIcon)) {
                QiyiDraweeView imageView = new QiyiDraweeView(webContainer);
                imageView.setColorFilter(configuredColor);
                if (StringUtils2.isNotEmpty(item.vectorIcon)) {
                    int resourceId = WebIconUtil.getVectorResIdWithName(webContainer, item.vectorIcon);
                    if (resourceId > 0) {
                        imageView.setImageResource(resourceId);
                    }
                } else {
                    imageView.setImageURI(iconUrl);
                }

                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                if (hierarchy != null) {
                    hierarchy.setPlaceholderImage(new ColorDrawable(Color.parseColor("#DCDCDC")));
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClicked(item.menuIndex);

                        // item.link comes from optString, so it is never null here; an empty link
                        // matches neither branch and the click only reports the index.
                        if (item.link.equals("iqiyi://router/online_service_new")) {
                            ActivityRouter2.getInstance().openConfiguredUrl(webContainer, "ONLINE_SERVICE_URL", "https://help.example/m/?entry=app-help");
                        } else {
                            if (StringUtils2.isNotEmpty(item.link) && webContainer.getWebPanel() != null) {
                                webContainer.getWebPanel().loadUrl(item.link);
                            }
                        }
                    }
                });
                view = imageView;
            } else {
                String text = item.text;
                if (StringUtils2.isEmpty(text)) {
                    text = "";
                } else if (text.length() > 4) {
                    text = text.substring(0, 4);
                }

                TextView textView = new TextView(webContainer);
                textView.setText(text);
                textView.setTextColor(configuredColor);
                textView.setTextSize(14);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClicked(item.menuIndex);
                        if (item.link.equals("iqiyi://router/online_service_new")) {
                            ActivityRouter2.getInstance().openConfiguredUrl(webContainer, "ONLINE_SERVICE_URL", "https://help.example/m/?entry=app-help");
                        } else {
                            if (StringUtils2.isNotEmpty(item.link) && webContainer != null && webContainer.getWebPanel() != null) {
                                webContainer.getWebPanel().loadUrl(item.link);
                            }

                        }
                    }
                });
                view = textView;
            }
        }

        return view;
    }

    /**
     * Answers the stored callback with result 1 and a data object holding menuIndex. Nothing is
     * sent while no callback is stored, for example after a page start or release. A JSONException
     * is only logged, and the partly filled object is still sent.
     */
    private void notifyMenuItemClicked(String menuIndex) {
        if (menuCallback != null) {
            JSONObject ret = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put("menuIndex", menuIndex);
                ret.put("result", 1);
                ret.put("data", data);
            } catch (JSONException e) {
                WebLog.warn(DEBUG_TAG, "triggerMenuItemClickCallback error", e);
            }
            menuCallback.respond(ret, true);
        }
    }

    /**
     * Clears the fullscreen flag so updateShareIcon stops showing the share icon, then hands the
     * views and the more button to the nav bar. A null or empty array adds nothing.
     */
    public void addMenuViews(Activity activity, View[] menuViews) {
        if (activity instanceof QYWebContainer) {
            ((QYWebContainer) activity).setFullscreenFlag(false);
        }
        if (menuViews != null && menuViews.length > 0 && titleBarNav != null) {
            //导航栏添加更多按钮
            titleBarNav.addRightMoreMenuItem(menuViews,moreMenuButton);
        }
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 2.75 gives 8.25
     * + 0.5 = 8.75, which becomes 8. With no metrics the density is 0, so the result is 0.
     */
    public int dpToPx(float dpValue) {
        DisplayMetrics displayMetrics = resolveMetrics(webContainer);
        float density = displayMetrics != null ? displayMetrics.density : 0;
        return (int) (dpValue * density + 0.5f);
    }

    public void dismissMoreMenu() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * Maps three fixed labels to built-in icons by exact text match; any other label, including
     * null, gives -1.
     */
    public int getMenuIconRes(String menuName) {
        if ("获奖记录".equals(menuName)) {
            return DrawableIds.prizeRecordIcon;
        } else if ("修改信息".equals(menuName)) {
            return DrawableIds.editInfoIcon;
        } else if ("联系客服".equals(menuName)) {
            return DrawableIds.customerServiceIcon;
        }
        return -1;
    }

    /**
     * Applies the drawable to the nav bar's right menu; without a nav bar nothing changes.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (titleBarNav != null) {
            titleBarNav.setRightMenuBackground(drawable);
        }
    }

    public ImageView getMoreMenuButton() {
        return moreMenuButton;
    }

    public RelativeLayout getRightMenuLayout() {
        return rightMenuLayout;
    }

    public ImageView getShareIcon() {
        return shareIcon;
    }

    /**
     * Takes menuLock so the flag stays consistent with onProgressChange and the show-menu handler.
     */
    public void setMenuShowing(boolean showing) {
        synchronized (menuLock) {
            this.menuShowing = showing;
        }
    }

    public boolean isMenuKept() {
        return menuKept;
    }
}
