/*
 * Adapts the player SDK's download interface to the app's download module. Most methods log a tag
 * and forward to the download API from ModuleApis, while the two deprecated ones send numbered
 * DownloadExBean messages through the older ICommunication module. retrieveDownloadData builds an
 * album~file key and reads the "DOWNLOAD" cache through getObjectFromCache, and
 * hasDownloadFinished picks between a cache lookup and a finish check based on the tv id.
 * getDrmV5Cert falls back to a key read from cube_config.ini when the service returns no cert. The
 * class has no fields, so calls share no state.
 */
package player.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import app.error.ErrorReporter;
import app.download.agent.FileDownloadAgent;
import download.listener.DownloadListener2;
import app.modules.ModuleApis;
import app.log4.PlayerLog;
import com.iqiyi.video.download.utils.DownloadAuthUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.qyplayersdk.module.download.DownloadTaskCallback;
import org.velreren.basecard.common.utils.StringUtils2;
import org.teldetix.video.mode.PreviewImage;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerDownloadAdapter implements IDownloadAdapter {
    @Override
    public Object getObjectFromCache(String sbxKey, String cacheKey) {
        // Delegates with isNeedUpdate false; the three-argument overload passes the flag on to the
        // download API unchanged.
        return getObjectFromCache(sbxKey, cacheKey, false);
    }

    @Override
    public DownloadObject retrieveDownloadData(String albumId, String tvFileId) {
        // Uses isNeedUpdate false; key building and result filtering happen in the three-argument
        // overload.
        return retrieveDownloadData(albumId, tvFileId, false);
    }

    @Override
    public Object getObjectFromCache(String sbxKey, String cacheKey, boolean isNeedUpdate) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        return ModuleApis.getDownloadApi().getObjectFromCache(sbxKey, cacheKey, isNeedUpdate);
    }

    @Override
    public DownloadObject retrieveDownloadData(String albumId, String tvFileId, boolean isNeedUpdate) {
        // An empty tv file id or "0" stands for no specific file, so the album id fills both
        // halves: albumId "A1" with tvFileId "0" gives "A1~A1", while tvFileId "T7" gives "A1~T7".
        String cacheKey;
        if (TextUtils.isEmpty(tvFileId) || tvFileId.equals("0")) {
            cacheKey = new StringBuilder().append(albumId).append("~").append(albumId).toString();
        } else {
            cacheKey = new StringBuilder().append(albumId).append("~").append(tvFileId).toString();
        }
        Object object = getObjectFromCache("DOWNLOAD", cacheKey, isNeedUpdate);
        // A null or non-DownloadObject cache value yields null instead of throwing a
        // ClassCastException.
        DownloadObject result = object instanceof DownloadObject ? (DownloadObject) object : null;
        PlayerLog.logArgs("PlayerDownloadAdapter", "; retrieve download data, albumId = ", albumId
                + ", tvId = ", tvFileId + ", result = ", result);
        return result;
    }

    /**
     * 读取cube_config.ini文件中的key值
     */
    private String readCubeConfigKey() {
        // Returns the text after the first line starting with "key=", so "key=abc" gives "abc"; a
        // missing file, no matching line, or a read error before a match all give an empty string.
        String configPath = DownloadHelper.getMonalisaCertDir(QyContext.getAppContext());
        File configFile = new File(configPath, "cube_config.ini");
        if (configFile.exists()) {
            BufferedReader br = null;
            String key = "";
            try {
                br = new BufferedReader(new FileReader(configFile));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("key=")) {
                        // Only the first matching line counts; the loop stops there even if later
                        // lines also start with "key=".
                        key = line.substring("key=".length());
                        break;
                    }
                }
            } catch (IOException e) {
                ErrorReporter.report(e);
            } finally {
                // br stays null if opening the file failed, so close is guarded; a close failure
                // is reported but the key already read is still returned.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        ErrorReporter.report(e);
                    }
                }
            }
            return key;
        }

        return "";
    }

    @Override
    public void addFileDownloadTask(Context context, DownloadTaskCallback dataToVideo, PreviewImage previewImage, int statusCode) {
        // Without preview data there is nothing to download, so no task is queued.
        if (previewImage == null) {
            return;
        }

        // URL, file name and save path are all taken for the same statusCode, so together they
        // describe one image.
        FileDownloadObject mFileDownloadObject = new FileDownloadObject(previewImage.getImageUrl(statusCode), previewImage
                .getSaveImgName(statusCode), previewImage.getSaveImgPath(statusCode));
        // The group name is built from pre_img_url, so tasks for the same preview source share a
        // group.
        mFileDownloadObject.setGroupName("play_preimg_" + previewImage.pre_img_url);
        // Mobile-network downloading is allowed, and the start, downloading, error and abort
        // callbacks are switched off.
        mFileDownloadObject.getDownloadConfig().priority = 10;
        mFileDownloadObject.getDownloadConfig().allowedInMobile = true;
        mFileDownloadObject.getDownloadConfig().setNeedDownloadingCallback(false);
        mFileDownloadObject.getDownloadConfig().setNeedStartCallback(false);
        mFileDownloadObject.getDownloadConfig().setNeedErrorCallback(false);
        mFileDownloadObject.getDownloadConfig().setNeedAbortCallback(false);
        mFileDownloadObject.getDownloadConfig().type = 11;
        // Every listener method is empty, so nothing is done here on start, wait, error, pause or
        // finish.
        DownloadListener2 downloadListener = new DownloadListener2() {

            @Override
            public void onStart(FileDownloadObject file) {

            }

            @Override
            public void onWait(FileDownloadObject file) {

            }

            @Override
            public void onError(FileDownloadObject file) {

            }

            @Override
            public void onPause(FileDownloadObject file) {

            }

            @Override
            public void onFinish(FileDownloadObject file) {

            }
        };
        // The context argument is not used; the task is registered with the application context
        // instead.
        FileDownloadAgent.addTask(QyContext.getAppContext(), mFileDownloadObject, downloadListener);
    }

    @Override
    public boolean checkHasDownloadedByAlbumid(String albumId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByAid");
        return ModuleApis.getDownloadApi().checkDownloadedByAid(albumId);
    }

    @Override
    public boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String collectionId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByAidTvid");
        return ModuleApis.getDownloadApi().checkDownloadedByAidTvid(albumId, collectionId);
    }

    @Override
    public boolean checkTVHasDownloadFinish(String albumId, String collectionId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleApis.getDownloadApi().checkTVHasDownloadFinish(albumId, collectionId);
    }

    @Override
    public boolean checkTVHasDownloadedByClm(String tvFilehashId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByClm");
        return ModuleApis.getDownloadApi().checkDownloadedByClm(tvFilehashId);
    }

    @Override
    @Deprecated
    public void clearDownloadCache() {
        // Sends a bare DownloadExBean with code 805 to the legacy download module and reads no
        // reply.
        ICommunication cm = ModuleManager.getInstance().getDownloadModule();
        DownloadExBean bean = new DownloadExBean(805);
        cm.sendDataToModule(bean);
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        // Looked up by the "download" name through the v2 ModuleManager, unlike the other
        // forwarding methods, which go through ModuleApis.
        org.velreren.video.module.v2.ModuleManager.getModule("download", IDownloadApi.class)
                .deliverDownloadQosForErrorCode(errorCode);
    }

    @Override
    public List<String> filterUnDownloadTvidList(List<String> tvidList) {
        PlayerLog.log("PlayerDownloadAdapter", "filterUnDownloadList");
        return ModuleApis.getDownloadApi().filterUnDownloadTvidList(tvidList);
    }

    @Override
    public String getDrmV5Cert() {
        String cert = ModuleApis.getDownloadServiceApi().getDrmV5Cert();
        // A non-empty cert from the service wins; otherwise the cube_config.ini file is read from
        // disk again on each call.
        return StringUtils2.isEmpty(cert) ? readCubeConfigKey() :  cert;
    }

    @Override
    public List<DownloadObject> getFinishedDownloadListByAlbumId(String albumId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideosByAid");
        return ModuleApis.getDownloadApi().getFinishedVideosByAid(albumId);
    }

    @Override
    public List<DownloadObject> getFinishedDownloadListByPlistId(String plistId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideosByPlistId");
        return ModuleApis.getDownloadApi().getFinishedVideosByPlistId(plistId);
    }

    @Override
    public DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleApis.getDownloadApi().getFinishedVideoByAidTvid(albumId, tvId);
    }

    @Override
    public boolean hasDownloadFinished(String albumId, String tvId) {
        // For an empty or "0" tv id, a finished object is looked up with an empty tv id and any
        // non-null result counts as finished; any other tv id goes to checkTVHasDownloadFinish.
        return TextUtils.isEmpty(tvId) || tvId.equals("0")
                ? getFinishedDownloadObjectFromCache(albumId, "") != null
                : checkTVHasDownloadFinish(albumId, tvId);
    }

    @Override
    public boolean havePlayAsDownloadBenefit(DownloadObject downloadObject) {
        return DownloadAuthUtils.isPlayAsDownloadAllowed(downloadObject);
    }

    @Override
    @Deprecated
    public void putDownloadListToCache(LinkedHashMap<String, Object> objectMap) {
        ICommunication cm = ModuleManager.getInstance().getDownloadModule();
        // The whole map is handed to the module as mVideoCache under code 804.
        DownloadExBean bean = new DownloadExBean(804);
        bean.mVideoCache = objectMap;
        cm.sendDataToModule(bean);
    }

    @Override
    public void removeCache(String sbxKey, String cacheKey) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:removeDownloadCache");
        ModuleApis.getDownloadApi().removeDownloadCache(sbxKey, cacheKey);
    }

    @Override
    public void updateCache(String sbxKey, String cacheKey, Object value) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadCache");
        ModuleApis.getDownloadApi().updateDownloadCache(sbxKey, cacheKey, value);
    }

    @Override
    public void updateDownloadObject(String key) {
        PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        ModuleApis.getDownloadServiceApi().updateRedDotStatus(key);
    }

    @Override
    public void updateDubiSwitch(String albumId, String tvId, boolean on) {
        // Both ids must be non-empty or the call does nothing. The key joins them with an
        // underscore, so "A1" and "T7" give "A1_T7", unlike the "~" key used for cache reads.
        if (!TextUtils.isEmpty(albumId) && !TextUtils.isEmpty(tvId)) {
            String key = albumId + "_" + tvId;
            PlayerLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDubiSwitch");
            ModuleApis.getDownloadServiceApi().updateDubiSwitch(key, on);
        }
    }
}
