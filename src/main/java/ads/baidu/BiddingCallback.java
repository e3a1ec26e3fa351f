/*
 * Receives the outcome of setBiddingData: a success flag plus error text, or null.
 */
package ads.baidu;

interface BiddingCallback {
    void onBiddingResult(boolean success, String errMsg);
}
