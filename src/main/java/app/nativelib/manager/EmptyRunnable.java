/*
 * A Runnable whose run method does nothing when executed.
 */
package app.nativelib.manager;

class EmptyRunnable implements Runnable {

    @Override
    public void run() {

    }
}
