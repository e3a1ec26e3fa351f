package app.startup;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Helpers for the edit texts in a view tree.
 */
public class EditTextUtils {
    private EditTextUtils() {
    }

    /**
     * Collapses the text selection of every edit text under root to a cursor at the end.
     */
    public static void clearEditTextSelection(View root) {
        if (root instanceof EditText) {
            EditText editText = (EditText) root;
            Editable text = editText.getText();
            if (text != null && editText.getSelectionStart() != editText.getSelectionEnd()) {
                editText.setSelection(text.length());
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearEditTextSelection(group.getChildAt(i));
            }
        }
    }
}
