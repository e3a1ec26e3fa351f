/*
 * run applies an optional time limit and then calls the subclass's execute. The view is held only
 * through a weak reference, so the action does not keep it alive.
 */
package passport;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 上下文限制操作，用户可以继承或者自定义
 */
public abstract class ThrottledAction<UI> {


    /**
     * Stays null when no view is given.
     */
    private WeakReference<UI> viewRef;

    /**
     * 有效时长,毫秒
     */
    private long intervalMillis;
    /**
     * 创建时间，毫秒
     */
    private long lastRunTime;


    public ThrottledAction(){
        this(null);
    }

    public ThrottledAction(UI view){
        this(view, 0L);
    }

    /**
     * A positive minimumInterval starts the window now. Zero or less leaves intervalMillis at 0,
     * meaning no limit.
     */
    public ThrottledAction( UI view, long minimumInterval){

        if(view != null){
            viewRef = new WeakReference<UI>(view);
        }

        if(minimumInterval>0){
            this.intervalMillis = minimumInterval;
            lastRunTime = SystemClock.elapsedRealtime();
        }

    }

    public void run(){

        if(this.intervalMillis>0){//限定有效时长
            long current = SystemClock.elapsedRealtime();

            // execute runs only while less than intervalMillis has passed since construction.
            // lastRunTime is never updated, so with a 500 ms interval a run at 300 ms executes and
            // every run from 500 ms on does nothing.
            if((current - lastRunTime) < intervalMillis){ //仍在有效时长内
                //调用实际的操作
                this.execute();
            }

        }else {
            //不限时，直接执行
            this.execute();
        }

    }

    public abstract void execute();

}
