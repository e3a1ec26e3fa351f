/*
 * Loads tile styles from the app's assets. inflate parses a JSON asset into an ItemStyle with
 * fastjson, converts it to StyleData, and keeps it only if parseIfNeed succeeds. The asset helpers
 * catch every exception, log it through LogUtils2, and return an empty builder or null. Each
 * helper closes its stream in finally. getStyleNameByPath strips the directory and extension from
 * such a path.
 */
package com.norlelor.tileui.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.tileui.style.StyleData;
import com.norlelor.tileui.style.model.ItemStyle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class StyleInflater {

    private static final String TAG = "LocalStyleInflater";

    /**
     * 从assets中读取Json文本
     *
     * @param context  context
     * @param jsonPath tile_view_style/test_fullscreen_text.json
     * @return content data
     */
    public static StringBuilder getJsonFromAssert(Context context, String jsonPath) {
        StringBuilder joinData = new StringBuilder();
        InputStreamReader reader = null;
        try {
            // The reader uses the platform default charset, unlike the explicit UTF-8 below.
            // Closing it in finally also closes the asset stream.
            reader = new InputStreamReader(context.getAssets().open(jsonPath));
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined without separators. A
                // failure partway through returns what was read so far.
                joinData.append(line);
            }
        } catch (Exception e) {
            LogUtils2.e(TAG, "getJsonFromAssert error, jsonPath=" + jsonPath, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return joinData;
    }

    /**
     * 从assets中读取Json文件并解析成指定类型的对象
     *
     * @param context  context
     * @param jsonPath tile_view_style/test_fullscreen_text.json
     * @return 解析得到的对象，失败时为null
     */
    public static <T> T getModleFromAssert(Context context, String jsonPath, Type clazz) {
        InputStream inputStream = null;
        T reuslt = null;
        try {
            DebugUtils.startTrace();
            inputStream = context.getAssets().open(jsonPath);
            // Decodes as UTF-8 and binds to the given Type, and the result is cast unchecked to
            // the caller's T.
            reuslt = JSON.parseObject(inputStream, Charset.forName("UTF-8"), clazz);
            if (DebugUtils.isTrackPerformance()) {
                DebugUtils.endTrace("getModleFromAssert: parse item style");
            }
        } catch (Exception e) {
            LogUtils2.e(TAG, "getModleFromAssert error, jsonPath=" + jsonPath, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (LogUtils2.showDebugLog) {
                        Log.e(TAG, "getModleFromAssert: ", e);
                    }
                }
            }
        }

        return reuslt;
    }

    /**
     * 从路径中取出样式名（去掉目录和扩展名）
     *
     * @return 样式名，出错时为空串
     */
    public static String getStyleNameByPath(String localJsonPath) {
        String styleName = "";
        try {
            // output: test_horizontal_scroll_view  from /xx/xx/test_horizontal_scroll_view.json
            int start = localJsonPath.lastIndexOf("/");
            // A missing slash gives -1, so the name starts at 0; otherwise it starts after the
            // last slash. For example, "/a/b/test.json" gives start 5 and the name "test".
            if (start >= 0) {
                start += 1;
            } else {
                start = 0;
            }
            // A path with no dot, a dot only in a directory (such as "a.b/c"), or a null path
            // throws inside the try and yields "".
            styleName = localJsonPath.substring(start, localJsonPath.lastIndexOf("."));
        } catch (Exception e) {
            LogUtils2.e(TAG, "getStyleNameByJsonPath: exception localJsonPath=" + localJsonPath, e);
        }

        return styleName;
    }

    /**
     * LocalStyleInflater means read style from assert folder
     * 1. read from local asset folder
     * 2. parse ItemStyle
     * 3. transform ItemStyle to StyleData
     * 4. return StyleData if it parses, else null
     */
    public static StyleData inflate(Context context, String stylePath) {
        ItemStyle itemStyle = getModleFromAssert(context, stylePath, ItemStyle.class);
        if (itemStyle == null) {
            LogUtils2.e(TAG, "inflate: stylePath=" + stylePath + " read fail");
            return null;
        }
        if (LogUtils2.showDebugLog) {
            LogUtils2.d(TAG, "json path = " + stylePath + " , item style = " + itemStyle);
        }
        // When parseIfNeed returns false, the transformed data is discarded and null is returned
        // without the error log that a read failure gets.
        StyleData styleData = StyleData.transform(itemStyle);
        if (styleData.parseIfNeed()) {
            return styleData;
        }
        return null;
    }
}
