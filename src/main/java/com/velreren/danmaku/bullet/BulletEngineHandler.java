/*
 * Receives the native engine's callbacks, since loadNative passes this object to createHandler.
 * Glyph requests, clicks, shows and drops are forwarded to the BulletQueue given at construction,
 * while onStart and onStop drive three volatile flags that BulletEngine reads before passing work
 * on. waitEngineStop pairs with onStop through mWaitLock so a stopping caller can block until the
 * native stop is confirmed.
 */
package com.velreren.danmaku.bullet;

import danmaku.util2.Logger2;

public class BulletEngineHandler implements IBulletEngineHandler {
    private static final String TAG = "[glEngine]";
    private BulletQueue mBulletQueue;
    private final Object mWaitLock = new Object();
    private volatile boolean mEngineStopped = false;
    private volatile boolean mEngineStarted = false;
    private volatile boolean mEngineStopping = false;

    public BulletEngineHandler(BulletQueue bulletQueue){
        mBulletQueue = bulletQueue;
    }

    /**
     * Renders a new glyph bitmap on every request; nothing is cached here.
     */
    @Override
    public CharDescription getCharBitmap(int charId) {
        if(mBulletQueue!=null)
            return mBulletQueue.getCharDescription(charId);
        return null;
    }

    public boolean isEngineStarted(){
        return mEngineStarted;
    }

    public boolean isEngineStopping(){
        return mEngineStopping;
    }

    @Override
    public void onClick(long id, int position, String clickinfo) {
        if(mBulletQueue!=null)
            mBulletQueue.onClick(String.valueOf(id), position, clickinfo);
    }

    @Override
    public void onDanmakuShow(String id) {
        if(mBulletQueue!=null)
            mBulletQueue.onDanmakuShow(id);
    }

    @Override
    public void onDrop(long id) {
        if(mBulletQueue!=null)
            mBulletQueue.onDrop(String.valueOf(id));
    }

    @Override
    public void onError(int errcode) {
        Logger2.debug(TAG, "engine error code: " + errcode);
    }

    @Override
    public void onLowFps(float fps) {

    }

    @Override
    public void onNonfluency(int time) {

    }

    @Override
    public void onSleep() {
        Logger2.info(TAG, "engine sleep");
    }

    /**
     * Clears both stop flags so a restarted engine accepts bullets again.
     */
    @Override
    public void onStart() {
        mEngineStopped = false;
        mEngineStopping = false;
        mEngineStarted = true;
        Logger2.info(TAG, "engine started");
    }

    /**
     * Leaves stopping true too, so gated calls keep refusing until the next onStart. The flags
     * change under mWaitLock, like the check in waitEngineStop, so the notify cannot fall between
     * that check and its wait.
     */
    @Override
    public void onStop() {
        synchronized (mWaitLock){
            mEngineStarted = false;
            mEngineStopped = true;
            mEngineStopping = true;

            mWaitLock.notify();
        }

        Logger2.info(TAG, "engine stopped");
    }

    @Override
    public void onWakeUp() {
        Logger2.info(TAG, "engine wakeup");
    }

    @Override
    public void sendLog(int level, String s) {
        Logger2.log(level, TAG, "EngineLog: %s", s);
    }

    public void setEngineStopping(boolean stopping){
        mEngineStopping = stopping;
    }

    /**
     * Returns at once if a stop was already seen, otherwise waits at most 1000 ms for onStop's
     * notify; a timeout or interrupt just returns, with nothing to tell the caller which happened.
     */
    public void waitEngineStop(){
        synchronized (mWaitLock){
            if(mEngineStopped){
                return ;
            }

            try {
                mWaitLock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
