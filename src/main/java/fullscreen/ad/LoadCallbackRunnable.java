/*
 * Delivers the wrapper held by a WrapperCallback to that callback's listener.
 */
package fullscreen.ad;

class LoadCallbackRunnable implements Runnable {
    final FullScreenAdLoader.WrapperCallback owner;

    LoadCallbackRunnable(FullScreenAdLoader.WrapperCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onFullScreenAdLoad(owner.loaded);
    }
}
