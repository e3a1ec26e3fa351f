/*
 * Queues background downloads of up to three cover images for a video into its save dir. These are
 * the album image from fDownloadRequestUrl, the regular image from imgUrl, and "h1_img" from
 * kvMap. Each job builds a FileDownloadObject and hands it to FileDownloadAgent only when the
 * target file does not exist yet. When the album or regular image finishes, a message with what 40
 * is sent to the caller's Handler, arg1 2 for the album and 1 for the regular image; the h1 image
 * only logs. imgUrlState and low-spec devices can skip the album and regular images, but not the
 * h1 image.
 */
package com.iqiyi.video.download.utils;

import android.os.Handler;
import android.os.Message;

import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download.agent.FileDownloadAgent;
import app.storage3.DownloadExternalHelper;
import download.listener.DownloadListener2;
import app.logging.Logger2;

public class DownloadImgUtils {
    private static boolean isLowSpecDevice() {
        if (DeviceUtil.isLowSpecificationDevice(QyContext.getAppContext())) {
            Logger2.debug("DownloadImgUtil", "isLowSpecificationDevice");
            return true;
        } else {
            return false;
        }
    }
     
    /**
     * imgUrlState 2 or 3 skips the album image. Together with downloadImages skipping on 1 or 3, a
     * state of 3 skips both album and regular images.
     */
    public static void downloadAlbumImage(final DownloadObject object, final Handler handler) {
        if (object == null) {
            return;
        }

        if (object.imgUrlState == 2 || object.imgUrlState == 3) {
            return;
        }

        if(isLowSpecDevice()) {
            return;
        }

        JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread().setName("download-downloadAlbumImg");
                    String albumimgFileName = getImageFileName(object, true);
                    // Null when fDownloadRequestUrl is null, in which case nothing is queued.
                    if (albumimgFileName != null) {
                        // The save dir is joined to the file name with no separator added.
                        String albumFilePath = object.getSaveDir() + albumimgFileName;
                        FileDownloadObject downloadObj = new FileDownloadObject.Builder()
                                .url(object.fDownloadRequestUrl)
                                .fileName(albumimgFileName)
                                .filePath(albumFilePath)
                                .allowedInMobile(DownloadExternalHelper.isMobileDownloadAllowed())
                                .id("download_video_albumImg_" + object.DOWNLOAD_KEY)
                                .type(16)
                                .flag(true)
                                .build();
                        File albumFile = new File(albumFilePath);
                        Logger2.info("DownloadImgUtil", "albumFileName:", albumimgFileName);
                        Logger2.info("DownloadImgUtil", "albumFilePath:", albumFilePath);
                        // An existing file is left as is and no Handler message is sent for it.
                        if (!albumFile.exists()) {
                            FileDownloadAgent.addTask(QyContext.getAppContext(), downloadObj, new DownloadListenerAdapter() {
                                @Override
                                public void onFinish(FileDownloadObject fileDownloadObject) {
                                    Message msg = new Message();
                                    msg.what = 40;
                                    // arg1 2 lets the Handler tell the album image apart from the
                                    // regular image (arg1 1); obj carries the finished download
                                    // object.
                                    msg.arg1 = 2;
                                    msg.obj = fileDownloadObject;
                                    handler.sendMessage(msg);
                                }
                            });
                        }
                    }
                }
            }, "downloadAlbumImg");
    }

    /**
     * Posts the h1 job first and unconditionally; the imgUrlState and low-spec checks below only
     * gate the regular image job.
     */
    public static void downloadImages(final DownloadObject object, final Handler handler) {
        if(object == null) {
            return;
        }

        //1、先下载 h1_img
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                String filePath;
                String fileName;
                String h1_img = null;
                if(object.kvMap != null) {
                    Object h1Value = object.kvMap.get("h1_img");
                    // Only a String value is used, so the unchecked cast inside getH1ImageFileName
                    // succeeds when called below.
                    if(h1Value instanceof String) {
                        h1_img = (String) h1Value;
                    }
                }
                if(h1_img != null) {
                    fileName = getH1ImageFileName(object);
                    filePath = object.getSaveDir() + fileName;
                    FileDownloadObject downloadObj = new FileDownloadObject.Builder()
                            .url(h1_img)
                            .fileName(fileName)
                            .filePath(filePath)
                            .allowedInMobile(DownloadExternalHelper.isMobileDownloadAllowed())
                            .id("download_video_h1_img_" + object.DOWNLOAD_KEY)
                            .type(16)
                            .flag(true)
                            .build();
                    File file = new File(filePath);
                    Logger2.info("DownloadImgUtil", "fileName:", fileName);
                    Logger2.info("DownloadImgUtil", "filePath:", filePath);
                    if (!file.exists()) {
                        FileDownloadAgent.addTask(QyContext.getAppContext(), downloadObj, new DownloadListenerAdapter() {
                            @Override
                            public void onFinish(FileDownloadObject fileDownloadObject) {
                                Logger2.info("DownloadImgUtil", "onComplete, filePath:", filePath);
                            }
                        });
                    }
                }
            }
        }, "downloadH1Img");

        //2、再下载 img
        if (object.imgUrlState == 1 || object.imgUrlState == 3) {
            // imgUrlState 1 or 3 skips the regular image; the h1 job has already been posted by
            // this point.
            return;
        }

        if(isLowSpecDevice()) {
            return;
        }

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-downloadImg");
                String fileImgName = getImageFileName(object, false);
                if (fileImgName != null) {
                    String imgFilePath = object.getSaveDir() + fileImgName;
                    FileDownloadObject downloadObj = new FileDownloadObject.Builder()
                            .url(object.imgUrl)
                            .fileName(fileImgName)
                            .filePath(imgFilePath)
                            .allowedInMobile(DownloadExternalHelper.isMobileDownloadAllowed())
                            .id("download_video_img_" + object.DOWNLOAD_KEY)
                            .type(16)
                            .flag(true)
                            .build();
                    File imgFile = new File(imgFilePath);
                    Logger2.info("DownloadImgUtil", "fileName:", fileImgName);
                    Logger2.info("DownloadImgUtil", "filePath:", imgFilePath);
                    if (!imgFile.exists()) {
                        FileDownloadAgent.addTask(QyContext.getAppContext(), downloadObj, new DownloadListenerAdapter() {
                            @Override
                            public void onFinish(FileDownloadObject fileDownloadObject) {
                                Message msg = new Message();
                                msg.what = 40;
                                // arg1 1 marks the regular image, as opposed to 2 for the album
                                // image.
                                msg.arg1 = 1;
                                msg.obj = fileDownloadObject;
                                handler.sendMessage(msg);
                            }
                        });
                    }
                }
            }
        }, "downloadImg");
    }

    /**
     * Names the file "h1_img" plus the URL's text from its last dot. Example: ".../b.jpg" gives
     * "h1_img.jpg", and a URL with no dot gives "h1_img". Returns null when the key is absent; a
     * non-String value makes the cast throw ClassCastException.
     */
    public static String getH1ImageFileName(DownloadObject downloadObject) {
        String h1_img = null;
        if(downloadObject.kvMap != null) {
            h1_img = (String) downloadObject.kvMap.get("h1_img");
        }
        if (h1_img == null) {
            return null;
        }
        int pos = h1_img.lastIndexOf(".");
        String suffix = "";
        if (pos != -1) {
            suffix = h1_img.substring(pos);
        }
        return "h1_img" + suffix;
    }

    /**
     * Same suffix rule as the h1 name. Example: ".../cover.png" gives "albumImg.png" for HD and
     * "img.png" otherwise.
     */
    private static String getImageFileName(DownloadObject object, boolean isHD) {
        String imgUrl = getImageUrl(object, isHD);
         if (imgUrl == null) {
             return null;
        }
        int pos = imgUrl.lastIndexOf(".");
         String suffix = "";
         if (pos != -1) {
             suffix = imgUrl.substring(pos);
        }
         if (isHD) {
             return "albumImg" + suffix;
        }
         return "img" + suffix;
    }

    private static String getImageUrl(DownloadObject object, boolean isHD) {
        String imgUrl;
        if (isHD) {
            // The HD image URL is fDownloadRequestUrl, the field DownloadObjectFactory fills from
            // its saveName argument.
            imgUrl = object.fDownloadRequestUrl;
        }else {
            imgUrl = object.imgUrl;
        }
        return imgUrl;
    }

    /**
     * Gives empty wait, start, pause and error callbacks so each job only overrides onFinish;
     * failed image downloads are therefore not reported to the Handler.
     */
    private abstract static class DownloadListenerAdapter implements DownloadListener2 {
        @Override
        public void onWait(FileDownloadObject fileDownloadObject) {

        }

        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {

        }

        @Override
        public void onPause(FileDownloadObject fileDownloadObject) {

        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {

        }
    }

}
