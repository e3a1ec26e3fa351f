/*
 * Decides whether a VIP audio or rate source may play for the current user. Both public entry
 * points first read the user's comma separated VIP types from the passport adapter, or from
 * BenefitDefaults when no adapter is set. They then compare those types with the source's
 * unlockTracks and vipUnlockTracks through hasMismatch and matchesVipTypes. getPlayPermission
 * turns the result into an allowed or denied AudioBenefit, while getPlayDecision reports separate
 * login and VIP flags in a RateBenefit. The adapter is the only shared state, and
 * setPassportAdapter may replace it between calls.
 */
package access.permission;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import org.velreren.basecard.common.utils.StringUtils2;

import benefit.AudioBenefit;
import benefit.BenefitDefaults;
import benefit.RateBenefit;
import vip.source.VipAudioSource;
import vip.source.VipRateSource;

public class PermissionChecker {

    private IPassportAdapter passportAdapter;



    /**
     * When the user's types equal unlockTracks, sourceType 0 allows and 2 denies outright; every
     * other case, including a mismatch, is decided by whether some type is in vipUnlockTracks. For
     * example, tracks {1}, types "1", sourceType 5 and vipUnlockTracks {3} give denied.
     */
    private AudioBenefit buildResult(VipAudioSource audioSource,
			    String vipTypes){
		    boolean blocked = hasMismatch(audioSource.unlockTracks, vipTypes);

		    if (!blocked){

			    if (audioSource.sourceType == 0){

				    return new AudioBenefit.Builder()
						    .setAllowed(true)
						    .build();
			    }

			    if (audioSource.sourceType == 2){

				    return new AudioBenefit.Builder()
						    .setDenied(true)
						    .build();
			    }
		    }

		    return (matchesVipTypes(audioSource.vipUnlockTracks, vipTypes))
				    ? new AudioBenefit.Builder().setAllowed(true).build()
				    : new AudioBenefit.Builder().setDenied(true).build();
    }

	/**
	 * With ctype 0, a mismatch against unlockTracks defers to vipUnlockTracks and otherwise
	 * sourceType 0 or -1 passes; a ctype other than 0 or 1 ignores the tracks and checks
	 * sourceType alone.
	 */
	private boolean checkLoginRule(int ctype, int sourceType,
	                               int[] unlockTracks, int[] vipUnlockTracks, String vipTypes) {
			// ctype 1 requires a login, ctype 0 also checks the unlock tracks
			if (ctype != 0){

				return ctype == 1 ?
						isLoggedIn() : (sourceType == 0 || sourceType == -1);
			}

			boolean blocked = hasMismatch(unlockTracks, vipTypes);

			return blocked ?
					matchesVipTypes(vipUnlockTracks, vipTypes)
					: sourceType == 0 || sourceType == -1;

	}

	private boolean checkLoginInfo(VipRateSource rateSource, String vipTypes) {
		return checkLoginRule(rateSource.ctype, rateSource.sourceType,
		                      rateSource.unlockTracks, rateSource.vipUnlockTracks, vipTypes);
	}

	private boolean isVipAllowed(VipRateSource rateSource, String vipTypes) {
		return matchesVipTypes(rateSource.vipUnlockTracks, vipTypes);
	}

    // true when the comma separated VIP types differ from the given tracks
    private boolean hasMismatch(int[] unlockTracks, String vipTypes) {
            if (unlockTracks == null) {

                return !TextUtils.isEmpty(vipTypes);

            }

            if (TextUtils.isEmpty(vipTypes)) {

                    return false;

            }

            // A string made only of commas, such as ",", splits to an empty array because split
            // drops trailing empty strings, and that counts as no mismatch.
            String[] vipArr = vipTypes.split(",");
            if(vipArr.length <= 0) return false;

            // Differing counts are a mismatch without looking at values: tracks {1,4} against "1"
            // gives true, while "4,4" against {1,4} passes the count and value checks and gives
            // false.
            if (vipArr.length != unlockTracks.length) {

                   return true;
            }

            boolean hasMismatch = false;
            for (String t : vipArr) {
                    int vipType = StringUtils2.toInt(t, -1);
                    if (!containsInt(unlockTracks, vipType)) {

                        hasMismatch = true;
                        break;
                    }
            }

            return hasMismatch;
    }

	private boolean matchesVipTypes(int[] unlockTracks, String vipTypes) {	// is any match ok

			// No VIP tracks means no VIP restriction, so this returns true even when the user has
			// no types.
			if (unlockTracks == null || unlockTracks.length <= 0) return true;
			if (TextUtils.isEmpty(vipTypes)) return false;

			String[] vipArr = vipTypes.split(",");
			if(vipArr.length <= 0) return false;

			for (String t: vipArr){

				int vipType = StringUtils2.toInt(t, -1);
				if (containsInt(unlockTracks, vipType)){

					return true;
				}
			}

			return false;
	}

    private String fetchVipTypes(){
            return passportAdapter != null ?
                    passportAdapter.getAllVipTypes() :
                    BenefitDefaults.getDefaultVipTypes();
    }

    /**
     * Both callers reject a null arr first, since iterating a null array would throw.
     */
    private boolean containsInt(int[] arr, int value){

	    for (int v :arr){

		    if (v == value) return true;
	    }

	    return false;
    }

    private boolean isLoggedIn(){

	    return passportAdapter != null ?
			    passportAdapter.isLogin() :
			    BenefitDefaults.isDefaultLogin();
    }

    public AudioBenefit getPlayPermission(VipAudioSource audioSource){

		        String vipTypes = fetchVipTypes();
		        return buildResult(audioSource, vipTypes);
    }

    public RateBenefit getPlayDecision(VipRateSource rateSource){

		        String vipTypes = fetchVipTypes();
		        boolean loggedIn = checkLoginInfo(rateSource, vipTypes);
		        // The VIP flag ignores ctype and sourceType, so it can be true while the login
		        // flag is false.
		        boolean vipAllowed = isVipAllowed(rateSource, vipTypes);
		        return new RateBenefit.Builder()
				        .setVip(vipAllowed)
				        .setLogin(loggedIn)
				        .build();
	    }

    public void setPassportAdapter(IPassportAdapter adapter){
	    this.passportAdapter = adapter;
    }
}
