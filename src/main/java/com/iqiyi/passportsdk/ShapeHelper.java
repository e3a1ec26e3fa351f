package com.iqiyi.passportsdk;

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

import app.account.PassportUtils;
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
}
