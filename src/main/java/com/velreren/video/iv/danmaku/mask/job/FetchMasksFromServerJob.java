/*
 * Downloads one numbered part of a video's zlib-compressed mask data and delivers the inflated
 * bytes to the callback's onLoaded. onRun builds the part URL, queues an InputStream request
 * through RequestManager and returns without waiting, and the listener inflates the response on
 * success. Failures reach the callback through onLoaded with null rather than through onFail, so
 * callers tell success from failure by a non-null byte array. getTvId and getPart let whoever
 * schedules jobs match results to the parts they requested.
 */
package com.velreren.video.iv.danmaku.mask.job;

import com.velreren.video.iv.danmaku.job.DanmakuThreadJob;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

import app.http.RequestConfig;
import app.http.RequestManager;
import app.http.ResultListener;

import danmaku.util.DanmakuLog;

import danmaku.util2.IoUtil;

/**
 * 从服务器分段加载的mask数据  一次加载一个part
 */
public class FetchMasksFromServerJob extends DanmakuThreadJob {
  private static String TAG = "DanmakuMaskManager";
  private final String mTvId;
  private final int mPart;
  private long mJobId;
  private FetchTaskCallBack mCallBack;
  /**
   * Extension shared by the request URL and getFileName, so both name the same part file.
   */
  private String mTailStr = ".z";
  private boolean isFinished = false;

  public FetchMasksFromServerJob(String tvId, int part, FetchTaskCallBack callBack) {
    mTvId = tvId;
    mPart = part;
    mCallBack = callBack;
  }

  /**
   * Uses the same sharding as the part index: the last four characters of the zero-padded id give
   * the two directories, so "7" becomes "00007", with "00" and "07", and the file is
   * tvId_mask_part.z. A null id returns null, which makes onRun return without a request or a
   * callback.
   */
  private String getUrl() {
    if (mTvId == null) {
      return null;
    }

    String id = mTvId;
    if (id.length() < 4) {
      id = "0000" + id;
    }

    String path = "https://cmts.danmaku.example/bullet/mask/"
                  + id.substring(id.length() - 4, id.length() - 2)
                  + "/" + id.substring(id.length() - 2, id.length()) + "/" + mTvId
                  + "_mask_" + mPart + mTailStr;

    return path;
  }

  /**
   * Reads the inflated stream fully into memory. After an IOException it returns the bytes
   * gathered so far, which can be an empty array, and it returns null only for a null stream.
   */
  private byte[] unZipInputStream(InputStream inputStream) {
    if (inputStream == null) {
      return null;
    }

    InflaterInputStream in = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
    try {

      in = new InflaterInputStream(inputStream);

      byte[] buffer = new byte[1024];
      int count;
      while ((count = in.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, count);
      }
      out.flush();

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IoUtil.close(in);
      IoUtil.closeOutput(out);
    }

    return out.toByteArray();
  }

  protected String getFileName() {
    return mTvId + "_mask_" + mPart + mTailStr;
  }

  public long getJobId() {
    return mJobId;
  }

  public int getPart() {
    return mPart;
  }

  public String getTvId() {
    return mTvId;
  }

  public boolean isFinished() {
    return isFinished;
  }

  @Override
  public Object onRun(Object[] objects) {
    DanmakuLog.log(TAG,"load mask job start ,part %d,time:%d",mPart, System.currentTimeMillis());
    final String url = getUrl();

    if (url == null || url.length() == 0) {
      return null;
    }
    DanmakuLog.log(TAG,"url:%s",url);
    ResultListener listener = new ResultListener() {

      private void finish(byte[] datas){
        if (mCallBack != null) {
          mCallBack.onLoaded(datas);
        }
        isFinished = true;
      }

      @Override
      public void onSuccess(int id, Object arg) {
        DanmakuLog.log(TAG,"load mask job end Success ,part %d,time:%d",mPart, System.currentTimeMillis());
        // A result that is not a stream leaves the job neither finished nor reported to the
        // callback.
        if (arg instanceof InputStream) {
          byte[] unzip = null;
          try {
            unzip = unZipInputStream((InputStream) arg);
          } catch (Exception e ) {
            DanmakuLog.logError(TAG,"unZipInputStream error:%s",e.getMessage());
          } finally {
            // on any failure unzip is still null
            finish(unzip);
          }
        }
      }

      @Override
      public void onFail(int id, Object arg) {
        if (mCallBack != null) {
          // unZipInputStream(null) is always null, so a failed request reaches the callback as
          // onLoaded(null).
          mCallBack.onLoaded(unZipInputStream(null));
        }
        isFinished = true;
        DanmakuLog.log(TAG,"load mask job end Fail ,part %d,time:%d",mPart, System.currentTimeMillis());
      }
    };
    RequestConfig config = new RequestConfig<InputStream>();
    config.setResponseClass(InputStream.class);
    config.setUrl(url);
    config.setConnectTimeout(30 * 1000);
    config.disableAutoAddParams();
    RequestManager.getInstance().addRequest(config).executeDefault(QyContext.getAppContext(),config,listener);
    return null;
  }

  public void setJobId(long jobId) {
    mJobId = jobId;
  }
}
