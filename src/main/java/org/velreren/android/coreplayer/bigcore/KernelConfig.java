/*
 * Builds a kernel library description from JSON. The root's kernel_so field holds a nested JSON
 * string, and the zip array inside it lists library items to download. Both constructors run the
 * same parse. Afterwards isValid reports whether parsing did not abort and whether a kernel id and
 * a library list were stored.
 */
package org.velreren.android.coreplayer.bigcore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;

import org.velreren.basecard.common.utils.StringUtils2;
import app.error.ErrorReporter;
import app.log4.PlayerLog;

public class KernelConfig {
    public int abiFilter;
    public String kernelId;
    public List<LibraryItem> libraries;
    /**
     * Set when an entry in the zip array has no download address; isValid then returns false
     * whatever else was read.
     */
    private boolean parseFailed;
    public long timeStamp;

    public KernelConfig(String configString) {
        // Null or empty input skips parsing and leaves every field at its default, so isValid
        // returns false.
        if (!TextUtils.isEmpty(configString)) {
            try {
                parse(new JSONObject(configString));
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
    }

    public KernelConfig(JSONObject configObj) {
        parse(configObj);
    }

    private void parse(JSONObject rootJSON) {
        if (rootJSON.has("kernel_so")) {
            // kernel_so is itself a JSON string, so it is parsed a second time below.
            String kernelStr = rootJSON.optString("kernel_so", "");
            PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "kernelStr", kernelStr);
            if (!TextUtils.isEmpty(kernelStr)) {
                JSONObject kernelJson = null;
                try {
                    kernelJson = new JSONObject(kernelStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (kernelJson != null) {
                    String kernelId2 = kernelJson.optString("use_kernel_id", "");
                    // timeStamp and abiFilter are assigned before the zip array is checked, so
                    // they keep their values even if the parse aborts later.
                    this.timeStamp = kernelJson.optLong("timeStamp");
                    this.abiFilter = kernelJson.optInt("abiFilter");
                    JSONArray libraryArray = kernelJson.optJSONArray("zip");
                    if (libraryArray != null) {
                        List<LibraryItem> libraryItems = new ArrayList<>();
                        for (int i = 0; i < libraryArray.length(); i++) {
                            LibraryItem libraryItem = new LibraryItem();
                            JSONObject librarySubJson = libraryArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped silently instead of
                            // failing the parse.
                            if (librarySubJson != null) {
                                // Every item carries the use_kernel_id from the inner object,
                                // which may be empty.
                                libraryItem.kernelId = kernelId2;
                                libraryItem.zipId = librarySubJson.optString("id", "");
                                libraryItem.downloadUrl = librarySubJson.optString("download", "");
                                if (!TextUtils.isEmpty(libraryItem.downloadUrl)) {
                                    libraryItem.md5Value = librarySubJson.optString("md5", "");
                                    libraryItem.fileSize = librarySubJson.optInt("size", 0);
                                    libraryItem.version = librarySubJson.optString("version", "");
                                    libraryItems.add(libraryItem);
                                } else {
                                    // One item without a download address aborts the whole parse,
                                    // leaving kernelId and libraries unset.
                                    this.parseFailed = true;
                                    return;
                                }
                            }
                        }
                        // Assigned only after every entry passed, so a partial list is never
                        // stored; for example, a zip array of two good entries and one non-object
                        // yields two items.
                        this.kernelId = kernelId2;
                        this.libraries = libraryItems;
                    }
                }
            }
        }
    }

    boolean isValid() {
        // Requires that parsing did not abort and that a kernel id was read; the check on the
        // library list is left to StringUtils2.
        return !this.parseFailed && !TextUtils.isEmpty(this.kernelId) && !StringUtils2.isEmpty(this.libraries);
    }
}
