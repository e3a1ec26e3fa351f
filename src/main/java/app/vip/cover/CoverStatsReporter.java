/*
 * Finds a jump link inside an ActShowResponse and launches it with that response's tracking
 * values. reportFirstCoverClick uses the first cover detail and passes the interface, strategy and
 * cover codes; reportCoverClick uses entry i of the first interface's cover details and passes
 * empty strings for those three codes. Every null or out-of-range step returns quietly without
 * launching.
 */
package app.vip.cover;

import android.content.Context;

import com.iqiyi.vipact.model.ActShowResponse;

import java.util.Map;

import promo.pay.JsonWrapper;
import promo.pay.VipJumpLink;

public class CoverStatsReporter {
	/**
	 * The keys are handed unchanged to optObject on the wrapper; a null response or wrapper yields
	 * null.
	 */
	private static VipJumpLink firstCoverDetail(ActShowResponse actShowResponse,String... keys){
		if(actShowResponse==null) return null;
		JsonWrapper jsonWrapper= actShowResponse.getFirstCoverDetailOfFirstCover();
		if(jsonWrapper==null)return null;
		return jsonWrapper.optObject(keys);
	}

	private static VipJumpLink coverDetailOfInterface(ActShowResponse response, int i, String... keys){
		if(response==null)
			return null;
		if(i < 0) return null;
		JsonWrapper[] jsonWrappers= response.getCoverDetailsOfFirstInterface();
		if(jsonWrappers==null)return null;
		// Bounds check: with three entries, i of 3 or more returns null rather than throwing.
		if (jsonWrappers.length <= i)
			return null;
		if(jsonWrappers[i]==null)return null;
		return jsonWrappers[i].optObject(keys);
	}

	public static void reportFirstCoverClick(Context context, String forCardCashier, String vipPageTabName, String origin, String fromRpage, Map<String,String> map,ActShowResponse response, String... keys){
		if(context==null) return;
		VipJumpLink link=firstCoverDetail(response,keys);
		if(link==null)return;
		link.launch(context,forCardCashier,response.getFcForFirstCover(),response.getFvForFirstCover(),response.getRpageForFirstCover(),vipPageTabName,origin,fromRpage,response.getFirstInterFaceCode(),response.getStrategyCodeOfFirstInterface(),response.getFirstCoverCodeOfFirstInterface(),map);
	}

	public static void reportCoverClick(Context context, String forCardCashier, String vipPageTabName, String origin, String fromRpage, Map<String,String> map, ActShowResponse response, int i, String... keys){
		if (context == null) return;
		if(i < 0 ) return ;
		VipJumpLink link = coverDetailOfInterface(response, i, keys);
		if(link == null) return;
		link.launch(context, forCardCashier, response.getFcForWhichCover(i), response.getFvForWhichCover(i), response.getRpageForWhichCover(i), vipPageTabName, origin, fromRpage, "", "", "", map);
	}


}
