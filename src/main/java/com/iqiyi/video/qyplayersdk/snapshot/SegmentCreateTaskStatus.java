package com.iqiyi.video.qyplayersdk.snapshot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of a clip-cutting task as the cut service reports it: the same top-level "state"
 * (-1 failed, 0 and 1 pending, 2 done) and "task_id" the task-creating reply carries. A reply that
 * is no JSON object reads as failed (-1).
 */
public class SegmentCreateTaskStatus {

    public int state = -1;
    public String taskId = "";

    public static SegmentCreateTaskStatus parse(String json) {
        SegmentCreateTaskStatus status = new SegmentCreateTaskStatus();
        status.update(json);
        return status;
    }

    /**
     * Reads a later reply into this status; a task id missing from it keeps the one known.
     */
    public void update(String json) {
        try {
            JSONObject object = new JSONObject(json);
            state = object.optInt("state", -1);
            String id = object.optString("task_id", "");
            if (!id.isEmpty()) {
                taskId = id;
            }
        } catch (JSONException | NullPointerException e) {
            state = -1;
        }
    }
}
