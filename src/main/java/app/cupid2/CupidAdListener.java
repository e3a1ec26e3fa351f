/*
 * Callback that receives player ad-state changes and notice that an ad data source is ready.
 */
package app.cupid2;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

public interface CupidAdListener {
	
	void onPlayerCupidAdStateChange(CupidAdState adState);
	
	void onAdDataSourceReady(QYAdDataSource source);
}
