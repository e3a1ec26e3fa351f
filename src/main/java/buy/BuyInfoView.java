/*
 * Contract through which a presenter hands BuyInfo to a view for display.
 */
package buy;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * description：展示购买信息视图
 */
public interface BuyInfoView {
	void showBuyInfo(BuyInfo buyInfo);
}
