package pelravo.overlay;

/**
 * The replay mask as its presenter sees it through getIView. The presenter drives it through the
 * AbsPelraVoLayer calls, so it adds none of its own.
 */
public interface OfflineReplayView {
}
