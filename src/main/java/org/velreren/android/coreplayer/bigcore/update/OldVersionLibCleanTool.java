/*
 * Deletes library leftovers from earlier releases on a background PlayerJob, so the caller returns
 * at once. In the app's files directory it removes entries whose names start with one of the
 * listed libs- prefixes, and the dl_lib folder. It also removes dl_lib at a fixed /data/data path.
 * Inside the libs directory from LibPathUtils it removes only entries that have both a listed
 * prefix and the _com_velreren_video_core_update_temp suffix.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

import java.io.File;

import com.velreren.baselib.utils.StringUtils;
import org.teldetix.video.jobmanager.PlayerJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 提供从老版本上清除旧版本的性能库文件
 */
public class OldVersionLibCleanTool {

    public static void cleanOldVersionLibs(final Context context) {

        //开启线程来完成删除动作
        JobManagerUtils.postJob(new PlayerJob(500) {
            @Override
            public Object onRun(Object[] jobResult) {
                //1.先清除老版本遗留下来的so文件
                File filesDir = context.getApplicationContext().getFilesDir();
                if (filesDir != null && filesDir.exists()) {
                    File[] files = filesDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                String el = file.getName();
                                // Any file or folder with one of these prefixes is removed,
                                // whatever follows the prefix, e.g. libs-9_0_anything.
                                if (el.startsWith("libs-5_0_") || el.startsWith("libs-6_0_") || el.startsWith("libs-7_0_") || el.startsWith("libs-9_0_")|| el.startsWith("libs-10_0_")|| el.startsWith("libs-11_0_")) {
                                    LibsVerManager2.deleteRecursively(file);
                                }
                            }
                        }
                    }

                    //再单独删除掉dl_lib下载文件夹
                    File downLoadTmpDir = new File(filesDir.getAbsolutePath() + File.separator + "dl_lib");
                    if (downLoadTmpDir.exists() && downLoadTmpDir.isDirectory()) {
                        LibsVerManager2.deleteRecursively(downLoadTmpDir);
                    }

                }

                //1.1删除直接放在内部存储的dl_lib文件夹
                File customPath = new File("/data/data/" + context.getPackageName() + "/files/" + File.separator + "dl_lib");
                if (customPath.exists() && customPath.isDirectory()) {
                    LibsVerManager2.deleteRecursively(customPath);
                }


                //2.清除老版本遗留下来的临时文件
                String baseDir = LibPathUtils.getLibsDir(context);
                // With no libs directory, step 2 is skipped; the deletions above have already run.
                if (StringUtils.isEmpty(baseDir)) {
                    return null;
                }

                File libFilesDir = new File(baseDir);
                if (libFilesDir.exists()) {
                    File[] files = libFilesDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file != null && file.exists()) {
                                String el = file.getName();
                                // The suffix matches the one DefaultFileVerifier adds for
                                // temporary unpack paths; folders in this directory without it are
                                // kept.
                                if (el.endsWith("_com_velreren_video_core_update_temp") && (el.startsWith("libs-5_0_") || el.startsWith("libs-6_0_") || el.startsWith("libs-7_0_") || el.startsWith("libs-9_0_")|| el.startsWith("libs-10_0_")|| el.startsWith("libs-11_0_"))) {
                                    LibsVerManager2.deleteRecursively(file);
                                }
                            }
                        }
                    }
                }

                return null;
            }
        });
    }
}
