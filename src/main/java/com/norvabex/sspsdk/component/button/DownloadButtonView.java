package com.norvabex.sspsdk.component.button;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download button of the ssp ad views (cards, banners, interstitials). It draws as the player
 * ads' download button (label, progress fill, rounded corners) and adds the ssp side: a presenter
 * that subscribes the button to the ssp download manager while it is attached, and the ssp
 * download statuses (0 not started, 1 downloading, 2 paused, 5 downloaded, 6 failed, 7 installed),
 * which it shows as the player button's states.
 */
public class DownloadButtonView extends com.iqiyi.video.adview.view.download.DownloadButtonView {

    /**
     * Subscribes a button to the download state of its ad while the button is attached.
     */
    public interface Presenter {

        void startQuery(DownloadButtonView view);

        void cancelQuery(DownloadButtonView view);
    }

    private Presenter presenter;
    private int downloadStatus = 0;
    private int strokeColor;

    public DownloadButtonView(Context context) {
        super(context);
    }

    public DownloadButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the presenter; when the button is already attached it subscribes at once, else on
     * attach.
     */
    public void setPresenter(Presenter presenter) {
        if (this.presenter != null && this.presenter != presenter && isAttachedToWindow()) {
            this.presenter.cancelQuery(this);
        }
        this.presenter = presenter;
        if (presenter != null && isAttachedToWindow()) {
            presenter.startQuery(this);
        }
    }

    /** Same as setPresenter. */
    public void setDownloadPresenter(Presenter presenter) {
        setPresenter(presenter);
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.startQuery(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.cancelQuery(this);
        }
    }

    /**
     * Shows an ssp download status: 0 the initial label, 1 the progress, 2 "continue", 5
     * "install", 6 "retry" and 7 "open"; other values keep the label.
     */
    public void setState(int status) {
        downloadStatus = status;
        setState(toButtonState(status), true);
    }

    private static int toButtonState(int status) {
        switch (status) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 5:
                return 2;
            case 6:
                return -1;
            case 7:
                return 6;
            case 0:
            default:
                return -2;
        }
    }

    /** The ssp download status last shown. */
    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * The click type a click on the button reports: its download status (ClickBean maps 5 and 7,
     * install and open, to the open action and the others to the download action).
     */
    public int getClickType() {
        return downloadStatus;
    }

    /** The extra info of a click on the button: the name of the app it downloads. */
    public String getExtraInfo() {
        return getApkName();
    }

    /** The download progress in percent. */
    public void updateProgress(int progress) {
        setProgress(progress);
    }

    /**
     * The label of the initial state; shown at once while nothing is downloading.
     */
    public void setButtonText(String text) {
        setInitTextContent(text);
        if (downloadStatus == 0 || downloadStatus == 5) {
            setCurrentText(text);
            invalidate();
        }
    }

    /** Same as setButtonText. */
    public void setInitText(String text) {
        setButtonText(text);
    }

    /** The label color. */
    public void setButtonTextColor(int color) {
        setTextColor(color);
    }

    /** The label color over the progress fill. */
    public void setProgressTextColor(int color) {
        setTextCoverColor(color);
    }

    /** The button's background color. */
    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
        invalidate();
    }

    /** The color of the progress fill. */
    public void setSecondaryColor(int color) {
        setBackgroundCoverColor(color);
    }

    /** The border color; kept for the border the button draws with its border width. */
    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** The corner radius in px. */
    public void setCornerRadius(int radius) {
        setButtonRadius(radius);
    }

    /** Same as setCornerRadius. */
    public void setRadius(int radius) {
        setCornerRadius(radius);
    }

    /** Same as setPrimaryColor. */
    public void setMainColor(int color) {
        setPrimaryColor(color);
    }

    /** Same as setPrimaryColor. */
    public void setNormalColor(int color) {
        setPrimaryColor(color);
    }

    /** Same as setSecondaryColor. */
    public void setProgressColor(int color) {
        setSecondaryColor(color);
    }

    /** Same as getDownloadStatus. */
    public int getButtonState() {
        return getDownloadStatus();
    }
}
