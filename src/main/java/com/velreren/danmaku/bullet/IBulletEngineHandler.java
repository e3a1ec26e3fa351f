package com.velreren.danmaku.bullet;

/**
 * Callbacks of the native bullet engine, registered through BulletEngine.createHandler.
 */
public interface IBulletEngineHandler {

    /** Returns the glyph bitmap for a character the engine has not cached yet. */
    CharDescription getCharBitmap(int charId);

    /** A click hit the bullet with this content id; a negative position means no hit. */
    void onClick(long id, int position, String clickinfo);

    void onDanmakuShow(String id);

    void onDrop(long id);

    void onError(int errcode);

    void onLowFps(float fps);

    void onNonfluency(int time);

    void onSleep();

    void onStart();

    void onStop();

    void onWakeUp();

    void sendLog(int level, String s);
}
