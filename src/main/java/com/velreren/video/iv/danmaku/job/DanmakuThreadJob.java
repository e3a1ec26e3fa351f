package com.velreren.video.iv.danmaku.job;

import org.velreren.basecore.jobquequ.Job;

/**
 * A background job of the danmaku module (mask loading and the like). All of them share the
 * "danmaku" group, so the job queue runs them one after another, never two at once.
 */
public abstract class DanmakuThreadJob extends Job<Object, Object> {

    public static final String GROUP = "danmaku";

    public DanmakuThreadJob() {
        super(GROUP, Object.class);
    }
}
