/*
 * Carries device and app description strings that are set through the nested Builder and read
 * through getters. The Builder creates one DeviceInfo up front, each setter writes a field on it,
 * and build hands out that same object.
 */
package app.vip;

public class DeviceInfo {

  /**
   * Every field starts non-null, so a getter returns null only if a Builder setter was given null.
   */
  private String appKey = "";
  private String sessionToken = "";
  private String deviceId = "";               // 设备id
  private String imei = "";
  private String mac = "";
  private String appVersion = "";
  private String ipAddress = "";
  private String carrier = "";
  private String model = "";
  private String imsi = "";
  private String brand = "";
  private String deviceType = "";            // 设备类型
  private String resolution = "";
  private String sdkVersion = "";
  private String packageName = "";
  private String networkType = "";
  private String channel = "";
  private String osVersion = "";
  private String region = "";
  private String screenDensity = "";         // 屏幕密度
  private String manufacturer = "";          // 设备制造商
  private String userAgent = "";
  private String authToken = "";             // 用户token
  private String language = "";
  private String callbackUrl = "";
  private String timezone = "";              // 时区
  private String signature = "";
  /**
   * startIndex, endIndex and total hold numbers as strings and default to "0" instead of empty.
   */
  private String startIndex = "0";
  private String endIndex = "0";
  private String total = "0";

  public String getAppKey() {
    return appKey;
  }

  public String getBrand() {
    return brand;
  }

  public String getChannel() {
    return channel;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getLanguage() {
    return language;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public String getNetworkType() {
    return networkType;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getRegion() {
    return region;
  }

  public String getResolution() {
    return resolution;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public String getTimezone() {
    return timezone;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public String getAppVersion() {
    return appVersion;
  }

  /**
   * Setters return this so calls can chain; setting one field twice keeps the last value.
   */
  public static final class Builder {
    /**
     * The one DeviceInfo this Builder fills, created in the constructor.
     */
    private DeviceInfo params;

    public Builder() {
      this.params = new DeviceInfo();
    }

    /**
     * Returns the object built so far, not a copy: calling build twice yields the same instance,
     * and setters called after build still change it.
     */
    public DeviceInfo build() {
      // Falls back to a fresh DeviceInfo with all defaults when params is null.
      if (params == null) {
        params = new DeviceInfo();
      }

      return params;
    }

    public Builder setDeviceType(String deviceType) {
      // A null argument replaces the empty-string default with null.
      params.deviceType = deviceType;

      return this;
    }

    public Builder setOsVersion(String osVersion) {
      params.osVersion = osVersion;

      return this;
    }

    public Builder setSdkVersion(String sdkVersion) {
      params.sdkVersion = sdkVersion;

      return this;
    }

    public Builder setResolution(String resolution) {
      params.resolution = resolution;

      return this;
    }

    public Builder setPackageName(String packageName) {
      params.packageName = packageName;

      return this;
    }

    public Builder setUserAgent(String userAgent) {
      params.userAgent = userAgent;

      return this;
    }

    public Builder setAppKey(String appKey) {
      params.appKey = appKey;

      return this;
    }

    public Builder setRegion(String region) {
      params.region = region;

      return this;
    }


  }

}
