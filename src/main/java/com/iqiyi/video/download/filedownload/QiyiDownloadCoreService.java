/*
 * Hosts the download engine as an Android service and exposes it to bound clients through a
 * binder. Each binder call (query, startDownload, registerCallback, unregisterCallback) forwards
 * unchanged to the CubeManager singleton. onCreate stores the service context and initializes the
 * manager, and onDestroy tears it down. A new binder object is built on every bind.
 */
package com.iqiyi.video.download.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import app.download.aidl.DownloadCoreAidl;
import app.download.aidl.DownloadCoreCallback;
import app.logging.Logger2;
import downloader.CubeManager;

public class QiyiDownloadCoreService extends Service {
    private Context context;

    /**
     * Each method looks up CubeManager.getInstance again instead of caching it, so every call
     * reaches whatever instance getInstance currently returns for the stored context.
     */
    private DownloadCoreAidl.DownloadCoreAidlStub createBinder() {
        return new DownloadCoreAidl.DownloadCoreAidlStub() {
            @Override
            public FileDownloadExBean query(FileDownloadExBean fileDownloadExBean) {
                return CubeManager.getInstance(QiyiDownloadCoreService.this.context).query(fileDownloadExBean);
            }

            @Override
            public void registerCallback(DownloadCoreCallback downloadCoreCallback) {
                CubeManager.getInstance(QiyiDownloadCoreService.this.context).registerCallback(downloadCoreCallback);
            }

            @Override
            public void startDownload(FileDownloadExBean fileDownloadExBean) {
                CubeManager.getInstance(QiyiDownloadCoreService.this.context).startDownload(fileDownloadExBean);
            }

            @Override
            public void unregisterCallback(DownloadCoreCallback downloadCoreCallback) {
                CubeManager.getInstance(QiyiDownloadCoreService.this.context).unregisterCallback(downloadCoreCallback);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.log("QiyiDownloadCoreService", "QiyiDownloadCoreService onBind");
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder methods read this field, and Android calls onCreate before onBind, so it is
        // set before any binder call can run.
        this.context = this;
        CubeManager.getInstance(this).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("QiyiDownloadCoreService", "QiyiDownloadCoreService onDestroy");
        CubeManager.getInstance(this).destroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.logParts("QiyiDownloadCoreService", "QiyiDownloadCoreService onStartCommand,flags:", flags, ",startId:", startId);
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // new start intents are pending, so the service mainly lives through its bound clients.
        return Service.START_NOT_STICKY;
    }
}
