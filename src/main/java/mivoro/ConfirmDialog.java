/*
 * A confirm dialog set up through Builder: the builder collects texts, listeners and flags, and
 * build copies them into the dialog. onCreate inflates the layout, looks up the views and then
 * calls updateViews, which hides each view whose text is empty and wires the two buttons. show
 * applies the cancelable flag on every call and stretches the window to the screen size. dismiss
 * ignores calls when the dialog is not showing.
 */
package mivoro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.velreren.basecard.common.utils.StringUtils2;

import app.util5.DisplayUtils;

import iv.resourceIdsExtra.LayoutIds;
import iv.resourceIdsExtra.StringIds;
import iv.resourceIdsExtra.ViewIds;

public class ConfirmDialog extends Dialog {

    TextView titleView;
    TextView contentView;
    TextView subtitleView;
    TextView positiveButton;
    TextView negativeButton;
    View divider;
    String title;
    String message;
    String subtitle;
    String positiveText;
    String negativeText;
    Context context;
    /**
     * When true, message and subtitle are left-aligned instead of centred.
     */
    boolean contentStartAligned = false;
    /**
     * Only affects buttons that have a listener; a button without one always dismisses.
     */
    boolean dismissOnClick = false;
    boolean cancelable = false;



    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;



    /**
     * Every setter returns the same builder so calls can be chained. Nothing is checked until the
     * views are filled, so any field may stay null.
     */
    public static final class Builder {
        String title;
        String message;
        String subtitle;
        String positiveText;
        String negativeText;
        boolean contentStartAligned = false;
        boolean dismissOnClick = false;
        /**
         * Unlike the dialog's own field, the builder defaults to cancelable, and the constructor
         * copies this value over.
         */
        boolean cancelable = true;



        View.OnClickListener positiveListener;
        View.OnClickListener negativeListener;

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setMessage(String text) {

            this.message = text;
            return this;
        }

        public final Builder setPositiveListener(View.OnClickListener listener) {

            this.positiveListener = listener;
            return this;
        }

        public final Builder setPositiveText(String buttonText) {

            this.positiveText = buttonText;
            return this;
        }

        public final Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public final Builder setNegativeText(String buttonText) {

            this.negativeText = buttonText;
            return this;
        }

        public final Builder setContentStartAligned(boolean flag) {

            this.contentStartAligned = flag;
            return this;
        }

        public final Builder setDismissOnClick(boolean flag) {
            this.dismissOnClick = flag;
            return this;
        }

        public ConfirmDialog build(Context context) {
            return new ConfirmDialog(context, this);
        }

        public final Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }
    }

    public ConfirmDialog(Context context, Builder builder) {
        // StringIds.stringA is passed as the dialog's theme resource.
        super(context, StringIds.stringA);
        this.context = context;
        this.title = builder.title;
        this.message = builder.message;
        this.subtitle = builder.subtitle;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.contentStartAligned = builder.contentStartAligned;
        this.dismissOnClick = builder.dismissOnClick;
        this.cancelable = builder.cancelable;
        this.positiveListener = builder.positiveListener;
        this.negativeListener = builder.negativeListener;
    }

    /**
     * Needs the views found by initViews, so it only works after onCreate has called that. A text
     * that StringUtils2.isEmpty reports empty hides its view instead of showing blank text.
     */
    private void updateViews() {
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (StringUtils2.isEmpty(message)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            // The subtitle's gravity is set here too, so its alignment only changes when a message
            // is present.
            int gravity = Gravity.CENTER;
            if (contentStartAligned) {
                gravity = Gravity.LEFT;
            }
            contentView.setGravity(gravity);
            subtitleView.setGravity(gravity);
            contentView.setText(message);
        }

        if (StringUtils2.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }

        if (StringUtils2.isEmpty(positiveText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            final View.OnClickListener listener = positiveListener;
            if (listener != null) {
                // The user listener runs first. The dialog then dismisses only if dismissOnClick
                // is set, so with the default false the listener must dismiss it.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(v);
                        if (dismissOnClick) {
                            dismiss();
                        }
                    }
                });
            } else {
                // A button with text but no listener still closes the dialog.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

            }
        }


        if (StringUtils2.isEmpty(negativeText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            final View.OnClickListener listener = negativeListener;
            if (listener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(v);
                        if (dismissOnClick) {
                            dismiss();
                        }
                    }
                });
            } else {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }

        // The divider is hidden when either button is hidden. When both show, it is left as the
        // layout defines it.
        if (StringUtils2.isEmpty(positiveText) || StringUtils2.isEmpty(negativeText)) {
            divider.setVisibility(View.GONE);
        }
    }


    /**
     * Order matters: setupLayout must set the content view before findViewById can find anything.
     * A subclass that overrides setupLayout needs a layout with these view ids.
     */
    protected void initViews() {
        setupLayout();

        titleView = (TextView) this.findViewById(ViewIds.viewIdH);
        contentView = (TextView) this.findViewById(ViewIds.viewIdC);
        subtitleView = (TextView) this.findViewById(ViewIds.viewIdA);
        positiveButton = (TextView) this.findViewById(ViewIds.viewIdJ);
        negativeButton = (TextView) this.findViewById(ViewIds.viewIdK);
        divider = this.findViewById(ViewIds.viewIdB);
    }


    protected void setupLayout() {
        setContentView(LayoutIds.layoutA);
    }

    @Override
    public void dismiss() {

        // Returning early for a dialog that is not showing, and catching exceptions from
        // super.dismiss, lets a listener and the dismissOnClick path both call dismiss without
        // failing.
        if (!isShowing()) {
            return;
        }
        try {

            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show later replaces this with the cancelable flag.
        setCanceledOnTouchOutside(false);

        initViews();
        updateViews();
    }

    @Override
    public void show() {
        // Calling show on a dialog that is already visible only reapplies the flags and window
        // size.
        if (!isShowing()) {

            super.show();
        }
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        // Window attributes are set after super.show. Width and height come from DisplayUtils
        // screen size and the decor padding is removed, so the window covers the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtils.getScreenWidth(getContext());
        params.height = DisplayUtils.getScreenHeight(getContext());
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
