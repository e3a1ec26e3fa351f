package webcontainer;

/**
 * Listener of the web session a host may register with WebContainerManager.setSessionListener.
 * The manager keeps none and answers null from getSessionInfo.
 */
public interface SessionInfo {
}
