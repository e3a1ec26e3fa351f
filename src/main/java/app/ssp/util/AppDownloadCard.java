/*
 * Builds a full-screen download card for an app ad from its AdInfo and shows it in a popup. The
 * constructor reads the app title and package name, then walks the app detail JSON: entries
 * without a url become extra lines under the title, and entries with a url become underlined link
 * tags. It inflates the layout and fills the rating, counts, icon, cover and a download button
 * bound to a DownloadButtonPresenter. The detail and download buttons share one listener that
 * builds a ClickBean and passes it to ClickActionHandler, while each link tag opens a detail page
 * for its url. Call showPopupWindow after construction to display the card; tapping the card
 * background dismisses it.
 */
package app.ssp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import ad.click.ClickActionHandler;
import ad.click.DownloadButtonPresenter;
import ad.info.AdInfo;
import app.core.compat.ActivityStartHook;
import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.LayoutRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.webview.QyWebViewDataBean;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.feedback.FeedBackActivity;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

import app.context.AppContext;
import app.screen.ScreenUtils2;
import common.ViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppDownloadCard {

    /**
     * Kept only to supply the Context for the link tags built in createTagView.
     */
    private final View rootView;
    private final AdInfo adInfo;
    /**
     * Read by clickListener for the click type and extra info sent with a download click.
     */
    private final DownloadButtonView downloadButton;
    /**
     * Inflated with no parent; it becomes the popup's content in showPopupWindow.
     */
    private final ViewGroup cardView;

    @SuppressLint("SetTextI18n")
    public AppDownloadCard(View root, AdInfo adInfo) {
        this.rootView = root;
        this.adInfo = adInfo;
        // The title text grows by one line per detail entry that has no url. For example, title
        // "Foo" with such entries "A" and "B" gives "Foo >\nA\nB".
        StringBuilder sb = new StringBuilder(adInfo.getAppInfo().optString("title") + " >");
        // The apkName value is bound to the download presenter together with the download URL.
        String url = adInfo.getAppInfo().optString("apkName");
        // Keyed by title, so two links with the same title keep only the last url, and HashMap
        // iteration order decides the order of the tags.
        Map<String, String> titleUrlMap = new HashMap<>(8);
        JSONObject proxy = adInfo.getAppDetail();
        if (proxy != null) {
            Iterator<String> iter = proxy.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Under "ext" is an array of entry objects. Every other key except "appName" holds
                // a single entry object with the same title/url shape.
                if ("ext".equals(key)) {
                    JSONArray array = proxy.optJSONArray("ext");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject item = array.optJSONObject(j);
                        if (item.has("url")) {
                            titleUrlMap.put(item.optString("title"), item.optString("url"));
                        } else {
                            sb.append("\n");
                            sb.append(item.optString("title"));
                        }
                    }
                } else if (!TextUtils.equals("appName", key)) {
                    JSONObject item = proxy.optJSONObject(key);
                    if (item.has("url")) {
                        titleUrlMap.put(item.optString("title"), item.optString("url"));
                    } else {
                        sb.append("\n");
                        sb.append(item.optString("title"));
                    }
                }
            }
        }

        float rating = adInfo.getRating();
        cardView = (ConstraintLayout) LayoutInflater.from(root.getContext()).inflate(LayoutRes.appDownloadCard, null);
        ((TextView) cardView.findViewById(ResIds.titleText)).setText(sb);
        ((TextView) cardView.findViewById(ResIds.descriptionText)).setText(adInfo.getDescriptionText());
        ((TextView) cardView.findViewById(ResIds.ratingText)).setText("" + rating);
        ((TextView) cardView.findViewById(ResIds.ratingCountText)).setText(ViewUtils.formatCount(adInfo.getRatingCount()) + "人评分");
        ((TextView) cardView.findViewById(ResIds.downloadCountText)).setText(ViewUtils.formatCount(adInfo.getDownloadCount()) + "+");
        // The tag appears from 4.8 upward, so 4.8 shows it and 4.79 does not. Layouts without the
        // tag view skip it through the null check.
        if (rating >= 4.8f) {
            TextView textView = cardView.findViewById(ResIds.ratingTagText);
            if (textView != null) {
                textView.setText("高分精选应用");
            }
        }
        cardView.findViewById(ResIds.detailButton).setOnClickListener(clickListener);
        QYNiceImageView icon = cardView.findViewById(ResIds.iconImage);
        icon.setImageUrl(adInfo.getIconUrl());
        icon.setCornerRadius(ScreenUtils2.dp2px(root.getContext(), 5F));
        icon.setOnClickListener(new View.OnClickListener() {
            // The count belongs to this listener instance, so it resets whenever a new card is
            // built.
            private int clickCount = 0;

            public static class IntentStarter {

                /**
                 * Passes the intent through ActivityStartHook.process and starts whatever it
                 * returns; a null result means nothing is started.
                 */
                public static void startIntentSafely(Context ctx, Intent intent) {
                    Intent resolved = ActivityStartHook.process(intent, null, null, ctx);
                    if (resolved == null) {
                        return;
                    }
                    ctx.startActivity(resolved);
                }

            }

            @Override
            public void onClick(View v) {
                // Hidden entry: opens the feedback page after repeated taps on the icon
                if (clickCount++ > 10) {
                    clickCount = 0;
                    try {
                        Intent intent = new Intent();
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(v.getContext(), FeedBackActivity.class);
                        IntentStarter.startIntentSafely(AppContext.get(), intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        QYNiceImageView cover = cardView.findViewById(ResIds.coverImage);
        // The cover image is optional in the layout and is skipped when the view is absent.
        if (cover != null) {
            cover.setImageUrl(adInfo.getImageUrl());
            cover.setCornerRadius(ScreenUtils2.dp2px(root.getContext(), 10f));
        }
        this.downloadButton = cardView.findViewById(ResIds.downloadButton);
        downloadButton.setCornerRadius(ScreenUtils2.dp2px(root.getContext(), 10F));
        // The presenter is given the download URL and the package name before it is attached to
        // the button.
        DownloadButtonPresenter presenter = new DownloadButtonPresenter(downloadButton);
        presenter.bind(adInfo.getDownloadUrl(), url);
        downloadButton.setPresenter(presenter);
        downloadButton.setOnClickListener(clickListener);

        downloadButton.setPrimaryColor(ContextCompat.getColor(root.getContext(), ColorRes.downloadButtonPrimary));
        downloadButton.setSecondaryColor(ContextCompat.getColor(root.getContext(), ColorRes.downloadButtonSecondary));

        // The first link tag gets no left margin, and each later tag gets 10dp, which spaces them
        // apart in the row.
        int idx = 0;
        ViewGroup annotationTags = cardView.findViewById(ResIds.linkContainer);
        for (Map.Entry<String, String> entry : titleUrlMap.entrySet()) {
            TextView tagText = createTagView(entry.getKey(), entry.getValue());
            tagText.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (idx++ != 0) {
                params.leftMargin = ScreenUtils2.dp2px(root.getContext(), 10F);
            }
            annotationTags.addView(tagText, params);
        }
    }

    public void showPopupWindow(View parent) {
        // Passing true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(cardView);
        // Only taps that reach the card's own background dismiss it; child views with their own
        // listeners consume their taps.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭弹窗的逻辑
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(parent, android.view.Gravity.CENTER, 0, 0);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor attaches it to the detail and download buttons.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ClickBean bean;
            int id = v.getId();
            // Only the download and detail button ids produce a click report; any other view
            // returns without one.
            if (id == ResIds.downloadButton) {
                bean = new ClickBean.Builder().setView(v)
                        .setClickType(downloadButton.getClickType())
                        .setArea(ClickArea2.DOWN_CONFIRM_ACTION_BTN).build();
                // The download button adds its own extra info to the bean, which the detail button
                // does not.
                bean.setExtraInfo(downloadButton.getExtraInfo());
            } else if (id == ResIds.detailButton) {
                bean = new ClickBean.Builder().setView(v)
                        .setArea(ClickArea2.DOWN_CONFIRM_DETAIL_BTN).build();
            } else {
                return;
            }
            ClickActionHandler.handleClick(v.getContext(), adInfo, bean);
        }
    };

    private TextView createTagView(String title, final String url) {
        TextView tag = new TextView(rootView.getContext());
        tag.setText(title);
        tag.setTextColor(0x4D000000);
        tag.setPaintFlags(tag.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The size is in scaled pixels, the unit setTextSize uses by default.
        tag.setTextSize(10);
        tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                // Opens the detail page with a QyWebViewDataBean under the "dataBean" extra.
                // NEW_TASK is added because the start uses the application context.
                Intent intent = new Intent();
                intent.setClass(AppContext.get(), QyDetailPageActivityNew.class);

                intent.setAction(Intent.ACTION_VIEW);
                QyWebViewDataBean dataBean = new QyWebViewDataBean();
                dataBean.setUrl(url);
                dataBean.setFlag(false);
                intent.putExtra("dataBean", dataBean);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Any exception from starting the activity is ignored, so a failed tap does
                    // nothing.
                    IntentStarter.startIntentSafely(AppContext.get(), intent);
                } catch (Exception ignore) {
                }

            }

            public static class IntentStarter {
                public static void startIntentSafely(Context ctx, Intent intent) {
                    Intent resolved = ActivityStartHook.process(intent, null, null, ctx);
                    if (resolved == null) {
                        return;
                    }
                    ctx.startActivity(resolved);
                }

            }
        });
        return tag;
    }
}
