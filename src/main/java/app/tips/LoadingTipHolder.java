/*
 * Loading tip that only makes its circular loading view visible on bind and leaves it visible on
 * unbind.
 */
package app.tips;

import android.view.View;

import com.iqiyi.videoview.ViewIds;
import org.velreren.basecore.widget.CircleLoadingView;

import app.tip.TipItem;

public class LoadingTipHolder extends TipHolder<TipItem> {
    private CircleLoadingView loadingView;

    public LoadingTipHolder(View view) {
        super(view);
    }

    @Override
    protected void bindViews(View v) {
        // The loading view is looked up once and reused for every bound item.
        loadingView = v.findViewById(ViewIds.videoCircleLoading);
    }


    @Override
    public void bindData(TipItem data) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void unbindData(TipItem data) {

    }
}
