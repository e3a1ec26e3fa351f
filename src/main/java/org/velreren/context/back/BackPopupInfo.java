package org.velreren.context.back;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import com.velreren.qyui.screen.ScreenUtils2;
import density.DensityUtils;

import java.net.URISyntaxException;

import org.velreren.context.QyContext;

import app.core.compat.ActivityStartHook;
import app.logging.Logger2;

/**
 * Only the six strings and three flags cross a parcel. Icons, priority, tag, shouldShow,
 * alwaysShow and offsetHeight come back at their field defaults.
 */
public class BackPopupInfo
  implements Parcelable
{
  public static final Parcelable.Creator<BackPopupInfo> CREATOR = new Parcelable.Creator<BackPopupInfo>()
  {
    @Override
    public BackPopupInfo createFromParcel(Parcel paramParcel)
    {
      return new BackPopupInfo(paramParcel);
    }
    
    @Override
    public BackPopupInfo[] newArray(int paramInt)
    {
      return new BackPopupInfo[paramInt];
    }
  };
  public String action = "";
  public boolean alwaysShow = false;
  public Drawable backgroundIcon = null;
  public String content = "";
  public boolean displayAll = false;
  public String extraInfo = "";
  public Drawable icon = null;
  /**
   * -9999 marks "not computed yet"; getOffsetHeight fills it in on first call.
   */
  private int offsetHeight = -9999;
  public String packageName = "";
  public int priority;
  public boolean shouldShow = false;
  public boolean showClose = true;
  public boolean showSlideClose = true;
  public String sourceId = "";
  public String subtitle = "";
  public String tag = "";
  
  public BackPopupInfo() {}
  
  /**
   * Reads must match writeToParcel exactly: six strings, then three flag bytes.
   */
  BackPopupInfo(Parcel paramParcel)
  {
    this.sourceId = paramParcel.readString();
    this.subtitle = paramParcel.readString();
    this.packageName = paramParcel.readString();
    this.action = paramParcel.readString();
    this.content = paramParcel.readString();
    this.extraInfo = paramParcel.readString();
    boolean bool;
    if (paramParcel.readByte() > 0) {
      bool = true;
    } else {
      bool = false;
    }
    this.showClose = bool;
    if (paramParcel.readByte() > 0) {
      bool = true;
    } else {
      bool = false;
    }
    this.showSlideClose = bool;
    if (paramParcel.readByte() > 0) {
      bool = true;
    } else {
      bool = false;
    }
    this.displayAll = bool;
  }
  
  /**
   * Empty input is ignored, so an existing sourceId is never cleared here.
   */
  public void setSourceId(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      this.sourceId = paramString;
    }
  }
  
  public boolean isShowable()
  {
    return (this.shouldShow) && (!StringUtils2.isEmpty(this.content));
  }
  
  /**
   * Leaves sourceId, subtitle, tag, the close flags and offsetHeight as they were.
   */
  public void clear()
  {
    this.shouldShow = false;
    this.packageName = "";
    this.action = "";
    this.content = "";
    this.icon = null;
    this.backgroundIcon = null;
    this.extraInfo = "";
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public int getOffsetHeight()
  {
    // Computed once and cached. Setting -9999 through setOffsetHeight forces a recompute: 85 dp
    // for com.baidu.tieba, otherwise 73 dp, plus the status bar height.
    if (this.offsetHeight == -9999)
    {
      float f;
      if ("com.baidu.tieba".equals(this.packageName)) {
        f = 85.0F;
      } else {
        f = 73.0F;
      }
      this.offsetHeight = (DensityUtils.dip2px(QyContext.getAppContext(), f) + ScreenUtils2.getStatusBarHeight(QyContext.getAppContext()));
    }
    return this.offsetHeight;
  }
  
  public boolean launchThirdParty(Context paramContext)
  {
    if (!StringUtils2.isEmpty(this.action))
    {
      Intent localIntent;
      try
      {
        // Flag 3 is URI_INTENT_SCHEME | URI_ANDROID_APP_SCHEME, so both intent: and android-app:
        // URIs are parsed.
        localIntent = Intent.parseUri(this.action, 3);
        // The selector would be resolved in place of the intent itself, so it is dropped.
        localIntent.setSelector(null);
      }
      catch (URISyntaxException localURISyntaxException)
      {
        // An action that is not a parseable intent URI is treated as plain data for a VIEW intent.
        localIntent = new Intent();
        localIntent.setAction("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(this.action));
      }
      if (!TextUtils.isEmpty(this.packageName)) {
        localIntent.setPackage(this.packageName);
      }
      // FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
      localIntent.setFlags(268435456);
      Logger2.logPair("TaldeNexLayerManager", "go back third party,action:", this.action);
      Logger2.logPair("TaldeNexLayerManager", "go back third party,packagename:", this.packageName);
      // Starting an intent that no activity handles would throw. Returns true once an activity
      // resolves, even if the launch hook later drops the intent. A resolved activity that is not
      // exported is never started with this app's identity.
      PackageManager localPackageManager = paramContext.getPackageManager();
      ResolveInfo localResolveInfo = localPackageManager.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
      if ((localIntent.resolveActivity(localPackageManager) != null)
          && ((localResolveInfo == null) || (localResolveInfo.activityInfo == null) || (localResolveInfo.activityInfo.exported)))
      {
        ActivityLauncher.launch(paramContext, localIntent);
        Logger2.log("TaldeNexLayerManager", "go back third party success");
        return true;
      }
      Logger2.log("TaldeNexLayerManager", "go back third party failed");
      return false;
    }
    return false;
  }
  
  public boolean isJumpable()
  {
    // Needs an action plus either a sourceId or a package name.
    return ((!StringUtils2.isEmpty(this.sourceId)) || (!StringUtils2.isEmpty(this.packageName))) && (!StringUtils2.isEmpty(this.action));
  }
  
  public void setAction(String paramString)
  {
    if (!StringUtils2.isEmpty(paramString)) {
      this.action = paramString;
    }
  }
  
  public void setIcon(Drawable paramDrawable)
  {
    this.icon = paramDrawable;
  }
  
  @Override
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("BackPopupInfo = mShouldShow:");
    localStringBuilder.append(this.shouldShow);
    localStringBuilder.append("; mAction:");
    localStringBuilder.append(this.action);
    localStringBuilder.append("; mContent:");
    localStringBuilder.append(this.content);
    localStringBuilder.append("; mSourceId: ");
    localStringBuilder.append(this.sourceId);
    localStringBuilder.append("; mPackageName: ");
    localStringBuilder.append(this.packageName);
    localStringBuilder.append("; mShowClose: ");
    localStringBuilder.append(this.showClose);
    localStringBuilder.append(": mShowSlideClose: ");
    localStringBuilder.append(this.showSlideClose);
    localStringBuilder.append("; mDisplayAll: ");
    localStringBuilder.append(this.displayAll);
    return localStringBuilder.toString();
  }
  
  /**
   * Only non-empty content marks the popup as showable; empty input changes nothing.
   */
  public void setContent(String paramString)
  {
    if (!StringUtils2.isEmpty(paramString))
    {
      this.content = paramString;
      this.shouldShow = true;
    }
  }
  
  public void setSubtitle(String paramString)
  {
    this.subtitle = paramString;
  }
  
  public void setBackgroundIcon(Drawable paramDrawable)
  {
    this.backgroundIcon = paramDrawable;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.sourceId);
    paramParcel.writeString(this.subtitle);
    paramParcel.writeString(this.packageName);
    paramParcel.writeString(this.action);
    paramParcel.writeString(this.content);
    paramParcel.writeString(this.extraInfo);
    paramParcel.writeByte(this.showClose ? (byte) 1 : (byte) 0);
    paramParcel.writeByte(this.showSlideClose ? (byte) 1 : (byte) 0);
    paramParcel.writeByte(this.displayAll ? (byte) 1 : (byte) 0);
  }
  
  public void setExtraInfo(String paramString)
  {
    this.extraInfo = paramString;
  }
  
  public void setOffsetHeight(int paramInt)
  {
    this.offsetHeight = paramInt;
  }
  
  /**
   * Empty input is ignored. The first package name also becomes the sourceId when none is set yet.
   */
  public void setPackageName(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      this.packageName = paramString;
      if (TextUtils.isEmpty(this.sourceId)) {
        this.sourceId = paramString;
      }
    }
  }
  
  public static class ActivityLauncher
  {
    public static void launch(Context paramContext, Intent paramIntent)
    {
      // The hook may replace the intent; a null result cancels the launch silently.
      paramIntent = ActivityStartHook.hookIntent(paramIntent, null, null, paramContext);
      if (paramIntent == null) {
        return;
      }
      paramContext.startActivity(paramIntent);
    }
  }
}
