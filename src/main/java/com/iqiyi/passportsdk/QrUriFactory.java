package com.iqiyi.passportsdk;

import android.net.Uri;

import passport.sdk.PassportSdk;

/**
 * The image of a login QR code, as the passport server draws it: the server's QR image address
 * for the token's login page (the page a phone opens after scanning), at the given width in
 * pixels. Every host is a placeholder; the passport server is not part of this build.
 */
public final class QrUriFactory {

    private static final String QR_IMAGE_URL = "https://passport.example/apis/qrcode/gen_qrcode_image.action";
    private static final String TOKEN_LOGIN_URL = "https://passport.example/apis/qrcode/token_login.action";

    private QrUriFactory() {
    }

    /**
     * width is the image width in pixels as text, token the QR login token, flag the code type
     * (0 a plain login code).
     */
    public static Uri buildQrUri(String width, String token, int flag) {
        String loginUrl = Uri.parse(TOKEN_LOGIN_URL).buildUpon()
                .appendQueryParameter("agenttype", PassportSdk.getConfigApi().getAgentType())
                .appendQueryParameter("Code_type", String.valueOf(flag))
                .appendQueryParameter("token", token == null ? "" : token)
                .build().toString();
        return Uri.parse(QR_IMAGE_URL).buildUpon()
                .appendQueryParameter("width", width == null ? "" : width)
                .appendQueryParameter("data", loginUrl)
                .build();
    }
}
