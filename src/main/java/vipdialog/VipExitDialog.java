package vipdialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.galrivan.iv.ivbase.CommonDialog;

/**
 * The dialog a member pay page shows when the user leaves it, drawn as the app's common dialog.
 * The close listener hears every way the dialog goes away (button, back, outside tap).
 */
public class VipExitDialog {

    /**
     * Told once the dialog has closed.
     */
    public interface OnCloseListener {
        void onClose(VipExitDialog dialog);
    }

    private final Activity activity;
    private CharSequence title;
    private CharSequence message;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private View.OnClickListener confirmListener;
    private OnCloseListener closeListener;

    public VipExitDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Empty texts are left out; an empty confirm text shows the plain "确定".
     */
    public void setData(CharSequence title, CharSequence message, CharSequence confirmText,
            CharSequence cancelText, View.OnClickListener confirmListener) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirmListener = confirmListener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Does nothing without an activity; the close listener is then told at once, so the page
     * still goes on.
     */
    public void show() {
        CommonDialog.Builder builder = CommonDialog.builder()
                .title(title)
                .setMessage(message)
                .setConfirmText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, confirmListener)
                .setCancelable(true);
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setCancelText(cancelText);
        }
        CommonDialog dialog = activity == null ? null : builder.show(activity);
        if (dialog == null) {
            notifyClosed();
            return;
        }
        dialog.setOnDismissListener(d -> notifyClosed());
    }

    private void notifyClosed() {
        OnCloseListener listener = closeListener;
        if (listener != null) {
            listener.onClose(this);
        }
    }
}
