/*
 * Builds and shows a platform AlertDialog from values gathered on a builder. The setters only
 * store values. Nothing reaches a dialog until create(), which makes a new AlertDialog2 and
 * applies each stored value, running the message through highlighted() first. show() is create()
 * followed by showing, so every setter must be called before it.
 */
package org.velreren.basecore.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's plain confirm dialog: a message and up to two buttons, built with
 * {@link AlertDialogBuilder}.
 */
public class AlertDialog2 extends AlertDialog {

    /**
     * Protected, so outside this package and subclasses a dialog comes only from
     * AlertDialogBuilder.create() or show().
     */
    protected AlertDialog2(Context context) {
        super(context);
    }

    /**
     * Collects the dialog's texts and button listeners; show() builds and shows it.
     */
    public static class AlertDialogBuilder {
        /**
         * Used both to construct the dialog and to resolve the texts of the int overloads.
         */
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, and create() applies it on every dialog, unlike the texts, which are
         * applied only when set.
         */
        private boolean cancelable = true;
        private String highlight;
        private int highlightColor;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * getText keeps any styling of the string resource, and an unknown id throws
         * Resources.NotFoundException here, not at create().
         */
        public AlertDialogBuilder setMessage(int resId) {
            return setMessage(context.getText(resId));
        }

        /**
         * A button is added only when its text is non-null, so a listener passed with null text
         * never reaches the dialog.
         */
        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(resId), listener);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(resId), listener);
        }

        /**
         * Shows every occurrence of the text inside the message in the colour (a "#RRGGBB" or
         * "#AARRGGBB" string); an empty text or a bad colour leaves the message plain.
         */
        public AlertDialogBuilder setHighlight(String text, String color) {
            this.highlight = text;
            try {
                // On failure highlight is cleared so highlighted() leaves the message plain, while
                // highlightColor keeps its earlier value.
                this.highlightColor = android.graphics.Color.parseColor(color);
            } catch (IllegalArgumentException | NullPointerException e) {
                this.highlight = null;
            }
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog2 create() {
            AlertDialog2 dialog = new AlertDialog2(context);
            // Unset values are skipped rather than passed as null, so the dialog keeps its own
            // defaults. Each call returns a new dialog, so the builder can be reused.
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(highlighted(message));
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private CharSequence highlighted(CharSequence text) {
            // An empty highlight must be excluded, because indexOf("") returns the same index with
            // a step of zero, which would loop forever.
            if (highlight == null || highlight.isEmpty()) {
                return text;
            }
            String plain = text.toString();
            android.text.SpannableString span = new android.text.SpannableString(text);
            // Matches never overlap because each search resumes after the previous match. With
            // "aaaa" and highlight "aa", indices 0 and 2 are coloured; with "aaa", only 0.
            int from = plain.indexOf(highlight);
            while (from >= 0) {
                // Each match gets its own span object, and EXCLUSIVE_EXCLUSIVE stops the colour
                // from spreading onto text inserted at either edge.
                span.setSpan(new android.text.style.ForegroundColorSpan(highlightColor), from,
                        from + highlight.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = plain.indexOf(highlight, from + highlight.length());
            }
            return span;
        }

        public AlertDialog2 show() {
            // Returned so the caller can dismiss it later.
            AlertDialog2 dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
