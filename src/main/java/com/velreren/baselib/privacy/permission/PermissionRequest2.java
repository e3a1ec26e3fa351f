/*
 * Carries the arguments of ScenePermissionHelper.requestPermissionsWithUi. The nested Builder
 * fills a private instance, and the helper reads it back through the getters. Only the context,
 * permissions, scene type, business params, scene title, scene content and callback have setters.
 * The system and time-limit texts therefore stay null, the style stays 1 and the time-limit guide
 * flag stays true. The helper replaces each empty text with its own default.
 */
package com.velreren.baselib.privacy.permission;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class PermissionRequest2 {
    private Context context;
    private String[] permissions;
    private String sceneType;
    private Map<String, String> bizParams;
    /**
     * Default style when none is set; it is passed through unchanged as the "style" extra of the
     * launched page.
     */
    private int style = 1;
    private String sceneTitle;
    private String sceneContent;
    private String systemTitle;
    private String systemContent;
    private String timeLimitTitle;
    private String timeLimitContent;
    private boolean allowTimeLimitGuide = true;
    /**
     * May be null. It is called directly when every permission is already held; otherwise it is
     * queued in PrivacyPermissionManager until the page reports back.
     */
    private PermissionResultCallback callback;

    private PermissionRequest2() {

    }

    public Map<String, String> getBizParams() {
        return bizParams;
    }

    public Context getContext() {
        return context;
    }

    public PermissionRequest2.PermissionResultCallback getCallback() {
        return callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getSceneContent() {
        return sceneContent;
    }

    public String getSceneTitle() {
        return sceneTitle;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getSystemContent() {
        return systemContent;
    }

    public int getStyle() {
        return style;
    }

    public String getTimeLimitContent() {
        return timeLimitContent;
    }

    public String getTimeLimitTitle() {
        return timeLimitTitle;
    }

    public String getSystemTitle() {
        return systemTitle;
    }

    public boolean isAllowTimeLimitGuide() {
        return allowTimeLimitGuide;
    }

    /**
     * On the shortcut path the list holds every requested permission and the message is
     * "permissions has granted". Otherwise both come from the privacy permission broadcast.
     */
    public interface PermissionResultCallback {
        void onResult(List<String> grantedPermissions, String message);
    }

    public static final class Builder {
        /**
         * The builder owns a single instance and build returns that same object, so a setter
         * called after build still changes the returned request.
         */
        private final PermissionRequest2 request = new PermissionRequest2();

        /**
         * A null context is accepted here, but requestPermissionsWithUi then throws.
         */
        public Builder(Context context) {
            request.context = context;
        }

        public PermissionRequest2 build() {
            return request;
        }

        /**
         * The helper reads "biz_name" and "module_name" from this map and forwards them to the
         * launched page.
         */
        public PermissionRequest2.Builder setBizParams(Map<String, String> bizParams) {
            request.bizParams = bizParams;
            return this;
        }

        public PermissionRequest2.Builder setCallback(PermissionRequest2.PermissionResultCallback callback) {
            request.callback = callback;
            return this;
        }

        /**
         * The array reference is stored as given. requestPermissionsWithUi rejects a null or empty
         * array and uses the first element for the scene check and for the default texts.
         */
        public PermissionRequest2.Builder setPermissions(String[] permissions) {
            request.permissions = permissions;
            return this;
        }

        public PermissionRequest2.Builder setSceneContent(String sceneContent) {
            request.sceneContent = sceneContent;
            return this;
        }

        public PermissionRequest2.Builder setSceneTitle(String sceneTitle) {
            request.sceneTitle = sceneTitle;
            return this;
        }

        public PermissionRequest2.Builder setSceneType(String sceneType) {
            request.sceneType = sceneType;
            return this;
        }
    }
}
