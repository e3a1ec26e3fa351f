/*
 * Clears the contents of a directory as a player job, and the base directory itself is never
 * deleted. onRun walks the base path recursively and deletes each entry unless its absolute path
 * exactly equals an excluded path. Failures are logged, not thrown. Exclusions must be added
 * before the job runs, since the list is read during the walk.
 */
package com.iqiyi.videoview.preview;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.jobmanager.PlayerJob;

import app.logging.Logger2;

public class DeleteFileJob extends PlayerJob {
    private String basePath;

    private List<String> excludedList = new ArrayList<>();

    public DeleteFileJob(int priority, String basePath) {
        super(priority);
        this.basePath = basePath;
    }

    @Override
    public Object onRun(Object[] objects) {
        // A null or empty base path makes the job do nothing, and onRun always returns null.
        if(!TextUtils.isEmpty(basePath)){
            File file = new File(basePath);
            deleteDirectory(file);
        }
        return null;
    }

    private void deleteDirectory(File file) {
        if (Logger2.isDebugEnabled()) {
            Logger2.log("previewImg", "deleteDirectory task check is exists : ", file.exists(), " url---> ", file.getAbsolutePath());
        }
        if(file.exists()){
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory, so a plain file at
            // the base path is left alone.
            if(files == null)
                return;
            for(int i = 0; i < files.length; i++){
                boolean shouldIgnore = false;
                for (int j = 0; j < excludedList.size(); j++) {
                    if(files[i].getAbsolutePath().equals(excludedList.get(j))){
                        Logger2.log("previewImg", "deleteDirectory task ignore", " url---> ", files[i].getAbsolutePath());
                        shouldIgnore = true;
                        break;
                    }
                }
                // An excluded directory is skipped with all of its contents, so deleting its
                // parent later fails and is only logged.
                if (shouldIgnore) {
                    continue;
                }
                if(files[i].isDirectory()){
                    // Children go first because File.delete removes only empty directories.
                    deleteDirectory((files[i]));
                    if(!files[i].delete())
                     Logger2.error("previewImg","Failed to delete directory: " + files[i].getAbsolutePath());
                } else{
                    if(!files[i].delete())
                        Logger2.error("previewImg","Failed to delete file: " + files[i].getAbsolutePath());
                }
            }
        }
    }

    public void addExcludedPath(String path) {
        excludedList.add(path);
    }
}
