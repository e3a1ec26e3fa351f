/*
 * Passes a detected block to registered listeners on the TaskScheduler handler thread, and starts
 * or stops the stack sampler around each main-thread message, all gated by the shared config's
 * enabled flag.
 */
package app.perf.monitor;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.basecore.taskmanager.TaskScheduler;

final class BlockDispatcher extends MonitorBase {

    private BlockStackProvider provider;

    private ArrayList<Listener> listeners;

    interface Listener {
        void onBlock(long timeCost, long threadTimeCost);
    }

    BlockDispatcher(MonitorConfig config, BlockStackProvider provider) {
        super(config);
        listeners = new ArrayList<>();
        this.provider = provider;
    }

    boolean isEnabled() {
        return (getConfig().isEnabled());
    }

    public void dispatchBlock(final long timeCost, final long threadTimeCost) {
        // With no listeners nothing is posted at all.
        if (!isEnabled() || listeners.size() <= 0) {
            return;
        }
        // 回调到子线程处理
        TaskScheduler.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Listeners run one after another on the scheduler thread, so a slow listener
                // delays the next one.
                for (Iterator<Listener> iterator = listeners.iterator(); iterator.hasNext();) {
                    Listener listener = iterator.next();
                    listener.onBlock(timeCost, threadTimeCost);
                }
            }
        });
    }

    public void dispatchEnd(long timeCost, long threadTimeCost) {
        if (!isEnabled()) {
            return;
        }

        if (provider != null) {
            provider.stop();
        }
    }

    /**
     * Begins periodic sampling of the main thread stack; the time arguments are not used here.
     */
    public void dispatchStart(long timeCost, long threadTimeCost) {
        if (!isEnabled()) {
            return;
        }

        if (provider != null) {
            provider.start();
        }
    }

    void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

}
