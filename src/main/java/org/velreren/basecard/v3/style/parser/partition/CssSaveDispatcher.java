/*
 * Splits one CSS text into partition files and records the result. saveTheme posts a DispatchTask
 * to the serial job group, and that task cuts the text at offsets taken from the index list and
 * posts one CssSaveFileTask per piece. All pieces share one CssPartialData array. Each file task's
 * callback marks its piece's state and posts a SummaryTask to the same serial group. Only the
 * summary that finds no piece still at 0 writes the new CssSharedBean, notifies the listener and
 * schedules deletion of the files named by the previous record.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

class CssSaveDispatcher {

    /**
     * dispatch the theme text to partitions
     */
    public static void saveTheme(String text,
            List<Integer> indexList, String themeVersion, String themeName, CssPartitionUtils.OnCssSavedListener listener) {
        JobManagerUtils.postSerial(new DispatchTask(text, indexList, themeName, themeVersion, listener), CssPartitionUtils.JOB_GROUP_ID);
    }

    /**
     * dispatch the task,
     */
    static class DispatchTask implements Runnable {

        String cssText;
        String themeVersion;
        String themeName;
        List<Integer> indexList;
        CssPartitionUtils.OnCssSavedListener listener;

        public DispatchTask(String text, List<Integer> indexs,
                String themeName, String version, CssPartitionUtils.OnCssSavedListener listener) {
            this.cssText = text;
            this.indexList = indexs;
            this.listener = listener;
            this.themeName = themeName;
            this.themeVersion = version;
        }

        @Override
        public void run() {
            // When the stored record passes hasSavedTheme with equalsVersion false, nothing is
            // written and the listener gets true.
            if (CssPartitionUtils.hasSavedTheme(themeName, themeVersion, false)) {
                if (listener != null) {
                    listener.onCssSaveFinished(true);
                }
                return;
            }
            CardLogger.logInfo(CssPartitionUtils.CSS_TASK_LOG, "begin saving task at:" + System.currentTimeMillis());
            // Empty text or an empty index list ends the save with false and writes no file.
            if (TextUtils.isEmpty(cssText)
                    || CollectionUtils.isCollectionEmpty(indexList)) {
                if (listener != null) {
                    listener.onCssSaveFinished(false);
                }
                return;
            }
            int count = indexList.size();
            int len = cssText.length();
            // Worked example: 10 indices give 4 pieces of size 10 / 4 = 2, so the pieces end at
            // indexList.get(1), get(3), get(5) and the text length, with counts 2, 2, 2 and 10 - 3
            // * 2 = 4. With 4 or fewer indices, there is one piece covering the whole text.
            int partition = count <= CssPartitionUtils.PARTIAL_FILE_COUNT ? 1 : CssPartitionUtils.PARTIAL_FILE_COUNT;
            int singlePatitionSize = count / partition;
            CssPartialData[] datas = new CssPartialData[partition];
            for (int i = 0; i < partition; i++) {
                int start = 0;
                if (i != 0) {
                    // Each piece starts where the previous one ended, so the pieces are contiguous
                    // and cover the text from 0 to its length.
                    start = datas[i - 1].text_end;
                }
                // The chosen indices must be ascending and no larger than the text length, or
                // substring throws.
                int end = (i == partition - 1) ? len : indexList.get(((i + 1) * singlePatitionSize) - 1);
                CssPartialData pd = new CssPartialData();
                pd.text_end = end;
                pd.count = (i == partition - 1) ? count - i * singlePatitionSize : singlePatitionSize;
                pd.index = i + 1;
                pd.data = cssText.substring(start, end);
                datas[i] = pd;
            }
            for (int i = 0; i < partition; i++) {
                CssPartialData pd = datas[i];
                String name = null;
                if (pd != null) {
                    name = CssPartitionUtils.makeFileName(themeName, themeVersion, CssPartitionUtils.PARTIAL_FILE_COUNT, pd.index);
                    // Every listener gets the same array, so each callback can see the state of
                    // every piece. Pieces are saved by separately posted jobs and may finish in
                    // any order.
                    CssSaveFileTask saveTask = new CssSaveFileTask(pd, name, new DispatchTaskListener(datas, themeName, themeVersion, listener));
                    JobManagerUtils.postRunnable(saveTask, "CssSaveDispatcher");
                }
            }
        }
    }

    static class DispatchTaskListener implements CssSaveFileTask.CssSaveTaskListener {
        CssPartialData[] dataArray;
        CssPartitionUtils.OnCssSavedListener listener;
        String themeName;
        String themeVersion;

        public DispatchTaskListener(CssPartialData[] datas,
                String themeName, String version, CssPartitionUtils.OnCssSavedListener listener) {
            this.dataArray = datas;
            this.listener = listener;
            this.themeName = themeName;
            this.themeVersion = version;
        }

        @Override
        public void onSaveFinished(boolean success, String psth,
                CssPartialData pd) {
            if (pd != null) {
                // The summary is posted to the serial group, so scans of the shared array run one
                // after another.
                pd.state = success ? 1 : -1;
            }
            JobManagerUtils.postSerial(new SummaryTask(dataArray, themeName, themeVersion, listener), CssPartitionUtils.JOB_GROUP_ID);
        }

    }

    static class SummaryTask implements Runnable {

        CssPartitionUtils.OnCssSavedListener listener;
        CssPartialData[] dataArray;
        String themeName;
        String themeVersion;

        public SummaryTask(CssPartialData[] dataArray, String themeName,
                String version, CssPartitionUtils.OnCssSavedListener listener) {
            this.dataArray = dataArray;
            this.themeName = themeName;
            this.themeVersion = version;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean canSumary = true;
            boolean failed = false;
            for (CssPartialData pd : dataArray) {
                // A partition still at 0 stops the summary. A partition at -1 marks the save as
                // failed once every partition has finished.
                if (pd == null || pd.state == 0) {
                    canSumary = false;
                    break;
                }
                if (pd.state == -1) {
                    failed = true;
                }
            }
            if (!canSumary) {
                return;
            }
            if (failed) {
                if (listener != null) {
                    listener.onCssSaveFinished(false);
                }
                return;
            }
            // The counts add back up to the number of indices, for example 2 + 2 + 2 + 4 = 10.
            int count = 0;
            for (CssPartialData pd : dataArray) {
                count += pd.count;
            }
            CssSharedBean bean = CssPartitionUtils.getShareBean();
            String oldVersion = null;
            String oldName = null;
            int oldPatrions = 0;
            // The previous name, version and partition count are kept before they are overwritten,
            // so their files can be deleted afterwards.
            if (bean == null) {
                bean = new CssSharedBean();
            } else {
                oldName = bean.themeName;
                oldVersion = bean.themeVersion;
                oldPatrions = bean.partions;
            }
            bean.themeName = themeName;
            bean.themeVersion = themeVersion;
            bean.partions = dataArray.length;
            bean.logicVersion = CssPartitionUtils.LOGIC_VERSION;
            bean.count = count;

            // The listener learns whether the preference write succeeded. A failed write leaves
            // the old record in place and deletes no files.
            boolean success = CssPartitionUtils.setShareBean(bean);
            if (listener != null) {
                listener.onCssSaveFinished(success);
            }
            // When there was no old record, oldName is null and differs from the new name. The
            // delete task then gets a count of 0 and removes nothing.
            boolean needDeleteOldFile = success
                    && (!TextUtils.equals(oldName, themeName) || !TextUtils.equals(oldVersion, themeVersion) || oldPatrions != bean.partions);
            CardLogger.logInfo(CssPartitionUtils.CSS_TASK_LOG, "finish saving task at:" + System.currentTimeMillis());
            if (needDeleteOldFile) {
                JobManagerUtils.postRunnable(new CssDeleteFileTask(oldName, oldVersion, oldPatrions), "CssSaveDispatcher");
            }
        }

    }
}
