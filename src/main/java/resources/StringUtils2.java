/*
 * Holds string resource ids, copied from R once at class initialization into non-constant fields.
 * The fields use camelCase names that do not follow the R entry names by any fixed rule, so read
 * the right-hand side to find the resource.
 */
package resources;

/**
 * Resource ids for this package, taken from the app's R. Not final, as in the other
 * ids classes, so readers see the value at run time.
 */
public final class StringUtils2 {
    /**
     * negativeButtonText copies scene_permission_negative, and positiveButtonText copies an entry
     * with an extra _text suffix, so the two R names are not symmetric.
     */
    public static int negativeButtonText = com.velreren.video.iv.R.string.scene_permission_negative;
    public static int positiveButtonText = com.velreren.video.iv.R.string.scene_permission_positive_text;
    /**
     * Location has five content entries, one per location* field, but a single title,
     * systemTitleLocation. Each other system kind pairs one title with one content entry.
     */
    public static int locationContentCinema = com.velreren.video.iv.R.string.location_content_cinema;
    public static int locationContentCreateCenter = com.velreren.video.iv.R.string.location_content_create_center;
    public static int locationContentRecommend = com.velreren.video.iv.R.string.location_content_recommend;
    public static int locationContentWallet = com.velreren.video.iv.R.string.location_content_wallet;
    public static int locationContentWeather = com.velreren.video.iv.R.string.location_content_weather;
    public static int systemContentCalendar = com.velreren.video.iv.R.string.system_content_calendar;
    public static int systemContentCamera = com.velreren.video.iv.R.string.system_content_camera;
    public static int systemContentContacts = com.velreren.video.iv.R.string.system_content_contacts;
    public static int systemContentRecordAudio = com.velreren.video.iv.R.string.system_content_record_audio;
    public static int systemContentStorage = com.velreren.video.iv.R.string.system_content_storage;
    public static int systemTitleCalendar = com.velreren.video.iv.R.string.system_title_calendar;
    public static int systemTitleCamera = com.velreren.video.iv.R.string.system_title_camera;
    public static int systemTitleContacts = com.velreren.video.iv.R.string.system_title_contacts;
    public static int systemTitleLocation = com.velreren.video.iv.R.string.system_title_location;
    public static int systemTitleRecordAudio = com.velreren.video.iv.R.string.system_title_record_audio;
    public static int systemTitleStorage = com.velreren.video.iv.R.string.system_title_storage;
}
