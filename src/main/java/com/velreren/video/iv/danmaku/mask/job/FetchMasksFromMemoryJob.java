/*
 * Parses mask frame data already held as a byte array into a MaskFrameSet on the job's thread,
 * hands it to the callback, and logs the start and end times.
 */
package com.velreren.video.iv.danmaku.mask.job;

import com.velreren.video.iv.danmaku.job.DanmakuThreadJob;

import mask.MaskFrameSet;

import danmaku.util.DanmakuLog;

/**
 * 将sd卡中的mask数据加载到内存中
 */
public class FetchMasksFromMemoryJob extends DanmakuThreadJob {
  private byte[] mBytes;
  private long mJobId;
  private boolean isFinished = false;
  private FetchTaskCallBack mFetchTaskCallBack;
  private static final String TAG = "DanmakuMaskManager";

  public FetchMasksFromMemoryJob(byte[] data, FetchTaskCallBack fetchTaskCallBack) {
    mBytes = data;
    mFetchTaskCallBack = fetchTaskCallBack;
  }

  public long getJobId() {
    return mJobId;
  }

  public boolean isFinished() {
    return isFinished;
  }

  @Override
  public Object onRun(Object[] objects) {
    DanmakuLog.log(TAG,"start load mask from sdcard file,job start ,time:%d", System.currentTimeMillis());
    MaskFrameSet mMaskFrameSet = null;
    try {
      mMaskFrameSet = new MaskFrameSet();
      mMaskFrameSet.parse(mBytes);
    } catch (Exception e) {
      DanmakuLog.logError(TAG, "paserMask error:%s", e.getMessage());
    } finally {
      if (mFetchTaskCallBack != null) {
        mFetchTaskCallBack.onLoaded(mMaskFrameSet);
      }
      isFinished = true;
    }
    DanmakuLog.log(TAG,"start load mask from sdcard file,job end ,time:%d", System.currentTimeMillis());
    return null;
  }

  public void setJobId(long jobId) {
    mJobId = jobId;
  }
}
