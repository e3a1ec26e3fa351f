/*
 * Static int fields that are not final: two hold literal resource ids, and two hold drawable ids
 * read from a generated R class.
 */
package resourceids;

public final class ResourceIds {
    public static int firstResourceId = 2131623937;
    public static int secondResourceId = 2131624024;

    public static int darkCloseIcon = com.velreren.video.iv.R.drawable.darkCloseIcon;
    public static int smsCloseIcon = com.velreren.video.iv.R.drawable.smsCloseIcon;
}
