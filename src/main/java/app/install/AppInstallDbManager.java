package app.install;

import android.content.Context;
import android.os.AsyncTask;

import com.norvabex.ads.internal.common.Logger;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every DAO call on one background thread, so tasks run one at a time in submission order,
 * and callbacks are delivered through AsyncTask's onPostExecute on the main thread.
 */
public final class AppInstallDbManager {
    private AppInstallDao dao;
    private Context context;
    private ExecutorService executor;

    public interface ResultCallback<T> {
        void onResult(T t);
    }

    public AppInstallDbManager(Context context) {
        this.context = context;
        ensureDao(this.context);
    }

    /**
     * Synchronized so that callers on different threads create and init only one DAO.
     */
    private synchronized AppInstallDao ensureDao(Context context) {
        if (this.dao == null) {
            this.dao = new AppInstallDao();
            this.dao.init(context);
        }
        return this.dao;
    }

    private void runTask(AsyncDbTask.Task task, Object... objArr) {
        // Each call needs a new AsyncDbTask because an AsyncTask instance can execute only once;
        // objArr reaches runInBackground in the same positional order.
        new AsyncDbTask(task).executeWith(getExecutor(), objArr);
    }

    private ExecutorService getExecutor() {
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        return this.executor;
    }

    // Reports the result and records the package when it has not been reported yet
    class ReportedCheckTask implements AsyncDbTask.Task<Boolean> {
        final String packageName;
        final ResultCallback callback;

        ReportedCheckTask(String str, ResultCallback resultCallback) {
            this.packageName = str;
            this.callback = resultCallback;
        }

        @Override
        public void onSuccess(Boolean bool) {
            // The callback gets the answer from before recording, so a first-time package is
            // reported as false and recorded afterwards.
            this.callback.onResult(bool);
            if (bool.booleanValue()) {
                return;
            }
            // Runs inside onPostExecute, so this write happens on the main thread, not the
            // executor.
            AppInstallDbManager.this.getDao().recordPackage(this.packageName);
        }

        @Override
        public Object runInBackground(Object... objArr) {
            // Reads the name from the task arguments; the later write uses the packageName field,
            // and both come from the same string in checkReportedInstall.
            return Boolean.valueOf(AppInstallDbManager.this.getDao().isReportedInstall((String) objArr[0]));
        }
    }

    public void checkReportedInstall(String str, ResultCallback<Boolean> resultCallback) {
        Logger.debug("AppInstallDBManager isReportedInstallValue packageName = " + str);
        runTask(new ReportedCheckTask(str, resultCallback), str);
    }

    public void isReportedById(int i, ResultCallback<Boolean> resultCallback) {
        runTask(new AsyncDbTask.Task<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
            }

            @Override
            public Object runInBackground(Object... objArr) {
                return Boolean.valueOf(AppInstallDbManager.this.getDao().isReportedById(((Integer) objArr[0]).intValue()));
            }
        }, Integer.valueOf(i));
    }

    public void queryReportedInstalls(boolean z, ResultCallback<List<AppInstallDao.AppInstallInfo>> resultCallback) {
        Logger.debug("AppInstallDBManager to query reported = " + z);
        runTask(new AsyncDbTask.Task<List<AppInstallDao.AppInstallInfo>>() {
            @Override
            public void onSuccess(List<AppInstallDao.AppInstallInfo> list) {
                resultCallback.onResult(list);
            }

            @Override
            public Object runInBackground(Object... objArr) {
                return AppInstallDbManager.this.getDao().queryByReported(((Boolean) objArr[0]).booleanValue());
            }
        }, Boolean.valueOf(z));
    }

    public void queryInstallId(String str, ResultCallback<Long> resultCallback) {
        runTask(new AsyncDbTask.Task<Long>() {
            @Override
            public void onSuccess(Long l) {
                resultCallback.onResult(l);
            }

            @Override
            public Object runInBackground(Object... objArr) {
                // Long.valueOf never yields null, so this callback always fires when the query
                // completes.
                return Long.valueOf(AppInstallDbManager.this.getDao().getInstallId((String) objArr[0]));
            }
        }, str);
    }

    public void replaceInstall(AppInstallDao.AppInstallInfo appInstallInfo) {
        Logger.debug("AppInstallDBManager to replace = " + appInstallInfo.toString());
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public Object runInBackground(Object... objArr) {
                return AppInstallDbManager.this.getDao().replace((AppInstallDao.AppInstallInfo) objArr[0]);
            }
        }, appInstallInfo);
    }

    public void selectInstall(String str, ResultCallback<AppInstallDao.AppInstallInfo> resultCallback) {
        Logger.debug("AppInstallDBManager to select = " + str);
        runTask(new AsyncDbTask.Task<AppInstallDao.AppInstallInfo>() {
            @Override
            public void onSuccess(AppInstallDao.AppInstallInfo appInstallInfo) {
                resultCallback.onResult(appInstallInfo);
            }

            @Override
            public Object runInBackground(Object... objArr) {
                // Differs from selectAllInstalls only in the second select argument: false here,
                // null there.
                return AppInstallDbManager.this.getDao().select((String) objArr[0], false);
            }
        }, str);
    }

    public void selectAllInstalls(String str, ResultCallback<AppInstallDao.AppInstallInfo> resultCallback) {
        Logger.debug("AppInstallDBManager to select all = " + str);
        runTask(new AsyncDbTask.Task<AppInstallDao.AppInstallInfo>() {
            @Override
            public void onSuccess(AppInstallDao.AppInstallInfo appInstallInfo) {
                resultCallback.onResult(appInstallInfo);
            }

            @Override
            public Object runInBackground(Object... objArr) {
                return AppInstallDbManager.this.getDao().select((String) objArr[0], null);
            }
        }, str);
    }

    public void updateReportedInstall(String str, int i) {
        Logger.debug("AppInstallDBManager to updateReportedInstall packageName = " + str);
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public Object runInBackground(Object... objArr) {
                // Argument order must match the runTask call: package name first, then the boxed
                // Integer.
                return AppInstallDbManager.this.getDao().updateReportedInstall((String) objArr[0], (Integer) objArr[1]);
            }
        }, str, Integer.valueOf(i));
    }

    public void updateReportedState(String str, boolean z) {
        Logger.debug("AppInstallDBManager to updateReportedInstall packageName = " + str);
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public Object runInBackground(Object... objArr) {
                return AppInstallDbManager.this.getDao().updateReported((String) objArr[0], (Boolean) objArr[1]);
            }
        }, str, Boolean.valueOf(z));
    }

    public void updateTunnelData(String str, String str2) {
        Logger.debug("AppInstallDBManager to updateTunnelData packageName = " + str);
        runTask(new AsyncDbTask.Task() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public Object runInBackground(Object... objArr) {
                return AppInstallDbManager.this.getDao().updateTunnelData((String) objArr[0], (String) objArr[1]);
            }
        }, str, str2);
    }

    public AppInstallDao getDao() {
        return ensureDao(this.context);
    }

    /**
     * doInBackground runs on the given executor and onPostExecute runs on the main thread.
     */
    public static class AsyncDbTask extends AsyncTask<Object, Void, Object> {
        private Task task;

        public interface Task<T> {
            void onSuccess(T t);

            Object runInBackground(Object... objArr);
        }

        public AsyncDbTask(Task task) {
            this.task = task;
        }

        public void executeWith(Executor executor, Object... objArr) {
            executeOnExecutor(executor, objArr);
        }

        @Override
        protected Object doInBackground(Object... objArr) {
            Task task = this.task;
            if (task != null) {
                return task.runInBackground(objArr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            Task task = this.task;
            // A null result drops the callback entirely, so callers are never told when a query
            // returns null.
            if (task == null || obj == null) {
                return;
            }
            task.onSuccess(obj);
        }
    }
}
