/*
 * Copies each privacy-permission string id from the app's R.string into a static int named after
 * the resource without its privacy_permission_ prefix, so desc_camera_scan holds
 * R.string.privacy_permission_desc_camera_scan. The ids fall into three families that fit together
 * by name: group_ ids for six permission groups, scene_ ids for twenty-two scenes, and desc_ ids
 * that each join one group with one scene. default_tip, description_format and dialog_format
 * belong to no group or scene. All values are read once, when the class is first initialized, and
 * assigning a field later changes it for every reader in the process without touching R.
 */
package policy;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class PermissionStrings {
    /**
     * Its name carries no group and no scene, unlike every desc_ id below.
     */
    public static int default_tip = com.velreren.video.iv.R.string.privacy_permission_default_tip;
    /**
     * Thirty-three desc_ ids follow, named desc_<group>_<scene> and sorted by group, then by
     * scene. The scene part of each always matches a scene_ field further down, so desc_audio_im
     * pairs with scene_im.
     */
    public static int desc_audio_ai_npc = com.velreren.video.iv.R.string.privacy_permission_desc_audio_ai_npc;
    public static int desc_audio_create_center = com.velreren.video.iv.R.string.privacy_permission_desc_audio_create_center;
    public static int desc_audio_im = com.velreren.video.iv.R.string.privacy_permission_desc_audio_im;
    public static int desc_audio_player = com.velreren.video.iv.R.string.privacy_permission_desc_audio_player;
    public static int desc_audio_search = com.velreren.video.iv.R.string.privacy_permission_desc_audio_search;
    public static int desc_audio_together = com.velreren.video.iv.R.string.privacy_permission_desc_audio_together;
    /**
     * Calendar has two scenes, reserve and shake, and each has its own scene_ id.
     */
    public static int desc_calendar_reserve = com.velreren.video.iv.R.string.privacy_permission_desc_calendar_reserve;
    public static int desc_calendar_shake = com.velreren.video.iv.R.string.privacy_permission_desc_calendar_shake;
    /**
     * Camera is the largest group, with eleven scenes running from auth to wallet.
     */
    public static int desc_camera_auth = com.velreren.video.iv.R.string.privacy_permission_desc_camera_auth;
    public static int desc_camera_avatar = com.velreren.video.iv.R.string.privacy_permission_desc_camera_avatar;
    public static int desc_camera_comment = com.velreren.video.iv.R.string.privacy_permission_desc_camera_comment;
    public static int desc_camera_create_center = com.velreren.video.iv.R.string.privacy_permission_desc_camera_create_center;
    public static int desc_camera_im = com.velreren.video.iv.R.string.privacy_permission_desc_camera_im;
    public static int desc_camera_person_info = com.velreren.video.iv.R.string.privacy_permission_desc_camera_person_info;
    public static int desc_camera_person_space = com.velreren.video.iv.R.string.privacy_permission_desc_camera_person_space;
    public static int desc_camera_scan = com.velreren.video.iv.R.string.privacy_permission_desc_camera_scan;
    public static int desc_camera_taodou_world = com.velreren.video.iv.R.string.privacy_permission_desc_camera_taodou_world;
    public static int desc_camera_together = com.velreren.video.iv.R.string.privacy_permission_desc_camera_together;
    public static int desc_camera_wallet = com.velreren.video.iv.R.string.privacy_permission_desc_camera_wallet;
    /**
     * Contacts has a single desc_ id. create_center appears under every group except calendar.
     */
    public static int desc_contacts_create_center = com.velreren.video.iv.R.string.privacy_permission_desc_contacts_create_center;
    /**
     * Location has six scenes. cinema, mini_app, recommend and weather appear under no other
     * group.
     */
    public static int desc_location_cinema = com.velreren.video.iv.R.string.privacy_permission_desc_location_cinema;
    public static int desc_location_create_center = com.velreren.video.iv.R.string.privacy_permission_desc_location_create_center;
    public static int desc_location_mini_app = com.velreren.video.iv.R.string.privacy_permission_desc_location_mini_app;
    public static int desc_location_recommend = com.velreren.video.iv.R.string.privacy_permission_desc_location_recommend;
    public static int desc_location_wallet = com.velreren.video.iv.R.string.privacy_permission_desc_location_wallet;
    public static int desc_location_weather = com.velreren.video.iv.R.string.privacy_permission_desc_location_weather;
    /**
     * Storage has seven scenes. store_pic and wallpaper appear only here, while comment, im,
     * person_space, together and create_center repeat scenes from camera.
     */
    public static int desc_storage_comment = com.velreren.video.iv.R.string.privacy_permission_desc_storage_comment;
    public static int desc_storage_create_center = com.velreren.video.iv.R.string.privacy_permission_desc_storage_create_center;
    public static int desc_storage_im = com.velreren.video.iv.R.string.privacy_permission_desc_storage_im;
    public static int desc_storage_person_space = com.velreren.video.iv.R.string.privacy_permission_desc_storage_person_space;
    public static int desc_storage_store_pic = com.velreren.video.iv.R.string.privacy_permission_desc_storage_store_pic;
    public static int desc_storage_together = com.velreren.video.iv.R.string.privacy_permission_desc_storage_together;
    public static int desc_storage_wallpaper = com.velreren.video.iv.R.string.privacy_permission_desc_storage_wallpaper;
    /**
     * Together with dialog_format, this is one of two ids named as a format rather than by group
     * or scene; only the id is held here.
     */
    public static int description_format = com.velreren.video.iv.R.string.privacy_permission_description_format;
    public static int dialog_format = com.velreren.video.iv.R.string.privacy_permission_dialog_format;
    /**
     * Six group_ ids follow, one for each group used in the desc_ names above and in the same
     * alphabetical order.
     */
    public static int group_calendar = com.velreren.video.iv.R.string.privacy_permission_group_calendar;
    public static int group_camera = com.velreren.video.iv.R.string.privacy_permission_group_camera;
    public static int group_contacts = com.velreren.video.iv.R.string.privacy_permission_group_contacts;
    public static int group_location = com.velreren.video.iv.R.string.privacy_permission_group_location;
    /**
     * This is the group of the desc_audio_ ids. Its name says record_audio where theirs say audio,
     * so the two spellings cannot be matched by plain string equality.
     */
    public static int group_record_audio = com.velreren.video.iv.R.string.privacy_permission_group_record_audio;
    public static int group_storage = com.velreren.video.iv.R.string.privacy_permission_group_storage;
    /**
     * Twenty-two scene_ ids follow in alphabetical order, and each is used by at least one desc_
     * id. A scene such as im or together appears under several groups but still has just one
     * scene_ id.
     */
    public static int scene_ai_npc = com.velreren.video.iv.R.string.privacy_permission_scene_ai_npc;
    public static int scene_auth = com.velreren.video.iv.R.string.privacy_permission_scene_auth;
    public static int scene_avatar = com.velreren.video.iv.R.string.privacy_permission_scene_avatar;
    public static int scene_cinema = com.velreren.video.iv.R.string.privacy_permission_scene_cinema;
    public static int scene_comment = com.velreren.video.iv.R.string.privacy_permission_scene_comment;
    public static int scene_create_center = com.velreren.video.iv.R.string.privacy_permission_scene_create_center;
    public static int scene_im = com.velreren.video.iv.R.string.privacy_permission_scene_im;
    public static int scene_mini_app = com.velreren.video.iv.R.string.privacy_permission_scene_mini_app;
    public static int scene_person_info = com.velreren.video.iv.R.string.privacy_permission_scene_person_info;
    public static int scene_person_space = com.velreren.video.iv.R.string.privacy_permission_scene_person_space;
    public static int scene_player = com.velreren.video.iv.R.string.privacy_permission_scene_player;
    public static int scene_recommend = com.velreren.video.iv.R.string.privacy_permission_scene_recommend;
    public static int scene_reserve = com.velreren.video.iv.R.string.privacy_permission_scene_reserve;
    public static int scene_scan = com.velreren.video.iv.R.string.privacy_permission_scene_scan;
    public static int scene_search = com.velreren.video.iv.R.string.privacy_permission_scene_search;
    public static int scene_shake = com.velreren.video.iv.R.string.privacy_permission_scene_shake;
    public static int scene_store_pic = com.velreren.video.iv.R.string.privacy_permission_scene_store_pic;
    public static int scene_taodou_world = com.velreren.video.iv.R.string.privacy_permission_scene_taodou_world;
    public static int scene_together = com.velreren.video.iv.R.string.privacy_permission_scene_together;
    public static int scene_wallet = com.velreren.video.iv.R.string.privacy_permission_scene_wallet;
    public static int scene_wallpaper = com.velreren.video.iv.R.string.privacy_permission_scene_wallpaper;
    public static int scene_weather = com.velreren.video.iv.R.string.privacy_permission_scene_weather;
}
