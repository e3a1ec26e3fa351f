package executor;

/**
 * Runs jobs off the calling thread for the card framework: the shared background pool
 * ({@link ExecutorFactory#getExecutor()}) or a card adapter's own serial worker
 * ({@link ExecutorFactory#createWorkerHandler()}).
 */
public interface Executor2 {

    /** Runs the job; a null job is ignored. */
    void execute(Runnable job);
}
