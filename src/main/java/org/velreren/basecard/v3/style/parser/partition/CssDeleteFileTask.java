/*
 * Deletes the partition files of one saved theme version. For each index from 1 to parts, it
 * rebuilds the file name and removes that file if it exists. CssSaveDispatcher posts this task
 * after a new save replaces the recorded name, version or partition count.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.io.File;

import app.io.FileUtils;

class CssDeleteFileTask implements Runnable {

    int parts;
    String themeName;
    String themeVersion;

    public CssDeleteFileTask(String themeName, String themeVersion, int parts) {
        this.themeVersion = themeVersion;
        this.themeName = themeName;
        this.parts = parts;
    }

    @Override
    public void run() {
        // A count of zero, such as when no earlier record existed, deletes nothing.
        if (parts <= 0) {
            return;
        }
        int i = 1;
        while (i <= parts) {
            // The name embeds parts itself, so only files written under that same count are
            // matched.
            String filename = CssPartitionUtils.makeFileName(themeName, themeVersion, parts, i);
            if (!TextUtils.isEmpty(filename)) {
                File file = new File(filename);
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }
            }
            i++;
        }
    }

}
