/*
 * Runs AppInstallDao reads and writes off the caller's thread and hands results back through
 * callbacks. Each public method wraps one DAO call in a Task and runs it through runTask. runTask
 * starts a fresh AsyncDbTask on this manager's single-thread executor, so the work runs in
 * runInBackground and the result goes to onSuccess. The DAO and the executor are both created
 * lazily and shared by every task of one manager. A null result from runInBackground is dropped,
 * so its callback is not called.
 */
package app.install;

import android.content.Context;
import android.os.AsyncTask;

import com.norvabex.ads.internal.common.Logger;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callers get no return values here, only callbacks, because every DAO call is queued as a task
 * rather than run directly.
 */
public final class AppInstallDbManager {
    /**
     * Created and initialised once by ensureDao and then used from the executor thread by every
     * task's background step.
     */
    private AppInstallDao dao;
    private Context context;
    /**
     * A single worker thread, so tasks queued through this manager run one at a time in the order
     * they were submitted.
     */
    private ExecutorService executor;

    /**
     * Called from AsyncDbTask.onPostExecute, i.e. on the thread AsyncTask posts results to, and
     * only for non-null results.
     */
    public interface ResultCallback<T> {
        void onResult(T t);
    }

    public AppInstallDbManager(Context context) {
        this.context = context;
        ensureDao(this.context);
    }

    /**
     * Synchronized so that concurrent first calls cannot build and init two DAOs; after the first
     * call it just returns the same instance.
     */
    private synchronized AppInstallDao ensureDao(Context context) {
        if (this.dao == null) {
            this.dao = new AppInstallDao();
            this.dao.init(context);
        }
        return this.dao;
    }

    private void runTask(AsyncDbTask.Task task, Object... args) {
        // Each call needs a new AsyncDbTask because an AsyncTask instance can execute only once;
        // args reaches runInBackground in the same positional order.
        new AsyncDbTask(task).executeWith(getExecutor(), args);
    }

    private ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        return this.executor;
    }

    // Reports the result and records the package when it has not been reported yet
    class ReportedCheckTask implements AsyncDbTask.Task<Boolean> {
        /**
         * The package name is also passed as args[0]; runInBackground reads the args, while
         * onSuccess needs this field.
         */
        final String packageName;
        final ResultCallback callback;

        ReportedCheckTask(String packageName, ResultCallback resultCallback) {
            this.packageName = packageName;
            this.callback = resultCallback;
        }

        @Override
        public void onSuccess(Boolean reported) {
            // The callback sees the result before recordPackage runs, so on a false result the
            // package is not yet recorded when the callback fires.
            this.callback.onResult(reported);
            // Cannot be null here, since AsyncDbTask skips onSuccess for null results.
            if (reported.booleanValue()) {
                return;
            }
            // Called directly, not through runTask, so the write happens on the result-delivery
            // thread rather than on the executor.
            AppInstallDbManager.this.getDao().recordPackage(this.packageName);
        }

        @Override
        public Object runInBackground(Object... args) {
            // Always a boxed non-null Boolean, so onSuccess is always reached unless the DAO call
            // throws.
            return Boolean.valueOf(AppInstallDbManager.this.getDao().isReportedInstall((String) args[0]));
        }
    }

    public void checkReportedInstall(String packageName, ResultCallback<Boolean> resultCallback) {
        Logger.debug("AppInstallDBManager isReportedInstallValue packageName = " + packageName);
        runTask(new ReportedCheckTask(packageName, resultCallback), packageName);
    }

    public void isReportedById(int id, ResultCallback<Boolean> resultCallback) {
        runTask(new AsyncDbTask.Task<Boolean>() {
            @Override
            public void onSuccess(Boolean reported) {
            }

            @Override
            public Object runInBackground(Object... args) {
                // args[0] is the Integer boxed by the caller below; unboxing relies on that
                // position.
                return Boolean.valueOf(AppInstallDbManager.this.getDao().isReportedById(((Integer) args[0]).intValue()));
            }
        }, Integer.valueOf(id));
    }

    /**
     * If queryByReported returns null, the callback is not called at all rather than being given
     * null.
     */
    public void queryReportedInstalls(boolean reported, ResultCallback<List<AppInstallDao.AppInstallInfo>> resultCallback) {
        Logger.debug("AppInstallDBManager to query reported = " + reported);
        runTask(new AsyncDbTask.Task<List<AppInstallDao.AppInstallInfo>>() {
            @Override
            public void onSuccess(List<AppInstallDao.AppInstallInfo> list) {
                resultCallback.onResult(list);
            }

            @Override
            public Object runInBackground(Object... args) {
                return AppInstallDbManager.this.getDao().queryByReported(((Boolean) args[0]).booleanValue());
            }
        }, Boolean.valueOf(reported));
    }

    public void queryInstallId(String packageName, ResultCallback<Long> resultCallback) {
        runTask(new AsyncDbTask.Task<Long>() {
            @Override
            public void onSuccess(Long installId) {
                resultCallback.onResult(installId);
            }

            @Override
            public Object runInBackground(Object... args) {
                // getInstallId's primitive result is boxed, so the callback always receives a
                // value.
                return Long.valueOf(AppInstallDbManager.this.getDao().getInstallId((String) args[0]));
            }
        }, packageName);
    }

    public void replaceInstall(AppInstallDao.AppInstallInfo appInstallInfo) {
        // appInstallInfo.toString() runs on the caller's thread, so a null argument throws here
        // before any task is queued.
        Logger.debug("AppInstallDBManager to replace = " + appInstallInfo.toString());
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public Object runInBackground(Object... args) {
                // The raw Task type means the DAO's return value only serves to reach the empty
                // onSuccess; no caller sees it.
                return AppInstallDbManager.this.getDao().replace((AppInstallDao.AppInstallInfo) args[0]);
            }
        }, appInstallInfo);
    }

    public void selectInstall(String packageName, ResultCallback<AppInstallDao.AppInstallInfo> resultCallback) {
        Logger.debug("AppInstallDBManager to select = " + packageName);
        runTask(new AsyncDbTask.Task<AppInstallDao.AppInstallInfo>() {
            @Override
            public void onSuccess(AppInstallDao.AppInstallInfo appInstallInfo) {
                resultCallback.onResult(appInstallInfo);
            }

            @Override
            public Object runInBackground(Object... args) {
                // Passes false as the second select argument, where selectAllInstalls passes null;
                // what that changes is decided inside AppInstallDao.select.
                return AppInstallDbManager.this.getDao().select((String) args[0], false);
            }
        }, packageName);
    }

    public void selectAllInstalls(String packageName, ResultCallback<AppInstallDao.AppInstallInfo> resultCallback) {
        Logger.debug("AppInstallDBManager to select all = " + packageName);
        runTask(new AsyncDbTask.Task<AppInstallDao.AppInstallInfo>() {
            @Override
            public void onSuccess(AppInstallDao.AppInstallInfo appInstallInfo) {
                resultCallback.onResult(appInstallInfo);
            }

            @Override
            public Object runInBackground(Object... args) {
                return AppInstallDbManager.this.getDao().select((String) args[0], null);
            }
        }, packageName);
    }

    public void updateReportedInstall(String packageName, int eventType) {
        Logger.debug("AppInstallDBManager to updateReportedInstall packageName = " + packageName);
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public Object runInBackground(Object... args) {
                // args[1] is the Integer boxed from eventType; the cast depends on the
                // two-argument order used in runTask below.
                return AppInstallDbManager.this.getDao().updateReportedInstall((String) args[0], (Integer) args[1]);
            }
        }, packageName, Integer.valueOf(eventType));
    }

    public void updateReportedState(String packageName, boolean reported) {
        Logger.debug("AppInstallDBManager to updateReportedInstall packageName = " + packageName);
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public Object runInBackground(Object... args) {
                // Same positional contract: args[0] is the package name and args[1] the boxed
                // reported flag.
                return AppInstallDbManager.this.getDao().updateReported((String) args[0], (Boolean) args[1]);
            }
        }, packageName, Boolean.valueOf(reported));
    }

    public void updateTunnelData(String packageName, String tunnelData) {
        Logger.debug("AppInstallDBManager to updateTunnelData packageName = " + packageName);
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public Object runInBackground(Object... args) {
                return AppInstallDbManager.this.getDao().updateTunnelData((String) args[0], (String) args[1]);
            }
        }, packageName, tunnelData);
    }

    /**
     * Goes through ensureDao, so a DAO is created under the lock if none exists yet.
     */
    public AppInstallDao getDao() {
        return ensureDao(this.context);
    }

    /**
     * Adapts a Task to AsyncTask: doInBackground runs on the executor thread and onPostExecute on
     * the thread AsyncTask delivers results to.
     */
    public static class AsyncDbTask extends AsyncTask<Object, Void, Object> {
        private Task task;

        public interface Task<T> {
            void onSuccess(T result);

            Object runInBackground(Object... args);
        }

        public AsyncDbTask(Task task) {
            this.task = task;
        }

        public void executeWith(Executor executor, Object... args) {
            // executeOnExecutor uses the given executor instead of AsyncTask's default one, so
            // ordering follows that executor.
            executeOnExecutor(executor, args);
        }

        @Override
        protected Object doInBackground(Object... args) {
            Task task = this.task;
            if (task != null) {
                return task.runInBackground(args);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Task task = this.task;
            // A null result is treated as "nothing to report", so a Task whose runInBackground
            // returns null never gets onSuccess.
            if (task == null || result == null) {
                return;
            }
            task.onSuccess(result);
        }
    }
}
