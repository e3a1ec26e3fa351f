package solmebex;

/**
 * The view of the audio alert layer that SolmeBexViewImpl hands out through getIView. The
 * presenter drives it only through the AbsPelraVoLayer calls, so it adds none of its own.
 */
public interface SolmeBexView {
}
