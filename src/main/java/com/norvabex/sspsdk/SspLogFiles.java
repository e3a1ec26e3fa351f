package com.norvabex.sspsdk;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.context.AppContext;

/**
 * The ssp's log files for a feedback: the files of its log directory ("ssp_log" in the app's
 * files). The ssp keeps its feedback log in memory (FeedbackLogger), so the directory holds only
 * what a flush to file left there; empty when there is none.
 */
public final class SspLogFiles {

    static final String DIR_NAME = "ssp_log";

    private SspLogFiles() {
    }

    public static List<File> getFiles() {
        Context context = AppContext.getContext();
        if (context == null || context.getFilesDir() == null) {
            return Collections.emptyList();
        }
        File dir = new File(context.getFilesDir(), DIR_NAME);
        File[] files = dir.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                list.add(file);
            }
        }
        return list;
    }
}
