/*
 * Three mutable play switches: skip the head, skip the tail and loop play. Each is false until its
 * setter is called.
 */
package app.player.model;

/**
 * PlayerFlags, 控制播放特性的flag.
 */

public class PlayerFlags {
    private boolean autoSkipHead = false;
    private boolean autoSkipTail = false;
    private boolean loopPlay = false;

    public boolean isLoopPlay() {
        return loopPlay;
    }

    //获取片头状态
    public boolean isAutoSkipHead() {
        return autoSkipHead;
    }

    //获取片尾状态
    public boolean isAutoSkipTail() {
        return autoSkipTail;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    /**
     * Stores the value passed as isTitle in the head-skip flag that isAutoSkipHead() returns.
     */
    public void setAutoSkipHead(boolean isTitle) {
        this.autoSkipHead = isTitle;
    }

    public void setAutoSkipTail(boolean isTail) {
        this.autoSkipTail = isTail;
    }
}
