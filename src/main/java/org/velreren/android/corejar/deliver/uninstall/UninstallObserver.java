/*
 * Builds one command line that runs the native binary at lib/libuninstall.so in the app's data
 * directory, then runs it once on a background job. The arguments are the push key, the fcid, a
 * fixed token, the marker file path, two library paths and the device API level. initObserver
 * first creates an empty marker file, then stores the command in the static cmd field. It then
 * posts a runnable that reads cmd and passes it to execCmd, which starts the process, writes one
 * "exit" line to its standard input and blocks until the process ends.
 */
package org.velreren.android.corejar.deliver.uninstall;

import android.content.Context;
import android.os.Build;

import app.error.ErrorReporter;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.io.FileUtils;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import app.logging.Logger2;

public class UninstallObserver {
    public static final String TAG = "uninstallBin";
    private static String cmd;

    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file is created in the app's own files directory, or
     * truncated if it already exists, and closed at once, leaving an empty file. Failures are
     * logged and reported but not thrown, so the caller goes on either way.
     */
    public static void createLockFile(Context context, String filename) {
        try {
            context.openFileOutput(filename, 0).close();
        } catch (FileNotFoundException e) {
            Logger2.error(TAG, "can't create lockfile:", e.getMessage());
            ErrorReporter.report(e);
        } catch (IOException e2) {
            Logger2.error(TAG, "can't create lockfile:", e2.getMessage());
            ErrorReporter.report(e2);
        }
    }

    /**
     * Runs on the job thread and blocks it until the process exits. The stream is closed on
     * success and on each caught failure.
     */
    private static void execCmd(String cmd) {
        DataOutputStream os = null;
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            FileUtils.closeQuietly(os);
        } catch (IOException e) {
            ErrorReporter.report(e);
            if (os != null) {
                FileUtils.closeQuietly(os);
            }
        } catch (InterruptedException e2) {
            ErrorReporter.report(e2);
            // waitFor clears the thread's interrupt flag when it throws, so the flag is set again
            // here for code further up the job thread.
            Thread.currentThread().interrupt();
            if (os != null) {
                FileUtils.closeQuietly(os);
            }
        } catch (Throwable th) {
            if (os != null) {
                FileUtils.closeQuietly(os);
            }
            // Any other throwable still closes the stream before it is rethrown to the job runner.
            throw th;
        }
    }

    /**
     * Runtime.exec(String) splits the command on whitespace, so each argument must contain no
     * spaces. A pushKey of "a b" would reach the binary as two separate arguments.
     */
    public static void initObserver(Context context, String pushKey, String fcid) {
        String dataDir = "/data/data/" + context.getPackageName();
        String logFile = context.getFilesDir().toString() + "/observ.o";
        String libFile = dataDir + "/libuninstall.o";
        String libPath = dataDir + "/lib/";
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        String binPath = dataDir + "/lib/libuninstall.so";
        Logger2.error(TAG, "binPath:", binPath);
        // The marker file is created with the same name that logFile ends in. Because
        // openFileOutput writes under getFilesDir(), logFile names this exact file, and it exists
        // before the command runs.
        createLockFile(context, "observ.o");
        StringBuilder sb = new StringBuilder();
        sb.append(binPath);
        sb.append(" ");
        sb.append(pushKey);
        sb.append(" ");
        sb.append(fcid);
        sb.append(" log.example");
        sb.append(" ");
        sb.append(logFile);
        sb.append(" ");
        sb.append(libFile);
        sb.append(" ");
        sb.append(libPath);
        sb.append(" ");
        sb.append(apiLevel);
        // cmd is static and read only when the job runs. A second initObserver call before the
        // first job starts replaces it, so both jobs would then run the newer command.
        cmd = sb.toString();
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                UninstallObserver.execCmd(UninstallObserver.cmd);
            }
        }, "UninstallObserver");
    }
}
