/*
 * Loads a theme that was saved as partition files and reports one combined outcome. loadTheme
 * posts a DispatchTask, which checks the stored CssSharedBean and then starts one CssLoadFileTask
 * per partition. Every DispatchTaskListener shares the same bean and AppTheme. Each listener
 * parses its file's text and posts a SummaryTask. The summaries record each partition's result in
 * the bean's loadStateMap, and the one that sees every partition recorded calls the listener once.
 * It passes the theme, or null if any partition failed.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.style.AppTheme;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.parser.StyleParser;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * load css partition text and assemble to the theme
 */
@Deprecated
class CssLoadDispatcher {


    public static void loadTheme(String themeName, String themeVersion, CssPartitionUtils.OnCssLoadedListener listener) {
        JobManagerUtils.postPriority(new DispatchTask(themeName, themeVersion, listener),
                1000, 0, CssPartitionUtils.JOB_GROUP_ID, "CssLoadDispatcher");
    }

    static class DispatchTask implements Runnable {
        private CssPartitionUtils.OnCssLoadedListener listener;
        private String themeVersion;
        private String themeName;

        public DispatchTask(String themeName, String themeVersion, CssPartitionUtils.OnCssLoadedListener listener) {
            this.themeVersion = themeVersion;
            this.listener = listener;
            this.themeName = themeName;
        }

        @Override
        public void run() {
            CardLogger.logInfo(CssPartitionUtils.CSS_TASK_LOG, "begin loading task at:", System.currentTimeMillis());
            CssSharedBean share = CssPartitionUtils.getShareBean();
            // Passing true requires the stored version to match exactly. hasSavedTheme also
            // requires the same theme name, logic version and a partition count equal to
            // PARTIAL_FILE_COUNT. Without such a record, the listener gets null and no file is
            // read.
            if (!CssPartitionUtils.hasSavedTheme(share, themeName, themeVersion, true)) {
                if (listener != null) {
                    listener.onCssLoadFinished(null);
                }
                return;
            }
            if (share.partions <= 0) {
                if (listener != null) {
                    listener.onCssLoadFinished(null);
                }
                return;
            }
            try {
                // The style count stored at save time, which is the sum of all partition counts,
                // is passed to the theme.
                AppTheme theme = new AppTheme(share.count);
                theme.setVersion(themeVersion);
                theme.setName(themeName);

                for (int i = 0; i < share.partions; i++) {
                    // Partition indices are 1-based and the name embeds share.partions. These
                    // match the names written at save time, because hasSavedTheme only accepts a
                    // record whose count equals PARTIAL_FILE_COUNT.
                    String filename = CssPartitionUtils.makeFileName(themeName, themeVersion, share.partions, i + 1);
                    if (!TextUtils.isEmpty(filename)) {
                        // Each file gets its own listener that carries its index, so the summary
                        // can record that partition's outcome separately.
                        DispatchTaskListener taskListener = new DispatchTaskListener(listener, theme, share, i + 1);
                        CssLoadFileTask task = new CssLoadFileTask(filename, taskListener);
                        // loadPartitionByThread returns false, so each read is posted as a job
                        // queued under its own file name instead of on a new thread.
                        if (CssPartitionUtils.loadPartitionByThread()) {
                            Thread thread = new Thread(task, "CssLoadDispatcher");
                            thread.setPriority(Thread.MAX_PRIORITY);
                            thread.start();
                        } else {
                            JobManagerUtils.postPriority(task, 1000, 0, filename, "DispatchTask");
                        }
                    }
                }
            } catch (Exception e) {
                CardLogger.logError("CssLoadDispatcher.run", e);
                if (listener != null) {
                    listener.onCssLoadFinished(null);
                }
            }
        }
    }

    /**
     * One instance per partition. It turns the file text into a success flag and queues the
     * summary step.
     */
    static class DispatchTaskListener implements CssLoadFileTask.CssLoadTaskListener {
        CssPartitionUtils.OnCssLoadedListener summaryListener;
        Theme theme;
        CssSharedBean sharedBean;
        int index;


        public DispatchTaskListener(CssPartitionUtils.OnCssLoadedListener listener, Theme appTheme,
                CssSharedBean share, int i) {
            summaryListener = listener;
            theme = appTheme;
            sharedBean = share;
            index = i;
        }


        @Override
        public void onLoadFinished(String cssText) {
            long start = System.currentTimeMillis();
            boolean sucess = false;
            // Null or empty text counts as a failure. CssLoadFileTask passes null after a missing
            // name, a failed read or a non-String object.
            if (!TextUtils.isEmpty(cssText)) {
                try {
                    // The one-argument parseTheme fills ThemeCenter's total theme. Only whether it
                    // returned a theme is kept here.
                    Theme resTemp = StyleParser.parseTheme(cssText);
                    sucess = (resTemp != null);
                } catch (Exception e) {
                    // In debug builds the exception leaves the callback and no summary is posted
                    // for this partition. In other builds the partition is recorded as failed.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }
            }
            // The result goes through a job posted under JOB_GROUP_ID rather than being recorded
            // here on the file task's thread. No style list is passed.
            JobManagerUtils.postPriority(new SummaryTask(sucess, summaryListener, theme, sharedBean, null, index), 1000, 0, CssPartitionUtils.JOB_GROUP_ID, "DispatchTaskListener");
        }
    }

    static class SummaryTask implements Runnable {
        private boolean sucess;
        private CssPartitionUtils.OnCssLoadedListener listener;
        private Theme theme;
        private CssSharedBean sharedBean;
        private List<StyleSet> styleList;
        private int index;

        public SummaryTask(boolean sucess, CssPartitionUtils.OnCssLoadedListener listener,
                Theme parserTheme, CssSharedBean sharedBean, List<StyleSet> styleSets, int index) {
            this.listener = listener;
            this.theme = parserTheme;
            this.styleList = styleSets;
            this.sucess = sucess;
            this.index = index;
            this.sharedBean = sharedBean;
        }

        @Override
        public void run() {
            boolean canNotify = true;
            boolean allSucess = true;
            // With no shared bean, nothing is recorded and the listener is never called.
            if (sharedBean != null) {
                if (sharedBean.loadStateMap == null) {
                    sharedBean.loadStateMap = new HashMap<Integer, Integer>();
                }
                // Entries are keyed by the 1-based index, 1 for success and -1 for failure. A
                // repeated index overwrites its entry, so the map size counts distinct partitions.
                sharedBean.loadStateMap.put(index, sucess ? 1 : -1);
                // With 4 partitions, the first three summaries see sizes 1 to 3 and stay silent.
                // The fourth sees 4, scans the values and passes the theme only if none is -1.
                if (sharedBean.partions == sharedBean.loadStateMap.size()) {
                    for (Integer stateInt : sharedBean.loadStateMap.values()) {
                        if (stateInt.intValue() == -1) {
                            allSucess = false;
                            break;
                        }
                    }
                } else {
                    canNotify = false;
                }
                if (CollectionUtils.isNotEmpty(styleList)) {
                    for (StyleSet styleSet : styleList) {
                    }
                }
                if (canNotify && listener != null) {
                    listener.onCssLoadFinished(allSucess ? theme : null);
                }
            }
        }
    }

}
