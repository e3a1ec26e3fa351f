package com.velreren.qyapm.agent.android.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The agent's outgoing queue: storages queue batches of records (model lists, memory reports)
 * here, and the sender the host registers gets them one by one on a single background thread.
 * Without a sender the newest MAX_PENDING items wait; older ones are dropped.
 */
public final class TaskQueue {

    /** Delivers one queued item (a model list or report) to the APM server. */
    public interface Sender {
        void send(Object item);
    }

    static final int MAX_PENDING = 64;

    private static final TaskQueue INSTANCE = new TaskQueue();

    private final Deque<Object> pending = new ArrayDeque<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qyapm-task-queue");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Sender sender;

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    /** Queues one item; a null item is ignored. */
    public static void queue(Object item) {
        if (item != null) {
            INSTANCE.add(item);
        }
    }

    /** Sets the sender and hands it whatever waited. */
    public void setSender(Sender newSender) {
        sender = newSender;
        if (newSender != null) {
            flush();
        }
    }

    private void add(Object item) {
        synchronized (pending) {
            pending.addLast(item);
            while (pending.size() > MAX_PENDING) {
                pending.removeFirst();
            }
        }
        if (sender != null) {
            flush();
        }
    }

    private void flush() {
        final List<Object> items;
        synchronized (pending) {
            items = new ArrayList<>(pending);
            pending.clear();
        }
        if (items.isEmpty()) {
            return;
        }
        worker.execute(() -> {
            Sender current = sender;
            for (Object item : items) {
                if (current == null) {
                    add(item);
                    continue;
                }
                try {
                    current.send(item);
                } catch (RuntimeException ignored) {
                    // one failed item does not stop the batch
                }
            }
        });
    }
}
