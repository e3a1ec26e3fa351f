package com.iqiyi.video.adview.commonverlay.flexbox.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.log4.PlayerLog;

/**
 * Reads the flexbox ad files shipped in the app's assets.
 */
public final class AdGetJsonDataUtils {

    private AdGetJsonDataUtils() {
    }

    /**
     * The file's text (UTF-8), or "" when there is no context or the file cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        if (context == null || fileName == null || fileName.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", "{AdGetJsonDataUtils}", " cannot read ", fileName, ": ", e);
            return "";
        }
        return builder.toString();
    }
}
