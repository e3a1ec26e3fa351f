/*
 * Receives the outcome of each controller request, tagged with the stored request type.
 */
package subscription.request;

public interface SubscribeCallback {
    void onRequestSubscribeSuccess(int requestType);//加订阅

    void onCancelSubscribeSuccess(int requestType);//取消订阅

    void onCheckStatusSuccess(int requestType, int subStatus);

    void onFail(int requestType);
}
