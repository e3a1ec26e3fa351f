/*
 * Holds the data for a popup that offers to open another app: the text to show, the target
 * package, a launch string, display flags and an offset height. Most setters ignore empty input.
 * setContent sets shouldShow, and setPackageName fills an empty sourceId. isShowable and
 * isJumpable read that state to decide whether the popup shows and can be tapped. launchThirdParty
 * turns the action string into an Intent, checks that it resolves, and starts it through
 * ActivityLauncher. Only six strings and three flags are parceled; drawables, priority, tag,
 * alwaysShow, shouldShow and offsetHeight are not.
 */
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

public class BackPopupInfo
  implements Parcelable
{
  /**
   * Parcel uses this to rebuild instances, through the package-private parcel constructor.
   */
  public static final Parcelable.Creator<BackPopupInfo> CREATOR = new Parcelable.Creator<BackPopupInfo>()
  {
    @Override
    public BackPopupInfo createFromParcel(Parcel parcel)
    {
      return new BackPopupInfo(parcel);
    }
    
    @Override
    public BackPopupInfo[] newArray(int size)
    {
      return new BackPopupInfo[size];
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
   * -9999 means the value has not been computed yet; getOffsetHeight fills it on first use.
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
   * Reads fields in exactly the order writeToParcel writes them, so changing one side alone shifts
   * every later value. Fields not in the parcel keep their initial values: shouldShow comes back
   * false, so isShowable returns false until setContent runs again.
   */
  BackPopupInfo(Parcel parcel)
  {
    this.sourceId = parcel.readString();
    this.subtitle = parcel.readString();
    this.packageName = parcel.readString();
    this.action = parcel.readString();
    this.content = parcel.readString();
    this.extraInfo = parcel.readString();
    boolean flag;
    // Any positive byte reads as true, matching the 1/0 that writeToParcel writes.
    if (parcel.readByte() > 0) {
      flag = true;
    } else {
      flag = false;
    }
    this.showClose = flag;
    if (parcel.readByte() > 0) {
      flag = true;
    } else {
      flag = false;
    }
    this.showSlideClose = flag;
    if (parcel.readByte() > 0) {
      flag = true;
    } else {
      flag = false;
    }
    this.displayAll = flag;
  }
  
  public void setSourceId(String sourceId)
  {
    // An empty argument is ignored, so the previous sourceId, possibly copied from the package
    // name, is kept.
    if (!TextUtils.isEmpty(sourceId)) {
      this.sourceId = sourceId;
    }
  }
  
  public boolean isShowable()
  {
    // shouldShow is set to true only by setContent, so both conditions normally come from that one
    // call.
    return (this.shouldShow) && (!StringUtils2.isEmpty(this.content));
  }
  
  /**
   * Resets only the fields needed to show or launch. sourceId, subtitle, the close flags and a
   * cached offsetHeight stay as they were.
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
    // The value is computed once and cached. For package com.baidu.tieba the base is 85dp,
    // otherwise it is 73dp, plus the status bar height. At density 3 with a 72px status bar, the
    // default gives about 73 * 3 + 72 = 291px. A value set through setOffsetHeight is returned as
    // is, unless it is -9999.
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
  
  public boolean launchThirdParty(Context context)
  {
    // An empty action returns false without any logging.
    if (!StringUtils2.isEmpty(this.action))
    {
      Intent intent;
      try
      {
        // Parses intent: and android-app: style strings into a full Intent.
        intent = Intent.parseUri(this.action, Intent.URI_INTENT_SCHEME | Intent.URI_ANDROID_APP_SCHEME);
        // The selector would be resolved in place of the intent itself, so it is dropped.
        intent.setSelector(null);
      }
      catch (URISyntaxException e)
      {
        // If the string is not a parsable intent URI, it is treated as a plain URI and opened with
        // ACTION_VIEW.
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.action));
      }
      // When a package is known, the intent is limited to it.
      if (!TextUtils.isEmpty(this.packageName)) {
        intent.setPackage(this.packageName);
      }
      // setFlags replaces any flags parsed from the URI. NEW_TASK is needed to start an activity
      // from a context that is not an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Logger2.logPair("TaldeNexLayerManager", "go back third party,action:", this.action);
      Logger2.logPair("TaldeNexLayerManager", "go back third party,packagename:", this.packageName);
      // Starting an intent that no activity handles would throw. Returns true once an activity
      // resolves, even if the launch hook later drops the intent. A resolved activity that is not
      // exported is never started with this app's identity.
      PackageManager packageManager = context.getPackageManager();
      ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if ((intent.resolveActivity(packageManager) != null)
          && ((resolveInfo == null) || (resolveInfo.activityInfo == null) || (resolveInfo.activityInfo.exported)))
      {
        ActivityLauncher.launch(context, intent);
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
    // The popup is tappable only with an action and either a sourceId or a package. For example, a
    // package with no action gives false.
    return ((!StringUtils2.isEmpty(this.sourceId)) || (!StringUtils2.isEmpty(this.packageName))) && (!StringUtils2.isEmpty(this.action));
  }
  
  public void setAction(String action)
  {
    if (!StringUtils2.isEmpty(action)) {
      this.action = action;
    }
  }
  
  public void setIcon(Drawable icon)
  {
    this.icon = icon;
  }
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("BackPopupInfo = mShouldShow:");
    builder.append(this.shouldShow);
    builder.append("; mAction:");
    builder.append(this.action);
    builder.append("; mContent:");
    builder.append(this.content);
    builder.append("; mSourceId: ");
    builder.append(this.sourceId);
    builder.append("; mPackageName: ");
    builder.append(this.packageName);
    builder.append("; mShowClose: ");
    builder.append(this.showClose);
    builder.append(": mShowSlideClose: ");
    builder.append(this.showSlideClose);
    builder.append("; mDisplayAll: ");
    builder.append(this.displayAll);
    return builder.toString();
  }
  
  public void setContent(String content)
  {
    // This is the only place that sets shouldShow. An empty string leaves both content and
    // shouldShow unchanged.
    if (!StringUtils2.isEmpty(content))
    {
      this.content = content;
      this.shouldShow = true;
    }
  }
  
  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }
  
  public void setBackgroundIcon(Drawable backgroundIcon)
  {
    this.backgroundIcon = backgroundIcon;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.sourceId);
    parcel.writeString(this.subtitle);
    parcel.writeString(this.packageName);
    parcel.writeString(this.action);
    parcel.writeString(this.content);
    parcel.writeString(this.extraInfo);
    // Booleans are written as 1 or 0 bytes, in the same order the parcel constructor reads them.
    parcel.writeByte(this.showClose ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.showSlideClose ? (byte) 1 : (byte) 0);
    parcel.writeByte(this.displayAll ? (byte) 1 : (byte) 0);
  }
  
  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }
  
  public void setOffsetHeight(int offsetHeight)
  {
    this.offsetHeight = offsetHeight;
  }
  
  public void setPackageName(String packageName)
  {
    // sourceId takes the package name only while it is still empty. A later setSourceId with a
    // non-empty value overrides it.
    if (!TextUtils.isEmpty(packageName))
    {
      this.packageName = packageName;
      if (TextUtils.isEmpty(this.sourceId)) {
        this.sourceId = packageName;
      }
    }
  }
  
  /**
   * Sends the intent through ActivityStartHook first. A null result means the hook dropped it, and
   * nothing is started.
   */
  public static class ActivityLauncher
  {
    public static void launch(Context context, Intent intent)
    {
      intent = ActivityStartHook.hookIntent(intent, null, null, context);
      if (intent == null) {
        return;
      }
      context.startActivity(intent);
    }
  }
}
