/*
 * Process-wide static store for the current playback's purchase info, album title, referrer, tv id
 * and PlayerInfo, written by setters and read by getters with no synchronization.
 */
package playback;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

import org.velreren.android.corejar.model.BuyInfo;

public class PlaybackSession
{

    private static BuyInfo buyInfo;
    private static  String albumTitle;
    private static  String referrer="";
    private static String currentTvId;

    public static PlayerInfo playerInfo = null;
    public static BuyInfo getBuyInfo(){
        return buyInfo;
    }


    public static String getReferrer(){
        return referrer;
    }

    public static String getCurrentTvId()
    {
        return currentTvId;
    }


    /**
     * Dereferences buyInfo, so it throws NullPointerException when no BuyInfo was set or after
     * clear().
     */
    public static String getOrganizationName()
    {
        return buyInfo.mQiyiComBuyData.getOrganizationNameObj();
    }

    /**
     * Resets purchase info, album title and playerInfo only; referrer and current tv id survive.
     */
    public static void clear(){
        buyInfo=null;
        albumTitle=null;
        playerInfo = null;
    }

    public static void setBuyInfo(BuyInfo info){
        buyInfo=info;
    }


    public static void setCurrentTvId(String tvId){
        currentTvId=tvId;
    }



    public static void setAlbumTitle(String title){
        albumTitle=title;
    }


    public static void setReferrer(String rf){
        referrer=rf;
    }






}
