/*
 * Contract through which player control signals arrive: activate or deactivate, start, and
 * release.
 */
package player.contract;

/**
 * 接受播放器的控制信号
 */
public interface PlayerControl {
    void setActive(boolean active);

    void release();

    void start();
}
