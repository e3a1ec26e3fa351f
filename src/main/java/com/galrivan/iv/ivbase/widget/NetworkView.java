package com.galrivan.iv.ivbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page while its data loads, and tells when loading failed or found nothing. A tap on
 * the error state asks the {@link RefreshListener} to load again. Loading may be shown after a
 * delay, so a fast answer never flashes the spinner.
 */
public class NetworkView extends FrameLayout {

    /**
     * Asked to load the data again after an error.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    private static final String ERROR_TEXT = "网络异常，点击重试";
    private static final String EMPTY_TEXT = "空空如也~";
    private static final String EMPTY_QUERY_TEXT = "没有找到与“%s”相关的结果";

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Runnable showLoadingTask = this::showLoadingNow;
    private RefreshListener refreshListener;
    private String emptyText = EMPTY_TEXT;
    private boolean errorShown;

    public NetworkView(Context context) {
        this(context, null);
    }

    public NetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.setOnClickListener(v -> {
            if (errorShown && refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        hideAll();
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The text shown by {@link #showEmpty()}.
     */
    public void setEmptyText(String text) {
        this.emptyText = text;
    }

    /**
     * Shows the spinner after the delay, unless another state is shown first.
     */
    public void showLoading(long delayMillis) {
        removeCallbacks(showLoadingTask);
        if (delayMillis <= 0) {
            showLoadingNow();
        } else {
            postDelayed(showLoadingTask, delayMillis);
        }
    }

    public void showLoadingDelayed(long delayMillis) {
        showLoading(delayMillis);
    }

    private void showLoadingNow() {
        errorShown = false;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        removeCallbacks(showLoadingTask);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the error text; a tap then asks for a refresh.
     */
    public void showError() {
        showMessage(ERROR_TEXT);
        errorShown = true;
    }

    public void showEmpty() {
        showMessage(emptyText);
    }

    /**
     * Shows that the search for the query found nothing.
     */
    public void showEmpty(String query) {
        showMessage(TextUtils.isEmpty(query) ? emptyText : String.format(EMPTY_QUERY_TEXT, query));
    }

    private void showMessage(String text) {
        removeCallbacks(showLoadingTask);
        errorShown = false;
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the text with the picture above it, as an empty list does.
     */
    public void show(String text, Drawable icon) {
        showMessage(text);
        messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    /**
     * The data is shown: the view steps aside.
     */
    public void showContent() {
        hideAll();
    }

    public void hide() {
        hideAll();
    }

    /**
     * Back to the hidden state, with no pending loading.
     */
    public void reset() {
        hideAll();
    }

    public void hideAll() {
        removeCallbacks(showLoadingTask);
        errorShown = false;
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }
}
