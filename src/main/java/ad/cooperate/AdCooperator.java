/*
 * Contract for arbitrating ads that compete for screen space by priority, plus one separately
 * tracked corner item.
 */
package ad.cooperate;

public interface AdCooperator {

    boolean showOrAddAd(AdItem adItem);

    void destroyAd(AdItem ritem);

    /**
     * 全景角标请求添加
     */
    boolean requestShowWholeCornerAdItem(AdItem adItem);

    void removeWholeCornerAdItem();

    void removeAdItemByPriority(int adPriority);

    void notifyAdItemUpdated(AdItem adItem);

    AdItem getItem(int itemPriority);
}
