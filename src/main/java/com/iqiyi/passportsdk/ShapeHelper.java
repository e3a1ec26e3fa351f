package com.iqiyi.passportsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.host.HostPassportManager;

import app.account.PassportUtils;
import app.account3.LogBuffer;
import org.velreren.video.module.icommunication.Callback;

import passport.sdk.PassportSdk;
import unnamed.SafeLinkMovementMethod;

/**
 * Styles the links of an HTML text shown in the account and agreement dialogs.
 */
public final class ShapeHelper {

    private ShapeHelper() {
    }

    /**
     * Shows the HTML in the view with every link in the given colour, not underlined; a tap on a
     * link opens its page in the account web view. A null view is ignored.
     */
    public static void applyLinkStyle(TextView view, String html, int color) {
        if (view == null) {
            return;
        }
        SpannableString text = new SpannableString(Html.fromHtml(html == null ? "" : html));
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        if (spans != null) {
            for (URLSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                final String url = span.getURL();
                text.removeSpan(span);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle extras = new Bundle();
                        extras.putString("action", "webview");
                        extras.putString("title", null);
                        extras.putString("url", url);
                        PassportSdk.getAccountApi().openPage(extras);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(text);
        view.setHighlightColor(Color.TRANSPARENT);
        view.setMovementMethod(SafeLinkMovementMethod.Companion.getInstance());
    }

    /**
     * The phone number as it may be shown: "+areaCode " and the number with its middle four
     * digits masked, as in "+86 138****5678".
     */
    public static String formatPhoneNumber(String areaCode, String phone) {
        return PassportUtils.maskPhoneNumber(areaCode, phone, "****");
    }

    /**
     * Same as applyLinkStyle: the agreement texts call it by this name.
     */
    public static void setHighlightText(TextView view, String html, int color) {
        applyLinkStyle(view, html, color);
    }

    /**
     * Opens the app's login page through its passport action, with actionid telling the page
     * what to do (1 login, 17 login for a purchase).
     */
    public static void startLoginFlow(Context context, int actionId) {
        startLoginFlow(context, actionId, null);
    }

    /**
     * Opens the login page for a mini program; from names the mini program and travels as the
     * caller. The page's result comes back as the mini program login broadcast.
     */
    public static void startMiniProgramLogin(Context context, String from) {
        startLoginFlow(context, 1, from);
    }

    /**
     * The identity check the sign-in server runs for a source and a number of items. That server
     * is not part of this app, so the callback hears onFail("verify not support").
     */
    public static void startVerify(Context context, int source, int itemCount, Callback<String> callback) {
        LogBuffer.logInfo("ShapeHelper-->", "startVerify source : " + source + " items : " + itemCount);
        if (callback != null) {
            callback.onFail("verify not support");
        }
    }

    /**
     * Opens the login page with actionid; caller, when given, names who asked for the login.
     */
    public static void startLoginFlow(Context context, int actionId, String caller) {
        if (context == null) {
            context = PassportSdk.getAppContext();
        }
        if (context == null) {
            return;
        }
        Intent intent = HostPassportManager.loginIntent(context, actionId);
        if (caller != null) {
            intent.putExtra("caller", caller);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogBuffer.logInfo("ShapeHelper-->", "no login page: " + e.getMessage());
        }
    }

    /**
     * Gives a passport layout its themed background: a rectangle filled with the theme's colour of
     * the shape type (1 primary, 2 secondary, 3 page, 4 card, 5 input background). Type 0 or an
     * unknown type leaves the background as it is.
     */
    public static void applyShape(android.content.Context context, View view, int shapeType) {
        applyShapeWithRadius(context, view, shapeType, 0);
    }

    /** Same as applyShape, with the corners rounded by the radius (px). */
    public static void applyShapeWithRadius(android.content.Context context, View view, int shapeType, int cornerRadius) {
        if (view == null) {
            return;
        }
        app.theme2.BaseThemeColors colors = app.theme2.ThemeHolder.getInstance().getTheme();
        if (colors == null) {
            return;
        }
        String fill;
        switch (shapeType) {
            case 1:
                fill = colors.primaryBackground;
                break;
            case 2:
                fill = colors.secondaryBackground;
                break;
            case 3:
                fill = colors.pageBackground;
                break;
            case 4:
                fill = colors.cardBackground;
                break;
            case 5:
                fill = colors.inputBackground;
                break;
            default:
                return;
        }
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        try {
            drawable.setColor(Color.parseColor(fill));
        } catch (IllegalArgumentException e) {
            return;
        }
        if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius);
        }
        view.setBackground(drawable);
    }
}
