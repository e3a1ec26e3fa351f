package callback;

/**
 * What the car's share dialog reports to once the user has chosen: the share types (ArcShareType
 * indices) picked for this screen and for the other one. The app passes it to
 * RalroVexService.setShareCallback before showShareDialog.
 */
public interface ArcCallback {
    void onShareResult(int self, int other);
}
