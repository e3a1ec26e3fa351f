/*
 * Caps how often something happens per key within 24 hours, storing "<window start ms>_<count>" in
 * preferences. isWithinDailyLimit reads the record and recordDailyCount updates it; both do
 * nothing unless j > 0 and key k is non-empty.
 */
package app.vip.cover;

import android.text.TextUtils;

import app.pay.cashier.PrefsUtils;
import app.account.AppContextHolder;

public class DailyLimitUtil {
	public static boolean isWithinDailyLimit(int i, int j, String k){
		boolean flag = false;
		if(j <= 0 || TextUtils.isEmpty(k) )
			return flag;
		String vk  = PrefsUtils.getString2(AppContextHolder.getContext(),k,"",false);
		if(TextUtils.isEmpty(vk)){
			flag = true;
			return flag;
		}
		// stored value is "<first timestamp>_<count>"
		String[] vks = vk.split("_");
		long current = System.currentTimeMillis();
		// With no record the answer is true. Otherwise true needs i == 1 and either an expired
		// window or a count below j. Example: "1000_2", j = 3 inside the window gives true; after
		// recording, "1000_3" gives false until 24 h past 1000.
		if(vks.length >= 2 && i == 1 && ((parseLongSafe(vks[0],0) + 24 * 3600 * 1000) <= current || (parseLongSafe(vks[0],0) + 24 * 3600 * 1000) > current && parseIntSafe(vks[1]) < j)){
			return true;
		}
		return flag;
	}

	public static int parseIntSafe(String s){
		int result = 0;
		if(TextUtils.isEmpty(s))
			return result;
		try {
			result = Integer.parseInt(s);
		}catch (NumberFormatException e){
			return result;
		}
		return result;
	}

	public static long parseLongSafe(String s,long defaultValue){
		long result = -1;
		if(TextUtils.isEmpty(s))
			return defaultValue;
		try {
			result = Long.parseLong(s);
		}catch (NumberFormatException e){
			return defaultValue;
		}
		return result;
	}

	public static void recordDailyCount(int i,int j,String k){
		if(j <= 0 || TextUtils.isEmpty(k) )
			return;
		String vk  = PrefsUtils.getString2(AppContextHolder.getContext(),k,"",false);
		long current = System.currentTimeMillis();
		if(TextUtils.isEmpty(vk)){
			PrefsUtils.putString(AppContextHolder.getContext(),k,current + "_1",false);
		} else {
			String[] vks = vk.split("_");
			// Increments only inside an open window with room left, keeping the start time; any
			// other case writes a fresh record with count 1 at the current time.
			if(vks.length >= 2 && i == 1 && parseLongSafe(vks[0],0) + 24 * 3600 * 1000 > current  && parseIntSafe(vks[1]) < j){
				PrefsUtils.putString(AppContextHolder.getContext(),k,vks[0] + "_" + (parseIntSafe(vks[1]) + 1),false);
			} else {
				PrefsUtils.putString(AppContextHolder.getContext(),k,current + "_1",false);
			}
		}


	}
}
