/*
 * Writes download status and error lines to the app log and, for errors, to a text file. logStatus
 * turns a status code into a name through statusToString and builds a bracketed line with step and
 * tag parts. For status -1 it also calls logError, which appends to downloadError.txt. logEvent
 * and logMessage write lines in the same bracketed layout from caller-supplied text.
 */
package com.iqiyi.video.download.monitor;

import android.content.Context;

import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.download.utils.ErrorReporter;
import com.iqiyi.video.download.utils.FileHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.video.module.download.exbean.DownloadObject;

import app.storage3.VipStatusHelper;


import app.logging.Logger2;

public class DownloadInfoMonitor {

    /**
     * Any code outside the eight listed values maps to "exception"; logStatus uses the result as
     * the first tag field.
     */
    public static String statusToString(int status) {
        String ret;
        switch (status) {
            case 1:
                ret = "success";
                break;
            case 0:
                ret = "start";
                break;
            case 2:
                ret = "pause";
                break;
            case -1:
                ret = "error";
                break;
            case -11:
                ret = "delete";
                break;
            case -12:
                ret = "lose";
                break;
            case -13:
                ret = "lose_cancel";
                break;
            case -14:
                ret = "lose_readd";
                break;
            default:
                ret = "exception";
        }
        return ret;

    }

    /**
     * Does nothing if either argument is null. Otherwise it appends one line of the form
     * "[time]-res_type-id=errorCode#" to downloadError.txt in the log dir and writes the same line
     * to the ADD_DOWNLOAD log.
     */
    public static void logError(Context context, DownloadObject bean) {
        if (context == null || bean == null) {
            return;
        }
        String filePath = DownloadHelper.getLogDir(context) + "downloadError.txt";
        String time = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]").format(new Date());
        String errorInfo = time + "-" + bean.res_type + "-" + bean.getId() + "=" + bean.errorCode + "#\n";
        Logger2.logParts("DownloadLog", "errorInfo:", errorInfo);
        FileHelper.appendRecord(filePath, errorInfo);
        Logger2.write("ADD_DOWNLOAD", "DownloadLog", errorInfo);
    }

    /**
     * 保存下载任务状态
     */
    public static void logStatus(Context context, DownloadObject downloadBean, int dwStatus) {
        try {
            // The pattern has no closing bracket; the "]" appended after curTime below closes it.
            SimpleDateFormat date_format = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS"); // 格式化时间
            StringBuilder step = new StringBuilder();
            StringBuilder tag = new StringBuilder();
            String curTime = date_format.format(Long.valueOf(System.currentTimeMillis()));// 当前时间
            String uid = VipStatusHelper.getUserId4();
            boolean isVip = VipStatusHelper.isGoldVip();
            String netType = DownloadHelper.getNetworkTypeName(context);// 网络状况
            String errorCode = downloadBean.errorCode;
            String statusDesc = statusToString(dwStatus);
            // Status 0, 1, 2 and -1 get step "call_cube" and a "cube " tag prefix. The four delete
            // and lose codes get "delete_dltask", and any other code leaves step empty.
            if (dwStatus == 0 || dwStatus == 2 || dwStatus == 1 || dwStatus == -1) {
                step.append("call_cube");
                tag.append("cube ");
            } else if (dwStatus == -11
                    || dwStatus == -13
                    || dwStatus == -14
                    || dwStatus == -12
                    ) {
                step.append("delete_dltask");
            }

            // For example, status 2 gives a tag of "cube pause" followed by res_type, the item's
            // vip flag, the user's gold vip flag, uid, network name and errorCode, separated by
            // commas.
            tag.append(statusDesc
                    + "," + downloadBean.res_type
                    + "," + downloadBean.isVip()
                    + "," + isVip
                    + "," + uid
                    + "," + netType
                    + "," + errorCode
            );

            // The level reads "error" only for -1, and the traceId slot holds the item's tvId.
            Logger2.write("ADD_DOWNLOAD",
                    "DownloadLog",

                    curTime +"]["
                            +"traceId:"+downloadBean.tvId+"]["
                            +(dwStatus==-1?"error":"info")
                            +"][app]"
                            +"[step:"+step.toString()+"]"
                            +"["+tag.toString()+"]\n");

            if (dwStatus==-1) {
                logError(context, downloadBean);
            }
        } catch (java.lang.IllegalArgumentException e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Same line layout as logStatus; any type other than Info is written as "error".
     */
    public static void logEvent(LogType type, String traceId, String step, String tag) {
        String curTime = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss.SSS").format(Long.valueOf(System.currentTimeMillis()));// 当前时间
        Logger2.write("ADD_DOWNLOAD",
                "DownloadLog",
                curTime + "]["
                        + "traceId:" + traceId + "]["
                        + ((type == LogType.Info) ? "info" : "error") + "][app]["
                        + "step:" + step + "][" + tag + "]\n");
    }

    /**
     * A shorter layout with only the time and message, and no trace id, level or step.
     */
    public static void logMessage(String message) {
        String curTime = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss").format(Long.valueOf(System.currentTimeMillis()));// 当前时间
        Logger2.write("ADD_DOWNLOAD",
                "DownloadLog",
                curTime + "][" + message + "\n");
    }

    public enum LogType {
        Info,
        Error
    }

}
