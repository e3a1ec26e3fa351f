/*
 * Routes AjaxRequests by their RequestTime. DELAY requests go to JobManagerUtils.g with their
 * delay, LIFE_RESUME requests wait in mPendingRequests until onResume passes them to
 * JobManagerUtils.j, and REAL_TIME or any other value goes to JobManagerUtils.i. Every path ends
 * in sendRequest, which sends the request with this manager as its host. onDestroy sets the flag
 * that requests read before delivering results.
 */
package org.velreren.basecard.common.ajax;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.basecore.jobquequ.JobManagerUtils;

@SuppressWarnings("rawtypes")
public abstract class AjaxManager implements AjaxHost {

    /**
     * Because matching is by URL alone, two requests with the same URL but different listeners
     * count as one, and two null URLs also match.
     */
    public static boolean contain(List<AjaxRequest> requests, AjaxRequest request) {
        if (CollectionUtils.sizeOf(requests) == 0) {
            return false;
        }
        for (AjaxRequest req : requests) {
            // only contain by url
            if (TextUtils.equals(req.getUrl(), request.getUrl())) {
                return true;
            }
        }
        return false;
    }

    protected final static String TAG = "Ajax";

    /**
     * Keyed by RequestTime ordinal; request() fills only the LIFE_RESUME entry.
     */
    protected Map<Integer, List<AjaxRequest>> mPendingRequests;
    protected Handler mUIHandler;
    protected Context mContext;

    private volatile boolean mDestroyed = false;

    public AjaxManager(Context context) {
        mContext = context;
        // Bound to the main looper, so results posted through getUIHandler run on the main thread
        // whichever thread builds the manager.
        mUIHandler = new Handler(Looper.getMainLooper());
        mPendingRequests = new ConcurrentHashMap<Integer, List<AjaxRequest>>();
    }


    @Override
    public Handler getUIHandler() {
        return mUIHandler;
    }

    @Override
    public synchronized boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * 表示该AjaxManager操作完成，将不能再使用该AjaxManager, 请创建新的AjaxManager
     */
    public void onDestroy() {
        try {
            // The flag is set before the pending lists are cleared; any exception is logged, not
            // thrown.
            setDestroy();
            mPendingRequests.clear();
        } catch (Exception e) {
            CardLogger.logError(TAG, e);

        }
    }

    protected boolean onDelayReqeust(final AjaxRequest request, long millis) {
        // A negative delay rejects the request and schedules nothing; zero is accepted.
        if (millis < 0) {
            return false;
        }
        JobManagerUtils.g(new Runnable() {
            @Override
            public void run() {
                sendRequest(request);
            }
        }, millis, TAG);

        return true;
    }

    public void onPause() {

    }

    protected boolean onPendingRequest(AjaxRequest request, RequestTime requestTime) {
        List<AjaxRequest> requestList = mPendingRequests.get(requestTime.ordinal());
        // Creates the slot's list on first use. A URL that is already waiting returns false, so
        // queuing the same URL twice before onResume sends it once.
        if (requestList == null) {
            requestList = new LinkedList<AjaxRequest>();
            mPendingRequests.put(requestTime.ordinal(), requestList);
        }
        if (contain(requestList, request)){
            return false;
        } else {
            requestList.add(request);
            return true;
        }
    }

    protected boolean onRealTimeRequest(final AjaxRequest request) {
        JobManagerUtils.i(new Runnable() {
            @Override
            public void run() {
                sendRequest(request);
            }
        });
        return true;
    }

    public void onResume() {
        JobManagerUtils.j(new Runnable() {
            @Override
            public void run() {

                try {
                    // pending requests are stored by the ordinal of their RequestTime
                    List<AjaxRequest> requests = mPendingRequests.get(RequestTime.LIFE_RESUME.ordinal());
                    if (CollectionUtils.sizeOf(requests) == 0) {
                        return;
                    }
                    for (AjaxRequest request : requests) {
                        sendRequest(request);
                    }
                    // Clearing after the loop means each queued request goes out on one resume
                    // only.
                    requests.clear();
                } catch (Exception e) {

                    CardLogger.logError(TAG, e);
                }
            }
        }, TAG);
    }

    public boolean request(AjaxRequest request) {
        // Returns false for a null request or RequestTime; otherwise returns whether the chosen
        // path accepted it. REAL_TIME always returns true.
        if (request == null) {
            return false;
        }
        RequestTime requestTime = request.getRequestTime();
        if (requestTime == null) {
            return false;
        }
        switch(requestTime) {
            case DELAY:
                return onDelayReqeust(request, request.getDelayTime());
            case LIFE_RESUME:
                return onPendingRequest(request, requestTime);
            case REAL_TIME:
            default:
                return onRealTimeRequest(request);
        }
    }

    protected final void sendRequest(AjaxRequest request) {
        if (mContext == null) {
            return;
        }
        // prepare() runs before the listener and URL checks, so any values it sets are the ones
        // checked; a request missing either is dropped without a callback.
        request.prepare();
        if (request.getRequestListener() == null) {
            return;
        }
        if (StringUtils2.isNullString(request.getUrl())) {
            return;
        }
        // Set before sending, so getAjax() returns this manager while the request is in flight.
        request.setAjax(this);
        request.send(mContext, this);
    }

    protected synchronized void setDestroy() {
        mDestroyed = true;
    }


}
