/*
 * Shows playback progress for picture-in-picture in a bar inflated into a caller-supplied parent.
 * The bar's maximum is taken once from the listener's duration at construction. Callers then drive
 * visibility and the current value through the ProgressView methods.
 */
package app.pip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.iqiyi.videoview.LayoutIds;
import com.iqiyi.videoview.ViewIds;

import app.playerutil.PlayerContextUtils;

public class PipProgressView implements ProgressView {
    private ViewGroup parentView;
    private DurationProgressListener controller;
    private ProgressBar progressBar;
    private View progressView;
    private Context context;

    /**
     * The given context is swapped for the one PlayerContextUtils returns before inflating, so the
     * layout is inflated with that context.
     */
    public PipProgressView(Context context, ViewGroup parentView, DurationProgressListener controller) {
        this.context = PlayerContextUtils.getPlayerContext(context);
        this.parentView = parentView;
        this.controller = controller;
        initViews();
    }

    private void initViews() {
        // The layout is attached directly to parentView, which is why the container is looked up
        // on the parent rather than on an inflate result.
        LayoutInflater.from(context).inflate(LayoutIds.pipProgressLayout, parentView, true);
        progressView = parentView.findViewById(ViewIds.pipProgressContainer);
        if (progressView != null) {
            progressBar = (ProgressBar) progressView.findViewById(ViewIds.pipProgressBar);
            // The duration is read only here, so a later duration change does not move the
            // maximum. Values passed to updateProgress must use the same unit, since both are cast
            // to int.
            progressBar.setMax((int) controller.getDuration());
        }
    }

    @Override
    public void hide() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateProgress(long mProgress) {
        // This stays a no-op when the container was not found during inflation. hide and show
        // likewise do nothing in that case.
        if (progressBar != null) {
            progressBar.setProgress((int) mProgress);
        }
    }
}
