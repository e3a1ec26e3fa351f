package vipdialog;

/**
 * The texts of the dialog a member pay page shows when the user leaves it: title, message and
 * the confirm button's text. Any of them may be empty.
 */
public class ExitInfo {

    private final String title;
    private final String message;
    private final String confirmText;

    public ExitInfo(String title, String message, String confirmText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmText() {
        return confirmText;
    }
}
