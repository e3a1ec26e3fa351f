package permission;

import java.util.HashSet;
import java.util.Set;

/**
 * Which scenes may ask for which permission group. checkPermission looks the scene up in the set of
 * the permission's group; a scene missing there is refused. The scenes listed are those that have a
 * dialog text and a description in PrivacyPermissionHelper. enabledPermissions holds the scenes that
 * may run a group-level check without a concrete permission.
 */
public final class PermissionSwitches {

    static final Set<String> enabledPermissions = new HashSet<>();
    static final Set<String> cameraScenes = new HashSet<>();
    static final Set<String> locationScenes = new HashSet<>();
    static final Set<String> recordAudioScenes = new HashSet<>();
    static final Set<String> contactsScenes = new HashSet<>();
    static final Set<String> storageScenes = new HashSet<>();
    static final Set<String> calendarScenes = new HashSet<>();

    static {
        add(cameraScenes, "auth", "avatar", "comment", "create_center", "im", "person_info", "person_space",
                "together", "wallet", "taodou_world", "scan");
        add(locationScenes, "cinema", "mini_app", "weather", "create_center", "recommend", "wallet");
        add(recordAudioScenes, "ai_npc", "im", "player", "search", "create_center", "together");
        add(contactsScenes, "create_center");
        add(storageScenes, "create_center", "together", "wallpaper", "store_pic", "comment", "person_space", "im");
        add(calendarScenes, "shake", "reserve");
        enabledPermissions.addAll(cameraScenes);
        enabledPermissions.addAll(locationScenes);
        enabledPermissions.addAll(recordAudioScenes);
        enabledPermissions.addAll(contactsScenes);
        enabledPermissions.addAll(storageScenes);
        enabledPermissions.addAll(calendarScenes);
    }

    private PermissionSwitches() {
    }

    private static void add(Set<String> set, String... scenes) {
        for (String scene : scenes) {
            set.add(scene);
        }
    }

    public static boolean isCameraEnabled(String scene) {
        return cameraScenes.contains(scene);
    }

    public static boolean isLocationEnabled(String scene) {
        return locationScenes.contains(scene);
    }

    public static boolean isRecordAudioEnabled(String scene) {
        return recordAudioScenes.contains(scene);
    }

    public static boolean isContactsEnabled(String scene) {
        return contactsScenes.contains(scene);
    }

    public static boolean isStorageEnabled(String scene) {
        return storageScenes.contains(scene);
    }

    public static boolean isCalendarEnabled(String scene) {
        return calendarScenes.contains(scene);
    }
}
