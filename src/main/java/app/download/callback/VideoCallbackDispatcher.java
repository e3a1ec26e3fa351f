/*
 * Forwards download-module callbacks to a UI Handler as Messages and keeps local download state in
 * step: a cache of download objects, a VIP tips preference and three red-dot flags. Each notify
 * method takes the Handler from the caller and picks a fixed what code. Where needed it attaches
 * the DownloadExBean's video list or single object as obj and its iValue as arg1, so the receiving
 * Handler must read obj and arg1 by the same what codes. A null Handler never throws here: the
 * message is dropped, sometimes with a log line.
 */
package app.download.callback;

import android.os.Handler;
import android.os.Message;

import app.error.ErrorReporter;

import com.iqiyi.video.download.utils.DownloadRedDotUtils;

import download.cache.DownloadDataCache;

import java.util.ConcurrentModificationException;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.logging.Logger2;

/**
 * 与UI层的交互，接收API的callback，通知自己UI层
 */
public class VideoCallbackDispatcher {
    public static void notifyDeleteSuccess(Handler mVideoUIHandler, DownloadExBean message) {
        if (mVideoUIHandler == null) {
            Logger2.log("VideoCallbackProcesser", "CALLBACK_DELETE_SUCCESS>>mVideoUIHandler==null");
            return;
        }

        // Sends what 8 with iValue in arg1 and the video list in obj; obtainMessage hands back a
        // pooled Message already bound to this Handler.
        Message sendMsg = mVideoUIHandler.obtainMessage(8);
        sendMsg.arg1 = message.iValue;
        sendMsg.obj = message.mVideoList;
        mVideoUIHandler.sendMessage(sendMsg);
    }

    public static void notifyDataListChanged(Handler mVideoUIHandler, DownloadExBean message) {
        // Sends what 28 only when both the Handler and the video list are non-null, so a null list
        // sends nothing at all.
        if (mVideoUIHandler != null && message.mVideoList != null) {
            Message msg = mVideoUIHandler.obtainMessage();
            msg.what = 28;
            msg.obj = message.mVideoList;
            mVideoUIHandler.sendMessage(msg);
        } else {
            if (mVideoUIHandler == null) {
                Logger2.log("VideoCallbackProcesser", "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (message.mVideoObj == null) {
                Logger2.log("VideoCallbackProcesser", "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoObj==null");
            }
        }
    }

    public static void notifyDataSetChanged(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            // Carries only the code 6 and no payload.
            mVideoUIHandler.sendEmptyMessage(6);
        } else {
            Logger2.log("VideoCallbackProcesser", "CALLBACK_DATA_SET_CHANGE>>mVideoUIHandler!=null");
        }
    }

    /**
     * The caller chooses the what code. With a null list an empty message with that code is sent
     * instead, so the receiver must accept a null obj for any code passed here.
     */
    public static void notifyDataSetUpdated(Handler mVideoUIHandler, int what, List<DownloadObject> mVideoList) {
        Logger2.logValues("VideoCallbackProcesser", "notifyDataSetUpdated:", what);
        // 刷新列表
        if (mVideoUIHandler != null) {
            if (mVideoList == null) {
                mVideoUIHandler.sendEmptyMessage(what);
                return;
            }

            Message msg = new Message();
            msg.what = what;
            msg.obj = mVideoList;
            mVideoUIHandler.sendMessage(msg);
        } else {
            Logger2.log("VideoCallbackProcesser", "mVideoUIHandler==null");
        }
    }

    public static void notifyVideoStatusChanged(Handler mVideoUIHandler, DownloadExBean message) {
        // Sends what 5 with the single changed object in obj and iValue in arg1, and is skipped
        // when either the Handler or mVideoObj is null.
        if (mVideoUIHandler != null && message.mVideoObj != null) {
            Message msg = mVideoUIHandler.obtainMessage();
            msg.what = 5;
            msg.obj = message.mVideoObj;
            msg.arg1 = message.iValue;
            mVideoUIHandler.sendMessage(msg);
        } else {
            if (mVideoUIHandler == null) {
                Logger2.log("VideoCallbackProcesser", "CALLBACK_DATA_STATUS_CHANGE>>mVideoUIHandler==null");
            }
            if (message.mVideoObj == null) {
                Logger2.log("VideoCallbackProcesser", "CALLBACK_DATA_STATUS_CHANGE>>message.mVideoObj==null");
            }
        }
    }

    /**
     * These payload-free signals (9, 10, 11 and 31) are dropped without a log line when the
     * Handler is null, unlike 208.
     */
    public static void notifyMessage9(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            mVideoUIHandler.sendEmptyMessage(9);
        }
    }

    public static void notifyMessage10(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            mVideoUIHandler.sendEmptyMessage(10);
        }
    }

    public static void notifyMessage11(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            mVideoUIHandler.sendEmptyMessage(11);
        }
    }

    public static void notifyMessage208(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            mVideoUIHandler.sendEmptyMessage(208);
        } else {
            Logger2.log("VideoCallbackProcesser", "mVideoUIHandler==null");
        }
    }

    public static void notifyMessage31(Handler mVideoUIHandler) {
        if (mVideoUIHandler == null) {
            return;
        }
        // Builds a fresh Message rather than calling obtainMessage; sendMessage sets the target,
        // so the effect matches sendEmptyMessage(31).
        Message msg = new Message();
        msg.what = 31;
        mVideoUIHandler.sendMessage(msg);
    }

    public static void notifyShowTrafficDialog(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            Logger2.log("VideoCallbackProcesser", "send msg:MSG_DOWNLOAD_CALLBACK_SHOW_TRAFFIC_DIALOG");
            mVideoUIHandler.sendEmptyMessage(400);
        } else {
            Logger2.log("VideoCallbackProcesser", "mVideoUIHandler==null");
        }
    }

    public static void notifyShowContinueDialog(Handler mVideoUIHandler) {
        if (mVideoUIHandler != null) {
            Message msg = new Message();
            msg.what = 30;
            mVideoUIHandler.sendMessage(msg);
        } else {
            Logger2.log("VideoCallbackProcesser", "MSG_DOWNLOAD_CALLBACK_SHOW_CONTINUE_DIALOG>>mVideoUIHandler==null");
        }
    }

    public static void notifyShowOfflineDialog(Handler mVideoUIHandler, DownloadExBean message) {
        if (mVideoUIHandler != null) {
            int value = message.iValue;
            // Sends what 4 with iValue in arg1 and no obj.
            Message mMsg = new Message();
            mMsg.arg1 = value;
            mMsg.what = 4;
            mVideoUIHandler.sendMessage(mMsg);
        } else {
            Logger2.log("VideoCallbackProcesser", "MSG_DOWNLOAD_CALLBACK_SHOW_OFFLINE_DIALOG>>mVideoUIHandler==null");
        }
    }

    public static void updateLocalCache(DownloadExBean messageBean) {
        // 更新缓存
        try {
            List<DownloadObject> dataList = messageBean.mVideoList;
            long mStartTime1 = System.currentTimeMillis();
            if (dataList != null) {
                // Each non-null object is stored under the key albumId~tvId, e.g. album a1 and tv
                // t9 give a1~t9. Null entries are skipped, and a null list only logs a near-zero
                // cost.
                for (DownloadObject data : dataList) {
                    if (data != null) {
                        DownloadDataCache.getInstance().putObject("DOWNLOAD", data.getAlbumId() + "~" + data.getTVId(), data);
                        Logger2.logValues("VideoCallbackProcesser", "update local cache = ", data.getFullName());
                    }
                }
            }
            long mEndTime1 = System.currentTimeMillis();
            Logger2.logValues("VideoCallbackProcesser", "update local cache cost = ", mEndTime1 - mStartTime1);
        } catch (ConcurrentModificationException e) {
            ErrorReporter.report(e);
        }

    }

    public static void removeLocalCache(List<String> idList) {
        long start = System.currentTimeMillis();
        // Each string is used as-is as the key in the DOWNLOAD group, where updateLocalCache
        // writes keys in albumId~tvId form. Null or empty input removes nothing but still logs the
        // elapsed time.
        if (idList != null && !idList.isEmpty()) {
            for (String mTvid : idList) {
                DownloadDataCache.getInstance().removeEntry("DOWNLOAD", mTvid);
                Logger2.logValues("VideoCallbackProcesser", "remove local cache:", mTvid);
            }
        }
        long end = System.currentTimeMillis();
        Logger2.logValues("VideoCallbackProcesser", "remove local cache cost:", end - start);
    }

    /**
     * 处理会员判断结果
     */
    public static void saveVipTipsFlag(DownloadExBean message) {
        // 保存vip标志位
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_DOWNLOAD_VIP_TIPS", message.lValue);
    }

    public static void setFlagOne(int flag) {
        // Any flag other than 1, including 0, turns this red dot off; the same rule holds in the
        // two methods below.
        DownloadRedDotUtils.setMyMainDownloadRedDot(flag == 1);
    }

    public static void setFlagTwo(int flag) {
        DownloadRedDotUtils.setMyTabDownloadRedDot(flag == 1);
    }

    public static void setFlagThree(DownloadExBean dataBean) {
        // Reads the flag from the bean's iValue rather than from a parameter.
        DownloadRedDotUtils.setShowDownloadRedDot(dataBean.iValue == 1);
    }
}
