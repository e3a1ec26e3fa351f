/*
 * A common contract for ad wrappers that supply a bidding token before loading.
 */
package ads.baidu;

interface BiddingAd {
    String getBiddingToken();
}
