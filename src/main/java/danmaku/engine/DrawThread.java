/*
 * Thread subclass with no members of its own, behaving as a plain Thread.
 */
package danmaku.engine;

public class DrawThread extends Thread{
}
