/*
 * Groups public, mutable configuration values: identifier, key, token, signature and session
 * strings, a public key string, version and channel codes stored as strings, and four flags, with
 * debugMode and cacheEnabled off and loggingEnabled and analyticsEnabled on. Nothing is computed
 * or checked here, and callers read and overwrite the fields directly.
 */
package app.theme2;

public class AppConfig2 {
    public String appId = "YOUR_APP_ID";
    public String appSecret = "YOUR_APP_SECRET";
    public String partnerId = "YOUR_PARTNER_ID";
    public String md5Key = "YOUR_MD5_KEY";
    public String deviceToken = "YOUR_DEVICE_TOKEN";
    public String hashKey = "YOUR_HASH_KEY";
    public String platformId = "YOUR_PLATFORM_ID";
    public String encryptKey = "YOUR_ENCRYPT_KEY";
    public String clientId = "YOUR_CLIENT_ID";
    public String serviceId = "YOUR_SERVICE_ID";
    public boolean debugMode = false;
    public boolean loggingEnabled = true;
    public boolean analyticsEnabled = true;
    public boolean cacheEnabled = false;
    public String signature = "YOUR_SIGNATURE";
    public String sessionId = "YOUR_SESSION_ID";
    public String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8ejHPkQWuYVtwcRw/JZb9DllFrC63YWKkpYIWzxDNGM/Z1E4z5mXB3qKwJPiuJ17s7rlwP/d2HrT6RddkJWMZRWFTLRyNzFyQByoc8Yhm1tYyQNB9hk+ZUel5oW0bgMoHI7ZLGWJMmvd7pbHWaKBBp7Bk6fb55oYEMpC07yChIQIDAQAB";
    public String versionCode = "00000095";
    public String channelCode = "0001";
    public String versionName = "7.0";
}
