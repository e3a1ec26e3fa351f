package callback;

/**
 * What the car's share dialog reports to once the user has chosen a screen. The app passes it to
 * RalroVexService.setShareCallback before showShareDialog; a car without that dialog never calls
 * it.
 */
public interface ArcCallback {
}
