package pipeline;

/**
 * What hands a business key's pingbacks on to their sending path (PingbackEnv.getDispatcher);
 * none is set in this build, so the manager sends them itself. Declares no methods yet (no
 * caller reads one).
 */
public interface PingbackDispatcher {
}
