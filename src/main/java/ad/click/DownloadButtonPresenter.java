/*
 * Connects one DownloadButtonView to the download manager so the button follows a download's
 * state. setData or setDownloadInfo store the URL and apk name and, in the video and detail_page
 * scenes, subscribe through startQuery. Status changes arrive on a weakly held callback and are
 * posted to the view before applyResult updates state, progress, colors or text. cancelQuery
 * removes the subscription, and startQuery removes any old one before registering a new one.
 */
package ad.click;

import android.text.TextUtils;
import android.view.View;

import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.download.DownloadManager;

import java.lang.ref.WeakReference;

import download2.DownloadConfig;
import app.install2.DownloadTask;

/**
 * download for DownloadButtonView
 *
 */
public final class DownloadButtonPresenter implements DownloadButtonView.Presenter {
    // for download
    private DownloadManager downloadManager = null;
    /**
     * The request last registered with the manager; cancelQuery must unregister with this same
     * request and callback, and it is null while not subscribed.
     */
    private DownloadConfig downloadRequest = null;
    /**
     * Created once per presenter, so register and unregister calls pass the same callback
     * instance.
     */
    private DownloadManager.DownloadCallback callback;

    /**
     * Colors applied by applyResult; 0 means the view's current color is left alone.
     */
    private int textColor = 0;
    private int backgroundColor = 0;

    private DownloadButtonView view;
    private String downloadUrl;
    /**
     * Shown on the button and, when apkName is null, also used as the apk name of the download
     * request.
     */
    private String buttonText;
    /** The package the download is for (setDownloadInfo); null when only setData was used. */
    private String apkName;
    /**
     * Only "video" and "detail_page" subscribe automatically in setData; "video" also gets fixed
     * grey colors at status 1.
     */
    private String scene;

    public DownloadButtonPresenter(DownloadButtonView v) {
        this(v, null);
    }

    public DownloadButtonPresenter(DownloadButtonView v, String scene) {
        this.scene = scene;
        view = v;
        // The view is stored before the check, but the exception stops construction, so no
        // presenter exists with a null view.
        if (v == null) {
            throw new NullPointerException("DownloadButtonView can not be NULL!");
        }
        view.setPresenter(this);
        downloadManager = DownloadManager.getInstance();
        // Only a weak reference reaches the manager, so a registered callback does not keep this
        // presenter alive; once it is collected, updates are dropped.
        callback = new WeakCallback(this);
    }

    private static class WeakCallback implements DownloadManager.DownloadCallback {
        WeakReference<DownloadButtonPresenter> ref;

        WeakCallback(DownloadButtonPresenter presenter) {
            ref = new WeakReference<>(presenter);
        }

        @Override
        public void onStatusChanged(final DownloadTask b) {
            final DownloadButtonPresenter presenter = ref.get();
            if (presenter == null || b == null) {
                return;
            }

            // The update is posted to the view's message queue instead of being applied on the
            // thread that delivered the callback.
            runOnView(presenter, new Runnable() {
                @Override
                public void run() {
                    presenter.applyResult(b);
                }
            });
        }
    }

    /**
     * Same as setData with the app's package name as the text: the download card binds the apk
     * name it read from the app info.
     */
    public void bind(String url, String apkName) {
        // The apk name becomes the button text, and startQuery then uses it as the package when
        // apkName is unset.
        setData(url, apkName);
    }

    public void setData(String url, String buttonText) {
        // An empty URL hides the button and leaves the stored URL, text and subscription
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }

        this.downloadUrl = url;
        this.buttonText = buttonText;

        view.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(this.buttonText)) {
            view.setButtonText(this.buttonText);
        }

        // The state resets to 0 before any query result arrives.
        view.setState(0);

        if ("video".equals(scene) || "detail_page".equals(scene)) {
            startQuery(view);
        }
    }

    /**
     * Like setData, for a button that keeps its own text: the download url and the package it
     * installs (the download manager's apk name, which setData takes from the button text).
     */
    public void setDownloadInfo(String url, String apkName) {
        this.apkName = apkName;
        // Passing null text keeps whatever the button already shows.
        setData(url, null);
    }

    /**
     * subscriber to download manager
     *
     *            view.
     */
    public void startQuery(DownloadButtonView view) {
        // Dropping the old registration first keeps at most one subscription per presenter.
        if (downloadRequest != null) {
            cancelQuery(view);
        }

        if (downloadUrl == null) {
            return;
        }

        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance();
        }

        if (downloadManager != null) {
            // Example: after setDownloadInfo(url, pkg) the request uses pkg; after setData(url,
            // text) alone it uses text.
            downloadRequest = new DownloadConfig.Builder().setApkName(apkName != null ? apkName : buttonText).setDownloadUrl(downloadUrl).build();
            DownloadTask task = downloadManager.registerCallback(downloadRequest, callback);
            // download feedback
            if (task != null) {
                // An existing task is applied at once, so the button shows its current state
                // without waiting for a callback.
                applyResult(task);
            }
        }
    }

    private static void runOnView(DownloadButtonPresenter presenter, Runnable r) {
        final View v = presenter.view;
        if (v != null) {
            v.post(r);
        }
    }

    /**
     * Unsubscribe to download manager.
     *
     *            view.
     */
    public void cancelQuery(DownloadButtonView view) {
        if (downloadRequest == null) {
            return;
        }

        if (downloadManager == null) {
            downloadManager = DownloadManager.getInstance();
        }
        if (downloadManager != null) {
            downloadManager.unRegisterCallback(downloadRequest, callback);
        }

        downloadRequest = null;
    }

    /**
     * Runs on the view's thread when reached through the callback, and directly on the caller's
     * thread from startQuery.
     */
    private void applyResult(DownloadTask task) {
        int status = task.getStatus();
        view.setState(status);
        // Status 1 shows progress, status 0 restores the configured colors, status 5 shows the
        // task's apk name, and any other status only sets the view state.
        if (status == 1) {
            view.updateProgress((int) task.getProgress());
            if ("video".equals(scene)) {
                view.setTextColor(0xFF666666);
                view.setBackgroundColor(0xFFF5F5F5);
            } else {
                if (textColor != 0) {
                    view.setTextColor(textColor);
                }
            }
        } else if (status == 0) {
            if (textColor != 0) {
                view.setTextColor(textColor);
            }
            if (backgroundColor != 0) {
                view.setBackgroundColor(backgroundColor);
            }
        } else if (status == 5) {
            view.setButtonText(task.getApkName());
        }
    }
}
