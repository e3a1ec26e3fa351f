/*
 * Metadata for one cached file, read back from a name built as <md5>_e<expire>_s<start>; e.g.
 * "abc_e200_s100" gives hash "abc", expire 200 and start 100.
 */
package splash.cache;

import app.ssp.util.SspUtils;
import app.logging.Logger2;
import java.io.File;

class CacheEntry {
String urlMd5 = "";
String filePath ="";
long expireTime = Long.MAX_VALUE;
long startTime;

CacheEntry(File file) {
    String fileNodeName = file.getName();

    // If either marker is missing, a substring call throws and the catch leaves urlMd5 empty;
    // filePath is still set afterwards.
    try{
        int timeSFlagIndex = fileNodeName.lastIndexOf("_s");
        startTime = SspUtils.parseLongOr(fileNodeName.substring(timeSFlagIndex + 1 + 1), 0L);
        int timeEFlagIndex = fileNodeName.lastIndexOf("_e");
        expireTime = SspUtils.parseLongOr(fileNodeName.substring(timeEFlagIndex + 1 + 1, timeSFlagIndex), Long.MAX_VALUE);
        urlMd5 = fileNodeName.substring(0, timeEFlagIndex);
    } catch (IndexOutOfBoundsException exception){
        Logger2.log("ssp_splash_manager","CupidAdsFileInfo(): file name invalid :",fileNodeName);
    } finally {
        Logger2.log("ssp_splash_manager","CupidAdsFileInfo(): urlMD5 = ", urlMd5, " startTime = ", startTime, " expire = ", expireTime);
    }
    filePath = file.getAbsolutePath();
}
}
