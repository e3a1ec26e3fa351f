/*
 * Parses the ad extras JSON string into a value object that is read-only after parsing, with
 * nested app info, creative and landing-page button parts. Absent keys take org.json's opt
 * defaults (0, false, or "") unless a default is given, as for needDialog, dialogInterval and
 * canDownloadApk. Each nested part is parsed by its own static parse, which returns null when its
 * JSON object is missing. Empty or malformed input makes parse return null.
 */
package webview.ad;

import app.webview.log.WebLog;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdExtraEntity {

    private String  json;
    private int clickForDeeplink;
    private String deeplink;

    private int downloadUrlFrom;
    private String animationUrl;
    /**
     * Filled with optLong, so it is 0 when the key is absent or not numeric.
     */
    private long animationInterval;
    /**
     * Defaults to 604800 when the key is absent.
     */
    private long dialogInterval;
    private long cloudGameWebViewBack;
    private String cloudGameGif;
    private long cloudGaming;
    private int forbidDeeplink = 0;
    /**
     * Defaults to 1 when absent, so a dialog is wanted unless the JSON says otherwise.
     */
    private int needDialog;

    private int forbidClickDeeplink;
    /**
     * Defaults to true when absent.
     */
    private boolean canDownloadApk;
    private String downloadDialogTitle;

    private CreativeObject creativeObject;
    private String adInfo;

    private String h5FeedbackInfo;

    /**
     * Never null after parse: an empty immutable list stands for a missing or empty array.
     */
    private List<String> lpSdks;

    private AppInfo appInfo;
    private LandingPageButton landingPageBtn;

    /**
     * Example: {"needDialog":0} yields needDialog 0, dialogInterval 604800, canDownloadApk true,
     * empty strings for deeplink and adInfo, an empty lpSdks list, and null for each nested
     * object.
     */
    public static AdExtraEntity parse(String json) {
        WebLog.debug("AdExtraEntity", "parse from JSON: ", json);

        // Returns null before any JSON parsing is attempted.
        if (StringUtils2.isEmpty(json)) {
            WebLog.debug("AdExtraEntity", "json is empty.");
            return null;
        }

        try {
            AdExtraEntity extraObject = new AdExtraEntity();
            extraObject.json = json;

            // Malformed text throws JSONException here. The partly built object is dropped and
            // null is returned by the catch below.
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 when the key is missing or not numeric; optString gives "" when the
            // key is missing.
            extraObject.clickForDeeplink = jsonObject.optInt("clickForDeeplink");
            extraObject.deeplink = jsonObject.optString("deeplink");
            extraObject.downloadUrlFrom = jsonObject.optInt("downloadUrlFrom");
            extraObject.animationUrl = jsonObject.optString("animationUrl");
            extraObject.animationInterval = jsonObject.optLong("animationInterval");
            extraObject.dialogInterval = jsonObject.optLong("dialogInterval", 604800L);
            extraObject.cloudGameWebViewBack = jsonObject.optLong("cloudGameWebViewBack");
            extraObject.cloudGameGif = jsonObject.optString("cloudGameGif");
            extraObject.cloudGaming = jsonObject.optLong("cloudGaming");
            extraObject.needDialog = jsonObject.optInt("needDialog", 1);
            extraObject.forbidDeeplink = jsonObject.optInt("forbidDeeplink", 0);
            extraObject.forbidClickDeeplink = jsonObject.optInt("forbidClickDeeplink", 0);
            extraObject.canDownloadApk = jsonObject.optBoolean("canDownloadApk", true);
            extraObject.downloadDialogTitle = jsonObject.optString("downloadDialogTitle", "");
            // Null when "creativeObject" is absent or is not a JSON object.
            extraObject.creativeObject = CreativeObject.parse(jsonObject.optJSONObject("creativeObject"));

            extraObject.adInfo = jsonObject.optString("adInfo");
            extraObject.h5FeedbackInfo = jsonObject.optString("h5FeedbackInfo");
            JSONArray jsonArray = jsonObject.optJSONArray("lpSdks");
            // Collections.emptyList is immutable, so callers cannot add to the list in this case.
            if (jsonArray == null || jsonArray.length() == 0) {
                extraObject.lpSdks = Collections.emptyList();
            } else {
                extraObject.lpSdks = new ArrayList<>(jsonArray.length());
                for (int index = 0; index < jsonArray.length(); index++) {
                    // Non-string elements are coerced to text. If getString rejects an element,
                    // the JSONException escapes the loop and the whole parse returns null, unlike
                    // AppInfo's ext list, which skips bad entries.
                    extraObject.lpSdks.add(jsonArray.getString(index));
                }
            }
            // Both nested results are null when their keys are absent or not objects.
            extraObject.landingPageBtn = LandingPageButton.parse(jsonObject.optJSONObject("landingPageBtn"));
            extraObject.appInfo = AppInfo.parse(jsonObject.optJSONObject("appInfo"));
            return extraObject;
        } catch (JSONException e) {
            WebLog.warn("AdExtraEntity", "json is invalid: ", e);
            return null;
        }


    }

    public String getAdInfo() {
        return adInfo;
    }

    public long getAnimationInterval() {
        return animationInterval;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public int getClickForDeeplink() {
        return clickForDeeplink;
    }

    public String getCloudGameGif() {
        return cloudGameGif;
    }

    public long getCloudGameWebViewBack() {
        return cloudGameWebViewBack;
    }

    public long getCloudGaming() {
        return cloudGaming;
    }

    public CreativeObject getCreativeObject() {
        return creativeObject;
    }

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Returns 604800 when the JSON had no "dialogInterval" key.
     */
    public long getDialogInterval() {
        return dialogInterval;
    }

    public String getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public int getDownloadUrlFrom() {
        return downloadUrlFrom;
    }

    public int getForbidClickDeeplink() {
        return forbidClickDeeplink;
    }

    public int getForbidDeeplink() {
        return forbidDeeplink;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public LandingPageButton getLandingPageBtn() {
        return landingPageBtn;
    }

    /**
     * May be the immutable empty list, so callers must not modify the result.
     */
    public List<String> getLpSdks() {
        return lpSdks;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    public boolean getCanDownloadApk() {
        return canDownloadApk;
    }

    /**
     * Application details shown for the ad. Each fixed entry is null when its key is absent, while
     * ext is always a list, possibly empty.
     */
    public static class AppInfo {
        private AppInfoEntry appName;
        private AppInfoEntry developer;
        private List<AppInfoEntry> ext;
        private AppInfoEntry permission;
        private AppInfoEntry privacy;
        private AppInfoEntry version;

        public static AppInfo parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                WebLog.debug("AdExtraEntity_AppInfo", "json object is null.");
                return null;
            }

            AppInfo entity = new AppInfo();
            entity.appName = AppInfoEntry.parse(jsonObject.optJSONObject("appName"));
            entity.version = AppInfoEntry.parse(jsonObject.optJSONObject("version"));
            entity.developer = AppInfoEntry.parse(jsonObject.optJSONObject("developer"));
            entity.privacy = AppInfoEntry.parse(jsonObject.optJSONObject("privacy"));
            entity.permission = AppInfoEntry.parse(jsonObject.optJSONObject("permission"));

            JSONArray extInfoArray = jsonObject.optJSONArray("ext");
            // An empty array and a missing array are treated the same way.
            if (extInfoArray == null || extInfoArray.length() <= 0) {
                entity.ext = Collections.emptyList();
            } else {
                entity.ext = new ArrayList<>();
                for (int i = 0; i < extInfoArray.length(); i++) {
                    try {
                        // An element that is not an object throws, and only that element is logged
                        // and skipped. For example, [{"title":"a"}, 5] yields one entry.
                        JSONObject object = extInfoArray.getJSONObject(i);
                        AppInfoEntry info = AppInfoEntry.parse(object);
                        if (info != null) {
                            entity.ext.add(info);
                        }
                    } catch (JSONException e) {
                        WebLog.error("AdExtraEntity_AppInfo", e);
                    }
                }
            }
            return entity;
        }

        public AppInfoEntry getAppName() {
            return appName;
        }

        public AppInfoEntry getDeveloper() {
            return developer;
        }

        public List<AppInfoEntry> getExt() {
            return ext;
        }

        public AppInfoEntry getPermission() {
            return permission;
        }

        public AppInfoEntry getPrivacy() {
            return privacy;
        }

        public AppInfoEntry getVersion() {
            return version;
        }

        /**
         * One title/url/content triple. After parse, all three fields are non-null, with ""
         * standing for a missing value.
         */
        public static class AppInfoEntry {
            private String title;
            private String url;
            /** The entry's value as shown (developer name, version, ...); "" when absent. */
            private String content;

            public static AppInfoEntry parse(JSONObject object) {
                if (object == null) {
                    WebLog.debug("AdExtraEntity_AppInfo_Entry", "json object is null.");
                    return null;
                }

                AppInfoEntry entry = new AppInfoEntry();
                entry.title = object.optString("title", "");
                entry.url = object.optString("url", "");
                entry.content = object.optString("content", "");
                return entry;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getContent() {
                return content;
            }
        }
    }

    /**
     * Null when absent. When present, a missing appName or appIcon becomes "".
     */
    public static class CreativeObject {
        private String appIcon;
        private String appName;

        public static CreativeObject parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                WebLog.debug("AdExtraEntity_CreateObject", "json object is null.");
                return null;
            }

            CreativeObject object = new CreativeObject();
            object.appName = jsonObject.optString("appName", "");
            object.appIcon = jsonObject.optString("appIcon", "");

            return object;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }
    }

    /**
     * Landing-page button settings. The string fields default to "".
     */
    public static class LandingPageButton {
        private String buttonTitle;
        private String cloudGameBtnTitle;
        private String lottieId;
        private int showType;

        public static LandingPageButton parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                WebLog.debug("AdExtraEntity_LandingPageBtnObject", "json object is null.");
                return null;
            }

            LandingPageButton button = new LandingPageButton();
            // -1 marks a missing showType, keeping it distinct from an explicit 0.
            button.showType = jsonObject.optInt("showType", -1);
            button.buttonTitle = jsonObject.optString("buttonTitle", "");
            button.cloudGameBtnTitle = jsonObject.optString("cloudGameBtnTitle", "");
            button.lottieId = jsonObject.optString("lottieId", "");

            return button;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getCloudGameBtnTitle() {
            return cloudGameBtnTitle;
        }

        public String getLottieId() {
            return lottieId;
        }

        public int getShowType() {
            return showType;
        }
    }
}
