/*
 * Holds the attributes of one selectable video stream as plain get/set fields, with int codes
 * grouped in nested constant classes. Sorting uses only the definition code, and equal matches on
 * definition plus dynamic range while ignoring the other fields. clone returns a shallow field
 * copy made by Object.clone.
 */
package com.norlelor.sdk.player;

/**
 * Implementing Cloneable is what lets super.clone() in clone return a copy instead of throwing
 * CloneNotSupportedException.
 */
public class VideoStream implements Cloneable, Comparable<VideoStream>
{
  public static final class CodecType
  {
    public static final int H211 = 1;
    public static final int H264 = 0;
  }

  public static final class Definition
  {
    public static final int DEFINITION_1080P = 5;
    public static final int DEFINITION_1080P50 = 27;
    public static final int DEFINITION_4K = 10;
    public static final int DEFINITION_720P = 4;
    public static final int DEFINITION_HIGH = 2;
    public static final int DEFINITION_STANDARD = 1;
    public static final int DEFINITION_UNKNOWN = 0;
    public static final int DEFINITION_X1080P = 6;
  }

  public static final class DynamicRangeType
  {
    public static final int DOLBY_VISION = 3;
    public static final int DOLBY_VISION_MASTER = 1;
    public static final int HDR10 = 2;
    public static final int SDR = 0;
  }

  /**
   * Setters store any int they are given, with no check against the nested constant sets.
   */
  private int mBenefitType;
  private int mCodecType;
  private int mCtrlType;
  private int mDefinition;
  private int mDynamicRangeType;
  private int mScreenHeight;
  private int mScrreenWidth;
  private String mVid;
  private int mVideoPreviewTime;

  @Override
  public int compareTo(VideoStream stream)
  {
    // Orders by raw definition code, e.g. DEFINITION_720P (4) against DEFINITION_1080P (5) gives
    // -1, so 720P sorts first. DEFINITION_1080P50 (27) sorts after DEFINITION_4K (10) because only
    // the numbers are compared.
    return this.mDefinition - stream.getDefinition();
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Copies every field as is, so the clone shares the same mVid String reference.
    return super.clone();
  }

  public boolean equal(VideoStream stream)
  {
    // A null argument gives false rather than a NullPointerException.
    if (stream == null)
      return false;
    // Two streams with the same definition and dynamic range count as equal even when codec,
    // control type or vid differ, e.g. 1080P HDR10 H264 against 1080P HDR10 H211 gives true.
    return (this.mDefinition == stream.getDefinition()) && (this.mDynamicRangeType == stream.getDynamicRangeType());
  }

  public int getBenefitType()
  {
    return this.mBenefitType;
  }

  public int getCodecType()
  {
    return this.mCodecType;
  }

  public int getCtrlType()
  {
    return this.mCtrlType;
  }

  public int getDefinition()
  {
    return this.mDefinition;
  }

  public int getDynamicRangeType()
  {
    return this.mDynamicRangeType;
  }

  public int getScreenHeight()
  {
    return this.mScreenHeight;
  }

  public int getScrreenWidth()
  {
    return this.mScrreenWidth;
  }

  public String getVid()
  {
    return this.mVid;
  }

  public int getVideoPreviewTime()
  {
    return this.mVideoPreviewTime;
  }

  public boolean isVip()
  {
    // An int field starts at 0, so this returns true until mCtrlType holds some other value.
    return this.mCtrlType == 0;
  }

  public void setBenefitType(int benefitType)
  {
    this.mBenefitType = benefitType;
  }

  public void setCodecType(int codecType)
  {
    this.mCodecType = codecType;
  }

  public void setDefinition(int definition)
  {
    this.mDefinition = definition;
  }

  public void setDynamicRangeType(int dynamicRangeType)
  {
    this.mDynamicRangeType = dynamicRangeType;
  }

  public void setScreenHeight(int screenHeight)
  {
    this.mScreenHeight = screenHeight;
  }

  public void setScrreenWidth(int screenWidth)
  {
    this.mScrreenWidth = screenWidth;
  }

  public void setVid(String vid)
  {
    this.mVid = vid;
  }

  public void setVideoPreviewTime(int videoPreviewTime)
  {
    this.mVideoPreviewTime = videoPreviewTime;
  }

  @Override
  public String toString()
  {
    // Vid and screen size are left out of this text.
    return "VideoStream[definition:" + this.mDefinition + ", codecType:" + this.mCodecType + ", dynamicRangeType:" + this.mDynamicRangeType + ", ctrlType:" + this.mCtrlType + ", benefitType:" + this.mBenefitType + ", previewTime:" + this.mVideoPreviewTime + "]";
  }
}
