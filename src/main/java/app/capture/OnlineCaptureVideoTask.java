/*
 * Creates a server-side cut of an online video segment and tracks it until it finishes.
 * startCapture sends a create request; when the reply reports state 0 or 2, the returned task id
 * is kept and queryTaskStatus polls its status, rescheduling itself through WorkHandler once a
 * second while the server reports state 0 or 1. The fields progress, taskId, queryCount and
 * taskStatus are shared by these callbacks, and setListener resets progress and the query count,
 * so it belongs before startCapture. Failures passed to the listener arrive as a JSON string with
 * code and msg fields.
 */
package app.capture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.qyplayersdk.snapshot.SegmentCreateTaskStatus;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.CreateCutSegmentTaskRequest;
import org.teldetix.video.playernetwork.httprequest.impl.QueryCutVideoTaskStatusRequest;
import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

/**
 * 思路：第一请求创建剪切视频，第二请求，查询剪切状态
 * 
 * 视频剪切
 *
 */
@Deprecated
public class OnlineCaptureVideoTask {

    /**
     * Holds the application context rather than the one passed in, so requests keep no reference
     * to a caller's Activity.
     */
    private Context context;
    /**
     * Task id from the create reply; queryTaskStatus returns at once while it is empty.
     */
    private String taskId;
    /**
     * Built from the first status reply and updated in place by later ones.
     */
    private SegmentCreateTaskStatus taskStatus;
    private ConvertListener listener;
    /**
     * Simulated progress fraction: starts at 0.1 and stays at or below 0.99 until the server
     * reports state 2.
     */
    private float progress = 0.1F;
    /**
     * Status queries made so far, compared against maxQueryCount.
     */
    private int queryCount = 0;
    private int maxQueryCount = 60;//最多查询次数
    private WorkHandler handler = null;

    /**
     * Must be called on a thread with a Looper, because WorkHandler uses Handler's no-argument
     * constructor, which binds to the current thread's Looper and throws without one. With
     * maxCount 60 and one second between polls, polling lasts roughly a minute plus request time.
     */
    public OnlineCaptureVideoTask(Context context,int maxCount) {
        this.context = context.getApplicationContext();
        handler = new WorkHandler(this);
        this.maxQueryCount = maxCount;
    }

    private void createCaptureTask(String tvid,long startTime,long duration) {
        CreateCutSegmentTaskRequest request = new CreateCutSegmentTaskRequest();
        CreateCutSegmentTaskRequest.RequestParams param = new CreateCutSegmentTaskRequest.RequestParams();
        param.tvId = tvid;
        param.startTime = startTime;
        // The request carries an end point rather than a length, e.g. startTime 5000 and duration
        // 3000 give endTime 8000.
        param.endTime = startTime + duration;
        param.token = "";
        PlayerLog.infoArgs("PLAY_SDK","OnlineCaptureVideoTask", "; onCreatCaptureVideoTask request param tvid = ", tvid, 
                " startTime = ", startTime, " end duration = ", duration);
        PlayerRequestManager.sendRequest(context, request, new IPlayerRequestCallBack() {
            @Override
            public void onFail(int code, Object error) {
                // A transport failure of the create request uses code A00001, the same code as a
                // rejected create.
                if (null != listener) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", "A00001");
                        obj.put("msg", "creat capture video response onFail !");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onConvertError(obj.toString());
                }
            }

            @Override
            public void onSuccess(int code, Object response) {
                PlayerLog.infoArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task result = ",response);
                if (response instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) response);
                        int state = jsonObject.optInt("state");
                        // States 0 and 2 both count as an accepted task and start polling; -1 is
                        // reported as a create failure.
                        if (state == 0 || state == 2) {
                            PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task success ");
                            taskId = jsonObject.optString("task_id");
                            if (null != listener) {
                                // Reports the starting progress, 0.1 after setListener, before any
                                // status is known.
                                listener.onConvertProgress(progress);
                            }
                            queryTaskStatus();
                        } else if (state == -1) {
                            if (null != listener) {
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("code", "A00001");
                                    obj.put("msg", "creat capture video response state is -1 !");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.onConvertError(obj.toString());
                            }
                            PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; onCreatCaptureVideoTask failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, param);
    }

    /**
     * Sends one status query for taskId and, from the reply, finishes, fails or schedules the next
     * query one second later.
     */
    private void queryTaskStatus() {
        PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; task id =  ", taskId);
        if (StringUtils2.isEmpty(taskId)) return;
        QueryCutVideoTaskStatusRequest queryTaskStatusRequest = new QueryCutVideoTaskStatusRequest();
        // Because of the pre-increment, maxQueryCount requests are allowed: with 60, the 61st call
        // reports A00002 and stops without sending.
        if (++queryCount > maxQueryCount) {//查询次数过多也返回错误
            PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; quey count is too much! max count = ", maxQueryCount);
            if (listener != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code", "A00002");
                    obj.put("msg", "query capture video resquest too much > " + maxQueryCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onConvertError(obj.toString());
            }
            return;
        }
        PlayerRequestManager.sendRequest(context, queryTaskStatusRequest, new IPlayerRequestCallBack() {
            @Override
            public void onFail(int code, Object error) {
                if (listener != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("code", "A00002");
                        obj.put("msg", "query capture video resquest onFail > code:"+code + " other:"+error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onConvertError(obj.toString());
                }
            }

            @Override
            public void onSuccess(int code, Object response) {
                PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result = ", response);
                if (response instanceof String) {
                    // The first reply builds taskStatus; later replies update the same object, so
                    // its state reflects the latest reply.
                    if (taskStatus == null) {
                        taskStatus = SegmentCreateTaskStatus.parse((String) response);
                    } else {
                        taskStatus.update((String) response);
                    }
                    if (PlayerLog.isLogSuppressed()) {
                        PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture wait state = " + 
                                taskStatus.state);
                    }
                    // State 2 means done: progress jumps to 1, the raw reply string goes to
                    // onConvertCompleted, and no further poll is scheduled.
                    if (taskStatus.state == 2) {
                        PlayerLog.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask","; onQueryCaptureVideoTaskState qurey result, capture success");
                        if (null != listener) {
                            listener.onConvertProgress(1F);
                            listener.onConvertCompleted((String)response);
                        }
                    } else if (taskStatus.state == 0 || taskStatus.state == 1) {
                        if (null != listener) {
                            // Adds a random step in [0, 0.2) since nextFloat is in [0, 1): from
                            // 0.1, a draw of 0.5 gives 0.2.
                            progress += (new Random().nextFloat() / 5);//随机递增进度
                            // Holds progress below 1 until state 2 arrives; e.g. 0.95 plus 0.1
                            // becomes 0.99.
                            if (progress > 0.99) {
                                progress = 0.99F;
                            }
                            listener.onConvertProgress(progress);
                        }
                        // The next poll is scheduled even with no listener, so polling goes on
                        // until a final state or the query limit.
                        if (handler !=  null) {
                            handler.sendEmptyMessageDelayed(0, 1000);
                        }
                    } else if (taskStatus.state == -1 ) {
                        if (null != listener) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("code", "A00002");
                                obj.put("msg", "query capture video resquest onFail > state is -1");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.onConvertError(obj.toString());
                        }
                    }
                }
            }
        }, taskId);
    }

    private void resetProgress() {
        this.progress = 0.1F;
        this.queryCount = 0;
    }

    public void startCapture(String tvid, long startPos, long seconds) {
        createCaptureTask(tvid, startPos, seconds);
    }

    /**
     * Replacing the listener also resets progress and the query count, so it should be called
     * before each startCapture.
     */
    public void setListener(ConvertListener ll) {
        listener = ll;
        resetProgress();
    }

    /**
     * Turns message 0 into another status query; it holds its owner weakly, so a pending delayed
     * message does not keep a discarded task alive and polling stops once the task is collected.
     */
    private static class WorkHandler extends Handler {

        private WeakReference<OnlineCaptureVideoTask> ownerRef = null;

        public WorkHandler(OnlineCaptureVideoTask owner) {
            ownerRef = new WeakReference<OnlineCaptureVideoTask>(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            if (ownerRef == null) {
                PlayerLog.debugArgs("PLAY_SDK","OnlineCaptureVideoTask", "; WorkHandler ref = null");
                return;
            }
            OnlineCaptureVideoTask cls = ownerRef.get();
            if (cls == null) return;
            // Only what 0, the code sent after a state 0 or 1 reply, triggers a query.
            if (msg.what == 0) {
                cls.queryTaskStatus();
            }
        };
    }
}
