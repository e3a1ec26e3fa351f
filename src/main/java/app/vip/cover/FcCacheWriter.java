/*
 * Stores a non-empty fc string and the current time in ms under "VIP_FC" and "VIP_FC_TIMESTAMP";
 * null or empty input writes nothing.
 */
package app.vip.cover;

import android.text.TextUtils;

import app.pay.cashier.PrefsUtils;
import app.account.AppContextHolder;

public class FcCacheWriter {
	public static void cacheFc(String fc){
		if(!TextUtils.isEmpty(fc)){
			PrefsUtils.putString(AppContextHolder.getContext(),"VIP_FC",fc,true);
			PrefsUtils.putString(AppContextHolder.getContext(),"VIP_FC_TIMESTAMP",System.currentTimeMillis()+"",true);
		}

	}

}
