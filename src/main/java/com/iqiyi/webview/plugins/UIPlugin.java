/*
 * Exposes bridge methods under the name UI that let a hosted page change its container: the
 * loading view, gestures, soft keyboard, title bar theme and right-hand menu. It also lets the
 * page query the font size type and the navigation bar state. Most methods resolve the call at
 * once and post their view work to the main thread, so a resolved call does not mean the change is
 * already on screen. showMenu turns the page's JSON into MenuItemModel entries, builds either one
 * title-bar button or a list of more-menu rows, and stores the call in pendingCall so each click
 * on those views reports its menuIndex back. handleOnDestroy drops that stored call.
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.webcore.utils.ColorParseResult;
import com.iqiyi.webview.webcore.utils.WebColorUtil;
import com.iqiyi.webview.webcore.utils.WebIconUtil;
import com.iqiyi.webview.widget.WebNavigation;
import org.velreren.basecard.common.utils.StringUtils2;

import app.download.bridge.PendingParams;
import app.phone.ActivityRouter2;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import webcontainer.WebContainerManager;

import model.MenuItemModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.font.FontUtils;

import webcontainer.titlebar.TitleBarMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * JSBridge plugin that manages UI elements of hosted web page.
 */
@WebViewPlugin(name = "UI")
public class UIPlugin extends Plugin {
    /**
     * Call from the last showMenu that produced at least one item; menu clicks resolve it with the
     * chosen menuIndex. It is null before any such showMenu and after handleOnDestroy, and clicks
     * then report nothing.
     */
    private PluginCall pendingCall;
    /**
     * Panel that hosts the page, fixed at construction; several methods skip their panel work when
     * it is null.
     */
    private final QYWebviewCorePanel webPanel;

    public UIPlugin(QYWebviewCorePanel webPanel) {
        this.webPanel = webPanel;
    }

    /**
     * Clears the container's fullscreen flag on every call. The views go to the navigation bar,
     * anchored to the menu's more button, only when there is at least one view and a nav bar
     * exists.
     */
    private void addRightMenuItems(QYWebContainer container, TitleBarMenu menu, View[] items) {
        container.setFullscreenFlag(false);
        if ((items != null) && (items.length > 0) && (container.getNavBar() != null)) {
            container.getNavBar().addRightMoreMenuItem(items, menu.getMoreMenuButton());
        }
    }

    /**
     * Builds the lone button used when the menu has exactly one item, in one of three shapes: a
     * tinted share icon for ACTION_SHARE, a QiyiDraweeView when a vector icon or icon URL is
     * given, or otherwise a text label. Each shape reports menuIndex on click before doing its
     * action.
     */
    private View createTitleBarButton(QYWebContainer container, final MenuItemModel item) {
        if (container == null) {
            return null;
        }

        // 100 is the value getTitleBarTextColor returns when it finds no configuration, so it is
        // replaced by the theme text color; a configured textColor is used as it is.
        int colorItem = getTitleBarTextColor(container);
        if (colorItem == 100) {
            colorItem = WebColorUtil.getThemeTextColor(container);
        }

        View view;
        View.OnClickListener clickListener;
        if ("ACTION_SHARE".equals(item.action)) {
            view = new ImageView(container);
            ((ImageView) view).setColorFilter(colorItem);
            ((ImageView) view).setImageResource(DrawableIds.titleBarShare);

            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reportMenuSelection(item.menuIndex);

                    if (container.getWebPanel() != null) {
                        container.getWebPanel().shareToThirdParty("titlebar");
                    }
                }
            };
        } else if (StringUtils2.isNotEmpty(item.iconUrl) || StringUtils2.isNotEmpty(item.vectorIcon)) {
            view = new QiyiDraweeView(container);
            ((ImageView) view).setColorFilter(colorItem);
            // The vector icon takes precedence over iconUrl. A name that resolves to no resource
            // id (0 or less) leaves the image empty and does not fall back to the URL.
            if (StringUtils2.isNotEmpty(item.vectorIcon)) {
                int id = WebIconUtil.getVectorResIdWithName(container, item.vectorIcon);
                if (id > 0) {
                    ((QiyiDraweeView) view).setImageResource(id);
                }
            } else {
                ((QiyiDraweeView) view).setImageURI(item.iconUrl);
            }

            ((QiyiDraweeView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            GenericDraweeHierarchy hierarchy = ((QiyiDraweeView) view).getHierarchy();
            if (hierarchy != null) {
                // Light grey placeholder shown until the URL image is loaded.
                hierarchy.setPlaceholderImage(new ColorDrawable(Color.parseColor("#DCDCDC")));
            }
            clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reportMenuSelection(item.menuIndex);

                    // This one router link is handed to ActivityRouter2 with the
                    // ONLINE_SERVICE_URL key and the help URL. Any other non-empty link loads in
                    // the web panel without URL filtering, and only if a panel exists.
                    if (item.link.equals("example://router/online_service_new")) {
                        ActivityRouter2.getInstance().openConfiguredUrl(container, "ONLINE_SERVICE_URL",
                                "https://help.example/m/?entry=app-help");
                    } else if (StringUtils2.isNotEmpty(item.link) && (container.getWebPanel() != null)) {
                        container.getWebPanel().loadUrlWithOutFilter(item.link);
                    }
                }
            };
        } else {
            // Text fallback: labels longer than four characters keep only the first four, so
            // "Settings" becomes "Sett"; an empty text gives an empty label.
            String label = item.text;
            if (StringUtils2.isEmpty(label)) {
                label = "";
            } else if (label.length() > 4) {
                label = label.substring(0, 4);
            }

            TextView textView = new TextView(container);
            textView.setText(label);
            textView.setTextColor(colorItem);
            textView.setTextSize(14f);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reportMenuSelection(item.menuIndex);

                    if (item.link.equals("example://router/online_service_new")) {
                        ActivityRouter2.getInstance().openConfiguredUrl(container, "ONLINE_SERVICE_URL",
                                "https://help.example/m/?entry=app-help");
                    } else if (StringUtils2.isNotEmpty(item.link) && (container.getWebPanel() != null)) {
                        container.getWebPanel().loadUrlWithOutFilter(item.link);
                    }
                }
            });

            // Returns early because this TextView already has its listener; the shared
            // setOnClickListener below serves only the two image branches.
            return textView;
        }
        view.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Builds one inflated more-menu row per item, in list order, for menus with two or more items.
     * Each row click reports menuIndex, does its action and then dismisses the more menu.
     */
    private View[] createMenuItemViews(QYWebContainer container, final TitleBarMenu menu, List<MenuItemModel> items) {
        if (container == null) {
            return null;
        }

        View[] views = new View[items.size()];
        int i = 0;
        for (final MenuItemModel item : items) {
            // Inflated with no parent, so the root's layout attributes are not applied until the
            // row is placed in a parent.
            View view = LayoutInflater.from(container).inflate(LayoutIds.moreMenuItem, null);
            RelativeLayout ll = view.findViewById(ViewIds.moreMenuItemLayout);
            QiyiDraweeView iconView = view.findViewById(ViewIds.moreMenuItemIcon);
            TextView textView = view.findViewById(ViewIds.moreMenuItemText);
            textView.setText(item.text);
            textView.getPaint().setFakeBoldText(true);
            if ("ACTION_SHARE".equals(item.action)) {
                iconView.setImageResource(DrawableIds.moreMenuShare);
                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reportMenuSelection(item.menuIndex);

                        if (container.getWebPanel() != null) {
                            container.getWebPanel().shareToThirdParty("titlebar");
                        }
                        menu.dismissMoreMenu();
                    }
                });
            } else {
                final String link = item.link;
                // Icon priority: a built-in icon that TitleBarMenu finds for this text, then the
                // vector icon, then the icon URL. -1 means no built-in icon, and with no source at
                // all the icon view is GONE so only the text shows.
                int resId = menu.getMenuIconRes(item.text);
                if (resId == -1) {
                    if (StringUtils2.isNotEmpty(item.vectorIcon)) {
                        int id = WebIconUtil.getVectorResIdWithName(container, item.vectorIcon);
                        if (id > 0) {
                            iconView.setImageResource(id);
                        }
                    } else if (! StringUtils2.isEmpty(item.iconUrl)) {
                        iconView.setImageURI(Uri.parse(item.iconUrl));
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                } else {
                    iconView.setImageResource(resId);
                }
                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reportMenuSelection(item.menuIndex);

                        if (StringUtils2.isNotEmpty(link) && (container.getWebPanel() != null)) {
                            container.getWebPanel().loadUrlWithOutFilter(link);
                        }
                        menu.dismissMoreMenu();
                    }
                });
            }
            views[i++] = view;
        }

        return views;
    }

    /**
     * Uses the container's own config when it is a CommonWebViewConfiguration, otherwise the web
     * panel's configuration. It returns 100 when neither is available, and the caller treats that
     * value as unset.
     */
    private int getTitleBarTextColor(QYWebContainer container) {
        CommonWebViewConfiguration configuration = null;
        if ((container != null) && (container.getConfig() instanceof CommonWebViewConfiguration)) {
            configuration = (CommonWebViewConfiguration) container.getConfig();
        }
        if ((configuration == null) && (container != null) && (container.getWebPanel() != null)) {
            configuration = container.getWebPanel().getWebViewConfiguration();
        }

        return (configuration == null) ? 100 : configuration.textColor;
    }

    /**
     * Resolves pendingCall with {result: 1, data: {menuIndex}}. For example, tapping the third
     * entry of the page's menus array sends "2", and tapping the added share item sends "share".
     */
    private void reportMenuSelection(String level) {
        if (pendingCall != null) {
            JSObject result = new JSObject();
            JSObject data = new JSObject();
            data.put("menuIndex", level);
            result.put("result", 1);
            result.put("data", data);
            pendingCall.resolve(result);
        }
    }

    @PluginMethod
    public void closeStoreAlertDialog(PluginCall call) {
        if (webPanel != null) {
            webPanel.dissmissDialog();
        }
        call.resolve();
    }

    @PluginMethod
    public void disableGesture(PluginCall call) {
        if (webPanel != null) {
            // optBoolean gives false when "disable" is absent, so a call without it passes false
            // to the panel.
            Boolean disable = call.getData().optBoolean("disable");
            webPanel.setDisableGesture(disable);
        }
        call.resolve();
    }

    @PluginMethod
    public void getFontType(PluginCall call) {
        if (FontUtils.getFontSizeType() != null) {
            JSObject object = new JSObject();
            // Sends the enum ordinal of the font size type, not its name, so the page has to know
            // the enum order.
            object.put("fontType", FontUtils.getFontSizeType().ordinal());
            call.resolve(object);
        } else {
            call.reject("获取字体失败");
        }
    }

    @PluginMethod
    public void getNavigationBarStatus(PluginCall call) {
        if (webPanel != null && getActivity() instanceof QYWebContainer) {
            JSObject object = new JSObject();
            // hidden is 1 when the nav bar is GONE or INVISIBLE, and 0 when it is VISIBLE.
            object.put("hidden", ((QYWebContainer) getActivity()).getNavBar().getVisibility() != View.VISIBLE ? 1 : 0);
            call.resolve(object);
        } else {
            call.reject("");
        }
    }

    @PluginMethod
    public void getTitleBarStyle(PluginCall call) {
        if (getActivity() instanceof QYWebContainer) {
            // Resolves on the main thread with whatever collectJsConfig returns for the container.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    call.resolve(((QYWebContainer) getActivity()).collectJsConfig());
                }
            });
        }
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // With the call cleared, reportMenuSelection's null check stops later menu clicks from
        // resolving into a destroyed page.
        pendingCall = null;
    }

    @PluginMethod
    public void hideBottomButton(PluginCall call) {
        WebContainerManager.getInstance().setDebugMode(true);
        call.resolve();
    }

    @PluginMethod
    public void hideLoading(PluginCall call) {
        // Posted to the main looper because views are changed on the UI thread; the call resolves
        // before the loading view is actually hidden.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (webPanel != null) {
                    webPanel.hideLoadingView();
                }
            }
        });
        call.resolve();
    }

    @PluginMethod
    public void hideMenu(PluginCall call) {
        // Hides the right menu and clears the fullscreen flag on the UI thread; the call resolves
        // at once, before this runnable runs.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Activity activity = getActivity();
                if ((activity != null) && (activity instanceof QYWebContainer)) {
                    QYWebContainer container = (QYWebContainer) activity;
                    WebNavigation navBar = container.getNavBar();
                    if (navBar != null) {
                        navBar.showRightMenu(false);
                    }
                    container.setFullscreenFlag(false);
                }
            }
        });
        call.resolve();
    }

    @PluginMethod
    public void setGoBackListener(PluginCall call) {
        if (getActivity() instanceof CommonWebView) {
            ((CommonWebView) getActivity()).onResult(call.getData().optInt("mode") != 0);
            ((CommonWebView) getActivity()).setJsCallback(new JSResultCallback() {

                @Override
                public boolean onCallback(JSObject result, boolean error) {
                    call.resolve();
                    return false;
                }
            });
        }
    }

    @PluginMethod
    public void setLongPressedStyle(PluginCall call) {
        // Stores the page's arguments on the panel and leaves the call open; the panel's callback
        // later resolves it with its result and returns true.
        webPanel.setLongPressedEventArguments(call.getData());
        webPanel.setJSCallBack(new JSResultCallback() {

            @Override
            public boolean onCallback(JSObject result, boolean error) {
                call.resolve(result);
                return true;
            }
        });
    }

    @PluginMethod
    public void showLoading(PluginCall call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webPanel != null) {
                    webPanel.showLoadingView();
                }
            }
        });
        call.resolve();
    }

    @PluginMethod
    public void showMenu(PluginCall call) {
        Activity activity = getActivity();
        QYWebContainer container = null;
        // Rejects when the activity is not a QYWebContainer, when its delegate is not a
        // TitleBarMenu, or when the menu is kept by local setup. Otherwise it marks the menu as
        // showing before any view work is posted.
        if (activity instanceof QYWebContainer) {
            container = (QYWebContainer) activity;
        }

        if (container == null) {
            call.reject("容器不支持");
            return;
        }

        WebContainerPlugin plugin = container.containerDelegate;
        if (!(plugin instanceof TitleBarMenu)) {
            call.reject("容器不支持");
            return;
        }

        final TitleBarMenu menu = (TitleBarMenu) plugin;
        if (menu.isMenuKept()) {
            call.reject("本地定制，不支持修改");
            return;
        }
        menu.setMenuShowing(true);

        final QYWebContainer webContainer = container;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (webContainer.getNavBar() != null) {
                    webContainer.getNavBar().showRightMenu(true);
                }
                // share defaults to true, so when the flag is missing a share item with menuIndex
                // "share" comes first.
                boolean share = call.getData().optBoolean("share", true);
                if (! share) {
                    webContainer.setFullscreenFlag(false);
                }
                List<MenuItemModel> items = new ArrayList<>();

                try {
                    if (share) {
                        MenuItemModel shareItem = new MenuItemModel();
                        shareItem.menuIndex = "share";
                        shareItem.action = "ACTION_SHARE";
                        shareItem.text = "分享";
                        items.add(shareItem);
                    }

                    // getJSONArray throws when "menus" is missing or not an array. The catch then
                    // keeps whatever was built so far, which may be only the share item.
                    JSONArray menus = call.getData().getJSONArray("menus");
                    JSONObject jsonObject;
                    for (int i = 0; i < menus.length(); i ++) {
                        jsonObject = menus.optJSONObject(i);
                        if (jsonObject == null) {
                            continue;
                        }
                        MenuItemModel item = new MenuItemModel();
                        // menuIndex is the position in the page's own array, counting any skipped
                        // non-object entries, so it matches the page's indexes.
                        item.menuIndex = String.valueOf(i);
                        item.action = "ACTION_LINK";
                        item.iconUrl = jsonObject.optString("icon");
                        item.vectorIcon = jsonObject.optString("vector_icon");
                        item.text = jsonObject.optString("text");
                        item.link = jsonObject.optString("link");

                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no items nothing is added and pendingCall keeps its earlier value. A single
                // item, such as share alone, becomes a bare title-bar button; two or more go into
                // the more menu.
                if (items.size() > 0) {
                    pendingCall = call;

                    if (items.size() == 1) {
                        addRightMenuItems(webContainer, menu, new View[]{createTitleBarButton(webContainer, items.get(0))});
                    } else {
                        addRightMenuItems(webContainer, menu, createMenuItemViews(webContainer, menu, items));
                    }
                }
            }
        });

        // Resolves straight away, before the runnable builds the menu; later menu clicks resolve
        // this same stored call through reportMenuSelection.
        call.resolve();
    }

    @PluginMethod
    public void showSoftInput(PluginCall call) {
        if (webPanel != null) {
            // Asks the input method to show the keyboard for the bridge's WebView, using
            // SHOW_IMPLICIT.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getBridge().getWebView(), InputMethodManager.SHOW_IMPLICIT);
        }
        call.resolve();
    }

    @PluginMethod
    public void updateDownloadStyle(PluginCall call) {
        String appName = call.getData().optString("appName");
        String url = call.getData().optString("url");
        if ((!StringUtils2.isEmpty(appName)) && (!StringUtils2.isEmpty(url))) {
            // Records appName under the url in the shared PendingParams.params, but only when both
            // values are non-empty.
            PendingParams.params.put(url, appName);
        }

        call.resolve();
    }

    @PluginMethod
    public void updateTitleBarStyle(PluginCall call) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // A QYWebContainer applies the whole data object as its theme. Otherwise
                // bodyBackgroundColor and originTextColor are parsed and checked one at a time, so
                // an invalid value in one does not block the other.
                if (getActivity() instanceof QYWebContainer) {
                    ((QYWebContainer) getActivity()).applyTheme(call.getData());
                } else if ((webPanel != null) && call.getData() != null) {
                    ColorParseResult result = WebColorUtil.parseColor(call.getData().optString("bodyBackgroundColor"));
                    if (result.isValid()) {
                        webPanel.updateBackgroundMainThread(result.getColor());
                    }

                    result = WebColorUtil.parseColor(call.getData().optString("originTextColor"));
                    if (result.isValid()) {
                        webPanel.updateHeadTextColorMainThread(result.getColor());
                    }
                }
            }
        });

        call.resolve();
    }
}
