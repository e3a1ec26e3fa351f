/*
 * Downloads the zlib-compressed mask part index for one video id, inflates it and parses the JSON
 * into a MaskPartInfo. onRun builds the URL from the id, queues an InputStream request with a
 * 30-second connect timeout through RequestManager, and returns at once. The listener later
 * inflates the body, stamps tvId onto the parsed result and passes it to the callback's onLoaded,
 * or calls onFail when the request fails. isFinished turns true once either listener method has
 * run, so a caller polling it sees the asynchronous request complete, not onRun.
 */
package com.velreren.video.iv.danmaku.mask.job;

import com.google.gson.Gson;
import com.velreren.video.iv.danmaku.job.DanmakuThreadJob;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.zip.InflaterInputStream;

import org.velreren.context.QyContext;

import app.http.RequestConfig;
import app.http.RequestManager;
import app.http.ResultListener;

import danmaku.util.DanmakuLog;

import mask.MaskPartInfo;

import danmaku.util2.IoUtil;

/**
 * 一次从服务器中请求的   所有mask数据分段信息(这里是.json)
 */
public class FetchMaskPartInfoJob extends DanmakuThreadJob {
  private String mTvId;
  private long mJobId;
  private boolean isFinished = false;
  private FetchTaskCallBack mFetchTaskCallBack;

  public FetchMaskPartInfoJob(String tvId, FetchTaskCallBack fetchTaskCallBack) {
    mTvId = tvId;
    mFetchTaskCallBack = fetchTaskCallBack;
  }

  /**
   * Shards the path by the id's last four characters, left-padding ids shorter than four with
   * zeros: "12" becomes "000012", giving the segments "00" and "12", while "123456789" gives "67"
   * and "89". The unpadded id still names the file.
   */
  private String getUrl() {
    String id = mTvId;
    if (id.length() < 4) {  // 这里不足4为的补零
      id = "0000" + id;
    }
    String path = "https://cmts.danmaku.example/bullet/maskinfo/"
                  + id.substring(id.length() - 4, id.length() - 2)
                  + "/" + id.substring(id.length() - 2, id.length()) + "/" + mTvId + "_maskinfo.z";
    return path;
  }

  /**
   * Inflates the whole stream into memory before returning a reader over the bytes. After an
   * IOException the reader holds whatever was inflated up to that point, possibly nothing, rather
   * than null. Null comes back only for a null stream.
   */
  private BufferedReader unZipInputStream(InputStream inputStream) {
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

    return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(out.toByteArray())));
  }


  public long getJobId() {
    return mJobId;
  }

  public boolean isFinished() {
    return isFinished;
  }

  @Override
  public Object onRun(final Object[] objects) {
    final String url = getUrl();
    DanmakuLog.log("FetchMaskPartInfoJob","url:%s",url);
    ResultListener listener = new ResultListener() {
      @Override
      public void onSuccess(int id, Object obj) {
        // A non-stream result or a missing callback skips parsing but still marks the job
        // finished. Parse exceptions are only logged, so onFail is not called for them.
        if (obj instanceof InputStream && mFetchTaskCallBack != null) {
          try {
            BufferedReader out = unZipInputStream((InputStream) obj);
            if (out != null) {
              Gson gson = new Gson();
              MaskPartInfo maskPlayInfo = gson.fromJson(out, MaskPartInfo.class);
              maskPlayInfo.tvId = mTvId;
              mFetchTaskCallBack.onLoaded(maskPlayInfo);
            }
          } catch (Exception e) {
            DanmakuLog.logError("FetchMaskPartInfoJob", "parser fail:%s", e.getMessage());
          }
        }
        isFinished = true;
      }

      @Override
      public void onFail(int id, Object obj) {
        DanmakuLog.log("FetchMaskPartInfoJob","fail");
        isFinished = true;
        if (mFetchTaskCallBack != null) {
          mFetchTaskCallBack.onFail();
        }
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
